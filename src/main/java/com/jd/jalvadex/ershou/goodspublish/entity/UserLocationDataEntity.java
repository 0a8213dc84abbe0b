/*
 * Province, city and district id strings plus a nested addressComponent with the textual address
 * parts; the nested object stays null until assigned.
 */
package com.jd.jalvadex.ershou.goodspublish.entity;

import java.io.Serializable;

/**
 * 用户位置信息实体
 * @ClassName: UserLocationDataEntity
 * 
 */
public class UserLocationDataEntity implements Serializable {
	/**
	 * 省份
	 */
	public String provinceId;
	
	/**
	 * 城市
	 */
	public String cityId;
	
	/**
	 *区域
	 */
	public String districtId;
	
	public UserLocationDataItemEntity addressComponent;
}
