// Stand-in for the ChinaUMS unified payment SDK (a billing service, not rebuilt): every request answers unpaid.
package com.chinaums.pppay.unify;

import android.content.Context;
import android.util.Log;

/** Opens no payment app: each request is logged and its listener told at once that nothing was paid. */
public class UnifyPayPlugin {
    private static final String UNPAID_CODE = "2003";
    private static final String UNPAID_INFO = "{\"resultMsg\":\"未支付\"}";

    private static UnifyPayPlugin instance;
    private UnifyPayListener listener;

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) instance = new UnifyPayPlugin();
        return instance;
    }

    public void setListener(UnifyPayListener listener) {
        this.listener = listener;
    }

    /**
     * Answers synchronously; the real SDK answers once the payment app returns.
     */
    public void sendPayRequest(UnifyPayRequest request) {
        Log.i("UnifyPayPlugin", "pay channel " + request.payChannel + " data " + request.payData);
        if (listener != null) listener.onResult(UNPAID_CODE, UNPAID_INFO);
    }
}
