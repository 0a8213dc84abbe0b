/*
 * Robot chat contact that keeps its own id, display name, avatar and welcome text.
 */
package com.jd.jalvadex.ershou.im.appsrc.imdomain;

import com.easemob.chat.EMContact;

public class RobotUser extends EMContact{
   
    private String robotId; //用来标记robot
    private String robotName; // robot for UI
    private String avatar; //头像
    private String welcome; //欢迎词
    
	@Override
    public String getUsername() {  
        return robotId;  
    }  
  
    @Override
    public void setUsername(String username) {  
        this.robotId=username;  
    }  
  
    @Override
    public String getNick() { 
        return robotName;
    }  
  
    @Override
    public void setNick(String nick) {
        this.robotName = nick;  
    } 

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setWelcome(String welcome) {
		this.welcome = welcome;
	}
}
