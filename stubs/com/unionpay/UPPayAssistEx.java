// Stand-in for the UnionPay payment SDK (a billing service, not rebuilt): the pay screen always ends unpaid.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class UPPayAssistEx {
    private static final int REQUEST_CODE = 10;

    /** Opens {@link PayActivity} for a result, as UnionPay opens its pay screen; the answer reaches onActivityResult. */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        Log.i("UPPayAssistEx", "startPay tn " + orderInfo + " mode " + mode);
        ((Activity) context).startActivityForResult(new Intent(context, PayActivity.class).putExtra("tn", orderInfo), REQUEST_CODE);
        return 0;
    }

    /** The pay screen stand-in: takes no payment and finishes with pay_result "fail". */
    public static class PayActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_OK, new Intent().putExtra("pay_result", "fail"));
            finish();
        }
    }
}
