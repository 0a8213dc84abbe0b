/*
 * Immutable action and message pair delivered over EventBus; LoginActivity acts only on action
 * "wx_login".
 */
package com.jd.jalvadex.ershou.member.login;

public class MessageEvent {
    public final String action;
    public final String message;

    public MessageEvent(String action, String message) {
        this.action = action;
        this.message = message;
    }
}
