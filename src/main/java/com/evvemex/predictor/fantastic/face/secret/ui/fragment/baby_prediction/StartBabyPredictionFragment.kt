/*
 * Shows one fixed result image chosen from three integer arguments, and offers save and share
 * actions that each run behind an interstitial ad. initView copies the arguments into fields, and
 * initLazyView then shows a result ad, loads the image and wires the buttons. loadBabyImage reads
 * those fields, so it must run after initView. The decoded bitmap babyBitmap is state shared by
 * saveBitmap and share and is recycled in onDestroyView. share keeps the saved file's path in
 * sharePath, which the share popup's targets read.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment.baby_prediction

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.evvemex.predictor.fantastic.face.secret.R
import com.evvemex.predictor.fantastic.face.secret.base.BaseFragment
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.MainFragment
import com.evvemex.predictor.fantastic.face.secret.ui.widget.SharePopupwindow
import com.evvemex.predictor.fantastic.face.secret.utils.BitmapUtils
import com.evvemex.predictor.fantastic.face.secret.utils.ShareUtils
import com.evvemex.predictor.fantastic.face.secret.utils.admob.AdCallback
import com.evvemex.predictor.fantastic.face.secret.utils.admob.AdManager
import com.evvemex.predictor.fantastic.face.secret.utils.ad.AdDialogManager
import com.evvemex.predictor.fantastic.face.secret.utils.ad.AdCallback as OnNextListener
import com.umeng.analytics.MobclickAgent
import de.hdodenhof.circleimageview.CircleImageView

class StartBabyPredictionFragment : BaseFragment() {

    /**
     * 风格选项
     */
    private var styleOption = 0
    /**
     * 预测子类型
     */
    private var subType = 0

    /**
     * Comes from argument "007". Only 1 to 4 select a branch in loadBabyImage; any other value
     * leaves the resource id at 0.
     */
    private var predictionType = 0

    /**
     * Bitmap decoded from the chosen resource and used by saveBitmap and share. It is null until
     * loadBabyImage runs and is recycled in onDestroyView.
     */
    private var babyBitmap : Bitmap? = null

    /**
     * Starts empty, so the first share writes the image to the gallery. After that it holds the
     * returned path, which every popup share target passes to ShareUtils.
     */
    private var sharePath : String ?= ""

    /**
     * Created lazily with the context at first access, which is when initLazyView assigns its
     * click listener.
     */
    private val sharePopup: SharePopupwindow? by lazy {
        SharePopupwindow(context)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_start_baby_prediction,container,false)
    }

    override fun initView(savedInstanceState: Bundle?) {

        requireView().findViewById<ImageView>(R.id.iv_toolbar_left).setImageResource(R.mipmap.toolbar_icon_back)

        val tvToolbarTitle = requireView().findViewById<TextView>(R.id.tv_toolbar_title)

        tvToolbarTitle.text = "Baby Prediction"

        // arguments!! throws if the fragment was built without a bundle; newInstance is the path
        // that sets one.
        styleOption = arguments!!.getInt("005",-1)

        subType = arguments!!.getInt("006",-1)

        predictionType = arguments!!.getInt("007",-1)

    }

    override fun initLazyView() {

        // Shows the result ad on entry; its onNext callback pops the stack back to MainFragment.
        AdDialogManager.getInstance().showResultAd(
            context,
            object : OnNextListener {
                override fun onNext() {
                    popTo(MainFragment::class.java, false)
                }
            })

        // 加载宝宝图片
        loadBabyImage()

        requireView().findViewById<ImageView>(R.id.iv_toolbar_left).setOnClickListener {
            MobclickAgent.onEvent(_mActivity,"start_baby_back")
            popTo(MainFragment::class.java,false)
        }

        // Each ad callback that fires runs saveBitmap once, so saving proceeds whether the ad is
        // shown or closed.
        requireView().findViewById<ImageView>(R.id.iv_save).setOnClickListener {
            // Both ad callbacks continue with saving
            AdManager.getInstance().showInterstitial(
                "\u5b9d\u5b9d\u9884\u6d4b\u9875\u9762\u70b9\u51fb\u4fdd\u5b58",
                object : AdCallback {
                    override fun onAdShown() {
                        // AdManager calls only one of the two for each request, so the image is
                        // saved once.
                        saveBitmap()
                    }

                    override fun onAdClosed() {
                        saveBitmap()
                    }
                }
            )

        }

        // Same pattern as saving: whichever ad callback fires continues to share().
        requireView().findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            // Both ad callbacks continue with sharing
            AdManager.getInstance().showInterstitial(
                "\u5b9d\u5b9d\u9884\u6d4b\u9875\u9762\u70b9\u51fb\u5206\u4eab",
                object : AdCallback {
                    override fun onAdShown() {
                        share()
                    }

                    override fun onAdClosed() {
                        share()
                    }
                }
            )
        }


        // 分享弹窗
        sharePopup?.iOnClickListener = object : SharePopupwindow.IOnClickListener{
            // Each branch logs its own analytics event first. Types 1 to 3 pass a fixed app
            // package name to ShareUtils, 4 passes null instead, and any other value does nothing.
            // sharePath was filled by share() before the popup opened.
            override fun onClick(shareType: Int) {
                when(shareType){
                    1 -> {
                        MobclickAgent.onEvent(_mActivity,"start_baby_share_ins")
                        ShareUtils.shareFile(_mActivity,0,sharePath,"com.instagram.android")
                    }
                    2 -> {
                        MobclickAgent.onEvent(_mActivity,"start_baby_share_facebook")
                        ShareUtils.shareFile(_mActivity,0,sharePath,"com.facebook.katana")
                    }
                    3 -> {
                        MobclickAgent.onEvent(_mActivity,"start_baby_share_twitter")
                        ShareUtils.shareFile(_mActivity,0,sharePath,"com.twitter.android")
                    }
                    4 -> {
                        MobclickAgent.onEvent(_mActivity,"start_baby_share_other")
                        ShareUtils.shareFile(_mActivity,0,sharePath,null)
                    }
                }
            }

        }
    }



    /**
     * babyBitmap!! throws if loadBabyImage has not produced a bitmap. The toast is shown right
     * after the gallery call returns.
     */
    private fun saveBitmap(){
        MobclickAgent.onEvent(_mActivity,"start_baby_save")
        BitmapUtils.saveBitmapAndInsertGallery(_mActivity,babyBitmap!!)
        Toast.makeText(_mActivity,"Save success",Toast.LENGTH_SHORT).show()
    }

    /**
     * Writes to the gallery only while sharePath is empty. For example, the first tap saves the
     * image and stores the path; a second tap finds the path set and only reopens the popup.
     */
    private fun share(){
        MobclickAgent.onEvent(_mActivity,"start_baby_share")
        if (TextUtils.isEmpty(sharePath)){
            sharePath =BitmapUtils.saveBitmapAndInsertGallery(_mActivity,babyBitmap!!)
        }
        sharePopup?.showPopupWindow()
    }


    /**
     * 加载宝宝图片
     */
    fun loadBabyImage() {

        // Stays 0 when predictionType is outside 1 to 4, and inner branches also return 0 for a
        // style outside 1 to 3.
        var resID = 0


        /** 预测类型
         * 1: Old Prediction
        2: Future Prediction
        3: Children Prediction
        4: Baby Prediction
         */
        when (predictionType) {
            1 -> {
                // 1:告示照片 2:长发样式 3:卷发样式
                resID = when (subType) {
                    1 -> {
                        when (styleOption) {
                            1 -> R.mipmap.post_baby_image11
                            2 -> R.mipmap.post_baby_image12
                            3 -> R.mipmap.post_baby_image13
                            else -> 0
                        }
                    }
                    2 -> {
                        when (styleOption) {
                            1 -> R.mipmap.post_baby_image21
                            2 -> R.mipmap.post_baby_image22
                            3 -> R.mipmap.post_baby_image23
                            else -> 0
                        }
                    }
                    3 -> {
                        when (styleOption) {
                            1 -> R.mipmap.post_baby_image31
                            2 -> R.mipmap.post_baby_image32
                            3 -> R.mipmap.post_baby_image33
                            else -> 0
                        }
                    }
                    else -> {
                        when (styleOption) {
                            1 -> R.mipmap.bg_image_1
                            2 -> R.mipmap.bg_image_3
                            3 -> R.mipmap.bg_image
                            else -> 0
                        }
                    }
                }
            }
            2 -> {

                resID = when (subType) {
                    9 -> {
                        when (styleOption) {
                            1 -> R.mipmap.post_baby_image91
                            2 -> R.mipmap.post_baby_image92
                            3 -> R.mipmap.post_baby_image93
                            else -> 0
                        }
                    }
                    else -> {
                        when (styleOption) {
                            1 -> R.mipmap.bg_image_1
                            2 -> R.mipmap.bg_image_3
                            3 -> R.mipmap.bg_image
                            else -> 0
                        }
                    }
                }
            }
            3 -> {

                resID = when (subType) {
                    4 -> {
                        when (styleOption) {
                            1 -> R.mipmap.post_baby_image41
                            2 -> R.mipmap.post_baby_image42
                            3 -> R.mipmap.post_baby_image43
                            else -> 0
                        }
                    }
                    5 -> {
                        when (styleOption) {
                            1 -> R.mipmap.post_baby_image51
                            2 -> R.mipmap.post_baby_image52
                            3 -> R.mipmap.post_baby_image53
                            else -> 0
                        }
                    }
                    6 -> {
                        when (styleOption) {
                            1 -> R.mipmap.post_baby_image61
                            2 -> R.mipmap.post_baby_image62
                            3 -> R.mipmap.post_baby_image63
                            else -> 0
                        }
                    }
                    else -> {
                        when (styleOption) {
                            1 -> R.mipmap.bg_image_1
                            2 -> R.mipmap.bg_image_3
                            3 -> R.mipmap.bg_image
                            else -> 0
                        }
                    }
                }
            }
            4 -> {

                resID = when (subType) {
                    7 -> {
                        when (styleOption) {
                            1 -> R.mipmap.post_baby_image71
                            2 -> R.mipmap.post_baby_image72
                            3 -> R.mipmap.post_baby_image73
                            else -> 0
                        }
                    }
                    8 -> {
                        when (styleOption) {
                            1 -> R.mipmap.post_baby_image81
                            2 -> R.mipmap.post_baby_image82
                            3 -> R.mipmap.post_baby_image83
                            else -> 0
                        }
                    }
                    else -> {
                        when (styleOption) {
                            1 -> R.mipmap.bg_image_1
                            2 -> R.mipmap.bg_image_3
                            3 -> R.mipmap.bg_image
                            else -> 0
                        }
                    }
                }
            }
        }

        // Decoded separately from the Glide load below: this bitmap is what saving and sharing
        // write out, while the view is filled by Glide.
        babyBitmap = BitmapFactory.decodeResource(resources, resID)

        // Glide loads the same resource id into the circular head view.
        Glide.with(this).load(resID).into(requireView().findViewById<CircleImageView>(R.id.iv_baby_head))

    }

    /**
     * Logs the same event and pops to MainFragment like the toolbar back button. Returning true
     * marks the back press as handled.
     */
    override fun onBackPressedSupport(): Boolean {

        MobclickAgent.onEvent(_mActivity,"start_baby_back")
        popTo(MainFragment::class.java,false)

        return true
    }



    /**
     * The isRecycled check avoids recycling twice. Clearing the popup's listener stops the popup
     * from calling back into a fragment whose view is gone. Both happen before
     * super.onDestroyView().
     */
    override fun onDestroyView() {

        if (babyBitmap != null){
            if (!babyBitmap!!.isRecycled){
                babyBitmap!!.recycle()
            }
        }
        sharePopup?.iOnClickListener = null

        super.onDestroyView()
    }




    companion object {

        /**
         * The bundle is expected to carry the integer keys "005", "006" and "007" that initView
         * reads.
         */
        fun newInstance (mBundle : Bundle) : StartBabyPredictionFragment{

            val instance =
                StartBabyPredictionFragment()

            instance.arguments =mBundle

            return instance

        }

    }


}
