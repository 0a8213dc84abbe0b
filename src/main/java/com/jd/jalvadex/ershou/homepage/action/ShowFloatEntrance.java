/*
 * Holds two public flags, whether to show and whether to animate.
 */
package com.jd.jalvadex.ershou.homepage.action;

public class ShowFloatEntrance {

    public boolean willShow;
    public boolean willAnim;

    public ShowFloatEntrance(boolean willShow, boolean willAnim) {
        this.willShow = willShow;
        this.willAnim = willAnim;
    }

    /**
     * When only visibility is given, animation defaults to on.
     */
    public ShowFloatEntrance(boolean willShow) {
        this.willShow = willShow;
        this.willAnim = true;
    }
}
