/*
 * A serializable record of one launch image. It keeps the image address, the start and end times
 * as strings, and the download state, all stored as given with no parsing or checks.
 */
package com.jd.jalvadex.ershou.launch.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.io.Serializable;

/**
 * 一张启动图：图片地址、起止时间；status为"1"且localUrl不为空表示已下载到本地
 */
public class StartImageEntityItem extends BaseEntity implements Serializable {
	/**
	 * A fixed version id, so serialized copies still read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	public String img;
	public String start_time;
	public String end_time;
	private String status;
	private String localUrl;
	/**
	 * 与缓存中的同一张图合并过
	 */
	public boolean isChange;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}
}
