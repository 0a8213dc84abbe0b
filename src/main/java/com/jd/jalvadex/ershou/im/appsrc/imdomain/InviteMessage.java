/*
 * Holds only the set of states an invitation can be in.
 */
package com.jd.jalvadex.ershou.im.appsrc.imdomain;

public class InviteMessage {
    public enum InviteMesageStatus{   
    	BEINVITEED,BEREFUSED,BEAGREED,BEAPPLYED,AGREED,REFUSED 
    };
	
}
