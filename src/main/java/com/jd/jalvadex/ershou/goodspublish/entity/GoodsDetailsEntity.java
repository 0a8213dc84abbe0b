/*
 * Wraps one MemberGoodItem from the member package under data, next to code, result and tip
 * strings.
 */
package com.jd.jalvadex.ershou.goodspublish.entity;

import com.jd.jalvadex.ershou.member.entity.MemberGoodItem;

import java.io.Serializable;

/**
 * 商品详情实体
 * @ClassName: GoodsDetailsEntity
 * 
 */
public class GoodsDetailsEntity implements Serializable {
	public String code;
	public String result;
	public String tip;
	public MemberGoodItem data;
	
}
