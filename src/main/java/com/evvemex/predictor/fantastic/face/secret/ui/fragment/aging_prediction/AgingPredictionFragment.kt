/*
 * Shows the aging-prediction entry screen, where the user picks a portrait from the camera or the
 * gallery, and fills an ad slot unless ads are removed. A tap on camera or picture first requests
 * permissions through the host activity's rxPermissions, then shows an ad dialog, and only that
 * dialog's onNext callback moves on. A gallery pick comes back through onActivityResult, is copied
 * into a temp file and compressed, and its path is handed to StartAgingPredictionFragment. The ad
 * slot is filled each time the fragment becomes visible, the loaded Ad is kept for the ad row's
 * click handler, and the init listener is cleared when the view is destroyed.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment.aging_prediction

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.ad.manager.AdManager
import com.ad.manager.api.callback.AdListCallback
import com.ad.manager.api.callback.AdInitCallback
import com.ad.manager.model.bean.Ad
import com.bumptech.glide.Glide
import com.evvemex.predictor.fantastic.face.secret.R
import com.evvemex.predictor.fantastic.face.secret.base.BaseFragment
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.CameraFragment
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.MainActivity
import com.evvemex.predictor.fantastic.face.secret.utils.AppRequestOptions
import com.evvemex.predictor.fantastic.face.secret.utils.BackgroundTargetFactory
import com.evvemex.predictor.fantastic.face.secret.utils.BitmapUtils
import com.evvemex.predictor.fantastic.face.secret.utils.FileCopyUtils
import com.evvemex.predictor.fantastic.face.secret.utils.GlideHelper
import com.evvemex.predictor.fantastic.face.secret.utils.ad.AdCallback
import com.evvemex.predictor.fantastic.face.secret.utils.ad.AdDialogManager
import com.evvemex.predictor.fantastic.face.secret.utils.admob.AdManager as AdMobManager
import com.google.firebase.storage.FirebaseStorage
import com.umeng.analytics.MobclickAgent
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_aging_prediction.*
import java.io.File

class AgingPredictionFragment : BaseFragment() {

    companion object {

        /**
         * Creates the fragment with no arguments.
         */
        fun newInstance(): AgingPredictionFragment {
            val fragment = AgingPredictionFragment()

            return fragment
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_aging_prediction, container, false)
    }

    /**
     * Loads the row backgrounds through Glide into BackgroundTargetFactory targets, and the camera
     * and picture icons straight into their image views; each request applies a new
     * AppRequestOptions.
     */
    override fun initView(savedInstanceState: Bundle?) {
        tv_toolbar_title.text = "Aging Prediction"
        iv_toolbar_left.setImageResource(R.mipmap.ic_back)
        Glide.with(this).load(R.mipmap.ic_main_ad_bg_no_ad).apply(AppRequestOptions()).into(BackgroundTargetFactory.createTarget(rl_no_ad))
        Glide.with(this).load(R.mipmap.ic_main_ad_bg_two).apply(AppRequestOptions()).into(BackgroundTargetFactory.createTarget(rl_two))
        Glide.with(this).load(R.mipmap.ic_main_ad_bg_three).apply(AppRequestOptions()).into(BackgroundTargetFactory.createTarget(rl_three))
        Glide.with(this).load(R.mipmap.ic_main_ad_bg_ad_two).apply(AppRequestOptions()).into(BackgroundTargetFactory.createTarget(rl_ad_two))
        Glide.with(this).load(R.mipmap.ic_main_ad_bg_save).apply(AppRequestOptions()).into(BackgroundTargetFactory.createTarget(ll_save))
        Glide.with(this).load(R.mipmap.ic_main_item_camera).apply(AppRequestOptions()).into(iv_camera)
        Glide.with(this).load(R.mipmap.ic_main_item_picture).apply(AppRequestOptions()).into(iv_picture)

    }

    /**
     * These listeners cast _mActivity to MainActivity, so the host must be a MainActivity or a tap
     * throws a ClassCastException.
     */
    override fun initLazyView() {
        rl_ad.setOnClickListener {
            // ad stays null until onAdList stores one, so a tap before then passes a null package
            // name.
            AdManager.getInstance().openApp(ad?.packageName)
        }
        iv_toolbar_left.setOnClickListener {
            MobclickAgent.onEvent(_mActivity,"aging_back")
            pop()
        }
        iv_camera.setOnClickListener {
            MobclickAgent.onEvent(_mActivity,"aging_camera")
            (_mActivity as MainActivity).rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA)
                    .subscribe { granted ->
                        if (granted) {
                            Log.d("devlog","申请权限成功")
                            // The camera opens only after the ad dialog calls onNext; the bundle
                            // sets key "003" to 1 and CameraFragment is started for a result with
                            // request code 1.
                            AdDialogManager.getInstance().showAd(context,"变老首页点击相机", object : AdCallback {
                                override fun onNext() {
                                    val bundle = Bundle()
                                    bundle.putInt("003",1)
                                    startForResult(CameraFragment.newInstance(bundle),1)
                                }
                            })
                        } else { // Oups permission denied
                            Toast.makeText(_mActivity, "您必须同意授权才能使用相机", Toast.LENGTH_SHORT).show()
                        }
                    }

        }
        // The gallery path asks only for the two storage permissions, not CAMERA; the picked image
        // returns through onActivityResult below.
        iv_picture.setOnClickListener {
            MobclickAgent.onEvent(_mActivity,"aging_photo")
            (_mActivity as MainActivity).rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(object : Consumer<Boolean> {
                        override fun accept(aBoolean: Boolean) {
                            if (aBoolean) {
                                AdDialogManager.getInstance().showAd(context,"变老首页点击相册", object : AdCallback {
                                    override fun onNext() {
                                        openGallery()
                                    }
                                })
                            } else {
                                Toast.makeText(_mActivity, "You must grant permission to use the album", Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
        }
    }

    /**
     * Logs the same "aging_back" event as the toolbar button and pops this fragment; returning
     * true marks the back press as handled.
     */
    override fun onBackPressedSupport(): Boolean {
        MobclickAgent.onEvent(_mActivity,"aging_back")
        pop()
        return true
    }

    /**
     * Runs on every return to this fragment, so the ad slot is rechecked each time. With ads
     * removed only the no-ad row is shown; otherwise an init listener calls loadAds and its
     * callbacks switch between the no-ad row and the two ad rows.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()

        if (AdMobManager.getInstance().isAdRemoved()) {
            rl_no_ad.visibility = View.VISIBLE
            rl_ad_two.visibility = View.GONE
            rl_ad.visibility = View.GONE
        } else {
            val adManager = AdManager.getInstance()
            adManager.setInitListener(object : AdInitCallback {
                override fun onSuccess() {
                    adManager.loadAds(true,1,object : AdListCallback{
                        override fun onNoAd() {
                            rl_no_ad.visibility = View.VISIBLE
                            rl_ad_two.visibility = View.GONE
                            rl_ad.visibility = View.GONE
                        }

                        // An empty list is shown as no ad; only the first ad is shown. A null
                        // list throws here.
                        override fun onAdList(list: MutableList<Ad>?) {
                            if (list!!.isEmpty()) return onNoAd()
                            rl_no_ad.visibility = View.GONE
                            rl_ad_two.visibility = View.VISIBLE
                            rl_ad.visibility = View.VISIBLE
                            if (list!!.size > 0) {
                                ad = list[0]
                                // The ad's icon value is used as a child path in the Firebase
                                // Storage of the app from getFirebaseApp, and GlideHelper loads
                                // that reference into iv_love_match.
                                var storageReference = FirebaseStorage.getInstance(AdManager.getInstance().getFirebaseApp()).reference.child(ad!!.icon);
                                GlideHelper.with(this@AgingPredictionFragment).load(storageReference).into(iv_love_match)
                                tv_love_match.text = ad?.name
                                adLoaded = true

                            }
                        }

                    })
                }
            })
        }

    }

    /**
     * Last ad stored by onAdList; the rl_ad click handler reads its package name.
     */
    private var ad: Ad? = null
    private var adLoaded = false

    /**
     * Returns BitmapUtils' success flag, and onActivityResult only goes on when it is true.
     */
    private fun compressFile(file: File): Boolean {
        return BitmapUtils.compressImageFile(file, 720, 720, 0)
    }

    /**
     * Copies the content behind the URI into the file using this fragment's context; a false
     * result ends the gallery flow with no message.
     */
    private fun copyUriToFile(uri: Uri, file: File): Boolean {
        return FileCopyUtils.copyUriToFile(context, uri, file)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results that match this.requestCode and come back with RESULT_OK are handled, so a
        // cancelled pick does nothing.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            MobclickAgent.onEvent(_mActivity,"aging_photo")
            // parse raw image path
            val uri = data?.data
            val portraitFile = createTempFile()
            // uri!! throws if the result Intent carries no data URI. The copy must succeed before
            // compression, and compression before navigation; if either step fails, the user stays
            // on this screen with no message.
            if (copyUriToFile(uri!!, portraitFile)) {
                if (compressFile(portraitFile)) {
                    // start the aging prediction page
                    val bundle = Bundle()
                    // As in the camera path, "003" is 1; "001" carries the compressed file's
                    // absolute path and "002" is 1. start pushes the next fragment without waiting
                    // for a result.
                    bundle.putInt("003",1)
                    bundle.putString("001", portraitFile.absolutePath)
                    bundle.putInt("002", 1)
                    start(StartAgingPredictionFragment.newInstance(bundle))

                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the listener stops a later init success from running callbacks that touch this
        // fragment's views after they are gone.
        AdManager.getInstance().setInitListener(null)
    }

}
