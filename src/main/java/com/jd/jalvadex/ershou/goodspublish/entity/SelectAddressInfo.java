/*
 * Carries a chosen province, city and district as id and name pairs through plain getters and
 * setters; because it is Serializable, it can be passed between screens.
 */
package com.jd.jalvadex.ershou.goodspublish.entity;

import java.io.Serializable;

/**
 * The region picked in CheckProvince/CheckCity/CheckCountry; country means district.
 */
public class SelectAddressInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Ids and names are set separately, so nothing keeps a name matching its id; each level stays
	 * null until it is set.
	 */
	private String provinceId;
	private String provinceName;
	private String cityId;
	private String cityName;
	private String countryId;
	private String countryName;

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}
}
