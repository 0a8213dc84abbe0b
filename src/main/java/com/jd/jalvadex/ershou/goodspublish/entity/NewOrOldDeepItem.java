/*
 * Pairs an int consumeLevel with its consumeLevelName string; the int defaults to 0 when unset.
 */
package com.jd.jalvadex.ershou.goodspublish.entity;

import java.io.Serializable;

/**
 * 新旧程度项
 * @ClassName: NewOrOldDeepItem
 * 
 */
public class NewOrOldDeepItem implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	public int consumeLevel;
	public String consumeLevelName;
}
