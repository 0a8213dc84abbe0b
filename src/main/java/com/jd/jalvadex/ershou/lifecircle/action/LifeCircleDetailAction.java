/*
 * Holds one mutable flag for whether a bar is visible. The constructor sets it, and the setter can
 * change it later.
 */
package com.jd.jalvadex.ershou.lifecircle.action;

public class LifeCircleDetailAction {
    private boolean isBarVisible;

    public LifeCircleDetailAction(boolean isBarVisible) {
        this.isBarVisible = isBarVisible;
    }

    public boolean isBarVisible() {
        return isBarVisible;
    }

    public void setIsBarVisible(boolean isBarVisible) {
        this.isBarVisible = isBarVisible;
    }
}
