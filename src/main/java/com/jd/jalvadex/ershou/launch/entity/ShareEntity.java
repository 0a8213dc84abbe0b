/*
 * Plain entity with four public strings: img, url, title and desc.
 */
package com.jd.jalvadex.ershou.launch.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

public class ShareEntity extends BaseEntity {
	public String img;
	public String url;
	public String title;
	public String desc;
}
