/*
 * Forwards analytics calls to the Umeng SDK through static functions. init stores the context in a
 * lateinit field and must run before either onEvent, because both read that field and would throw
 * UninitializedPropertyAccessException otherwise. The page and lifecycle functions take their own
 * arguments instead. init also turns SDK logging on, and each tracking call prints its own name to
 * standard output before forwarding.
 */
package com.prilatia.ovu.client.android.effects.umeng

import android.content.Context
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class Umeng {

    companion object {
        /**
         * Set only by init, so onEvent callers do not need to pass a context.
         */
        private lateinit var _context: Context

        /**
         * 友盟统计SDK的初始化函数。
         * @param context 当前宿主进程的ApplicationContext上下文context
         * @param appKey 友盟申请的AppKey
         * @param channel 渠道名称
         * @param deviceType 必选 设备类型，UMConfigure.DEVICE_TYPE_PHONE为手机；UMConfigure.DEVICE_TYPE_BOX为盒子；UMConfigure.DEVICE_TYPE_PCPAD为pad；
         */
        fun init(context: Context, appKey: String, channel: String, deviceType: Int) {
            _context = context
            UMConfigure.setLogEnabled(true)
            UMConfigure.init(context, appKey, channel, deviceType, null)
        }

        /**
         * 设置页面统计模式。AUTO 自动统计 MANUAL 手动统计
         * @param mode
         */
        fun setPageCollectionMode(mode: MobclickAgent.PageMode) {
            // In MANUAL mode, pages are only recorded through onPageStart and onPageEnd.
            MobclickAgent.setPageCollectionMode(mode)
        }

        /**
         * 进入某一个页面
         * @param pageName 进入页面的名称
         */
        fun onPageStart(pageName: String) {
            println("onPageStart")
            MobclickAgent.onPageStart(pageName)
        }

        /**
         * 页面流程的统计函数之一。
         *
         * @param context
         *            只能是当前正在显示的activity
         */
        fun onResume(context: Context) {
            println("onResume")
            MobclickAgent.onResume(context)
        }

        /**
         * 页面流程的统计函数之一。
         *
         * @param context
         */
        fun onPause(context: Context) {
            println("onPause")
            MobclickAgent.onPause(context)
        }

        /**
         * 离开某一个页面
         * @param pageName
         */
        fun onPageEnd(pageName: String) {
            println("onPageEnd")
            // Uses the same pageName given to onPageStart.
            MobclickAgent.onPageEnd(pageName)
        }

        /**
         * 自定义事件统计，手动埋点。
         * @param name
         *            为当前统计的事件ID
         *
         */
        fun onEvent(name: String) {
            println("onEvent")
            // Uses the context captured by init, not the activity currently shown.
            MobclickAgent.onEvent(_context, name)
        }

        /**
         * 自定义事件统计，手动埋点，并附带事件属性。
         * @param name
         *            为当前统计的事件ID
         * @param info 事件的属性
         */
        fun onEvent(
            name: String,
            info: Map<String, String>
        ) {
            println("onEvent")
            // The info map is forwarded as the event's attributes.
            MobclickAgent.onEvent(_context, name, info)
        }
    }
}
