/*
 * Checks permissions and arguments, stores the detection config in SharedPrefs, and asks the
 * server to grant access. The outcome is delivered through an IDCardManager.InitCallBack. Every
 * failure is reported through that callback, so setInitCallBack must be called before init, or
 * failures and success are silently dropped. On a successful reply, a device profile is uploaded,
 * and the returned license is passed to the native detector before initSuccess receives the biz
 * token. HTTP failures are mapped to result codes. A 403 body is turned into a message with fixed
 * code 5000.
 */
package com.megvii.faceidiol.sdk.init;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.megvii.faceidiol.sdk.bo.ResultCode;
import com.megvii.faceidiol.sdk.core.DeviceInfoCollector;
import com.megvii.faceidiol.sdk.core.ErrorMessages;
import com.megvii.faceidiol.sdk.core.LogUploader;
import com.megvii.faceidiol.sdk.core.SharedPrefs;
import com.megvii.faceidiol.sdk.http.NetworkUtil;
import com.megvii.faceidiol.sdk.http.RequestManager;
import com.megvii.faceidiol.sdk.listener.RequestCallBackListener;
import com.megvii.faceidiol.sdk.manager.IDCardManager;
import com.megvii.faceidiol.sdk.manager.UserDetectConfig;
import com.megvii.sdk.jni.IDCardDetect;

import org.json.JSONException;
import org.json.JSONObject;

public class IDCardInitializer {

    private IDCardManager.InitCallBack initCallBack;
    private Context context;
    /**
     * 检查权限与参数，保存配置并向服务器申请授权
     *
     * @param context Context
     * @param apiKey  api key
     * @param secret  api secret
     * @param config  config
     */
    public void init(Context context, String apiKey, String secret, UserDetectConfig config) {
        this.context = context;
        // Checks run in a fixed order: network permission, camera permission, api key, then
        // secret. The first one that fails reports its code and stops init, so no prefs are
        // written and no request is sent.
        if (!NetworkUtil.hasNetworkPermission(context)) {
            failWithCode(ResultCode.NO_NETWORK_PERMISSION);
            return;
        }

        boolean hasPermission = (context.getPackageManager().checkPermission(Manifest.permission.CAMERA,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED);

        if (!hasPermission) {
            failWithCode(ResultCode.NO_CAMERA_PERMISSION);
            return;
        }

        if (apiKey == null || "".equals(apiKey)) {
            failWithCode(ResultCode.ILLEGAL_PARAMETER);
            return;
        }

        if (secret == null || "".equals(secret)) {
            failWithCode(ResultCode.ILLEGAL_PARAMETER);
            return;
        }
        //获取传过来的参数存到SharedPrefs中
        if (config == null) {
            config = new UserDetectConfig();
        }
        SharedPrefs.setCardSide(context, config.getCaptureImage());
        // Screen direction 0 is stored as vertical; any other value is stored as not vertical.
        SharedPrefs.setVertical(context, config.getScreenDirection() == 0);
        SharedPrefs.setIgnoreHighlight(context, config.isIgnoreHighlight());
        SharedPrefs.setIgnoreShadow(context, config.isIgnoreShadow());
        SharedPrefs.setIdCardClearThreshold(context, config.getIdCardClearThreshold());
        SharedPrefs.setIdCardConfidence(context, config.getIdCardConfidence());
        SharedPrefs.setIdCardInboundThreshold(context, config.getIdCardInboundThreshold());

        String uuid = SharedPrefs.getUuid(context);
        String qualityVersion = "ZZPlatformIDCardQuality 1.0.0A";
        // The native context built from the stored uuid and the quality version string is sent to
        // the server with the credentials.
        String metrics = IDCardDetect.nativeGetContext(uuid, qualityVersion);
        RequestManager.getInstance().grantAccess(context, apiKey, secret, metrics, new RequestCallBackListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // biz_token defaults to "" if it is missing. The profile upload below runs
                    // before the license check, so it happens even when authentication then fails.
                    String biz_token = object.optString("biz_token", "");
                    DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector(context);
                    JSONObject data = deviceInfoCollector.buildLogParams(biz_token);
                    LogUploader.reportProfile(data);

                    // A reply without a "license" key, or with one that checkLicence rejects, is
                    // reported as AUTHENTICATION_FAIL.
                    if (object.has("license")) {
                        String license = object.getString("license");
                        boolean isValidLicence = checkLicence(license);
                        if (isValidLicence) {
                            if (initCallBack != null) {
                                initCallBack.initSuccess(biz_token);
                            }
                        } else {
                            failWithCode(ResultCode.AUTHENTICATION_FAIL);
                        }
                    } else {
                        failWithCode(ResultCode.AUTHENTICATION_FAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, byte[] errorResponse) {
                if (statusCode == 400) {
                    failWithCode(ResultCode.ILLEGAL_PARAMETER);
                } else if (statusCode == 403) {
                    try {
                        // A 403 body is parsed as JSON, and its "error" field, or "UNKNOWN_ERROR"
                        // if absent, is mapped to a message. The code passed on is always 5000.
                        // For example, a body of {"error":"X"} gives initFailed(5000, message for
                        // X). A body that is not valid JSON is reported as UNKNOWN_ERROR instead.
                        JSONObject object = new JSONObject(new String(errorResponse));
                        int errorCode = 5000;
                        String errorReason = object.optString("error", "UNKNOWN_ERROR");
                        String message = ErrorMessages.getErrorMessage(errorReason);


                        failWithMessage(errorCode, message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        failWithCode(ResultCode.UNKNOWN_ERROR);
                    }

                } else {
                    // Any status other than 400 or 403 is reported as UNKNOWN_ERROR.
                    failWithCode(ResultCode.UNKNOWN_ERROR);
                }
            }
        });
    }

    private void failWithCode(ResultCode retCode) {
        if (initCallBack != null) {
            initCallBack.initFailed(retCode.getCode(), retCode.getMessage());
        }
    }

    private void failWithMessage(int errorCode, String errorReason) {
        if (initCallBack != null) {
            initCallBack.initFailed(errorCode, errorReason);
        }
    }

    /**
     * 设置初始化的回调，以便接收初始化的结果。
     *
     * @param callBack 初始化回调对象
     */
    public void setInitCallBack(IDCardManager.InitCallBack callBack) {
        this.initCallBack = callBack;
    }

    /**
     * A null or empty license is rejected without calling native code. Otherwise the result of
     * nativeSetLicence decides whether init succeeds.
     */
    private boolean checkLicence(String license) {
        if (license == null || "".equals(license)) {
            return false;
        }
        return IDCardDetect.nativeSetLicence(license);
    }


}
