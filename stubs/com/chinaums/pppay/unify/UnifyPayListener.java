// Stand-in for the ChinaUMS unified payment SDK (a billing service, not rebuilt).
package com.chinaums.pppay.unify;

public interface UnifyPayListener {
    void onResult(String resultCode, String resultInfo);
}
