/*
 * Shows a chosen photo beside a predicted aged version of the face and lets the user save or share
 * the two combined. initView loads the photo from the path in the arguments into iv_photo, keeps a
 * resized copy in srcBitmap and disables save and share. initLazyView builds predictCallback and
 * asks AgingPredictor to detect the face. The load listener repeats that request once a callback
 * exists, so whichever of the two finishes last supplies both inputs. On success the aged image
 * fades in and the buttons are enabled; each button runs behind an ad, then overlays the two
 * bitmaps, and onDestroyView stops the fade and recycles srcBitmap.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment.aging_prediction

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evvemex.predictor.fantastic.face.secret.R
import com.evvemex.predictor.fantastic.face.secret.base.BaseFragment
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.MainFragment
import com.evvemex.predictor.fantastic.face.secret.ui.widget.FaceDetectorFailPopupwindow
import com.evvemex.predictor.fantastic.face.secret.ui.widget.SharePopupwindow
import com.evvemex.predictor.fantastic.face.secret.utils.BackgroundTargetFactory
import com.evvemex.predictor.fantastic.face.secret.utils.BitmapUtils
import com.evvemex.predictor.fantastic.face.secret.utils.ShareUtils
import com.evvemex.predictor.fantastic.face.secret.utils.ad.AdCallback
import com.evvemex.predictor.fantastic.face.secret.utils.ad.AdDialogManager
import com.umeng.analytics.MobclickAgent
import java.io.File

/**
 * A simple [Fragment] subclass.
 * Use the [StartAgingPredictionFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class StartAgingPredictionFragment : BaseFragment() {

    /**
     * Path of the source photo, taken from the "001" argument in initView; being lateinit, it must
     * not be read before initView runs.
     */
    private lateinit var bitmapPath: String
    /**
     * Gallery path of the combined image written by the first share; while it is empty, shareImage
     * writes a new file, and later shares reuse it.
     */
    private var sharePath: String? = ""
    /**
     * Source photo scaled by resizeToFit to the medium size; null until the Glide load completes,
     * and recycled in onDestroyView.
     */
    private var srcBitmap: Bitmap? = null
    /**
     * Aged result from the predictor; save and share dereference it with !!, and their buttons are
     * enabled only after onSuccess sets it.
     */
    private var dstBitmap: Bitmap? = null
    private var animator: ValueAnimator? = null
    /**
     * Null until initLazyView assigns it; the image load listener checks it to decide whether it
     * can start detection itself.
     */
    private var predictCallback: PredictCallback? = null

    /**
     * Lazy, so the popup takes whatever context the fragment has on first use, which is when
     * initLazyView sets its listener.
     */
    private val sharePopup: SharePopupwindow by lazy {
        SharePopupwindow(context)
    }

    private val faceDetectorFailPopup: FaceDetectorFailPopupwindow by lazy {
        FaceDetectorFailPopupwindow(context)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment StartAgingPredictionFragment.
         */
        fun newInstance(mBundle: Bundle): StartAgingPredictionFragment {
            // The bundle must hold the photo path under the key that initView reads, or initView
            // throws on the !!.
            val fragment = StartAgingPredictionFragment()
            fragment.arguments = mBundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val contentView: View? = inflater.inflate(R.layout.fragment_start_aging_prediction, container, false)
        return contentView
    }

    override fun initView(bundle: Bundle?) {
        // view!! requires initView to run after onCreateView has returned the inflated layout.
        view!!.apply {
            findViewById<ImageView>(R.id.iv_toolbar_left).setImageResource(R.mipmap.icon_button_back)
            findViewById<TextView>(R.id.tv_toolbar_title).apply {
                text = "Aging Prediction"
            }
            // The background goes through a target from BackgroundTargetFactory because ll_save is
            // a LinearLayout, not an ImageView.
            Glide.with(this@StartAgingPredictionFragment)
                .load(R.mipmap.start_prediction_bg)
                .into(
                    BackgroundTargetFactory
                        .createTarget(findViewById<LinearLayout>(R.id.ll_save)))

            Glide.with(this@StartAgingPredictionFragment)
                .load(R.mipmap.btn_fragment_start_save)
                .into(findViewById<ImageView>(R.id.iv_save))
            Glide.with(this@StartAgingPredictionFragment)
                .load(R.mipmap.btn_fragment_start_share)
                .into(findViewById<ImageView>(R.id.iv_share))
        }
        bitmapPath = arguments?.getString("001")!!
        // Both listener methods return false, so Glide still delivers the result or failure to
        // iv_photo as usual.
        Glide.with(this)
            .asBitmap()
            .load(File(bitmapPath))
            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean
                ): Boolean {
                    // On failure srcBitmap stays null, and this listener never starts detection.
                    return false
                }

                override fun onResourceReady(
                        resource: Bitmap?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                ): Boolean {
                    // srcBitmap is set only when this load completes; if initLazyView has already
                    // run with it still null, the face is detected now.
                    srcBitmap = BitmapUtils.resizeToFit(resource!!, BitmapUtils.getMediumSize())
                    predictCallback?.let { AgingPredictor.getInstance().detectFace(srcBitmap, it) }
                    return false
                }
            })
            .into(view!!.findViewById<ImageView>(R.id.iv_photo))

        // Kept disabled until onSuccess has a dstBitmap, since both click paths use dstBitmap!!.
        view!!.findViewById<ImageView>(R.id.iv_save).isEnabled = false
        view!!.findViewById<ImageView>(R.id.iv_share).isEnabled = false
    }

    override fun initLazyView() {
        predictCallback = object : PredictCallback {
            // faceNum is not used; the popup's button closes it and returns to MainFragment
            // without saving that fragment's state.
            override fun onError(faceNum: Int) {
                faceDetectorFailPopup.showPopupWindow()
                faceDetectorFailPopup.iOnClickListener = object : FaceDetectorFailPopupwindow.IOnClickListener {
                    override fun onClick() {
                        faceDetectorFailPopup.dismiss()
                        popTo(MainFragment::class.java, false)
                    }
                }
            }

            override fun onSuccess(srcBitmap: Bitmap?, dstBitmap: Bitmap?) {
                try {
                    // The result ad's onNext also pops back to MainFragment, so finishing the ad
                    // leaves this screen.
                    AdDialogManager.getInstance().showResultAd(context,object : AdCallback {
                        override fun onNext() {
                            popTo(MainFragment::class.java, false)
                        }
                    })
                    this@StartAgingPredictionFragment.dstBitmap = dstBitmap!!
                    view!!.findViewById<ImageView>(R.id.iv_dst_photo).setImageBitmap(this@StartAgingPredictionFragment.dstBitmap)
                    // Alpha runs from 0 to 0.6 over 2000 ms, so the aged image ends at 60% opacity
                    // over the layout instead of fully opaque.
                    animator = ValueAnimator.ofFloat(0F, 0.6F)
                    animator?.duration = 2000
                    animator?.addUpdateListener { animation ->
                        val rightView = view?.findViewById<ImageView>(R.id.iv_dst_photo)
                        if (rightView != null) {
                            // The view is looked up on every frame with safe calls, so a frame
                            // arriving after the view is gone does nothing.
                            rightView.alpha = animator?.animatedValue as Float
                        }
                    }
                    animator?.start()
                    // Enabled only after the animation starts; if anything above throws, the empty
                    // catch swallows it and both buttons stay disabled.
                    view?.findViewById<ImageView>(R.id.iv_save)?.isEnabled = true
                    view?.findViewById<ImageView>(R.id.iv_share)?.isEnabled = true
                }catch (e:Exception){

                }
            }
        }
        // srcBitmap can still be null here if the photo has not finished loading; the load
        // listener repeats this call once it has.
        AgingPredictor.getInstance().detectFace(srcBitmap, predictCallback)
        view!!.apply {
            findViewById<ImageView>(R.id.iv_toolbar_left).setOnClickListener {
                MobclickAgent.onEvent(_mActivity, "start_aging_back")
                popTo(MainFragment::class.java, false)
            }
            // Saving waits for the ad flow; saveImage runs only when the ad callback reaches
            // onNext.
            findViewById<ImageView>(R.id.iv_save).setOnClickListener {
                AdDialogManager.getInstance().showAd(this@StartAgingPredictionFragment.context, "变老页面点击保存",object : AdCallback {
                    override fun onNext() {
                        saveImage()
                    }
                })
            }

            findViewById<ImageView>(R.id.iv_share).setOnClickListener {
                AdDialogManager.getInstance().showAd(this@StartAgingPredictionFragment.context, "变老页面点击分享",object : AdCallback {
                    override fun onNext() {
                        shareImage()
                    }
                })
            }
        }
        // Types 1 to 3 pass a fixed app package to ShareUtils and type 4 passes null; any other
        // value does nothing.
        sharePopup?.iOnClickListener = object : SharePopupwindow.IOnClickListener {
            override fun onClick(type: Int) {
                when (type) {
                    1 -> {
                        MobclickAgent.onEvent(_mActivity, "start_aging_share_ins")
                        ShareUtils.shareFile(_mActivity, 0, sharePath, "com.instagram.android")
                    }
                    2 -> {
                        MobclickAgent.onEvent(_mActivity, "start_aging_share_facebook")
                        ShareUtils.shareFile(_mActivity, 0, sharePath, "com.facebook.katana")
                    }
                    3 -> {
                        MobclickAgent.onEvent(_mActivity, "start_aging_share_twitter")
                        ShareUtils.shareFile(_mActivity, 0, sharePath, "com.twitter.android")
                    }
                    4 -> {
                        MobclickAgent.onEvent(_mActivity, "start_aging_share_other")
                        ShareUtils.shareFile(_mActivity, 0, sharePath, null)
                    }
                }
            }
        }
    }

    /**
     * Returning true consumes the back press, and the pop goes straight to MainFragment rather
     * than one level back.
     */
    override fun onBackPressedSupport(): Boolean {
        MobclickAgent.onEvent(_mActivity, "start_aging_back")
        popTo(MainFragment::class.java, false)
        return true
    }

    /**
     * 保存图片
     */
    private fun saveImage() {
        //To save
        MobclickAgent.onEvent(_mActivity, "start_aging_save")
        // Combines srcBitmap with dstBitmap into a new bitmap; resBitmap!! throws if overlayBitmap
        // returns null.
        val resBitmap = BitmapUtils.overlayBitmap(
            srcBitmap, dstBitmap!!)
        BitmapUtils.saveBitmapAndInsertGallery(context!!, resBitmap!!)
        // The toast is shown whenever the save call returns, without checking its result.
        Toast.makeText(_mActivity, "Save success", Toast.LENGTH_SHORT).show()
        // The combined bitmap is needed only for the write, so it is recycled at once; srcBitmap
        // and dstBitmap stay usable.
        resBitmap.recycle()
    }

    /**
     * 分享图片
     */
    private fun shareImage() {
        //To share
        MobclickAgent.onEvent(_mActivity, "start_aging_share")
        // Only the first share writes a file; later shares reopen the popup with the same
        // sharePath.
        if (TextUtils.isEmpty(sharePath)) {
            val resBitmap = BitmapUtils.overlayBitmap(
                srcBitmap, dstBitmap!!)
            sharePath = BitmapUtils.saveBitmapAndInsertGallery(context!!, resBitmap!!)
            resBitmap.recycle()
        }
        // The popup's click handling was set in initLazyView and is cleared in onDestroyView.
        sharePopup?.showPopupWindow()
    }

    override fun onDestroyView() {
        // Listeners are removed and the fade stopped, so the update callback no longer runs after
        // the view is destroyed.
        if (animator != null) {
            animator?.removeAllListeners()
            animator?.removeAllUpdateListeners()
            animator?.cancel()
        }
        // The isRecycled check prevents recycling the same bitmap twice if onDestroyView runs
        // again.
        if (srcBitmap != null && !srcBitmap!!.isRecycled) {
            srcBitmap?.recycle()
        }
        AgingPredictor.getInstance().clearCallback()
        // Dropping the listener lets go of the anonymous object that holds a reference to this
        // fragment.
        sharePopup?.iOnClickListener = null
        super.onDestroyView()
    }
}
