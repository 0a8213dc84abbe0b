/*
 * Pairs a free-form data string with a list of FootPrint records.
 */
package com.jd.jalvadex.ershou.domain.footprint;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.util.List;

public class FootPrintView extends BaseEntity {

	private String data;
	private List<FootPrint> mfootPrintList;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public List<FootPrint> getMfootPrintList() {
		return mfootPrintList;
	}

	/**
	 * Keeps the caller's list reference, not a copy, so later changes to that list show through
	 * getMfootPrintList.
	 */
	public void setMfootPrintList(List<FootPrint> mfootPrintList) {
		this.mfootPrintList = mfootPrintList;
	}

}
