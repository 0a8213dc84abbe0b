// Small working replacement for the chat SDK (com.easemob): finds the running application's
// context, which the SDK's no-argument entry points (EMChatManager, PathUtil) need.
package com.easemob.util;

import android.content.Context;

public final class AppContext {

    private AppContext() {
    }

    /** The running application (looked up each time: a test host may start a new one). */
    public static Context get() {
        Context context;
        try {
            context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application context", e);
        }
        if (context == null) {
            throw new IllegalStateException("no application context");
        }
        return context;
    }
}
