package com.prilatia.ovu.client.android.app

import android.content.Context
import android.view.View

import com.prilatia.ovu.client.android.R
import com.prilatia.ovu.client.android.effects.networking.request.Request
import com.prilatia.ovu.client.android.effects.preferences.Preferences
import com.prilatia.ovu.client.android.effects.umeng.Umeng
import com.prilatia.ovu.client.android.effects.wechat.Wechat
import com.prilatia.ovu.client.android.pages.map.roomlocations.MapRoomLocationsPresenter
import com.prilatia.ovu.client.android.services.networking.MapRequest
import com.umeng.commonsdk.UMConfigure

import io.reactivex.Single
import okhttp3.HttpUrl.Companion.toHttpUrl

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/**
 * Starts what the channels and pages need before MainActivity runs: Koin, Umeng and WeChat.
 */
class Application : android.app.Application() {

    override fun onCreate() {
        super.onCreate()
        // A host may create the Application more than once in one process (test hosts do); the
        // definitions then point at the newest one.
        stopKoin()
        startKoin {
            androidContext(this@Application)
            modules(module {
                // One Preferences for the whole process, over the private file "Preferences".
                single { Preferences(androidContext().getSharedPreferences("Preferences", Context.MODE_PRIVATE)) }
                // The base URL is asked of the Dart side at each request, so a city change applies
                // to the next request.
                single { Request(getBaseURL = Single.defer { configChannel().getCityURL() }.map { it.toHttpUrl() }, getHeaders = null) }
                // get() supplies the Request defined above.
                single { MapRequest(get()) }
                // factory makes a new presenter on every lookup, from the context and view passed
                // as parameters.
                factory { (context: Context, containerView: View) -> MapRoomLocationsPresenter(context, containerView) }
            })
        }
        // The app key and channel come from string resources.
        Umeng.init(this, getString(R.string.umeng_app_key), getString(R.string.umeng_channel), UMConfigure.DEVICE_TYPE_PHONE)
        Wechat.register(this, getString(R.string.wechat_app_id))
    }
}
