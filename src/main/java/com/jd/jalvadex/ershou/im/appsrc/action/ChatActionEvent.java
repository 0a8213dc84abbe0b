package com.jd.jalvadex.ershou.im.appsrc.action;

/**
 * Chat is ready; source names the screen that asked for it.
 */
public class ChatActionEvent {
    public String source;

    public ChatActionEvent(String source) {
        this.source = source;
    }
}
