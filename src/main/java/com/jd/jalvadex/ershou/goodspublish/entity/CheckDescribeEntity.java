/*
 * Declares the same three public string fields as BaseBackEntity but does not extend it, so the
 * two types are not interchangeable.
 */
package com.jd.jalvadex.ershou.goodspublish.entity;

import java.io.Serializable;

/**
 * 文本校验返回实体
 * @ClassName: CheckDescribeEntity
 * 
 */
public class CheckDescribeEntity implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	public String code;
	public String result;
	public String data;
}
