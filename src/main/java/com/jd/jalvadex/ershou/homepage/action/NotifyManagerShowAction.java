/*
 * Carries a message text and a title as public mutable fields, which the constructor sets
 * together.
 */
package com.jd.jalvadex.ershou.homepage.action;

public class NotifyManagerShowAction {
    public String message;
    public String title;

    public NotifyManagerShowAction(String message, String title) {
        this.message = message;
        this.title = title;
    }
}
