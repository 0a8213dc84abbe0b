/*
 * Records page loads, page exits and clicks as PVClick rows in a local database and posts them as
 * one batch once the row count reaches PVCount. Static fields carry state between calls: upftag
 * and uptime link each record to the page and time of the event before it, params keeps the last
 * loaded page's map, and pvClickCopy keeps the last loaded page's record until its exit. A page
 * load followed by onPageExit therefore stores two rows of type 1, one without an exit time and
 * one with it. initPVClickAgent has to run first, since it sets the context and initializes the
 * database. The isUploading flag allows only one post at a time, and the network callback clears
 * it.
 */
package com.util.pvclick;

import android.content.Context;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.db.CoreDB;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.core.util.Base64;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.table.TableInfo;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;

/**
 * PV和CLICK收集器
 * <p>
 * 1.onPageLoad(PVClick) 页面加载
 * <p>
 * 2.onPageExit() 退出页面
 * <p>
 * 3.onEvent(PVClick) 点击事件
 */
public class PVClickAgent {
    private static final String TAG = PVClickAgent.class.getSimpleName();
    /**
     * Set by initPVClickAgent; used for the user lookup and for the network post.
     */
    public static Context context;
    /**
     * The ftag of the latest record that passed through supplyPVClick; the next record gets it as
     * its upftag.
     */
    public static String upftag = "";// 上一页面标识
    public static long uptime = 0;// 上次加载、点击或离开的时间
    /**
     * Map of the last loaded page; onEvent reuses it when a click record's map is null.
     */
    private static Map<String, String> params;
    /**
     * Deep copy of the last loaded page record; onPageExit saves it with an exit time and then
     * clears it.
     */
    private static PVClick pvClickCopy; // 发生事件的PV

    private PVClickAgent agent;

    /**
     * While it is set, upload requests are skipped. Their rows stay in the table and are sent on a
     * later threshold check.
     */
    private static boolean isUploading = false;   // 标识是否在上传

    /**
     * Public and mutable. Each save that leaves at least this many rows starts an upload.
     */
    public static int PVCount = 10;

    private PVClickAgent() {
    }

    /**
     * 初始化
     *
     * @param mContext
     */
    public static void initPVClickAgent(Context mContext) {
        context = mContext;
        CoreDB.init("afinal.db");
        // Rows left from an earlier session are sent as an init batch right away.
        List<PVClick> pvClicks = CoreDB.findAll(PVClick.class);
        if (pvClicks.size() > 0) {
            uploadRecords(true);
        }
    }

    public static void test() {
        Log.d("测试", CoreDB.getDb_name());
    }

    /**
     * 页面加载
     */
    public static void onPageLoad(PVClick pvClick) {
        supplyPVClick(pvClick);
        // Kept so that later clicks on this page can inherit the page's parameters.
        params = pvClick.getParams();
        pvClick.setReqType(1);    // 设置属性  页面加载
        JalvaDexLog.i(TAG, "onPageLoad " + pvClick.toString());
        try {
            if (pvClick != null) {
                CoreDB.save(pvClick);
                pvClickCopy = new PVClick();
                // A clone is kept so the exit time is set on a separate object. onPageExit saves
                // the clone as its own row.
                pvClickCopy = (PVClick) pvClick.deepClone();
            }
            List<PVClick> pvClicks = CoreDB.findAll(PVClick.class);
            if (pvClicks.size() >= PVCount) {
                uploadRecords();
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so the caller never sees a failed save or
            // upload.
            Log.d("PV&CL埋点异常：", e.getLocalizedMessage() == null ? "null" : e.getLocalizedMessage());
            TableInfo.get(PVClick.class).setCheckDatabese(false);
        }
    }

    /**
     * The user id falls back to 0 with no logged-in user. Example: load page "A" and then "B". A
     * gets upftag "" and uptime 0, and B gets upftag "A" and uptime equal to A's entry time.
     * Clicks pass through here too, so they also move the chain forward.
     */
    protected static void supplyPVClick(PVClick pvClick) {
        UserInfo userInfo = UserUtils.getUserInfo(context);
        if (userInfo != null) {
            pvClick.setUin(userInfo.uin);
        } else {
            pvClick.setUin(0);
        }
        pvClick.setDevice_time(System.currentTimeMillis());// 设备时间(毫秒数)
        pvClick.setUpftag(upftag);// 标识
        upftag = pvClick.getFtag();// 标识
        pvClick.setEnteringtime(System.currentTimeMillis());// 进入页面的时间
        pvClick.setUptime(uptime);// 上次点击或离开的时间
        uptime = System.currentTimeMillis();// 更新uptime
    }

    /**
     * 离开 Activity
     */
    public static void onPageExit() {
        // Without a prior onPageLoad there is no copy to finish, so the call does nothing.
        if (pvClickCopy != null) {  // 防止在没有onPageLoad的时候就调用了这个方法
            long exitTime = System.currentTimeMillis();
            // The exit time becomes the uptime of the next record.
            uptime = exitTime;
            pvClickCopy.setReqType(1);
            pvClickCopy.setExittime(exitTime);
            try {
                CoreDB.save(pvClickCopy);
                // Cleared so that a second exit without a new load saves nothing more.
                pvClickCopy = null;
                List<PVClick> pvClicks = CoreDB.findAll(PVClick.class);
                if (pvClicks.size() >= PVCount) {
                    uploadRecords();
                }
            } catch (Exception e) {
                Log.d("PV&CL埋点异常：", e.getLocalizedMessage() == null ? "null" : e.getLocalizedMessage());
                TableInfo.get(PVClick.class).setCheckDatabese(false);
            }
        }
    }

    /**
     * 按钮的点击事件
     *
     * @param pvClick
     */
    public static void onEvent(PVClick pvClick) {
        pvClick.setDevice_time(System.currentTimeMillis());
        // Only reached when the map was set to null, because a new PVClick starts with an empty
        // map.
        if (pvClick.getParams() == null) {
            pvClick.setParams(params);
        }
        supplyPVClick(pvClick);
        pvClick.setReqType(2);
        try {
            if (pvClick != null) {
                CoreDB.save(pvClick);
            }
            List<PVClick> pvClicks = CoreDB.findAll(PVClick.class);
            if (pvClicks.size() >= PVCount) {
                uploadRecords();
            }
        } catch (Exception e) {
            Log.d("PV&CL埋点异常：", e.getLocalizedMessage() == null ? "null" : e.getLocalizedMessage());
            TableInfo.get(PVClick.class).setCheckDatabese(false);
        }
    }

    /**
     * 提交数据
     */
    private static void uploadRecords() {
        uploadRecords(false);
    }

    /**
     * isInit is true only for the batch left over at startup.
     */
    private static void uploadRecords(boolean isInit) {
        if (isUploading == false) {
            isUploading = true;
            // Snapshot of all rows. The callback deletes exactly these rows after a successful
            // post.
            final List<PVClick> pvClicks = CoreDB.findAll(PVClick.class);
            final boolean tempIsInit = isInit;
            if (isInit) {
                // In the init case the table is dropped before posting, so those rows are gone
                // whatever the result. The success callback then skips deletion.
                CoreDB.dropTable(PVClick.class);
                TableInfo.get(PVClick.class).setCheckDatabese(false);
            }
            String mk = JalvaDexRequest.getParamsValueByKey("mk");
            Map<String, String> params = new HashMap<String, String>();
            params.put("mk", mk);
            // Gson reads fields, not getters, so id and the params map are left out. param is sent
            // as last stored, which may be "" for rows whose getParam never ran.
            params.put("data", new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(pvClicks));
            StringBuffer digestSb = new StringBuffer();
            // The digest covers only the first record of the batch. Its getParam call rebuilds
            // that record's param from its map. An empty list would throw here.
            PVClick pf = pvClicks.get(0);
            // Field order matters: mk, uin, device time, ftag, upftag, param, entering time, exit
            // time, uptime, reqType, then a fixed suffix string.
            digestSb.append(mk + pf.getUin() + pf.getDevice_time() + pf.getFtag() + pf.getUpftag() + pf.getParam()
                    + pf.getEnteringtime() + pf.getExittime() + pf.getUptime() + pf.getReqType() + "DIGEST_SALT_PLACEHOLDER");
            String notIntervalparamEncoder = null;
            try {
                notIntervalparamEncoder = URLEncoder.encode(digestSb.toString(), "UTF-8");
                // URLEncoder writes spaces as "+", and the replace turns them into "%20" before
                // hashing.
                notIntervalparamEncoder = notIntervalparamEncoder.replace("+", "%20");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The 16-byte MD5 of the encoded string is Base64-encoded and sent as "digest". If
            // encoding failed, the input here is null.
            byte[] paramByteMd5 = DigestUtils.md5(notIntervalparamEncoder);
            Base64 base64 = new Base64();
            params.put("digest", base64.encode(paramByteMd5));
            JalvaDexLog.i(TAG, "uploadRecords " + params.toString());
            JalvaDexRequest.post(context, null, "uploadRecords",
                    "http://records.example/record/clickInfo", params, new NetRequestListener() {

                        @Override
                        public void requestDidCancel(String requestTag) {

                        }

                        @Override
                        public void requestLoading(long totalCount, long current) {

                        }

                        @Override
                        public void requestDidStart(String requestTag) {

                        }

                        @Override
                        public void requestDidSuccess(String requestTag, JSONObject response) {
                            Log.d("upPv response=====>>>>>", response.toString());
                            isUploading = false;
                            // Rows are deleted only when the server returns code "0" for a normal
                            // batch. Any other reply leaves them to be sent again.
                            if ("0".equals(response.optString("code")) && tempIsInit == false) {
                                for (PVClick pvClick1 : pvClicks) {
                                    CoreDB.delete(pvClick1);
                                }
                            }
                        }

                        @Override
                        public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
                            Log.d("upPv Fail response=====>>>>>", strMsg == null ? "null" : strMsg);
                            // Failure only resets the flag, so the rows remain for the next upload
                            // attempt.
                            isUploading = false;
                        }

                    }, false);
        }
    }
}
