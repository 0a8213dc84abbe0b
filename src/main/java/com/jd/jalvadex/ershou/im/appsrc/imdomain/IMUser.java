/*
 * Chat contact that adds a signature and a remark to EMContact's username and nick, with equality,
 * hashing and display text built on those fields.
 */
package com.jd.jalvadex.ershou.im.appsrc.imdomain;

import com.easemob.chat.EMContact;

public class IMUser extends EMContact{
    private String signature;
    private String remark;

    public IMUser() {
    }

    public IMUser(String username) {
        this.username = username;
    }

    public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
    public int hashCode() {
        // Only the username is hashed; users that are equal always share a username, so this
        // agrees with equals.
        return 17 * getUsername().hashCode();
    }
    
    @Override
    public boolean equals(Object o) {
        // Equal only to another IMUser with the same username, nick and remark, compared in that
        // order.
        return o == null ? false : o instanceof IMUser ? username.equals(((IMUser) o).getUsername()) ? nick.equals(((IMUser) o).getNick())? remark.equals(((IMUser) o).getRemark()):false : false : false;
    }

    @Override
    public String toString() {
        // Shows the nick, falling back to the username when the nick is null.
        return nick == null ? username : nick;
    }
}
