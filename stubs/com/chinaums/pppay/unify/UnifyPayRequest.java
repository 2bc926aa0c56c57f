// Stand-in for the ChinaUMS unified payment SDK (a billing service, not rebuilt).
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    /** Pay channel code, e.g. "01" WeChat Pay, "04" Alipay. */
    public String payChannel;
    public String payData;
}
