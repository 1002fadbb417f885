/*
 * Shows an ethnic-origin estimate for one photo. initView decodes a scaled bitmap from the path in
 * the arguments, and once the view is laid out the face detector runs on that bitmap. When a face
 * is found, analyzeFace crops a patch from the left eye down to the nose and takes its dominant
 * Palette colour. It turns that colour's contrast against white into a distribution over six
 * labels, which fills the result text and the radar chart. Save and share stay disabled until
 * then, and each runs only after an ad callback; back, the toolbar arrow and the failure popup all
 * pop to MainFragment.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment.ethnic_origin

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.palette.graphics.Palette

import com.evvemex.predictor.fantastic.face.secret.R
import com.evvemex.predictor.fantastic.face.secret.base.BaseFragment
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.MainFragment
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.aging_prediction.AgingPredictor
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.aging_prediction.FaceListener
import com.evvemex.predictor.fantastic.face.secret.ui.widget.FaceDetectorFailPopupwindow
import com.evvemex.predictor.fantastic.face.secret.ui.widget.SharePopupwindow
import com.evvemex.predictor.fantastic.face.secret.ui.widget.radar_view.RadarData
import com.evvemex.predictor.fantastic.face.secret.utils.BitmapUtils
import com.evvemex.predictor.fantastic.face.secret.utils.FaceGeometry
import com.evvemex.predictor.fantastic.face.secret.utils.ShareUtils
import com.evvemex.predictor.fantastic.face.secret.utils.ad.AdCallback
import com.evvemex.predictor.fantastic.face.secret.utils.ad.AdDialogManager
import com.google.firebase.ml.vision.face.FirebaseVisionFace
import com.google.firebase.ml.vision.face.FirebaseVisionFaceContour
import com.google.firebase.ml.vision.face.FirebaseVisionFaceLandmark
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.fragment_ethnic_origin.*

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class EthnicOriginFragment : BaseFragment() {
    /**
     * Path of the captured result image used for sharing. It is empty until the first share, and
     * shareResult then reuses it instead of capturing again.
     */
    private var sharePath = ""
    /**
     * Scaled photo decoded in initView. analyzeFace recycles it after cropping, which is why
     * onDestroyView checks isRecycled first.
     */
    private lateinit var firstBitmap: Bitmap

    /**
     * Built on first access with the fragment's context, so it must not be touched before the
     * fragment is attached.
     */
    private val mSharePopupwindow: SharePopupwindow by lazy {
        SharePopupwindow(context)
    }
    private val mFaceDetectorFailPopupwindow: FaceDetectorFailPopupwindow by lazy {
        FaceDetectorFailPopupwindow(context)
    }

    companion object {
        /**
         * Lives in the companion object, so every instance shares it and it holds the last path
         * set by initView.
         */
        lateinit var mImagePath: String
        fun newInstance(mBundle: Bundle): EthnicOriginFragment {
            return EthnicOriginFragment().apply {
                arguments = mBundle
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_ethnic_origin, container, false)
        // Posting defers detection until after the view is attached. By then initView must have
        // assigned the lateinit firstBitmap, or reading it throws.
        view.post {
            AgingPredictor.getInstance().detectLandmarks(firstBitmap, object : FaceListener {
                override fun onFace(face: FirebaseVisionFace) {
                    analyzeFace(face, firstBitmap)
                }

                override fun onError(code: Int) {
                    // On detector failure the popup's only action pops back to MainFragment, which
                    // discards this screen.
                    mFaceDetectorFailPopupwindow.showPopupWindow()
                    mFaceDetectorFailPopupwindow.iOnClickListener = object : FaceDetectorFailPopupwindow.IOnClickListener {
                        override fun onClick() {
                            mFaceDetectorFailPopupwindow.dismiss()
                            popTo(MainFragment::class.java, false)
                        }
                    }
                }
            })
        }
        return view
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_toolbar_title.text = "Ethnic origin"
        iv_toolbar_left.setImageResource(R.mipmap.ic_back_white)
        // A missing argument becomes the text "null" through Any?.toString() instead of failing
        // here.
        mImagePath = arguments?.getString("001").toString()

        firstBitmap = BitmapUtils.decodeScaledFile(mImagePath, BitmapUtils.getMediumSize())
        radar_view.setImagePath(mImagePath)

        // Both stay disabled until analyzeFace has filled the chart, so an empty result cannot be
        // saved or shared.
        iv_save.isEnabled = false
        iv_share.isEnabled = false
    }

    override fun initLazyView() {
        // The result ad's onNext pops back to MainFragment, so that callback leaves this screen.
        AdDialogManager.getInstance().showResultAd(context, object : AdCallback {
            override fun onNext() {
                popTo(MainFragment::class.java, false)
            }
        })

        iv_toolbar_left.setOnClickListener {
            MobclickAgent.onEvent(_mActivity, "ethnic_back")
            popTo(MainFragment::class.java, false)
        }
        iv_save.setOnClickListener {
            // saveResult runs only from the ad callback's onNext. The string is passed to the ad
            // manager unchanged.
            AdDialogManager.getInstance().showAd(context, "种族测试页面点击保存", object : AdCallback {
                override fun onNext() {
                    saveResult()
                }
            })
        }
        iv_share.setOnClickListener {
            AdDialogManager.getInstance().showAd(context, "种族测试页面点击分享", object : AdCallback {
                override fun onNext() {
                    shareResult()
                }
            })
        }

        mSharePopupwindow.iOnClickListener = object : SharePopupwindow.IOnClickListener {
            override fun onClick(position: Int) {
                // Positions 1 to 3 target a fixed app package, and 4 passes null for no specific
                // target. Any other position does nothing.
                when (position) {
                    1 -> {
                        MobclickAgent.onEvent(_mActivity, "ethnic_share_ins")
                        ShareUtils.shareFile(_mActivity, 0, sharePath, "com.instagram.android")
                    }
                    2 -> {
                        MobclickAgent.onEvent(_mActivity, "ethnic_share_facebook")
                        ShareUtils.shareFile(_mActivity, 0, sharePath, "com.facebook.katana")
                    }
                    3 -> {
                        MobclickAgent.onEvent(_mActivity, "ethnic_share_twitter")
                        ShareUtils.shareFile(_mActivity, 0, sharePath, "com.twitter.android")
                    }
                    4 -> {
                        MobclickAgent.onEvent(_mActivity, "ethnic_share_other")
                        ShareUtils.shareFile(_mActivity, 0, sharePath, null)
                    }
                }
            }
        }
    }

    override fun onBackPressedSupport(): Boolean {
        MobclickAgent.onEvent(_mActivity, "ethnic_back")
        popTo(MainFragment::class.java, false)
        // Returning true consumes the back press, so the default pop does not also run.
        return true
    }

    private fun analyzeFace(face: FirebaseVisionFace, mBitmap: Bitmap) {
        try {
            val noseContour = face.getContour(FirebaseVisionFaceContour.NOSE_BOTTOM)
            val pointsNose = noseContour.points

            // The position is null when the detector did not find that landmark, and the !! below
            // then throws into the catch.
            val leftEye = face.getLandmark(FirebaseVisionFaceLandmark.LEFT_EYE)
            val leftEyePoint = leftEye?.position
            val rightEye = face.getLandmark(FirebaseVisionFaceLandmark.RIGHT_EYE)
            val rightEyePoint = rightEye?.position

            // Crop a region at the first landmark, as wide as the landmark distance
            // and as high as its offset to the nose bottom
            val cropWidth = sqrt((leftEyePoint?.x!! - rightEyePoint?.x!!).toDouble().pow(2.0)
                    + (leftEyePoint.y!! - rightEyePoint.y!!).toDouble().pow(2.0)).toFloat()

            // Vertical gap from the left eye to the third point of the nose-bottom contour. For
            // example, eye y 200 and nose y 260 give a height of 60.
            val cropHeight = abs(leftEyePoint.y - pointsNose[2].y)
            val faceBitmap = BitmapUtils.cropBitmap(mBitmap, Point(leftEyePoint.x.toInt(), leftEyePoint.y.toInt()), cropWidth.toInt(), cropHeight.toInt())

            // From here on only faceBitmap is used, so the decoded source is released now.
            mBitmap.recycle()

            // generate runs in the background and delivers the block later on the main thread,
            // after analyzeFace has returned, so the block can update views.
            Palette.from(faceBitmap).maximumColorCount(24)
                    .generate { palette ->
                        val textColor = palette?.dominantSwatch?.rgb
                        // This single contrast value is the only input from which the whole
                        // distribution is derived.
                        val contrastRatio = BitmapUtils.contrastRatio(textColor!!, Color.WHITE)
                        val distribution = FaceGeometry.getRaceDistribution(contrastRatio)
                        // The six values go in a fixed order: Asia, Other, Caucasian, Black,
                        // Latino, Eadtern. Each key must be in the map, or its !! throws.
                        val dataValues = ArrayList<Float>().apply {
                            add(distribution["Asia"]!!.toFloat())
                            add(distribution["Other"]!!.toFloat())
                            add(distribution["Caucasian"]!!.toFloat())
                            add(distribution["Black"]!!.toFloat())
                            add(distribution["Latino"]!!.toFloat())
                            add(distribution["Eadtern"]!!.toFloat())
                        }
                        // Linear scan for the largest value. For example, 10, 5, 40, 20, 15, 10
                        // give a max of 40.
                        var max = dataValues[0]
                        for (value in dataValues) {
                            if (value > max) max = value
                        }

                        // Any entry whose value equals max writes the key, then the value, then
                        // "%" with no separator. If values tie, the last match in the map's
                        // iteration order wins.
                        for (entry in distribution) {
                            if (entry.value.toFloat() == max) {
                                tv_result.text = entry.key + entry.value.toString() + "%"
                            }
                        }
                        val radarData = RadarData(dataValues)
                        radarData.setValueTextEnable(true)
                        radar_view.addData(radarData)

                        // Saving and sharing become available only now that the text and chart
                        // hold a result.
                        iv_save.isEnabled = true
                        iv_share.isEnabled = true

                        faceBitmap.recycle()
                    }
        } catch (e: Exception) {
            // A failure before generate, such as a missing eye landmark, is only reported to
            // analytics. The screen then shows no result, and save and share stay disabled.
            MobclickAgent.reportError(_mActivity, e.message)
        }
    }

    private fun saveResult() {
        MobclickAgent.onEvent(_mActivity, "ethnic_save")
        // Each save captures the layout afresh but does not set sharePath, so the first share
        // still makes its own capture.
        val shareBitmap = BitmapUtils.captureViewBitmap(ll_ethnic)
        BitmapUtils.saveBitmapAndInsertGallery(_mActivity, shareBitmap!!)
        Toast.makeText(_mActivity, "Save success", Toast.LENGTH_SHORT).show()
        shareBitmap.recycle()
    }

    private fun shareResult() {
        MobclickAgent.onEvent(_mActivity, "ethnic_share")
        // Only the first share captures and saves an image. Later shares reuse the stored path and
        // so send that first capture.
        if (TextUtils.isEmpty(sharePath)) {
            val shareBitmap = BitmapUtils.captureViewBitmap(ll_ethnic)
            sharePath = BitmapUtils.saveBitmapAndInsertGallery(_mActivity, shareBitmap!!)
            shareBitmap.recycle()
        }
        mSharePopupwindow.showPopupWindow()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        // The detector listener is cleared with the view, so a result that arrives while the
        // screen is paused still fills it, and one that arrives later does not call analyzeFace.
        AgingPredictor.getInstance().clearFaceListener()
        // The popup is dismissed with the view so it does not outlive the layout it belongs to.
        mSharePopupwindow.dismiss()

        // analyzeFace may already have recycled this bitmap, so recycling is attempted only if it
        // has not been.
        if (!firstBitmap.isRecycled) {
            firstBitmap.recycle()
        }
        // Clearing the listener drops the popup's reference to this fragment's share handling once
        // the view is gone.
        mSharePopupwindow.iOnClickListener = null
        super.onDestroyView()
    }
}
