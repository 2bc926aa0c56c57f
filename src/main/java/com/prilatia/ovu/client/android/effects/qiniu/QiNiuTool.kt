/*
 * Builds image URLs from stored paths. url returns null for a null path, keeps a path that already
 * starts with "http", and prefixes any other path with imagePreURL.
 */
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

private val imagePreURL = "https://resources.example"

/**
 * 为七牛数据库存图片路径拼接url
 * @receiver QiNiuTool
 * @param [path] ovu后台存入数据库的图片路径
 */
fun QiNiuTool.url(path: String?): String? {
    return path?.let {
        // Example: "img/a.png" becomes imagePreURL + "/img/a.png", while "http..." paths pass
        // through as they are.
        if (!it.startsWith("http")) "$imagePreURL/$it" else it
    }
}
