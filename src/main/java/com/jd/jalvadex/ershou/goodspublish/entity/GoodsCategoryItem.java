/*
 * Category entry made of an int classId, a className string and an int parentId; unset ints
 * default to 0.
 */
package com.jd.jalvadex.ershou.goodspublish.entity;

import java.io.Serializable;

/**
 * 商品分类项
 * @ClassName: GoodsCategoryItem
 * 
 */
public class GoodsCategoryItem implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	public int classId;
	public String className;
	public int parentId;
}
