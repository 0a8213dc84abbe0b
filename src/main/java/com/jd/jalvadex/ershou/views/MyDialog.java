/*
 * Wraps a platform AlertDialog.Builder so callers set a message and two buttons through a chained
 * builder. Each setter forwards its arguments straight to the wrapped builder and returns this.
 * create() returns the AlertDialog without showing it, so the caller still has to call show().
 */
package com.jd.jalvadex.ershou.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 两个按钮的提示框，用Builder设置提示文字和按钮
 */
public class MyDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public Dialog create() {
            return builder.create();
        }
    }
}
