// Small working replacement for the chat SDK (com.easemob): finds the running application's
// context, which the SDK's no-argument entry points (EMChatManager, PathUtil) need.
package com.easemob.util;

import android.content.Context;

public final class AppContext {

    private static Context context;

    private AppContext() {
    }

    public static synchronized Context get() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                context = (Context) app;
            } catch (Exception e) {
                throw new IllegalStateException("no application context", e);
            }
            if (context == null) {
                throw new IllegalStateException("no application context");
            }
        }
        return context;
    }
}
