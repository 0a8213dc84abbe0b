/*
 * Holds code and result strings and a list of NewOrOldDeepItem entries under data, null until
 * assigned.
 */
package com.jd.jalvadex.ershou.goodspublish.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新旧程度列表实体
 * @ClassName: NewOrOldDeep
 * 
 */
public class NewOrOldDeep implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	public String code;
	public String result;
	public ArrayList<NewOrOldDeepItem> data;
}
