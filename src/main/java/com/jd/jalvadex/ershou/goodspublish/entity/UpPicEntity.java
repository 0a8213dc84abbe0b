/*
 * Tracks one picture for upload: its path, an int status starting at 0, whether it is a local
 * file, the returned code and its slot position. Every field except isLocationPic is also reached
 * through a getter and setter, so isLocationPic is read and written directly.
 */
package com.jd.jalvadex.ershou.goodspublish.entity;

import java.io.Serializable;

/**
 * 上传二手物品图片实体
 * 
 * @ClassName: UpPicEntity
 * 
 */
public class UpPicEntity implements Serializable {
	/**
	 * 图片路径 sdcard路径或网络路径
	 */
	public String picUrl;
	/**
	 * 图片上传状态
	 */
	public int status = 0;
	/**
	 * 是否是sd卡图片
	 */
	public boolean isLocationPic = true;
	/**
	 * 上传返回CODE
	 */
	public String backCode;
	/**
	 * 上传位置
	 */
	public int upPosition;

	public String getPicUrl() {
		return picUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUpPosition() {
		return upPosition;
	}

	public void setUpPosition(int upPosition) {
		this.upPosition = upPosition;
	}

	public void setBackCode(String code) {
		this.backCode = code;
	}

	public String getBackCode() {
		return this.backCode;
	}
}
