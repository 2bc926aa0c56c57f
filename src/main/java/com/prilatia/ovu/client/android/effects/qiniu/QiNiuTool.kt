package com.prilatia.ovu.client.android.effects.qiniu

class QiNiuTool(
    /**ovu项目根目录url*/
    val imagePreURL: String
) {

    companion object {
        /**目前仅供默认使用*/
        val default = QiNiuTool("https://resources.example")
    }
}
