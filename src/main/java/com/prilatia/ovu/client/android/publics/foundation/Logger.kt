/*
 * Prints log lines to standard output, each with a bullet, optionally prefixed by the current
 * second and followed by a blank line.
 */
package com.prilatia.ovu.client.android.publics.foundation

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class Logger {

    companion object {

            /**
             * 打印文本数据
             *
             * @param text 文本
             * @param isPrimary 主要事件，带有秒
             * @param isVerbose 带有换行
             */
            fun logText(text: String, isPrimary: Boolean = true, isVerbose: Boolean = true) {
                var text = text

                if (isPrimary) {
                    // Only seconds are formatted, so at 12:03:45 this prepends "45 秒 ".
                    text = SimpleDateFormat("ss 秒", Locale.CHINESE).format(Date()) + " " + text
                }

                text = "\u2022 $text"

                if (isVerbose) {
                    // The trailing space leaves a visibly blank line after the entry.
                    text = "$text\n "
                }

                println(text)
            }
    }
}
