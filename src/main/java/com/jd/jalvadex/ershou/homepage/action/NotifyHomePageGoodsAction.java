package com.jd.jalvadex.ershou.homepage.action;

/**
 * Asks the home page to switch to the category with this id.
 */
public class NotifyHomePageGoodsAction {
    private int classId;

    public NotifyHomePageGoodsAction(int classId) {
        this.classId = classId;
    }

    public int getClassId() {
        return classId;
    }
}
