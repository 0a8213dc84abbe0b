/*
 * Pairs a code string with one LifeCircleDataEntity page under data.
 */
package com.jd.jalvadex.ershou.goodspublish.entity;

import java.io.Serializable;

public class LifeCircleEntity implements Serializable {
	public String code;
	public LifeCircleDataEntity data;
}
