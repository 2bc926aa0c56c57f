/*
 * Keeps one shared WeChat SDK handle: register creates it and registers the app id, then sharing,
 * the install check and mini-program launches each build a request and send it through that
 * handle.
 */
package com.prilatia.ovu.client.android.effects.wechat

import android.content.Context
import android.graphics.Bitmap

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class Wechat {
    companion object {
        /**
         * Assigned only in register; any other method called before register reads it
         * uninitialised and throws UninitializedPropertyAccessException.
         */
        private lateinit var _api:IWXAPI

        fun register(context: Context, appId: String) {
            // A second register call replaces the shared handle, so the latest context and app id
            // are used for all later calls.
            _api = WXAPIFactory.createWXAPI(context, appId);
            _api.registerApp(appId)
        }

        /**
         * 分享网页
         */
        fun shareWebPage(url:String, title:String, description:String? = null, scene: Int, bitmap:Bitmap? = null) {
            // Wraps the page URL in a media message with the title and optional description, then
            // sends it to the scene passed in.
            val req = SendMessageToWX.Req()
            val webpage = WXWebpageObject()
            webpage.webpageUrl = url
            val message = WXMediaMessage(webpage)
            message.title = title
            message.description = description

            // With a null bitmap the message is sent without a thumbnail.
            bitmap?.let {
                message.setThumbImage(it)
            }
            req.scene = scene
            req.message = message
            _api.sendReq(req)
        }

        fun isWXAppInstalled() = _api.isWXAppInstalled

        fun openMiniProgram(username:String, path:String?, miniprogramType: Int) {
            val req = WXLaunchMiniProgram.Req()
            req.userName = username // 填小程序原始id
            path?.let { req.path = it} // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = miniprogramType// 可选打开 开发版，体验版和正式版
            _api.sendReq(req)
        }
    }

}
