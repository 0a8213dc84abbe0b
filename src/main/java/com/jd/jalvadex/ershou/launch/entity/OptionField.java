/*
 * Plain entity of string option switches; toString prints active, pay and update, and leaves talk
 * out.
 */
package com.jd.jalvadex.ershou.launch.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

/**
 * 配置项
 * 
 */
public class OptionField extends BaseEntity {
	public String update;
	/**
	 * 支付渠道开关
	 */
	public String pay;
	/**
	 * 活动渠道开关
	 */
	public String active;

	public String talk;

	@Override
	public String toString() {
		return "OptionField{" +
				"active='" + active + '\'' +
				", pay='" + pay + '\'' +
				", update='" + update + '\'' +
				'}';
	}
}
