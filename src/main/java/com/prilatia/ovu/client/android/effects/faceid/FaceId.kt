/*
 * Wraps two vendor SDK flows, an ID-card capture and a face liveness check, behind static methods
 * that report through callbacks. detectUserCard initializes the card manager with a sign and, only
 * after init succeeds, registers a finish listener and starts detection. Its callback gets the
 * card result plus the bizToken from init, or the init error with a null token. detectFace takes a
 * bizToken, runs a pre-detect step, and starts face detection only when pre-detect returns code
 * 1000. Every face outcome comes back as a FaceIdResult that carries that bizToken.
 */
package com.prilatia.ovu.client.android.effects.faceid

import android.content.Context
import com.megvii.faceidiol.sdk.manager.IDCardDetectListener
import com.megvii.faceidiol.sdk.manager.IDCardManager
import com.megvii.faceidiol.sdk.manager.IDCardResult
import com.megvii.faceidiol.sdk.manager.UserDetectConfig
import com.megvii.meglive_sdk.listener.DetectCallback
import com.megvii.meglive_sdk.listener.PreCallback
import com.megvii.meglive_sdk.manager.MegLiveManager

class FaceId {
    companion object {
        /**
         * Delegates to GenerateSign.appSign; the !! makes a null result throw NullPointerException
         * instead of returning null.
         */
        fun sign(apiKey: String, secret: String, currentTime: Long, expireTime: Long): String {
            return GenerateSign.appSign(apiKey, secret, currentTime, expireTime)!!;
        }

        fun detectUserCard(context: Context, sign: String, signVersion: String, screenDirection: Int, captureImage: Int, callback: (FaceIdResult, String?) -> Unit) {
            android.util.Log.d("FaceId", "detectUserCard");

            val config = UserDetectConfig();
            config.setScreenDirection(screenDirection);
            config.setCaptureImage(captureImage);

            // Init answers through InitCallBack, and the listener and startDetect are set up only
            // inside initSuccess, so detection never starts after a failed init.
            IDCardManager.getInstance().init(context, sign, signVersion, config, object : IDCardManager.InitCallBack {
                override fun initSuccess(bizToken: String?) {
                    android.util.Log.d("FaceId", "init initSuccess bizToken: ${bizToken}");

                    // The listener is registered before startDetect so the finish event has a
                    // receiver; the bizToken from init is captured and passed to callback along
                    // with the result.
                    IDCardManager.getInstance().setIdCardDetectListener(object : IDCardDetectListener {
                        override fun onIdCardDetectFinish(result: IDCardResult) {
                            android.util.Log.d("FaceId", "IDCardDetectListener");

                            val resultCode = result.resultCode;
                            val resultMessage = result.resultMessage;

                            // Only code and message go into FaceIdResult, whose bizToken and
                            // deltaData stay null; the token travels as the second callback
                            // argument instead.
                            callback(FaceIdResult(resultCode, resultMessage, null, null), bizToken);
                        }
                    })
                    IDCardManager.getInstance().startDetect(context, bizToken,"")
                }

                override fun initFailed(code: Int, message: String?) {
                    android.util.Log.d("FaceId", "init initFailed code: ${code} message: ${message}");
                    // Failure reports the init code and message with a null token.
                    callback(FaceIdResult(code, message, null, null), null);
                }
            });
        }

        fun detectFace(context: Context, bizToken: String, callback: (FaceIdResult) -> Unit) {
            android.util.Log.d("FaceId", "detectFace")

            val instance = MegLiveManager.getInstance()
            // startDetect is called only from onPreFinish, so pre-detect always completes first;
            // the same singleton is reused inside the callback.
            instance.preDetect(context, bizToken, "zh", "https://api.megvii.com", object : PreCallback {
                override fun onPreStart() {
                    android.util.Log.d("FaceId", "onPreStart")
                }

                override fun onPreFinish(token: String, errorCode: Int, errorMessage: String) {
                    android.util.Log.d("FaceId", "onPreFinish")
                    android.util.Log.d("errorCode", errorCode.toString())
                    android.util.Log.d("errorMessage", errorMessage)

                    // Only 1000 continues to face detection; any other pre-detect code ends the
                    // flow in the else branch.
                    if (errorCode == 1000) {
                        instance.setVerticalDetectionType(0)

                        instance.startDetect(object : DetectCallback {
                            // Both branches report detectCode, detectMessage, the bizToken passed
                            // in (not detectToken) and deltaData, which may be null.
                            override fun onDetectFinish(detectToken: String?, detectCode: Int, detectMessage: String?, deltaData: String?) {
                                android.util.Log.d("FaceId", "startDetect")
                                android.util.Log.d("token", detectToken.toString())
                                android.util.Log.d("errorCode", detectCode.toString())
                                android.util.Log.d("errorMessage", detectMessage ?: "")

                                if (detectCode == 1000) {
                                    callback(FaceIdResult(detectCode, detectMessage, bizToken, deltaData));
                                } else {
                                    callback(FaceIdResult(detectCode, detectMessage, bizToken, deltaData));
                                }
                            }
                        })
                    } else {
                        // deltaData is an empty string here, not null, so callers checking for
                        // null alone will miss this failure.
                        callback(FaceIdResult(errorCode, errorMessage, bizToken, ""));
                    }
                }
            })
        }
    }
}
