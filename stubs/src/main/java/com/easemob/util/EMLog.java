// Small working replacement for the chat SDK (com.easemob): debug log, handed on to android.util.Log.
package com.easemob.util;

import android.util.Log;

public final class EMLog {

    private EMLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
