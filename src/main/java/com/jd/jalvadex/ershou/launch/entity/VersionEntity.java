/*
 * Holds a version-check result as public string fields on top of BaseEntity, with no logic of its
 * own.
 */
package com.jd.jalvadex.ershou.launch.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

/**
 * 版本检查的结果实体
 */
public class VersionEntity extends BaseEntity {
	/**
	 * 更新提示语
	 */
	public String info;
	public String status;
	/**
	 * 如 0.4.2
	 */
	public String newestVersion; 
	public String newVersionCode;
	/**
	 * 下载地址
	 */
	public String updateUrl;
	
	public String optionField;
}
