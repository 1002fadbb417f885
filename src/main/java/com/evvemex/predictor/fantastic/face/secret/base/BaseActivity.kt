/*
 * Base screen for the app's activities. onCreate asks the subclass for a layout, sets it with an
 * immersive status bar, then calls initView before initData. Resume and pause are passed on to the
 * Umeng and IronSource SDKs.
 */
package com.evvemex.predictor.fantastic.face.secret.base

import android.os.Bundle
import android.view.InflateException
import androidx.appcompat.app.AppCompatDelegate
import com.gyf.immersionbar.ImmersionBar
import com.ironsource.mediationsdk.IronSource
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import me.yokeyword.fragmentation.SupportActivity

abstract class BaseActivity : SupportActivity() {
    private val TAG = javaClass.simpleName
    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }
    abstract fun getLayoutId(savedInstanceState: Bundle?): Int
    abstract fun initData()
    abstract fun initView(savedInstanceState: Bundle?)
    val rxPermissions by lazy { RxPermissions(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val layoutResID = getLayoutId(savedInstanceState)
            // A layout id of 0 skips setContentView and the status bar setup, but initView and
            // initData still run.
            if (layoutResID != 0) {
                setContentView(layoutResID)
                ImmersionBar.with(this).init()
            }
        } catch (e: Exception) {
            // Only inflation failures are reported to Umeng, and every exception is printed.
            // Either way, onCreate goes on to initView and initData.
            if (e is InflateException)
            MobclickAgent.reportError(this,e.message)
            e.printStackTrace()
        }
        initView(savedInstanceState)
        initData()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
        IronSource.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        IronSource.onResume(this)
    }
}
