/*
 * Base activity that gathers Rx subscriptions in one composite and disposes all of them when the
 * activity is destroyed.
 */
package com.prilatia.ovu.client.android.pages.base

import androidx.appcompat.app.AppCompatActivity

import io.reactivex.disposables.CompositeDisposable

open class RxBaseActivity : AppCompatActivity() {
    protected val disposables by lazy { CompositeDisposable() }
    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}
