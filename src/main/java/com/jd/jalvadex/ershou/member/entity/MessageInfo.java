/*
 * Holds one message entry as public fields: sender name, content, title, related goods id and
 * image, read flag and status values.
 */
package com.jd.jalvadex.ershou.member.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

public class MessageInfo extends BaseEntity {

	public long createTime;
	public int isRead;
	public int messageType;
	public int messageId;
	public String sendUserName;
	public String content;
	public String itemId;
	public String commodityId;
	public String commodityImage;
	public String title;
	public int msgStatus;
}
