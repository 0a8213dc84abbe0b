/*
 * Category entity over the GoodsCategoryItem fields, with accessors and a two-argument constructor
 * for categories built in code. toString returns only the name, so any list adapter that uses
 * toString shows the name.
 */
package com.jd.jalvadex.ershou.domain;

import com.jd.jalvadex.ershou.goodspublish.entity.GoodsCategoryItem;

/**
 * 商品分类：字段沿用GoodsCategoryItem（classId、className、parentId），
 * 由BaseEntity.getListByReflect或gson填充；toString给ArrayAdapter显示分类名。
 */
public class ItemCategory extends GoodsCategoryItem {

    private static final long serialVersionUID = 1L;

    /**
     * The no-arg constructor is needed by BaseEntity, which creates entities through a no-arg
     * constructor.
     */
    public ItemCategory() {
    }

    public ItemCategory(int classId, String className) {
        this.classId = classId;
        this.className = className;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getParentId() {
        return parentId;
    }

    @Override
    public String toString() {
        return className;
    }
}
