/*
 * Empty subclass of BaseEntity that adds no fields or methods of its own.
 */
package com.jd.jalvadex.ershou.im.appsrc.action;

import com.jd.jalvadex.ershou.base.BaseEntity;

public class IMMsgCountAction extends BaseEntity {
}
