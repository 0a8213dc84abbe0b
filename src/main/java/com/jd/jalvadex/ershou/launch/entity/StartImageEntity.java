/*
 * Serializable launch-image list; StartImageService builds it from JSON and stores it back as
 * JSON.
 */
package com.jd.jalvadex.ershou.launch.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 启动图实体类
 * 
 */
public class StartImageEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<StartImageEntityItem> data;

}
