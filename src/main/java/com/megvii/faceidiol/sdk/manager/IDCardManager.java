/*
 * Single entry point for the SDK: init stores the application context and hands the keys, config
 * and callback to an IDCardInitializer, and startDetect checks the token, records it, installs a
 * crash handler and opens LoadingActivity. Detection ends when onDetectFinish is called, which
 * shuts down the request queue and passes the result to the registered listener. Crashes that
 * happen after startDetect are saved to a CrashStore and uploaded, and any left over are sent
 * again on the next startDetect. mContext, mStartTime and mBizToken are shared between these paths
 * and the crash threads.
 */
package com.megvii.faceidiol.sdk.manager;

import android.content.Context;
import android.content.Intent;

import com.megvii.faceidiol.sdk.activity.LoadingActivity;
import com.megvii.faceidiol.sdk.init.IDCardInitializer;
import com.megvii.faceidiol.sdk.bo.ExceptionReport;
import com.megvii.faceidiol.sdk.bo.ResultCode;
import com.megvii.faceidiol.sdk.db.CrashRecord;
import com.megvii.faceidiol.sdk.db.CrashStore;
import com.megvii.faceidiol.sdk.core.LogUploader;
import com.megvii.faceidiol.sdk.core.Logger;
import com.megvii.faceidiol.sdk.core.RequestQueueManager;
import com.megvii.faceidiol.sdk.core.SharedPrefs;
import com.megvii.faceidiol.sdk.listener.MeLiveCrashUploadListener;

import java.util.List;

/**
 * Process-wide singleton; all state lives in the one instance that getInstance returns.
 */
public class IDCardManager {
    private static IDCardManager idCardManager;
    private IDCardDetectListener idCardDetectListener;
    private Context mContext;
    private long mStartTime;
    private String mBizToken;
    private Thread.UncaughtExceptionHandler mOriginalExceptionHandler;

    private IDCardManager() {
    }

    /**
     * mContext is only assigned in init and in the valid-token branch of startDetect, so calling
     * this before either throws a NullPointerException.
     */
    public Context getContext() {
        return mContext.getApplicationContext();
    }

    /**
     * Synchronized so that two threads making the first call at once still end up with a single
     * instance.
     */
    public static synchronized IDCardManager getInstance() {
        if (idCardManager == null) {
            idCardManager = new IDCardManager();
        }
        return idCardManager;
    }

    /**
     * Created once together with the singleton, so every init call reuses the same initializer.
     */
    private IDCardInitializer initCtrl = new IDCardInitializer();


    // 初始化回调接口
    public interface InitCallBack {
        //init成功
        void initSuccess(String msg);

        //init失败
        void initFailed(int code, String msg);

    }

    //SDK init
    public void init(Context context, String apiKey, String apiSecret, UserDetectConfig userDetectConfig, InitCallBack initCallBack) {
        // The callback is registered before init is called, so it is already in place for anything
        // init reports.
        mContext = context.getApplicationContext();
        initCtrl.setInitCallBack(initCallBack);
        initCtrl.init(context, apiKey, apiSecret, userDetectConfig);
    }

    public void setIdCardDetectListener(IDCardDetectListener idCardDetectListener) {
        this.idCardDetectListener = idCardDetectListener;
    }

    //startIdCardDetect
    public void startDetect(Context context, String bizToken, final String bizNo) {
        // A null or empty token finishes at once with ILLEGAL_PARAMETER and changes no state; if
        // init was never called, mContext is still null and onDetectFinish skips the queue
        // shutdown.
        if (bizToken == null || "".equals(bizToken)) {
            onDetectFinish(new IDCardResult(ResultCode.ILLEGAL_PARAMETER.getCode(), ResultCode.ILLEGAL_PARAMETER.getMessage(), bizNo));
            return;
        }
        // The start time and token are kept for the crash handler, which puts them into each
        // ExceptionReport.
        mStartTime = System.currentTimeMillis();
        mBizToken = bizToken;
        mContext = context.getApplicationContext();

        // The token and bizNo are persisted so that code outside this object can read them back
        // from preferences.
        SharedPrefs.setBizToken(mContext, bizToken);
        SharedPrefs.setBizNo(mContext, bizNo);
        // The previous handler is kept so that crashes still reach it after they are recorded. A
        // second start finds its own handler in place and keeps the one it saved before.
        if (Thread.getDefaultUncaughtExceptionHandler() != mExceptionHandler) {
            mOriginalExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        // Installed on each start, so crashes on any thread from here on pass through the recorder
        // below.
        Thread.setDefaultUncaughtExceptionHandler(mExceptionHandler);
        readAndUploadCrashInfo();

        Intent intent = new Intent(context, LoadingActivity.class);
        // Required because the activity is started from the application context, which is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);

    }

    /**
     * Saves the crash to the store first and then tries to upload it, deleting the row only when
     * the upload reports success; if the process dies before that, the row stays and
     * readAndUploadCrashInfo sends it on a later start.
     */
    private Thread.UncaughtExceptionHandler mExceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(final Thread t, final Throwable e) {

            Thread recorder = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ExceptionReport report = new ExceptionReport(mContext, mStartTime,
                                mBizToken, e);
                        final CrashStore store = new CrashStore(mContext);
                        final int recordId = store.insertCrash(report);
                        LogUploader.reportCrash(report.toString(), new MeLiveCrashUploadListener() {
                            @Override
                            public void onSuccess() {
                                store.deleteCrash(recordId);
                            }
                        });

                    } catch (Exception e) {
                        // A failure while recording is only printed, so the crash is still passed
                        // on below.
                        e.printStackTrace();
                    }
                }
            });
            recorder.start();
            // The record is written before the crash is passed on, since the next handler may end
            // the process at once.
            try {
                recorder.join();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            // With no earlier handler to forward to, the crash is rethrown wrapped in a
            // RuntimeException from the crashing thread.
            if (mOriginalExceptionHandler == null) {
                throw new RuntimeException(e);
            } else {
                mOriginalExceptionHandler.uncaughtException(t, e);
            }
        }
    };

    /**
     * The queue is shut down before the listener runs; with no listener set, the result is dropped
     * without notice.
     */
    public void onDetectFinish(IDCardResult resToUser) {
        if (mContext != null) {
            RequestQueueManager.getInstance(mContext).shutdown();
        }
        if (idCardDetectListener != null) {
            idCardDetectListener.onIdCardDetectFinish(resToUser);
        }
    }

    /**
     * Runs on its own thread so startDetect does not wait for the store or the network; each
     * pending record is deleted only after its own upload succeeds, and the rest stay for the next
     * start.
     */
    private void readAndUploadCrashInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final CrashStore store = new CrashStore(mContext);
                    List<CrashRecord> pendingCrashes = store.listPendingCrashes();
                    Logger.log("pos size is", pendingCrashes.size() + "");
                    for (final CrashRecord record : pendingCrashes) {
                        LogUploader.reportCrash(record.getContent(), new MeLiveCrashUploadListener() {
                            @Override
                            public void onSuccess() {
                                store.deleteCrash(record.getId());
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Fixed string that reads no runtime state.
     */
    public String getVersion() {
        return "MegIDcardOCR 1.2.3A";
    }
    public String getBuildInfo() {
        return "02544aaa9156bb77a525ceb09afdded4e4dc812b,24,20201210185030";//build信息
    }


}
