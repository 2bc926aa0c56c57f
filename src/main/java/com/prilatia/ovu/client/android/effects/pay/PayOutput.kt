package com.prilatia.ovu.client.android.effects.pay

/**
 * 支付结果回调fromJson
 * @property resultCode 返回码码
 * @property resultInfo 对应支付方式跳回商户后的支付结果信息
 */
data class PayOutput(
    /**返回码码*/
    var resultCode: String? = null,

    /**对应支付方式跳回商户后的支付结果信息*/
    var resultInfo: String? = null
) {
    /**
     * Serializes through the shared Klaxon instance, so both properties appear in the output,
     * including nulls.
     */
    fun toJson() = klaxon.toJsonString(this)

    companion object {
        // Returns null or throws on JSON that does not match PayOutput, following Klaxon's parse
        // behaviour.
        fun fromJson(json: String) = klaxon.parse<PayOutput>(json)
    }
}
