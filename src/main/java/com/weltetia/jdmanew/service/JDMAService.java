/*
 * Runs a bound service that keeps one report strategy per business type and a worker thread that
 * reports with it. onBind reads common info and saved strategy strings from the intent extras,
 * builds the strategies, starts a refresh for each type and returns the AIDL stub. Each refresh
 * runs on its own thread as a StrategyRefreshDemon. dealGetStrategySucc and dealGetStrategyFail
 * then update and broadcast the strategy, start or restart that type's ReportDemon thread, and
 * post a delayed message. mHandler turns that message back into refreshStrategy, so refreshes
 * repeat on the strategy's cycle.
 */
package com.weltetia.jdmanew.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.SparseArray;

import com.weltetia.jdmanew.IJDMAService;
import com.weltetia.jdmanew.common.utils.MaCommonUtil;
import com.weltetia.jdmanew.db.DBCore;
import com.weltetia.jdmanew.model.CommonInfoModel;
import com.weltetia.jdmanew.model.ReportStrategyModel;
import com.weltetia.jdmanew.sdkinterface.MaInitCommonInfo;
import com.weltetia.jdmanew.servicereport.ReportDemon;
import com.weltetia.jdmanew.servicereport.StrategyRefreshDemon;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JDMAService extends Service {
    public static final String LOG_TAG = JDMAService.class.getName();
    /**
     * Entry point for both client requests sent through invokeThread and the delayed refresh
     * messages posted after each strategy result.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 11 becomes type 1 and 12 becomes type 0, so a delayed message with what 12
            // triggers refreshStrategy(0).
            int bussinessType = msg.what;
            //11、12 为按策略周期发出的刷新消息，分别对应业务类型 1 和 0
            if (bussinessType == 11) {
                bussinessType = 1;
            } else if (bussinessType == 12) {
                bussinessType = 0;
            }

            // Any other value outside 0 and 1 is ignored, so an unknown type sent through
            // invokeThread does nothing.
            if (bussinessType < 0 || bussinessType > 1) {
                return;
            }

            refreshStrategy(bussinessType);//开始刷新策略
        }

    };
    /**
     * Locks and the running flags below are indexed by bussinessType % 2, so type 0 and type 1
     * each have their own slot.
     */
    private final Object[] mStrategyModleLocks = new Object[MaCommonUtil.RECORD_TYPE_MAX];
    protected CommonInfoModel commonInfoModel;
    private MaInitCommonInfo mCommonInitInfo;
    private DBCore dbManager;
    //上报线程
    SparseArray<Thread> mArrayRecordDemonThread;
    SparseArray<ReportDemon> mArrayReportDemon;
    private ReportStrategyModel reportStrategyModel;
    private SparseArray<ReportStrategyModel> mArrayStrategy;
    /**
     * Raw strategy strings, used to rebuild a ReportStrategyModel when a type has none and updated
     * after each accepted refresh.
     */
    private SparseArray<String> mArrayPreStrategy;//保存上一次的策略

    @Override
    public IBinder onBind(Intent intent) {
        IBinder binder = null;
        MaCommonUtil.MaCommonUtilLog(LOG_TAG, "OnBind");
        // The do-while(false) lets each missing-input check break out and return a null binder,
        // which leaves the client unconnected.
        do {
            if (null == intent) {
                break;
            }

            Bundle bundle = intent.getExtras();
            if (null == bundle) {
                MaCommonUtil.MaCommonUtilLog(LOG_TAG, "bundle null");
                break;
            }

            // The Parcelable under "commoninfo" is required; without it no strategies are built
            // and no refresh starts.
            mCommonInitInfo = bundle.getParcelable("commoninfo");
            if (null == mCommonInitInfo) {
                MaCommonUtil.MaCommonUtilLog(LOG_TAG, "mCommonInitInfo is null");
                break;
            }
            //获取客户端里保存的策略
            ArrayList<String> vecPreStrategy = (ArrayList<String>) bundle
                    .getSerializable("prestrategy");
            // The list index is the business type, so the first saved string belongs to type 0 and
            // the second to type 1.
            for (int i = 0; i < vecPreStrategy.size(); i++) {
                String preStrategy = vecPreStrategy.get(i);
                MaCommonUtil.MaCommonUtilLog(LOG_TAG, "preStrategy:" + preStrategy + " bussinessType:" + i);
                mArrayPreStrategy.put(i, preStrategy);
                ReportStrategyModel reportStrategy = new ReportStrategyModel(preStrategy);
                mArrayStrategy.put(i, reportStrategy);
            }
            MaCommonUtil.MaCommonUtilLog(LOG_TAG, "VEC size:" + mArrayPreStrategy.size());

            // Must run before refreshStrategy, since the refresh threads rely on the common info
            // being set.
            commonInfoModel = CommonInfoModel.getInstance(this, mCommonInitInfo);

            for (int i = 0; i < MaCommonUtil.RECORD_TYPE_MAX; i++) {
                refreshStrategy(i);//每次绑定时更新策略
            }

            // A binder is returned only when every check above passed.
            binder = stub;

        } while (false);

        return binder;

    }

    /**
     * onBind 返回的 aidl 接口对象
     */
    private IJDMAService.Stub stub = new IJDMAService.Stub() {

        @Override
        public void invokeThread(int type) {
            MaCommonUtil.MaCommonUtilLog(LOG_TAG, "invokeThread [BussinessType:" + type + "]");
            // The type travels as the message's what field and is checked in handleMessage.
            mHandler.sendEmptyMessage(type);
        }

        @Override
        public void openUnWifiReport() {
            MaCommonUtil.MaCommonUtilLog(LOG_TAG, "openUnWifiReport");
            ReportDemon.openUnWifiReport();
        }

        @Override
        public void closeUnWifiReport() {
            MaCommonUtil.MaCommonUtilLog(LOG_TAG, "closeUnWifiReport");
            ReportDemon.closeUnWifiReport();
        }

        @Override
        public void setCurrDebugMode(boolean currMode) {
            MaCommonUtil.setIsDebugMode(currMode);
        }

    };
    /**
     * True while a refresh for that lock slot is in flight; set in refreshStrategy and cleared in
     * both result handlers.
     */
    private boolean[] mRefrStrategyIsRunningList;//是否正在刷新策略

    @Override
    public void onCreate() {
        MaCommonUtil.MaCommonUtilLog(LOG_TAG, "onCreate,pid=" + android.os.Process.myPid());
        dbManager = DBCore.getInstance(this);

        mArrayRecordDemonThread = new SparseArray<Thread>();
        mArrayReportDemon = new SparseArray<ReportDemon>();
        mArrayStrategy = new SparseArray<ReportStrategyModel>();
        mArrayPreStrategy = new SparseArray<String>();
        // onCreate runs before onBind, so these collections exist by the time the bundle is read.
        mRefrStrategyIsRunningList = new boolean[MaCommonUtil.RECORD_TYPE_MAX];
        for (int i = 0; i < MaCommonUtil.RECORD_TYPE_MAX; i++) {
            mStrategyModleLocks[i] = new Object();
            mRefrStrategyIsRunningList[i] = false;
        }
        MaCommonUtil.MaCommonUtilLog(LOG_TAG, "Vec size1:" + mArrayPreStrategy.size());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MaCommonUtil.MaCommonUtilLog(LOG_TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        MaCommonUtil.MaCommonUtilLog(LOG_TAG, "onUnbind");
        for (int i = 0; i < mArrayReportDemon.size(); i++) {
            stopThread(mArrayReportDemon.get(i));
            mHandler.removeMessages(0);
        }
        return super.onUnbind(intent);
    }

    private void stopThread(ReportDemon reportDemon) {
    }

    @Override
    public void onDestroy() {
        MaCommonUtil.MaCommonUtilLog(LOG_TAG, "onDestroy");
        // Removes the pending periodic refresh messages so no refresh is scheduled after the
        // service is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 根据字符串获取对应对象
     *
     * @param className     类名
     * @param bussinessType 业务类型
     * @return 对象
     * @throws ClassNotFoundException
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws InstantiationException
     */
    private Object getAttributeObject(String className, int bussinessType) throws ClassNotFoundException,
            IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        // 根据类名得到类对象
        Class<?> td = Class.forName(className);

        //根据该类对象得到该类的有参构造方法
        Constructor<?> constructor = td.getConstructor(new Class[]{
                DBCore.class, Context.class, Handler.class, MaInitCommonInfo.class, ReportStrategyModel.class
        });

        // The class named for the type must declare a public constructor with exactly these five
        // parameter types, in this order.
        return constructor
                .newInstance(new Object[]{dbManager, this, mHandler, mCommonInitInfo,
                        mArrayStrategy.get(bussinessType)});
    }

    /**
     * 检测策略保证缓存与当前最新一致
     *
     * @param bussinessType 业务类型
     * @param strategyInfo  策略
     */
    private synchronized void checkStrategy(int bussinessType, String strategyInfo) {
        MaCommonUtil.MaCommonUtilLog(LOG_TAG, "begin checkStrategy");

        // This same object is updated in place by parse, so the map entry and any ReportDemon
        // holding it see the new values.
        ReportStrategyModel oldReportStrategy = mArrayStrategy.get(bussinessType);//原有策略

        try {
            // Only a JSON body whose trimmed "code" is "0" is applied; a parse error or any other
            // code keeps the previous strategy.
            JSONObject jsonObject = new JSONObject(strategyInfo);
            if (!"0".equals(jsonObject.optString("code").trim())) {
                return;//错误码不为0，不做任何处理，用上次策略
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;//解析失败，不做任何处理，用上次策略
        }
        //解析server端返回的最新策略
        oldReportStrategy.parse(strategyInfo);

        //保存当前策略
        setPreStrategy(bussinessType, strategyInfo);

        //通知客户端策略已更新
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The broadcast carries restype 103, the business type and the raw strategy string so the
        // client app can save it.
        bundle.putInt("restype", 103);
        bundle.putInt("bussinesstype", bussinessType);
        bundle.putString("message", strategyInfo);
        intent.putExtras(bundle);
        intent.setAction("android.intent.action.triggerapp");
        sendBroadcast(intent);
        MaCommonUtil.MaCommonUtilLog(LOG_TAG,
                "sendBroadcast bussniessType:" + bussinessType + " message:" + strategyInfo);

        if (!(null == mArrayReportDemon || null == mArrayRecordDemonThread)) {
            // The strategy is handed to the worker only after threads for all RECORD_TYPE_MAX
            // types exist; before that, checkReportThread builds the worker from the map entry.
            if (mArrayRecordDemonThread.size() == MaCommonUtil.RECORD_TYPE_MAX) {
                ReportDemon reportDemonstr = mArrayReportDemon.get(bussinessType);
                if (null == reportDemonstr) {
                    MaCommonUtil.MaCommonUtilLog(LOG_TAG, "reportDemonstr      check return udpate");
                    return;
                }
                reportDemonstr.setReportStrategy(mArrayStrategy.get(bussinessType));
                MaCommonUtil.MaCommonUtilLog(LOG_TAG,
                        "setReportStrategy bussniessType:" + bussinessType + " strategyInfo:" + strategyInfo);
            } else {
                MaCommonUtil.MaCommonUtilLog(LOG_TAG,
                        "mArrayRecordDemonThread.size() != MaCommonUtil.RECORD_TYPE_MAX      check return udpate");
                return;
            }
        } else {
            MaCommonUtil.MaCommonUtilLog(LOG_TAG,
                    "null == mArrayReportDemon || null == mArrayRecordDemonThread      check return udpate");
            return;
        }

    }

    /**
     * 启动统计上报线程
     *
     * @param bussinessType 业务类型
     */
    private synchronized void checkReportThread(int bussinessType) {
        // When there is no strategy for the type, one is built from the saved string, or from ""
        // if none was saved.
        if (null == mArrayStrategy.get(bussinessType)) {//策略为空时，用最近一次保存的数据解析
            String strPreStrategy = getPreStrategy(bussinessType);
            ReportStrategyModel reportStrategy = new ReportStrategyModel(strPreStrategy);
            mArrayStrategy.put(bussinessType, reportStrategy);
        }

        if (null == mArrayReportDemon) {//工作线程集合初始化
            mArrayRecordDemonThread = new SparseArray<Thread>();
        }

        // A worker is created only once per type; later calls only check that its thread is still
        // alive.
        if (null != mArrayRecordDemonThread.get(bussinessType)) {
            //如果线程已经创建，不再新建
        } else {
            // The class name is looked up by business type, so the type must be a valid index into
            // RECORD_CLASS_ANME.
            String className = MaCommonUtil.RECORD_CLASS_ANME[bussinessType];
            ReportDemon reportDemon;
            try {
                reportDemon = (ReportDemon) getAttributeObject(className, bussinessType);
            } catch (Exception e) {
                e.printStackTrace();
                // If reflection fails, no thread is recorded and the next refresh result tries
                // again.
                return;
            }

            Thread recoderThread = new Thread(reportDemon);

            recoderThread.setName(className);

            recoderThread.start();

            mArrayReportDemon.put(bussinessType, reportDemon);
            mArrayRecordDemonThread.put(bussinessType, recoderThread);
        }

        Thread recoderThreadTemp = mArrayRecordDemonThread.get(bussinessType);

        //如果线程不存活，重新启动
        if (null != recoderThreadTemp && !recoderThreadTemp.isAlive()) {
            // A finished Thread cannot be started again, so a new Thread wraps the same
            // ReportDemon and keeps the old name.
            recoderThreadTemp = new Thread(mArrayReportDemon.get(bussinessType), recoderThreadTemp.getName());
            recoderThreadTemp.start();
            mArrayRecordDemonThread.put(bussinessType, recoderThreadTemp);
        }

    }

    public void refreshStrategy(int bussinessType) {
        // The lock and the flag make this a no-op while a refresh for the same slot is still
        // running.
        synchronized (mStrategyModleLocks[bussinessType % 2]) {
            if (mRefrStrategyIsRunningList[bussinessType % 2] == false) {//如果没有正在刷新
                MaCommonUtil.MaCommonUtilLog(LOG_TAG, "refreshStrategy[" + bussinessType + "]");

                //设置为正在刷新
                mRefrStrategyIsRunningList[bussinessType % 2] = true;

                // The refresh gets the handler, the current strategy and this service, presumably
                // to report back through the deal methods.
                StrategyRefreshDemon strategyRefreshDemon = new StrategyRefreshDemon(mHandler, bussinessType,
                        mArrayStrategy.get(bussinessType), this, mCommonInitInfo.itemId);
                new Thread(strategyRefreshDemon).start();
            }
        }
    }

    /**
     * Returns "" rather than null when nothing is saved for the type.
     */
    public String getPreStrategy(int bussinessType) {
        String prestrategy = "";
        if (null != mArrayPreStrategy) {
            prestrategy = mArrayPreStrategy.get(bussinessType);
            if (null == prestrategy) {
                prestrategy = "";
            }
        }
        return prestrategy;
    }

    public void setPreStrategy(int bussinessType, String strategy) {
        if (null == mArrayPreStrategy) {
            mArrayPreStrategy = new SparseArray<String>();
        }
        mArrayPreStrategy.put(bussinessType, strategy);
    }

    /**
     * Clears the running flag first so the next scheduled refresh is allowed, then applies the
     * result and makes sure the worker exists.
     */
    public void dealGetStrategySucc(int bussinessType, String strategyInfo) {
        synchronized (mStrategyModleLocks[bussinessType % 2]) {
            mRefrStrategyIsRunningList[bussinessType % 2] = false;//标识刷新结束
            MaCommonUtil.MaCommonUtilLog(LOG_TAG,
                    "HANDLER_GET_STRATEGE_SUCC bussinessType:" + bussinessType + " strategyInfo:" + strategyInfo);
            // Checking the strategy before the thread means a worker created here is built with
            // the updated strategy.
            checkStrategy(bussinessType, strategyInfo);
            checkReportThread(bussinessType);

            ReportStrategyModel reportStrategy = mArrayStrategy.get(bussinessType);
            if (reportStrategy != null) {
                //按策略周期安排下一次刷新
                Message msg = Message.obtain();
                // Type 0 schedules message 12 and any other type schedules 11, matching the
                // mapping in handleMessage.
                if (bussinessType == 0) {
                    msg.what = 12;
                } else {
                    msg.what = 11;
                }
                Long Cycle = reportStrategy.getlCycle();
                MaCommonUtil.MaCommonUtilLog(LOG_TAG, "Cycle:" + Cycle + " bussinessType:" + bussinessType);
                // The cycle is in minutes: a cycle of 5 delays the next refresh by 5 × 60 × 1000 =
                // 300000 ms.
                mHandler.sendMessageDelayed(msg, reportStrategy.getlCycle() * 60L * 1000L);
            }
        }
    }

    /**
     * On failure the previous strategy is kept, but the worker is still checked and the next
     * refresh is still scheduled.
     */
    public void dealGetStrategyFail(int bussinessType) {
        synchronized (mStrategyModleLocks[bussinessType % 2]) {
            mRefrStrategyIsRunningList[bussinessType % 2] = false;//重新标识可以刷新新策略

            checkReportThread(bussinessType);

            ReportStrategyModel reportStrategy = mArrayStrategy.get(bussinessType);
            if (reportStrategy != null) {
                //按策略周期安排下一次刷新
                Message msg = Message.obtain();
                if (bussinessType == 0) {
                    msg.what = 12;
                } else {
                    msg.what = 11;
                }
                // Uses the same minute-based delay as the success path, so a failed refresh is
                // retried one cycle later.
                mHandler.sendMessageDelayed(msg, reportStrategy.getlCycle() * 60L * 1000L);
            }

        }
    }

}
