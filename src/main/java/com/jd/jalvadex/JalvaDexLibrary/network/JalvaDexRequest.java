/*
 * Builds each request from a snapshot of the shared params merged with the caller's map, registers
 * it under its tag on the main thread, shows an optional loading dialog and hands it to a single
 * lazily created Volley queue. Volley calls back into Call, whose deliverResponse and deliverError
 * first call finish(). Whichever of the answer, a dialog cancel or a cancel by tag first takes the
 * call out of running decides the outcome, and the others then do nothing. All bookkeeping in
 * running, delivering and the dialogs happens on the main thread through runOnMain, so none of it
 * is locked. The shared params map is concurrent because start reads it on the caller's thread.
 */
package com.jd.jalvadex.JalvaDexLibrary.network;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jd.jalvadex.JalvaDexLibrary.base.SuperBaseActivity;
import com.jd.jalvadex.JalvaDexLibrary.view.LoadingDialog;
import com.jd.jalvadex.core.network.AjaxParamsCharset;
import com.jd.jalvadex.core.network.callback.NetworkCallback;
import com.jd.jalvadex.core.network.callback.NetworkProgressCallback;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.core.network.intf.RequestController;
import com.jd.jalvadex.core.network.listener.RequestResultListener;
import com.jd.jalvadex.core.network.listener.RequestStateListener;
import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.core.util.NetUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's HTTP requests, on Volley. Every request carries a tag, the shared params (mk, mt,
 * lon, lat, appID, versionCode, appToken, uin: see setParamsValueForKey) plus its own, and
 * answers its listener on the main thread with start, zero or more progress steps, then one of
 * success (the reply parsed as a JSON object), failure or cancel. The listener may be a
 * NetRequestListener, a NetworkCallback, a RequestStateListener / RequestResultListener, and
 * an activity's SuperBaseActivity hooks get the outcome too. With showLoading or a tip, a
 * LoadingDialog covers an activity until the answer; cancelling it cancels the request.
 * Names are synonyms: get, getWithTip, fetch, query, send are GET; post, postWithTip,
 * sendPostRequest, submit, requestWithLoading, and request / sendRequest / requestWithOption
 * with params, are form POSTs; upload is a multipart POST; the shapes without params or with
 * only a charset are GETs.
 */
public class JalvaDexRequest {

    private static final String TAG = "JalvaDexRequest";
    private static final String UTF8 = "UTF-8";
    private static final int GET = Request.Method.GET;
    private static final int POST = Request.Method.POST;

    /**
     * Copied into every request when it starts. It is a ConcurrentHashMap because start reads it
     * on the caller's thread while setters may run on another thread.
     */
    private static final Map<String, String> params = new ConcurrentHashMap<String, String>();
    /** Requests by tag, from start until their answer is delivered; main thread only. */
    private static final Map<String, List<Call>> running = new HashMap<String, List<Call>>();
    /**
     * Created on the first start from the application context, so the queue does not keep the
     * first activity alive; it is only touched on the main thread.
     */
    private static RequestQueue queue;
    /** The request whose answer is being delivered; main thread only. */
    private static Call delivering;

    // The shared params.

    public static String getParam(String key) {
        // Null when the key was never set or was removed.
        return params.get(key);
    }

    public static String getParamsValueByKey(String key) {
        return getParam(key);
    }

    public static String getCommonParam(String key) {
        return getParam(key);
    }

    /** Sets a param sent with every request; a null value removes it. */
    public static void setParamsValueForKey(String key, String value) {
        // ConcurrentHashMap throws on a null value, so null is turned into removal; a null key
        // still throws.
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    public static void setGlobalParam(String key, String value) {
        setParamsValueForKey(key, value);
    }

    public static void setCommonParam(String key, String value) {
        setParamsValueForKey(key, value);
    }

    public static void putParam(String key, String value) {
        setParamsValueForKey(key, value);
    }

    public static void putCommonParam(String key, String value) {
        setParamsValueForKey(key, value);
    }

    public static void removeParam(String key) {
        params.remove(key);
    }

    /** Cancels the requests under this tag; they give no further callbacks. */
    public static void removeRequestFromRequestQueueByKey(final String tag) {
        // Runs at once on the main thread, otherwise later on the main looper. A call started on
        // the same background thread just before is registered first, because both runnables are
        // posted to the same looper in order.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A call whose answer is being delivered has already left running, so a cancel
                // issued from inside one of its success callbacks reaches it only here. Its
                // isCanceled then keeps succeeded from calling the SuperBaseActivity hooks.
                if (delivering != null && delivering.tag.equals(tag)) {
                    delivering.cancel();
                }
                // Each remaining call is cancelled in Volley and its dialog closed, and no cancel
                // callback is sent. dismiss does not fire the dialog's cancel listener, and finish
                // would find the call gone anyway.
                List<Call> calls = running.remove(tag);
                if (calls != null) {
                    for (Call call : calls) {
                        call.cancel();
                        call.dismiss();
                    }
                }
            }
        });
    }

    // GET.

    public static void get(Context context, String tag, String url, Object listener) {
        start(context, null, tag, url, GET, null, null, listener, false, null, null);
    }

    public static void get(Context context, RequestController controller, String tag, String url, Map<String, String> map, Object listener) {
        start(context, controller, tag, url, GET, map, null, listener, false, null, null);
    }

    public static void get(Context context, RequestController controller, String tag, String url, Object listener, boolean showLoading) {
        start(context, controller, tag, url, GET, null, null, listener, showLoading, null, null);
    }

    /**
     * The charset encodes the query string and later decodes the reply.
     */
    public static void get(Context context, RequestController controller, String tag, String url, String charset, Object listener) {
        start(context, controller, tag, url, GET, null, null, listener, false, null, charset);
    }

    public static void get(Context context, RequestController controller, String tag, String url, Map<String, String> map, Object listener, boolean showLoading) {
        start(context, controller, tag, url, GET, map, null, listener, showLoading, null, null);
    }

    /**
     * A non-empty tip shows the loading dialog here even though showLoading is passed as false.
     */
    public static void get(Context context, RequestController controller, String tag, String url, Map<String, String> map, Object listener, String tip) {
        start(context, controller, tag, url, GET, map, null, listener, false, tip, null);
    }

    public static void get(Context context, RequestController controller, String tag, String url, Map<String, String> map, Object listener, String tip, String charset, boolean showLoading) {
        start(context, controller, tag, url, GET, map, null, listener, showLoading, tip, charset);
    }

    public static void getWithTip(Context context, RequestController controller, String tag, String url, Map<String, String> map, Object listener, String tip) {
        start(context, controller, tag, url, GET, map, null, listener, false, tip, null);
    }

    public static void fetch(Context context, RequestController controller, String tag, String url, Map<String, String> map, Object listener, boolean showLoading) {
        start(context, controller, tag, url, GET, map, null, listener, showLoading, null, null);
    }

    public static void query(Context context, RequestController controller, String tag, String url, Map<String, String> map, Object listener, boolean showLoading) {
        start(context, controller, tag, url, GET, map, null, listener, showLoading, null, null);
    }

    public static void send(Context context, RequestController controller, String tag, String url, Map<String, String> map, Object listener, boolean showLoading) {
        start(context, controller, tag, url, GET, map, null, listener, showLoading, null, null);
    }

    public static void request(Context context, RequestController controller, String tag, String url, Object listener, boolean showLoading) {
        start(context, controller, tag, url, GET, null, null, listener, showLoading, null, null);
    }

    public static void request(Context context, RequestController controller, String tag, String url, String charset, Object listener) {
        start(context, controller, tag, url, GET, null, null, listener, false, null, charset);
    }

    public static void execute(Context context, RequestController controller, String tag, String url, Object listener, boolean showLoading) {
        start(context, controller, tag, url, GET, null, null, listener, showLoading, null, null);
    }

    /**
     * This shape takes a params map and a charset but is a GET; the sendRequest shapes without a
     * charset are POSTs.
     */
    public static void sendRequest(Context context, RequestController controller, String tag, String url, Map<String, String> map, Object listener, boolean showLoading, String charset) {
        start(context, controller, tag, url, GET, map, null, listener, showLoading, null, charset);
    }

    // Form POST.

    public static void post(Context context, RequestController controller, String tag, String url, Map<String, String> map, Object listener) {
        start(context, controller, tag, url, POST, map, null, listener, false, null, null);
    }

    public static void post(Context context, RequestController controller, String tag, String url, Map<String, String> map, Object listener, boolean showLoading) {
        start(context, controller, tag, url, POST, map, null, listener, showLoading, null, null);
    }

    public static void post(Context context, RequestController controller, String tag, String url, Map<String, String> map, Object listener, String tip) {
        start(context, controller, tag, url, POST, map, null, listener, false, tip, null);
    }

    public static void post(Context context, RequestController controller, String tag, String url, String charset, Map<String, String> map, Object listener) {
        start(context, controller, tag, url, POST, map, null, listener, false, null, charset);
    }

    public static void post(Context context, RequestController controller, String tag, String url, Map<String, String> map, Object listener, String tip, String charset) {
        start(context, controller, tag, url, POST, map, null, listener, false, tip, charset);
    }

    public static void postWithTip(Context context, RequestController controller, String tag, String url, Map<String, String> map, Object listener, String tip) {
        start(context, controller, tag, url, POST, map, null, listener, false, tip, null);
    }

    public static void sendPostRequest(Context context, RequestController controller, String tag, String url, Map<String, String> map, Object listener) {
        start(context, controller, tag, url, POST, map, null, listener, false, null, null);
    }

    public static void sendPostRequest(Context context, RequestController controller, String tag, String url, Map<String, String> map, Object listener, boolean showLoading) {
        start(context, controller, tag, url, POST, map, null, listener, showLoading, null, null);
    }

    public static void submit(Context context, RequestController controller, String tag, String url, Map<String, String> map, Object listener, boolean showLoading) {
        start(context, controller, tag, url, POST, map, null, listener, showLoading, null, null);
    }

    /**
     * Whether a dialog shows depends on the tip alone, because showLoading is passed as false; a
     * null or empty tip shows none.
     */
    public static void requestWithLoading(Context context, RequestController controller, String tag, String url, Map<String, String> map, Object listener, String tip, String charset) {
        start(context, controller, tag, url, POST, map, null, listener, false, tip, charset);
    }

    public static void request(Context context, RequestController controller, String tag, String url, Map<String, String> map, Object listener) {
        start(context, controller, tag, url, POST, map, null, listener, false, null, null);
    }

    /** The controller may be a RequestStateListener, which then gets the state events. */
    public static void request(Context context, Object controller, String tag, String url, Map<String, String> map, Object listener, boolean showLoading) {
        start(context, controller, tag, url, POST, map, null, listener, showLoading, null, null);
    }

    public static void request(Context context, RequestController controller, String tag, String url, Map<String, String> map, Object listener, String tip, String charset, boolean showLoading) {
        start(context, controller, tag, url, POST, map, null, listener, showLoading, tip, charset);
    }

    public static void requestWithOption(Context context, RequestController controller, String tag, String url, Map<String, String> map, Object listener, boolean showLoading) {
        start(context, controller, tag, url, POST, map, null, listener, showLoading, null, null);
    }

    public static void sendRequest(Context context, RequestController controller, String tag, String url, Map<String, String> map, Object listener) {
        start(context, controller, tag, url, POST, map, null, listener, false, null, null);
    }

    public static void sendRequest(Context context, RequestController controller, String tag, String url, Map<String, String> map, Object listener, boolean showLoading) {
        start(context, controller, tag, url, POST, map, null, listener, showLoading, null, null);
    }

    // Multipart POST: the files of params, the shared params as text parts. headers and
    // contentType are unused (the content type is multipart/form-data).

    public static void upload(Context context, String tag, String url, Object headers, AjaxParamsCharset files, Object contentType, Object listener, String tip, String charset) {
        // The caller's map and the controller are null here, so the text parts are only the shared
        // params, and only a listener that is a RequestStateListener gets state events.
        start(context, null, tag, url, POST, null, files, listener, false, tip, charset);
    }

    public static void request(Context context, String tag, String url, Object headers, AjaxParamsCharset files, Object contentType, Object listener, String tip, String charset) {
        upload(context, tag, url, headers, files, contentType, listener, tip, charset);
    }

    // The request.

    private static void start(final Context context, final Object controller, final String tag, String url, int method,
                              Map<String, String> map, AjaxParams files, final Object listener, boolean showLoading,
                              final String tip, String charset) {
        // A snapshot of the shared params, so later changes do not touch this request. Caller
        // entries then override shared ones of the same name, and an entry with a null key or
        // value is dropped. Example: shared {uin=7} and map {uin=9, q=null} give {uin=9}.
        Map<String, String> all = new LinkedHashMap<String, String>(params);
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    all.put(e.getKey(), e.getValue());
                }
            }
        }
        // A null or empty charset falls back to UTF-8, which is then used for the query, the form
        // body, the multipart headers and decoding the reply.
        charset = TextUtils.isEmpty(charset) ? UTF8 : charset;
        url = NetUtil.toServerUrl(url);
        // For GET the merged params go into the URL; for POST they stay in the map, which Volley's
        // form body or the multipart body sends.
        if (method == GET) {
            String query = encode(all, charset);
            if (query.length() > 0) {
                // With no '?' in the URL one is added, a URL ending in '?' or '&' gets nothing,
                // and any other URL gets '&'. Example: .../list becomes .../list?mk=a&uin=7, and
                // .../list?p=2 becomes .../list?p=2&mk=a&uin=7.
                url += (url.indexOf('?') < 0 ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&") + query;
            }
        }
        // Built on the caller's thread; everything after this touches shared state and runs on the
        // main thread.
        final Call call = new Call(method, url, tag, controller, listener, all, files, charset);
        final boolean loading = showLoading || !TextUtils.isEmpty(tip);
        Logger.debug(TAG, tag + " " + url);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Several calls may share a tag, and a cancel by tag stops all of them.
                List<Call> calls = running.get(tag);
                if (calls == null) {
                    running.put(tag, calls = new ArrayList<Call>());
                }
                calls.add(call);
                // started runs before the call is queued, and Volley posts answers to this same
                // main looper later, so the start event comes before any progress event or
                // outcome.
                started(call);
                // The dialog needs an Activity that isn't finishing. An application context or a
                // closing screen still gets the request, only without a dialog.
                if (loading && context instanceof Activity && !((Activity) context).isFinishing()) {
                    call.dialog = new LoadingDialog(context);
                    call.dialog.setMessage(tip);
                    // A cancellable dialog lets the back key cancel the request through the
                    // listener below.
                    call.dialog.setCancelable(true);
                    call.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // finish returns false when the answer or a cancel by tag got there
                            // first, and then the dialog just closes with nothing reported.
                            // Otherwise the call is dropped from Volley and the listeners get the
                            // cancel event.
                            if (call.finish()) {
                                call.cancel();
                                cancelled(call);
                            }
                        }
                    });
                    call.dialog.show();
                }
                if (queue == null) {
                    queue = Volley.newRequestQueue(context.getApplicationContext());
                }
                queue.add(call);
            }
        });
    }

    /**
     * Pairs come in the map's insertion order, URL-encoded in the charset. URLEncoder turns a
     * space into '+', so {q=a b, n=1} gives q=a+b&n=1.
     */
    private static String encode(Map<String, String> map, String charset) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), charset)).append('=').append(URLEncoder.encode(e.getValue(), charset));
            }
        } catch (UnsupportedEncodingException e) {
            // For a GET, an unknown charset name surfaces as an IllegalArgumentException thrown by
            // start on the caller's thread, before the call is registered or any callback runs.
            throw new IllegalArgumentException(charset, e);
        }
        return sb.toString();
    }

    /**
     * On the main thread the work runs synchronously, so the caller returns with it done. From any
     * other thread it runs later on the main looper.
     */
    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    // Delivery, by the listener's type.

    private static void started(Call call) {
        // Every listener interface that matches is called in turn, then each RequestStateListener
        // from stateListeners.
        Object l = call.listener;
        if (l instanceof NetRequestListener) ((NetRequestListener) l).requestDidStart(call.tag);
        if (l instanceof NetworkCallback) ((NetworkCallback) l).requestDidStart(call.tag);
        for (RequestStateListener s : call.stateListeners()) s.requestDidStart(call.tag);
    }

    /**
     * Only the multipart body build calls this, once, with total equal to current, so plain GETs
     * and form POSTs get no progress. A NetworkProgressCallback is reached only when the listener
     * is not a NetworkCallback.
     */
    private static void progress(Call call, long total, long current) {
        Object l = call.listener;
        if (l instanceof NetRequestListener) ((NetRequestListener) l).requestLoading(total, current);
        if (l instanceof NetworkCallback) {
            NetworkCallback c = (NetworkCallback) l;
            c.requestDidProgress(total, current);
            c.requestProgress(total, current);
            c.onProgress(total, current);
        } else if (l instanceof NetworkProgressCallback) {
            ((NetworkProgressCallback) l).onProgress(total, current);
        }
        for (RequestStateListener s : call.stateListeners()) s.requestDidProgress(total, current);
    }

    /**
     * Reached only from the dialog's cancel listener; a cancel by tag does not call it.
     */
    private static void cancelled(Call call) {
        Object l = call.listener;
        if (l instanceof NetRequestListener) ((NetRequestListener) l).requestDidCancel(call.tag);
        if (l instanceof NetworkCallback) ((NetworkCallback) l).requestDidCancel(call.tag);
        for (RequestStateListener s : call.stateListeners()) s.requestDidCancel(call.tag);
    }

    private static void succeeded(Call call, JSONObject json) {
        // Only the listener hears the outcome; the controller takes no part in success or failure.
        Object l = call.listener;
        String tag = call.tag;
        // finishCalled keeps an activity that is also a NetworkCallback or RequestResultListener
        // from getting requestDidFinish a second time.
        boolean finishCalled = false;
        // The interface callbacks run first and regardless of isCanceled. A callback that cancels
        // the tag therefore still lets the remaining interface callbacks run, and only the
        // activity hooks below are skipped.
        if (l instanceof NetRequestListener) ((NetRequestListener) l).requestDidSuccess(tag, json);
        if (l instanceof NetworkCallback) {
            NetworkCallback c = (NetworkCallback) l;
            c.requestDidFinish(tag, json);
            c.onSuccess(tag, json);
            c.onResponse(tag, json);
            finishCalled = true;
        } else if (l instanceof RequestResultListener) {
            ((RequestResultListener) l).requestDidFinish(tag, json);
            finishCalled = true;
        }
        // Not when the listener dropped the request (BaseActivity does on an expired login).
        if (l instanceof SuperBaseActivity && !call.isCanceled()) {
            SuperBaseActivity a = (SuperBaseActivity) l;
            a.onRequestSuccess(tag, json);
            a.onRequestResult(tag, json);
            a.onDataResult(tag, json);
            a.onResponse(tag, json);
            a.onServerResponse(tag, json);
            a.onNetResponse(tag, json);
            a.onJsonResponse(tag, json);
            a.onJalvaDexSuccessResponse(tag, json);
            if (!finishCalled) a.requestDidFinish(tag, json);
        }
    }

    private static void failed(Call call, Throwable t, int errorNo, String msg) {
        Object l = call.listener;
        String tag = call.tag;
        // failCalled keeps requestDidFail from running twice on an activity that is also a
        // NetworkCallback or RequestResultListener.
        boolean failCalled = false;
        if (l instanceof NetRequestListener) ((NetRequestListener) l).requestDidFailed(tag, t, errorNo, msg);
        if (l instanceof NetworkCallback) {
            NetworkCallback c = (NetworkCallback) l;
            c.requestDidFail(tag, t, errorNo, msg);
            c.onFailure(tag, t, errorNo, msg);
            c.onError(tag, t, errorNo, msg);
            failCalled = true;
        } else if (l instanceof RequestResultListener) {
            ((RequestResultListener) l).requestDidFail(tag, t, errorNo, msg);
            failCalled = true;
        }
        // delivering is not set during failures, so a cancel by tag from a failure callback does
        // not reach this call.
        if (l instanceof SuperBaseActivity && !call.isCanceled()) {
            SuperBaseActivity a = (SuperBaseActivity) l;
            a.onRequestError(tag, t, errorNo, msg);
            a.onRequestFailed(tag, t, errorNo, msg);
            a.onRequestFailure(tag, t, errorNo, msg);
            if (!failCalled) a.requestDidFail(tag, t, errorNo, msg);
        }
    }

    /**
     * One Volley request plus its tag, listeners, merged form, files and optional dialog. Volley
     * reads getParams, getBody and the encoding on its network thread and calls deliverResponse or
     * deliverError on the main thread.
     */
    private static class Call extends Request<JSONObject> {

        /**
         * Each part opens with --BOUNDARY and the body ends with --BOUNDARY--; the same value goes
         * into the content type.
         */
        private static final String BOUNDARY = "----JalvaDexBoundary7MA4YWxkTrZu0gW";

        final String tag;
        final Object controller;
        final Object listener;
        final Map<String, String> form;
        final AjaxParams files;
        final String charset;
        /**
         * Set on the main thread in start only when a dialog is shown; otherwise it stays null.
         */
        LoadingDialog dialog;

        Call(int method, String url, String tag, Object controller, Object listener, Map<String, String> form, AjaxParams files, String charset) {
            // There is no Volley error listener because deliverError is overridden and reports
            // through failed.
            super(method, url, null);
            this.tag = tag;
            this.controller = controller;
            this.listener = listener;
            this.form = form;
            this.files = files;
            this.charset = charset;
            // Each request goes to the network, with no cache use and a 20 s timeout with zero
            // retries, which means one attempt.
            setShouldCache(false);
            setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        }

        /** The listener's and the controller's RequestStateListener, each once. */
        List<RequestStateListener> stateListeners() {
            // A listener that is a NetworkCallback is left out, and a controller that is the
            // listener itself is not added again. Example: an activity passed as both controller
            // and listener is listed once.
            List<RequestStateListener> list = new ArrayList<RequestStateListener>(2);
            if (listener instanceof RequestStateListener && !(listener instanceof NetworkCallback)) {
                list.add((RequestStateListener) listener);
            }
            if (controller instanceof RequestStateListener && controller != listener) {
                list.add((RequestStateListener) controller);
            }
            return list;
        }

        /** Takes the call out of the running ones; false when it had already left them. */
        boolean finish() {
            // The dialog closes whatever the result, even when the call had already left running.
            dismiss();
            List<Call> calls = running.get(tag);
            // An answer and a dialog cancel both call this, and the first gets true. A cancel by
            // tag, which already removed the list, makes both get false. Every caller runs on the
            // main thread, so the check and the removal cannot interleave.
            if (calls == null || !calls.remove(this)) {
                return false;
            }
            if (calls.isEmpty()) {
                // An empty list is dropped so running keeps no entries for tags with nothing in
                // flight.
                running.remove(tag);
            }
            return true;
        }

        void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                // dismiss can throw when the activity's window is already gone. The error is
                // logged so the answer is still delivered.
                try {
                    dialog.dismiss();
                } catch (RuntimeException e) {
                    Logger.warn(TAG, "dismiss: " + e);
                }
            }
        }

        @Override
        protected Map<String, String> getParams() {
            // Volley URL-encodes these into a form body in getParamsEncoding's charset. For GET
            // they are already in the URL, and Volley sends no body.
            return form;
        }

        @Override
        protected String getParamsEncoding() {
            return charset;
        }

        @Override
        public String getBodyContentType() {
            // The boundary in this header must match the one getBody writes.
            return files == null ? super.getBodyContentType() : "multipart/form-data; boundary=" + BOUNDARY;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            // Without files this is Volley's form-encoded body.
            if (files == null) {
                return super.getBody();
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The merged params become text parts, with keys and values written as they are in
                // the charset.
                for (Map.Entry<String, String> e : form.entrySet()) {
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                            + e.getValue() + "\r\n").getBytes(charset));
                }
                // Each file becomes a part named by its key, carrying the file's own name and a
                // generic binary content type. Its bytes are copied in 8 KB chunks, and the whole
                // body is built in memory.
                for (Map.Entry<String, File> e : files.getFileParams().entrySet()) {
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                            + e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(charset));
                    InputStream in = new FileInputStream(e.getValue());
                    try {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    out.write("\r\n".getBytes(charset));
                }
                out.write(("--" + BOUNDARY + "--\r\n").getBytes(charset));
                // size is the whole body in bytes, part headers included, and it is reported as
                // both total and current.
                final long size = out.size();
                // Posted ahead of the answer, which Volley posts to the same main looper later.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped when the call was cancelled by tag or by its dialog before this
                        // runs.
                        if (!isCanceled()) progress(Call.this, size, size);
                    }
                });
                return out.toByteArray();
            } catch (IOException e) {
                // getBody may only throw AuthFailureError, so a file that can't be read is wrapped
                // in one. It carries no network response, so deliverError reports it with errorNo
                // -1.
                throw new AuthFailureError("upload: " + e.getMessage(), e);
            }
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                // The body is decoded in the request's charset and trimmed. Anything that isn't a
                // single JSON object, such as an empty body or a JSON array, becomes a ParseError.
                // The null cache entry matches setShouldCache(false).
                return Response.success(new JSONObject(new String(response.data, charset).trim()), null);
            } catch (Exception e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(JSONObject json) {
            // finish returns false after a dialog cancel or a cancel by tag, and then nothing is
            // reported.
            if (finish()) {
                // delivering lets removeRequestFromRequestQueueByKey reach this call from inside a
                // callback. The finally clears it even when a callback throws.
                delivering = this;
                try {
                    succeeded(this, json);
                } finally {
                    delivering = null;
                }
            }
        }

        @Override
        public void deliverError(VolleyError error) {
            if (finish()) {
                // The status is -1 when there is no HTTP response, as with a timeout, no
                // connection, or a ParseError from parseNetworkResponse, which carries none.
                int status = error.networkResponse != null ? error.networkResponse.statusCode : -1;
                // Two fixed user messages: one for a reply that could not be parsed as a JSON
                // object, and one for every other failure, HTTP error statuses included.
                String msg = error instanceof ParseError ? "数据解析失败" : "网络连接失败，请稍后重试";
                Logger.warn(TAG, tag + " failed " + status + " " + error);
                failed(this, error, status, msg);
            }
        }
    }
}
