/*
 * Carries code and result strings with one UserLocationDataEntity under data.
 */
package com.jd.jalvadex.ershou.goodspublish.entity;

import java.io.Serializable;

/**
 * 定位返回实体
 * @ClassName: UserLocationEntity
 * 
 */
public class UserLocationEntity implements Serializable {
	public String code;
	public String result;
	public UserLocationDataEntity data;
}
