/*
 * Base Fragment that acts as both the request owner and the listener for request callbacks. Every
 * callback is an empty default, and showToastMessage reuses one Toast.
 */
package com.jd.jalvadex.ershou.base;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.core.network.intf.RequestController;

import org.json.JSONObject;

/**
 * Fragment基类：作为请求的发起者和回调接收者，子类按需覆盖请求回调。
 */
public class BaseFragment extends Fragment implements NetRequestListener, RequestController {

    private Toast toast;

    /**
     * 复用同一个Toast，连续调用时替换文字
     */
    public void showToastMessage(String message) {
        // A fragment with no activity, such as one that is detached, shows no message.
        if (getActivity() == null) {
            return;
        }
        if (toast == null) {
            // Built from the application context, so the reused Toast does not keep a reference to
            // an Activity.
            toast = Toast.makeText(getActivity().getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        toast.setText(message);
        toast.show();
    }

    @Override
    public void onContextPause() {

    }

    @Override
    public void requestDidStart(String requestKey) {

    }

    @Override
    public void requestLoading(long count, long current) {

    }

    @Override
    public void requestDidSuccess(String requestKey, JSONObject jsonMessage) {

    }

    @Override
    public void requestDidFailed(String requestKey, Throwable throwable, int failedTime, String errorInfo) {

    }

    @Override
    public void requestDidCancel(String requestKey) {

    }
}
