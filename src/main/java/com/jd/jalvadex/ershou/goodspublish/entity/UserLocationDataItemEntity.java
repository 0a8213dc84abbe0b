/*
 * Address parts, all plain strings, including distance, which is text here rather than a number,
 * unlike the long distance in LifeCircleItem.
 */
package com.jd.jalvadex.ershou.goodspublish.entity;

import java.io.Serializable;

/**
 * 用户地址组成项
 * @ClassName: UserLocationDataItemEntity
 * 
 */
public class UserLocationDataItemEntity implements Serializable {
	public String street_number;
	public String street;
	public String country;
	public String district;
	public String country_code;
	public String direction;
	public String distance;
	public String city;
	public String province;
}
