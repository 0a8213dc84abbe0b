package com.jd.jalvadex.ershou.im.sdk.helper;

import com.jd.jalvadex.ershou.im.appsrc.ImChatManager;

/**
 * Gives the chat hub of the app.
 */
public class ImHubProvider {

    public static ImChatManager getInstance() {
        return ImChatManager.getInstance();
    }
}
