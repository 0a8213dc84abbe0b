/*
 * Builds a modal loading indicator in code, with no layout resource: a vertical panel holding a
 * spinner and a message line that stays hidden until text is set. The constructor assembles the
 * views and clears the window background so only the rounded panel shows. setMessage can then be
 * called at any time to show or hide the line.
 */
package com.jd.jalvadex.JalvaDexLibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with an optional message on a dark rounded panel, built in code.
 */
public class LoadingDialog extends Dialog {

    /**
     * Created in the constructor and kept so setMessage can change it after the dialog is shown.
     */
    private final TextView message;

    public LoadingDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, so this has to stay ahead of
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sizes are written in dp and multiplied by density: at density 2 the padding is 40 px,
        // the minimum width 200 px and the corner radius 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(padding, padding, padding, padding);
        panel.setMinimumWidth((int) (100 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        panel.setBackgroundDrawable(background);
        panel.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setPadding(0, padding / 2, 0, 0);
        // Hidden at first so an empty message takes no space under the spinner.
        message.setVisibility(View.GONE);
        panel.addView(message);
        setContentView(panel);
        // Without a transparent window background the dialog's default frame would show around the
        // rounded panel.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the panel do not dismiss it; the back key still cancels, as Dialog
        // allows by default.
        setCanceledOnTouchOutside(false);
    }

    /** Shows the text under the spinner, also while the dialog is up; "" or null hides it. */
    public void setMessage(String text) {
        message.setText(text);
        message.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
