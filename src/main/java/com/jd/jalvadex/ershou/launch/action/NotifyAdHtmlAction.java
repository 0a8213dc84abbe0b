/*
 * Entity holding one of two notification action codes; actionType defaults to 2, but the
 * constructor always overwrites it.
 */
package com.jd.jalvadex.ershou.launch.action;

import com.jd.jalvadex.ershou.base.BaseEntity;

public class NotifyAdHtmlAction extends BaseEntity {
	/**
	 * 系统通知消息应该做什么的定义
	 */
	public static final int NOTIFYWHENMARKETNOTOPEN = 1;
	public static final int NOTIFYWHENMARKET = 2;

	public int actionType = NOTIFYWHENMARKET;

	public NotifyAdHtmlAction(int type) {
		actionType = type;
	}

}
