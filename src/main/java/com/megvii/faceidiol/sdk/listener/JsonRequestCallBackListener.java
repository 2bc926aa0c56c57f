/*
 * Two-outcome request callback: failure gives an int code and raw bytes, success a parsed
 * JSONObject.
 */
package com.megvii.faceidiol.sdk.listener;

import org.json.JSONObject;

public interface JsonRequestCallBackListener {

    void onFailure(int code, byte[] body);

    void onSuccess(JSONObject object);


}
