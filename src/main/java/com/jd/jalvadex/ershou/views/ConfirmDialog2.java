package com.jd.jalvadex.ershou.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.ershou.utils.AndroidUtils;

/**
 * 短信验证后确认收货：显示接收验证码的手机号，点“获取验证码”交给codeListener发送（按钮随后60秒倒计时），
 * 填写验证码后点确认交给setListener设置的监听者（由它在处理完后关闭对话框）；取消时关闭并回调cancelListener
 */
public class ConfirmDialog2 extends Dialog {

    /**
     * 需要向mobile发送验证码
     */
    public interface OnVerifyCodeListener {
        void onGetVerifyCode(String mobile, String dealCode);
    }

    /**
     * 填好验证码并点了确认
     */
    public interface OnConfirmListener {
        void onConfirm(String dealCode, String verifyCode);
    }

    private final String mobile;
    private final String dealCode;
    private final EditText codeEdit;
    private final TextView codeButton;
    private OnConfirmListener listener;
    private CountDownTimer countDownTimer;

    public ConfirmDialog2(Context context, String mobile, String dealCode, String confirmText, String cancelText,
                          final View.OnClickListener cancelListener, final OnVerifyCodeListener codeListener,
                          boolean cancelable) {
        super(context);
        this.mobile = mobile;
        this.dealCode = dealCode;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);

        int padding = AndroidUtils.dip2px(context, 15);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView tip = new TextView(context);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tip.setTextColor(Color.parseColor("#333333"));
        tip.setText("验证码将发送到手机" + maskMobile(mobile));
        root.addView(tip);

        LinearLayout codeRow = new LinearLayout(context);
        codeRow.setOrientation(LinearLayout.HORIZONTAL);
        codeRow.setGravity(Gravity.CENTER_VERTICAL);
        codeEdit = new EditText(context);
        codeEdit.setHint("请输入验证码");
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeRow.addView(codeEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        codeButton = new TextView(context);
        codeButton.setText("获取验证码");
        codeButton.setTextColor(Color.parseColor("#42c58c"));
        codeButton.setPadding(padding, padding, 0, padding);
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeListener != null) {
                    codeListener.onGetVerifyCode(ConfirmDialog2.this.mobile, ConfirmDialog2.this.dealCode);
                }
                startCountDown();
            }
        });
        codeRow.addView(codeButton);
        root.addView(codeRow);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancelButton = createButton(context, cancelText, "#666666");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        TextView confirmButton = createButton(context, confirmText, "#42c58c");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (listener != null) {
                    listener.onConfirm(ConfirmDialog2.this.dealCode, code);
                }
            }
        });
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public String getVerifyCode() {
        return codeEdit.getText().toString().trim();
    }

    @Override
    public void dismiss() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }

    private void startCountDown() {
        codeButton.setEnabled(false);
        countDownTimer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeButton.setText(millisUntilFinished / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                codeButton.setEnabled(true);
                codeButton.setText("获取验证码");
            }
        }.start();
    }

    private static TextView createButton(Context context, String text, String color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.parseColor(color));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        int padding = AndroidUtils.dip2px(context, 12);
        button.setPadding(0, padding, 0, padding);
        return button;
    }

    private static String maskMobile(String mobile) {
        if (mobile != null && mobile.length() == 11) {
            return mobile.substring(0, 3) + "****" + mobile.substring(7);
        }
        return mobile == null ? "" : mobile;
    }
}
