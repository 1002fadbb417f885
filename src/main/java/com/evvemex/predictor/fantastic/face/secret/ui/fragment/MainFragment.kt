/*
 * Shows the home screen's list of five feature rows and, once the ad SDK reports init success, one
 * extra ad row inserted at position 2. A tap on any row first asks for storage and camera
 * permission through the host MainActivity. Feature rows then pass through an ad dialog and a rate
 * prompt before openFeature starts the matching fragment, while the ad row opens its app instead.
 * adLoaded is the state shared by loadRandomAd, the EventBus handler and onPaySuccess, telling
 * them whether position 2 holds the ad row. The left toolbar icon opens a subscription popup, and
 * a successful purchase there marks the user VIP in both ad managers.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.ad.manager.AdManager
import com.ad.manager.api.callback.AdListCallback
import com.ad.manager.api.callback.AdInitCallback
import com.ad.manager.model.bean.Ad
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.evvemex.predictor.fantastic.face.secret.MyApplication
import com.evvemex.predictor.fantastic.face.secret.R
import com.evvemex.predictor.fantastic.face.secret.base.BaseFragment
import com.evvemex.predictor.fantastic.face.secret.subscription.PurchaseCallback
import com.evvemex.predictor.fantastic.face.secret.adapter.HomeListAdapter
import com.evvemex.predictor.fantastic.face.secret.model.HomeListBean
import com.evvemex.predictor.fantastic.face.secret.model.MessageEvent
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.aging_prediction.AgingPredictionFragment
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.baby_prediction.BabyPredictionFragment
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.zodiac.HoroscopeFragment
import com.evvemex.predictor.fantastic.face.secret.ui.widget.AdBuyPopupwindow
import com.evvemex.predictor.fantastic.face.secret.ui.widget.RatePopupwindow
import com.evvemex.predictor.fantastic.face.secret.utils.AppUtils
import com.evvemex.predictor.fantastic.face.secret.utils.LogUtils
import com.evvemex.predictor.fantastic.face.secret.utils.ad.AdCallback
import com.evvemex.predictor.fantastic.face.secret.utils.ad.AdDialogManager
import com.evvemex.predictor.fantastic.face.secret.utils.admob.AdManager as AdmobManager
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.fragment_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import razerdp.basepopup.BasePopupWindow

class MainFragment : BaseFragment() {

    /**
     * Built on first use in initView, so context is read when the view is set up rather than when
     * the fragment is constructed.
     */
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Backing list handed to the adapter; it stays empty until initLazyView fills it.
     */
    private val homeItems: ArrayList<HomeListBean> = ArrayList()
    private lateinit var mAdapter: HomeListAdapter
    /**
     * True once the ad row has been inserted at index 2; every removeAt(2) in this class checks it
     * first so that a feature row is not dropped in its place.
     */
    private var adLoaded: Boolean = false

    companion object {
        fun newInstance(): MainFragment {
            return MainFragment()
        }
    }

    /**
     * Loading waits for the SDK's init callback, so nothing is inserted if init never succeeds or
     * no ad comes back. Only the first ad of the list is used. Because this runs after
     * initLazyView has filled the five rows, index 2 puts the ad between Daily Face and Ethnic
     * Origin.
     */
    private fun loadRandomAd() {
        AdManager.getInstance().setInitListener(object : AdInitCallback {
            override fun onSuccess() {
                AdManager.getInstance().loadAds(true, 1, object : AdListCallback {
                    override fun onNoAd() {
                        LogUtils.debug("randomAd fail")
                    }

                    override fun onAdList(ads: List<Ad>?) {
                        LogUtils.debug("randomAd success")
                        if (ads != null && ads.isNotEmpty()) {
                            val ad = ads[0]
                            // The ad row carries 6 as its last argument, the value the click
                            // handler checks to send a tap to openApp instead of openFeature.
                            mAdapter.addData(
                                2,
                                HomeListBean(ad.icon, ad.packageName, ad.name, ad.desc, 2, 6)
                            )
                            adLoaded = true
                        }
                    }
                })
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the register call in initView, so each created view is subscribed once and a
        // destroyed view receives no more events.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Ads removed, as when the inventory finds a plan after the ad row was added: the row goes too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdsRemoved(messageEvent: MessageEvent) {
        if (messageEvent.message == MessageEvent.REMOVE_BANNER && adLoaded) {
            mAdapter.removeAt(2)
            adLoaded = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun initView(savedInstances: Bundle?) {

        tv_toolbar_title.text = "Home"
        iv_toolbar_right.setImageResource(R.mipmap.ic_setting)
        iv_toolbar_left.setImageResource(R.mipmap.ic_home_vip)

        rv_list.layoutManager = linearLayoutManager
        mAdapter = HomeListAdapter(homeItems)
        rv_list.adapter = mAdapter
        // Registration comes after mAdapter is assigned, because onAdsRemoved uses the adapter.
        EventBus.getDefault().register(this)
        mAdapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInBottom)
    }

    override fun initLazyView() {
        // The feature rows end with 1 to 5, the tags that openFeature maps to screens, and their
        // order sets positions 0 to 4 before any ad row is inserted.
        homeItems.add(
            HomeListBean(
                R.mipmap.aging_prediction,
                "Future face",
                "Aging Prediction",
                "The appearance when you get old.",
                1,
                1
            )
        )

        homeItems.add(
            HomeListBean(
                R.mipmap.daily_face,
                "Facial analysis",
                "Daily Face",
                "Know your daily personal status through facial analysis.",
                1,
                2
            )
        )

        homeItems.add(
            HomeListBean(
                R.mipmap.ethnic_origin,
                "Ethno analysis",
                "Ethnic Origin",
                "Analysis of Ethnic Origin by Facial Features.",
                1,
                3
            )
        )

        homeItems.add(
            HomeListBean(
                R.mipmap.baby_prediction,
                "Love-child",
                "Baby Prediction",
                "Predicting Baby's Look in the Future.",
                1,
                4
            )
        )

        homeItems.add(
            HomeListBean(
                R.mipmap.love_horoscope,
                "Constellation",
                "love Horoscope",
                "Test the constellation that matches you best.",
                1,
                5
            )
        )


        mAdapter.setList(homeItems)

        // Called after the rows are in the adapter, so the ad lands at index 2 of a full list.
        loadRandomAd()

        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                quickAdapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,
            ) {
                // The row is taken when it is tapped, as the list may change while permission is asked.
                val bean = quickAdapter.getItem(position) as HomeListBean
                (_mActivity as MainActivity).rxPermissions
                    .request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    )
                    .subscribe { granted ->
                        if (granted) {
                            // Feature rows go through the ad dialog and continue only when it
                            // calls onNext. The ad row opens its app directly and skips both the
                            // ad and the rate steps.
                            if (bean.tag != 6) {
                                val capacity = AdDialogManager.getInstance()
                                capacity.showAd(context, "首页点击item-${bean.title}", object :
                                    AdCallback {
                                    override fun onNext() {
                                        checkRateAndOpen(bean.tag)
                                    }
                                })
                            } else {
                                AdManager.getInstance().openApp(bean.title)
                            }
                        } else {
                            // A refusal of any of the three permissions lands here, so no screen
                            // opens.
                            MobclickAgent.onEvent(_mActivity, "main_authorization_fail")
                            Toast.makeText(_mActivity, "You must agree to license the camera", Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
            }
        })

        iv_toolbar_right.setOnClickListener {
            start(SettingsFragment.newInstance("setting"))
        }

        iv_toolbar_left.setOnClickListener {
            showAdBuyPopup()
        }
    }

    /**
     * The popup is shown before its listener is set, and each buy button subscribes to a different
     * product through MainActivity's adController. Only a successful purchase dismisses the popup.
     * Cancel, missing billing and failure each log an event and show a toast, leaving the popup
     * open so the user can try again.
     */
    private fun showAdBuyPopup() {
        val popup = AdBuyPopupwindow(context)
        popup.showPopupWindow()
        popup.iOnClickListener = object :AdBuyPopupwindow.IOnClickListener{
            override fun buyMonth() {
                (_mActivity as MainActivity).adController.subscribe(
                    "vip_month",
                    object : PurchaseCallback {
                        override fun onCancelled() {
                            MobclickAgent.onEvent(_mActivity, "pay_cancel")
                            Toast.makeText(
                                _mActivity, "You have cancelled the subscription", Toast.LENGTH_SHORT
                            ).show()
                        }

                        override fun onBillingNotReady() {
                            MobclickAgent.onEvent(_mActivity, "pay_unAvailable")
                            Toast.makeText(_mActivity, "You have no Google pay available", Toast.LENGTH_SHORT)
                                .show()
                        }

                        override fun onFailure(subscriptionId: String) {
                            MobclickAgent.onEvent(_mActivity, "pay_fail")
                            Toast.makeText(_mActivity, "Subscribe to the failure", Toast.LENGTH_SHORT)
                                .show()
                        }

                        override fun onSuccess(subscriptionId: String) {
                            onPaySuccess()
                            popup.dismiss()
                        }
                    }
                )
            }

            // Subscribes to vip_year, with the same outcome handling as buyMonth.
            override fun buyFree() {
                (_mActivity as MainActivity).adController.subscribe(
                    "vip_year",
                    object : PurchaseCallback {
                        override fun onCancelled() {
                            MobclickAgent.onEvent(_mActivity, "pay_cancel")
                            Toast.makeText(
                                _mActivity, "You have cancelled the subscription", Toast.LENGTH_SHORT
                            ).show()
                        }

                        override fun onBillingNotReady() {
                            MobclickAgent.onEvent(_mActivity, "pay_unAvailable")
                            Toast.makeText(_mActivity, "You have no Google pay available", Toast.LENGTH_SHORT)
                                .show()
                        }

                        override fun onFailure(subscriptionId: String) {
                            MobclickAgent.onEvent(_mActivity, "pay_fail")
                            Toast.makeText(_mActivity, "Subscribe to the failure", Toast.LENGTH_SHORT)
                                .show()
                        }

                        override fun onSuccess(subscriptionId: String) {
                            onPaySuccess()
                            popup.dismiss()
                        }
                    }
                )
            }

        }
    }

    /**
     * Rate gate that runs before a feature opens, with its state kept in preferences. While
     * sp_is_rate is false, each call adds one to sp_rate_count until it reaches 10. Example:
     * starting from 0, taps one to ten store 1 to 10 and open the feature at once; the eleventh
     * tap reads 10, shows the rate popup and opens the feature only when the popup is dismissed.
     * The count is never reset, so later taps keep showing the popup until install() sets
     * sp_is_rate, which SplashActivity clears again on each launch.
     */
    private fun checkRateAndOpen(tag: Int) {
        if (!AppUtils.getBoolean("sp_is_rate", false)) {
            val rateCount = AppUtils.getInt("sp_rate_count", 0)
            if (rateCount >= 10) {

                val popup = RatePopupwindow(context)
                popup.showPopupWindow()
                popup.iOnClickListener = object : RatePopupwindow.IOnClickListener {
                    override fun install() {
                        AppUtils.putBoolean("sp_is_rate", true)
                        popup.dismiss()
                        AppUtils.openInMarket(_mActivity, MyApplication.instance.packageName)
                    }
                }
                // Both the install path, which calls dismiss, and a plain close reach onDismiss,
                // so the chosen feature still opens after the prompt.
                popup.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                    override fun onDismiss() {
                        openFeature(tag)
                    }
                })
                // Returning here stops the feature from opening twice, once now and once on
                // dismiss.
                return
            } else {
                AppUtils.putInt("sp_rate_count", rateCount + 1)
            }
        }
        openFeature(tag)
    }

    private fun openFeature(tag: Int) {
        var fragment : BaseFragment? = null
        // Logged after the ad dialog and the rate step, not at the moment the permission result
        // arrives.
        MobclickAgent.onEvent(_mActivity, "main_authorization_success")
        LogUtils.debug("申请权限成功")
        when (tag) {
            1 -> {
                MobclickAgent.onEvent(_mActivity, "main_to_aging_prediction")
                fragment = AgingPredictionFragment.newInstance()
            }

            2 -> {
                MobclickAgent.onEvent(_mActivity, "main_to_daily_face")
                val bundle = Bundle()
                // The camera screen receives the row's own tag under this key, 2 here and 3 for
                // the next row, so one fragment serves both rows.
                bundle.putInt("003", 2)
                val dailyFaceFragment = CameraFragment.newInstance(bundle)
                // Camera and baby screens are started as SINGLETOP and return right
                // away. Aging and horoscope fall through to the plain start below.
                start(dailyFaceFragment, SINGLETOP)
                return
            }

            3 -> {
                MobclickAgent.onEvent(_mActivity, "main_to_ethnic_origin")
                val bundle = Bundle()
                bundle.putInt("003", 3)
                val ethnicOriginFragment = CameraFragment.newInstance(bundle)
                start(ethnicOriginFragment, SINGLETOP)
                return
            }

            4 -> {
                MobclickAgent.onEvent(_mActivity, "main_to_baby_prediction")
                val bundle = Bundle()
                val babyPredictionFragment = BabyPredictionFragment.newInstance(bundle)
                start(babyPredictionFragment, SINGLETOP)
                return
            }

            5 -> {
                MobclickAgent.onEvent(_mActivity, "main_to_horoscope")
                fragment = HoroscopeFragment()
            }
        }
        // A tag outside 1 to 5 leaves fragment null, so only the analytics events fire and no
        // screen starts.
        if (fragment != null) {
            start(fragment)
        }
    }

    /**
     * Called only from a successful purchase through either button of the buy popup. It marks VIP
     * in both ad managers and drops the ad row if one was inserted.
     */
    private fun onPaySuccess() {
        MobclickAgent.onEvent(_mActivity, "pay_success")
        AdmobManager.getInstance().setVipRemoveAd(true)
        AdManager.getInstance().setVip(true)
        if (adLoaded) mAdapter.removeAt(2)
        Toast.makeText(_mActivity, "Subscribe to the success", Toast.LENGTH_SHORT).show()
    }
}
