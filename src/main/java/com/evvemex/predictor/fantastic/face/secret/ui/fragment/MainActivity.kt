/*
 * Hosts the root fragment, billing and banner ads for the main screen. initView registers for
 * EventBus events and loads MainFragment only when none is restored. It then starts billing and
 * attaches a listener that pushes subscription state into both ad managers. initData initializes
 * the Mobile Ads SDK and the banner, which is paused and resumed with the activity and torn down
 * in onDestroy along with billing and the EventBus registration. Back presses pop fragments while
 * more than one is stacked; otherwise a second press within two seconds kills the process, and
 * EventBus messages show or hide the banner view.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.Toast
import com.evvemex.predictor.fantastic.face.secret.R
import com.evvemex.predictor.fantastic.face.secret.base.BaseActivity
import com.evvemex.predictor.fantastic.face.secret.model.MessageEvent
import com.evvemex.predictor.fantastic.face.secret.subscription.SubscriptionManager
import com.evvemex.predictor.fantastic.face.secret.subscription.SubscriptionStateListener
import com.evvemex.predictor.fantastic.face.secret.utils.LogUtils
import com.evvemex.predictor.fantastic.face.secret.utils.admob.AdManager
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.umeng.analytics.MobclickAgent
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.system.exitProcess

/**
 * 首页Activity
 */
class MainActivity : BaseActivity() {

    /**
     * Time of the last back press that showed the exit toast; zero means none yet.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Milliseconds within which a second back press exits.
     */
    private val backPressInterval = 2000L
    val adController = SubscriptionManager()

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_main
    }

    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // After recreation the fragment manager may restore MainFragment, so it is loaded only
        // when absent, avoiding a duplicate root.
        var rootFragmentMain = findFragment(MainFragment::class.java)
        if (rootFragmentMain == null) {
            rootFragmentMain = MainFragment.newInstance()
            loadRootFragment(R.id.fl_main, rootFragmentMain)
        }

        //google订阅工具
        adController.initBilling(this)
        //设置订阅状态监听
        adController.setListener(SubscribeListener.instance)
    }

    override fun initData() {
        MobileAds.initialize(this, AdsInitListener.instance)
        //初始化横幅广告
        AdManager.getInstance().init(this, findViewById<AdView>(R.id.view_admob))
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }

    override fun onBackPressedSupport() {
        val fragmentManager = supportFragmentManager
        if (fragmentManager.backStackEntryCount > 1) {
            pop()
        } else {
            // Example: toast at t=10000 and a press at t=11500 gives 1500 < 2000, so the app
            // exits; a press at t=12500 gives 2500, so the toast shows again.
            if (System.currentTimeMillis() - lastBackPressTime < backPressInterval) {
                try {
                    finish()
                    // The process ends here; exitProcess is reached only if killProcess returns.
                    Process.killProcess(Process.myPid())
                    exitProcess(0)
                } catch (e: Exception) {
                    MobclickAgent.reportError(this, "exitAppError " + e.message)
                }
            } else {
                lastBackPressTime = System.currentTimeMillis()
                Toast.makeText(this, "Press again to exit the application", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //google订阅
        if (adController.getBillingHelper() != null) {
            // Hands purchase results to the billing helper before the normal result dispatch.
            adController.getBillingHelper().handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the subscriber from initView; otherwise EventBus keeps a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this)
        AdManager.getInstance().destroyAds()
        adController.release()
    }

    override fun onPause() {
        super.onPause()
        AdManager.getInstance().pauseBanner()
    }

    override fun onResume() {
        super.onResume()
        AdManager.getInstance().resumeBanner()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUi(messageEvent: MessageEvent) {
        // Only these two strings are acted on and others are ignored; remove_banner also logs a
        // pay_success analytics event.
        when (messageEvent.message) {
            "show_banner" -> {
                findViewById<View>(R.id.view_admob).visibility = View.VISIBLE
            }
            "remove_banner" -> {
                MobclickAgent.onEvent(this, "pay_success")
                findViewById<View>(R.id.view_admob).visibility = View.GONE
            }
        }
    }


    //订阅状态监听
    private class SubscribeListener : SubscriptionStateListener {

        override fun onInventoryQueried(isSubscribe: Boolean) {
            LogUtils.debug("isSubscribe==$isSubscribe")
            // Copies the queried subscription flag into both ad managers so banner code and other
            // ad code treat the user as VIP.
            AdManager.getInstance().setVipRemoveAd(isSubscribe)
            com.ad.manager.AdManager.getInstance().setVip(isSubscribe)
            //其他地方通过com.ad.manager.AdManager.getInstance().isVip()判断是否订阅用户
            LogUtils.debug("Isvip==" + com.ad.manager.AdManager.getInstance().isVip())
        }

        companion object {
            /**
             * Shared instance; the class holds no reference to the activity.
             */
            val instance = SubscribeListener()
        }
    }

    private class AdsInitListener : OnInitializationCompleteListener {
        override fun onInitializationComplete(initializationStatus: InitializationStatus) {

        }

        companion object {
            val instance = AdsInitListener()
        }
    }
}
