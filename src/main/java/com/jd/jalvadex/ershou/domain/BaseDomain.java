package com.jd.jalvadex.ershou.domain;

import java.io.Serializable;

/**
 * <p>
 * 基本对象
 * </p>
 */
public class BaseDomain implements Serializable {

}
