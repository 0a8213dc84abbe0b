/*
 * Serializable holder with three public string fields, code, result and data, read and written
 * directly without accessors.
 */
package com.jd.jalvadex.ershou.goodspublish.entity;

import java.io.Serializable;

/**
 * 接口返回基础实体
 * @ClassName: BaseBackEntity
 * 
 */
public class BaseBackEntity implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	public String code;
	public String result;
	public String data;
}
