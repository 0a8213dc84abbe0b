/*
 * Empty entity type extending BaseEntity, declaring no fields of its own.
 */
package com.jd.jalvadex.ershou.member.login.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

public class JalvadexUserInfo extends BaseEntity{



}
