package com.jd.jalvadex.ershou.goodspublish.entity;

import java.io.Serializable;

/**
 * One row of the region table: a province, a city or a district.
 */
public class RegionInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String regionId;

	public RegionInfo(String name, String regionId) {
		this.name = name;
		this.regionId = regionId;
	}

	public String getName() {
		return name;
	}

	public String getRegionId() {
		return regionId;
	}
}
