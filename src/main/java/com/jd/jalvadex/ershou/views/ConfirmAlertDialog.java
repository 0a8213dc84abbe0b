/*
 * Shows a confirm/cancel dialog built from R.layout.dialog_alert_tip. Its title, message, button
 * texts, optional logo and callbacks are held in fields and applied to the views only in onCreate,
 * which runs when the dialog is first shown. Constructors and setters therefore have to be called
 * before that; setters called later only change the fields. Button clicks and the back key dismiss
 * the dialog and then notify the matching listener. show and dismiss do nothing while the host
 * activity is finishing.
 */
package com.jd.jalvadex.ershou.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jalvadex.ershou.R;

/**
 * 确认框
 *
 *
 */
public class ConfirmAlertDialog extends Dialog {
    private TextView tv_title,messageView;
    private ImageView iv_logo;
    private String message;
    private String title;
    private String confirmText;
    private String cancelText;
    private Button btnCancel;
    private Button btnConfirm;
    private View v_divider;
    private Context context;
    /**
     * -1 means no logo; any other value makes iv_logo visible in onCreate, showing
     * R.drawable.pic_new.
     */
    private int resId= -1;

    public interface BackPressedListener {
        public void onBackPressed();
    }
    public View.OnClickListener getCancelListener() {
        return cancelListener;
    }

    public BackPressedListener getBackPressedListener() {
        return backPressedListener;
    }

    public void setBackPressedListener(BackPressedListener backPressedListener) {
        this.backPressedListener = backPressedListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Applied through setCanceledOnTouchOutside in onCreate; defaults to true.
     */
    boolean cancelTouchOutside = true;
    private BackPressedListener backPressedListener;
    private int messageViewGravity = Gravity.LEFT;
    View.OnClickListener confirmListener;
    View.OnClickListener cancelListener;
    public ConfirmAlertDialog(Context context) {
        super(context,R.style.CommonDialog);
        this.context = context;
        confirmText = "确定";
        cancelText = "取消";
    }

    /**
     * This constructor uses the given theme; default button texts apply as with the plain
     * constructor.
     */
    public ConfirmAlertDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        confirmText = "确定";
        cancelText = "取消";
    }

    /**
     * This constructor leaves the button texts null, which onCreate treats as hiding both buttons.
     */
    protected ConfirmAlertDialog(Context context, boolean cancelable,
                                 DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public ConfirmAlertDialog(Context context, String message) {
        this(context);
        this.message = message;
        confirmText = "确定";
        cancelText = "取消";
    }

    /**
     * Passing null or an empty string for confirmText or cancelText hides that button;
     * cancelTouchOutside sets whether a touch outside the dialog cancels it.
     */
    public ConfirmAlertDialog(Context context, String title, String message,
                              String confirmText, String cancelText, boolean cancelTouchOutside) {
        this(context);
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.cancelTouchOutside = cancelTouchOutside;
    }

    public void setResId(int resId){
        this.resId = resId;
    }

    public View.OnClickListener getConfirmListener() {
        return confirmListener;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }


    /**
     * 设置message View 的 gravity，默认左对齐
     *
     * @param gravity
     */
    public void setMessageViewGravity(int gravity) {
        this.messageViewGravity = gravity;
    }

    /**
     * Only stored; onCreate passes the text through Html.fromHtml, so markup in it renders.
     */
    public void setMessage(String msg) {
        this.message = msg;
    }

    /**
     * Overloads Dialog's setTitle for a String and only stores the text later shown in tv_title;
     * it does not change the window title.
     */
    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public void show() {
        try{
            // The context is cast to BaseActivity. Any exception, including one from a context of
            // another type, is caught and logged, leaving the dialog unshown.
            if(!((BaseActivity)context).isFinishing()){
                super.show();
            }

        }catch(Exception e){
            Log.e("Dialog","Dialog show error");
        }

    }



    @Override
    public void dismiss() {
        try{
            // Same guard as show, so dismissing while the activity is finishing is skipped.
            if(!((BaseActivity)context).isFinishing()){
                super.dismiss();
            }
        }catch(Exception e){
            Log.e("Dialog","Dialog dismiss error");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here rather than in the constructor so that the final value of cancelTouchOutside is
        // used.
        setCanceledOnTouchOutside(cancelTouchOutside);
        setContentView(R.layout.dialog_alert_tip);

        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        v_divider = findViewById(R.id.v_divider);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        if(resId!=-1){
            iv_logo.setVisibility(View.VISIBLE);
            iv_logo.setImageResource(R.drawable.pic_new);
        }else{
            iv_logo.setVisibility(View.GONE);
        }


        // The divider is hidden together with the cancel button; the confirm button's visibility
        // does not affect it.
        if (cancelText == null || cancelText.equals("")) {
            btnCancel.setVisibility(View.GONE);
            v_divider.setVisibility(View.GONE);
        } else {
            btnCancel.setText(cancelText);
            v_divider.setVisibility(View.VISIBLE);
        }
        if (confirmText == null || confirmText.equals("")) {
            btnConfirm.setVisibility(View.GONE);
        } else {
            btnConfirm.setText(confirmText);
        }

        tv_title = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.textView1);
        // With a title the message is left-aligned; without one it is centred horizontally.
        if (title != null && !title.equals("")) {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
            messageView.setGravity(Gravity.LEFT);
        } else {
            tv_title.setVisibility(View.GONE);
            messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // A null or empty message leaves the layout's own text in place.
        if (message != null && !message.equals("")) {
            messageView.setText(Html.fromHtml(message));
        }


        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(arg0);
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Confirm checks isShowing before dismissing, while cancel dismisses
                // unconditionally; both notify their listener only afterwards, and a null listener
                // means nothing more happens.
                if (isShowing()) {
                    dismiss();
                }
                if (confirmListener != null) {
                    confirmListener.onClick(arg0);
                }
            }
        });

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed only when a BackPressedListener is set: the dialog is dismissed
        // and the listener called. Otherwise the default key handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(backPressedListener!=null){
                dismiss();
                backPressedListener.onBackPressed();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
