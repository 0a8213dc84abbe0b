/*
 * Holds code and result strings plus a list of GoodsCategoryItem entries in data, which stays null
 * until something assigns it.
 */
package com.jd.jalvadex.ershou.goodspublish.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品分类实体
 * @ClassName: GoodsCategory
 * 
 */
public class GoodsCategory implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	public String code;
	public String result;
	public ArrayList<GoodsCategoryItem> data;
}
