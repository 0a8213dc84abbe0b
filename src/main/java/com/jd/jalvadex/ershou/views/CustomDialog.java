/*
 * Builds a dialog with no title bar and a transparent window background around a content view the
 * caller supplies. The Builder collects the content and close views, create() applies them to a
 * new dialog, and show() then moves focus to the close view if one was given.
 */
package com.jd.jalvadex.ershou.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * 无标题、透明背景的对话框，内容由Builder给出；关闭按钮显示时获得焦点
 */
public class CustomDialog extends Dialog {

    /**
     * Set only by Builder.create(). It is null when no close button was given, and then show()
     * requests no focus.
     */
    private View closeButton;

    public CustomDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // Focus is requested only after the window has been shown by super.show().
        super.show();
        if (closeButton != null) {
            closeButton.requestFocus();
        }
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private View closeButton;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setCloseButton(View closeButton) {
            this.closeButton = closeButton;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            // This must come before setContentView, because installing content builds the window
            // decor and requesting a feature after that throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // With no content view the dialog is still created, just empty.
            if (contentView != null) {
                dialog.setContentView(contentView);
            }
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.closeButton = closeButton;
            return dialog;
        }
    }
}
