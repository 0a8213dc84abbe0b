/*
 * One circle entry: ids, name, icon, address, product count, three geohash strings, and lat, lng
 * and distance held as long integers.
 */
package com.jd.jalvadex.ershou.goodspublish.entity;

import java.io.Serializable;

public class LifeCircleItem implements Serializable {
	public long lng;
	public int district;
	public long distance;
	public String icon;
	public int productNum;
	public int city;
	public String geohash5;
	public String address;
	public String geohash3;
	public String name;
	public String geohash4;
	public int circleId;
	public long lat;
}
