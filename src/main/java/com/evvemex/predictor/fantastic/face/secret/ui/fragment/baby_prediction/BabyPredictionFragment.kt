/*
 * Lets the user pick two face photos, detects a face in each, derives a face-shape ratio and a
 * skin-tone value per photo, then collects a race choice and starts the result screen with three
 * integers. Photos come either from file paths in AppState, which Glide loads into photoOne and
 * photoTwo, or from a CameraFragment started for a result. Tapping next detects photo one and only
 * after that photo two. Each success fills its contour overlay, sets firstRatio or secondRatio and
 * starts the asynchronous skin sampling, and a delayed fade then shows the race popup. In that
 * popup, group toggles and sub-choices set raceIndex, and ok turns the ratios and skin tones into
 * an age group and a skin code for StartBabyPredictionFragment.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment.baby_prediction

import android.animation.Animator
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import androidx.palette.graphics.Palette.PaletteAsyncListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evvemex.predictor.fantastic.face.secret.R
import com.evvemex.predictor.fantastic.face.secret.base.AppState
import com.evvemex.predictor.fantastic.face.secret.base.BaseFragment
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.CameraFragment
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.MainFragment
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.aging_prediction.AgingPredictor
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.aging_prediction.FaceListener
import com.evvemex.predictor.fantastic.face.secret.ui.widget.DetectorFaceView
import com.evvemex.predictor.fantastic.face.secret.utils.BitmapUtils
import com.evvemex.predictor.fantastic.face.secret.utils.FaceGeometry
import com.evvemex.predictor.fantastic.face.secret.utils.ad.AdCallback
import com.evvemex.predictor.fantastic.face.secret.utils.ad.AdDialogManager
import com.google.firebase.ml.vision.common.FirebaseVisionPoint
import com.google.firebase.ml.vision.face.FirebaseVisionFace
import com.google.firebase.ml.vision.face.FirebaseVisionFaceContour
import com.google.firebase.ml.vision.face.FirebaseVisionFaceLandmark
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_baby_prediction.*
import java.io.File
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt
import kotlin.random.Random

class BabyPredictionFragment : BaseFragment() {

    companion object {
        /**
         * Builds the fragment with the given bundle attached as its arguments; nothing in this
         * fragment reads those arguments back.
         */
        fun newInstance(args: Bundle): BabyPredictionFragment {
            val fragment = BabyPredictionFragment()
            fragment.arguments = args
            return fragment
        }
    }

    //判断是否选择白人种族
    var whiteRaceSelected = false

    //判断是否选择了亚裔种族
    var asianSelected = false

    //判断是否选择了西班牙裔种族
    var hispanicSelected = false

    /**
     * Reused buffer of the six contour lists for the face most recently passed to
     * collectContourPoints; every call clears and refills it, and this one list object is handed
     * to whichever overlay view is being filled.
     */
    private var pointsLists: ArrayList<List<FirebaseVisionPoint>>? = ArrayList()

    /**
     * Face ratio of photo one from computeFaceRatio, or 0 when that computation threw;
     * computeAgeGroup sums it with secondRatio.
     */
    var firstRatio = 0.0f

    /**
     * Face ratio of photo two, written only when photo one's detection succeeded and photo two's
     * succeeded too.
     */
    var secondRatio = 0.0f

    /**
     * Contrast ratio against white of the dominant colour sampled from each face; the palette
     * callback writes it after sampleSkinColor has returned, and computeSkinColor passes it to
     * FaceGeometry.getAgeGroup.
     */
    var firstSkinTone = 0.0f
    var secondSkinTone = 0.0f

    /**
     * Set by either detection error and reset at the start of each scan; while it is true, ok
     * shows a toast instead of continuing.
     */
    var detectFailed = false

    /**
     * Sub-choice from 1 to 10 set by the race buttons, with 0 meaning none; updateRaceUi resets it
     * to 0 on every group toggle, and ok refuses to continue while it is 0.
     */
    var raceIndex = 0

    /**
     * Endless vertical sweeps for the two scan bars, built in the block that onCreateView posts
     * once layout has given the head views their bounds.
     */
    private var scanAnimOne: Animation? = null
    private var scanAnimTwo: Animation? = null

    /**
     * Sets the toolbar icon and title and loads the next-button image; all click listeners are
     * wired in initLazyView.
     */
    override fun initView(savedInstanceState: Bundle?) {
        iv_toolbar_left.setImageResource(R.mipmap.titleback_1)
        tv_toolbar_title.text = "Baby Prediction"
        Glide.with(this)
                .load(R.mipmap.nextheart)
                .into(iv_next)
    }

    override fun initLazyView() {
        // AppState.sharedText holds a file path for photo one; TextUtils.isEmpty treats both null
        // and empty as absent, and then photoOne keeps its current value.
        if (!TextUtils.isEmpty(AppState.sharedText)) {
            Glide.with(this)
                    .asBitmap()
                    .load(File(AppState.sharedText))
                    .addListener(object : RequestListener<Bitmap> {
                        // Returning false leaves the failure to Glide's normal handling; photoOne
                        // is not changed.
                        override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Bitmap>?,
                                isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }

                        override fun onResourceReady(
                                resource: Bitmap?,
                                model: Any?,
                                target: Target<Bitmap>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                        ): Boolean {
                            // Because the listener returns false, Glide still draws the loaded
                            // bitmap into iv_head_one, while the result of resizeToFit is what the
                            // scan and detection later use.
                            photoOne = BitmapUtils.resizeToFit(resource!!, BitmapUtils.getMediumSize())
                            return false
                        }

                    })
                    .into(iv_head_one)
        }
        // Photo two follows the same path, reading its file path from AppState.sharedLabel and
        // filling photoTwo and iv_head_two.
        if (!TextUtils.isEmpty(AppState.sharedLabel)) {
            Glide.with(this)
                    .asBitmap()
                    .load(File(AppState.sharedLabel))
                    .addListener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Bitmap>?,
                                isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }

                        override fun onResourceReady(
                                resource: Bitmap?,
                                model: Any?,
                                target: Target<Bitmap>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                        ): Boolean {
                            photoTwo = BitmapUtils.resizeToFit(resource!!, BitmapUtils.getMediumSize())
                            return false
                        }

                    })
                    .into(iv_head_two)
        }
        // Toolbar back logs its event and pops to MainFragment, exactly as the system back does in
        // onBackPressedSupport.
        iv_toolbar_left.setOnClickListener {
            MobclickAgent.onEvent(_mActivity,"baby_back")
            popTo(MainFragment::class.java, false)
        }

        // Both photos must be present; the ad dialog is shown first and the scan starts only from
        // its onNext callback, with the photos read at that moment.
        iv_next.setOnClickListener {
            MobclickAgent.onEvent(_mActivity,"baby_next")
            if (photoOne != null && photoTwo != null) {
                AdDialogManager.getInstance().showAd(context, "宝宝预测页面点击next", object : AdCallback {
                    override fun onNext() {
                        startScanAnimation(photoOne!!, photoTwo!!)
                    }
                })
            } else {
                Toast.makeText(_mActivity, "You haven't selected the photo yet", Toast.LENGTH_SHORT).show()
            }
        }

        // Fades the popup out over 2000 ms and restores the pre-scan state: close hides and both
        // overlays clear when the fade starts, and next plus both photo rows come back when it
        // ends. The ?. calls tolerate views that are gone by the time the callbacks run.
        iv_close.setOnClickListener {
            MobclickAgent.onEvent(_mActivity,"baby_close")
            rl_popupwindow.animate()
                    .alpha(0f)
                    .setDuration(2000)
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator?) {
                            iv_close?.visibility = View.GONE
                            detector_one?.clear()
                            detector_two?.clear()
                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            iv_next?.visibility = View.VISIBLE
                            rl_first_phone?.isEnabled = true
                            rl_two_phone?.isEnabled = true
                        }

                        override fun onAnimationCancel(animation: Animator?) {

                        }

                        override fun onAnimationRepeat(animation: Animator?) {

                        }

                    })
                    .start()
        }

        // Each photo row shows an ad and then opens the picker for its own slot, true for photo
        // one and false for photo two.
        rl_first_phone.setOnClickListener {
            AdDialogManager.getInstance().showAd(
                context, "宝宝预测页面选择第一幅图",
                object : AdCallback {
                    override fun onNext() {
                        openPhotoPicker(true)
                    }
                }
            )
        }
        rl_two_phone.setOnClickListener {
            AdDialogManager.getInstance().showAd(
                context, "宝宝预测页面选择第二幅图",
                object : AdCallback {
                    override fun onNext() {
                        openPhotoPicker(false)
                    }
                })
        }

        //白人种族
        tv_white_race.setOnClickListener {
            MobclickAgent.onEvent(_mActivity,"baby_white_race")
            // Group toggle: tapping the open group closes it, tapping another switches to it; the
            // other two flags are cleared before updateRaceUi redraws the panel.
            whiteRaceSelected = !whiteRaceSelected
            asianSelected = false
            hispanicSelected = false
            updateRaceUi()
        }
        tv_asian.setOnClickListener {
            MobclickAgent.onEvent(_mActivity,"baby_asian")
            asianSelected = !asianSelected
            whiteRaceSelected = false
            hispanicSelected = false
            updateRaceUi()
        }
        tv_hispanic_american.setOnClickListener {
            MobclickAgent.onEvent(_mActivity,"baby_hispanic_american")
            hispanicSelected = !hispanicSelected
            whiteRaceSelected = false
            asianSelected = false
            updateRaceUi()
        }

        tv_caucasian.setOnClickListener {
            MobclickAgent.onEvent(_mActivity,"baby_caucasian")
            // Sub-choices inside the white group set raceIndex 1 to 3 and highlight only the
            // tapped label among that group's three.
            raceIndex = 1
            tv_caucasian.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_race_selected))
            tv_middle_east.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_prime_color))
            tv_north_cafrican.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_prime_color))
        }

        tv_middle_east.setOnClickListener {
            MobclickAgent.onEvent(_mActivity,"baby_middle_east")
            raceIndex = 2
            tv_caucasian.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_prime_color))
            tv_middle_east.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_race_selected))
            tv_north_cafrican.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_prime_color))
        }

        tv_north_cafrican.setOnClickListener {
            MobclickAgent.onEvent(_mActivity,"baby_north_cafrican")
            raceIndex = 3
            tv_caucasian.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_prime_color))
            tv_middle_east.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_prime_color))
            tv_north_cafrican.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_race_selected))
        }

        tv_east_asia.setOnClickListener {
            MobclickAgent.onEvent(_mActivity,"baby_east_asia")
            // Asian sub-choices use indices 4 to 6 and are highlighted the same way within their
            // group.
            raceIndex = 4
            tv_east_asia.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_race_selected))
            tv_southeast_asia.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_prime_color))
            tv_south_asia.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_prime_color))
        }

        tv_southeast_asia.setOnClickListener {
            MobclickAgent.onEvent(_mActivity,"baby_southeast_asia")
            raceIndex = 5
            tv_east_asia.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_prime_color))
            tv_southeast_asia.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_race_selected))
            tv_south_asia.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_prime_color))


        }

        tv_south_asia.setOnClickListener {
            MobclickAgent.onEvent(_mActivity,"baby_south_asia")
            raceIndex = 6
            tv_east_asia.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_prime_color))
            tv_southeast_asia.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_prime_color))
            tv_south_asia.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_race_selected))
        }

        //西班牙裔种族
        tv_hispanic.setOnClickListener {
            MobclickAgent.onEvent(_mActivity,"baby_hispanic")
            // Hispanic sub-choices use indices 7 and 8.
            raceIndex = 7
            tv_hispanic.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_race_selected))
            tv_latin_american.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_prime_color))
        }

        tv_latin_american.setOnClickListener {
            MobclickAgent.onEvent(_mActivity,"baby_latin_american")
            raceIndex = 8
            tv_hispanic.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_prime_color))
            tv_latin_american.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_race_selected))
        }


        tv_black.setOnClickListener {
            MobclickAgent.onEvent(_mActivity,"baby_black")
            // tv_black and tv_other are top-level choices with indices 9 and 10; updateRaceUi
            // shows them only while no group is open.
            raceIndex = 9
            tv_black.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_race_selected))
            tv_other.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_prime_color))
        }

        tv_other.setOnClickListener {
            MobclickAgent.onEvent(_mActivity,"baby_other")
            raceIndex = 10
            tv_black.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_prime_color))
            tv_other.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_race_selected))
        }

        iv_ok.setOnClickListener {
            MobclickAgent.onEvent(_mActivity,"baby_ok")
            // Checks run in order: a failed detection blocks first, then a missing race choice;
            // only when both pass is the ad shown, and the prediction opens from its onNext.
            if (!detectFailed) {
                if (raceIndex != 0) {
                    AdDialogManager.getInstance().showAd(
                        context, "宝宝预测页面点击ok",
                        object : AdCallback {
                            override fun onNext() {
                                openStartPrediction()
                            }
                        })
                } else {
                    Toast.makeText(_mActivity, "Please choose your baby's race", Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                Toast.makeText(
                    _mActivity,
                    "Unable to recognize face, please reselect photo",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    }

    /**
     * Redraws the race panel from the three group flags: it hides every group panel, shows the
     * top-level buttons, un-highlights black and other, then opens the group whose flag is set.
     * For example, tapping tv_asian twice first opens ll_asian and hides tv_hispanic_american,
     * tv_black and tv_other, then closes it and shows those three again.
     */
    private fun updateRaceUi() {
        ll_white_race.visibility = View.GONE
        ll_asian.visibility = View.GONE
        ll_hispanic_american.visibility = View.GONE


        tv_hispanic_american.visibility = View.VISIBLE
        tv_black.visibility = View.VISIBLE
        tv_other.visibility = View.VISIBLE


        tv_black.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_prime_color))
        tv_other.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_prime_color))
        // No choice is highlighted any more, so none is kept.
        raceIndex = 0

        // The three group flags are mutually exclusive: a tap on one group clears the other two.
        if (whiteRaceSelected) {
            asianSelected = false
            hispanicSelected = false

            ll_white_race.visibility = View.VISIBLE
            // The group's sub-labels go back to the plain colour because raceIndex was just
            // cleared, so none of them may look selected.
            tv_caucasian.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_prime_color))
            tv_middle_east.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_prime_color))
            tv_north_cafrican.setTextColor(
                ContextCompat.getColor(
                    _mActivity,
                    R.color.white_prime_color
                )
            )

            // With the white group open, tv_hispanic_american, tv_black and tv_other are all
            // hidden; the asian branch below does the same.
            tv_hispanic_american.visibility = View.GONE

            tv_black.visibility = View.GONE
            tv_other.visibility = View.GONE
        }

        if (asianSelected) {
            whiteRaceSelected = false
            hispanicSelected = false

            ll_asian.visibility = View.VISIBLE
            tv_east_asia.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_prime_color))
            tv_southeast_asia.setTextColor(
                ContextCompat.getColor(
                    _mActivity,
                    R.color.white_prime_color
                )
            )
            tv_south_asia.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_prime_color))

            tv_hispanic_american.visibility = View.GONE

            tv_black.visibility = View.GONE
            tv_other.visibility = View.GONE
        }

        if (hispanicSelected) {
            whiteRaceSelected = false
            asianSelected = false

            // The hispanic group keeps its own toggle, tv_hispanic_american, visible and hides
            // only black and other.
            ll_hispanic_american.visibility = View.VISIBLE
            tv_hispanic.setTextColor(ContextCompat.getColor(_mActivity, R.color.white_prime_color))
            tv_latin_american.setTextColor(
                ContextCompat.getColor(
                    _mActivity,
                    R.color.white_prime_color
                )
            )

            tv_black.visibility = View.GONE
            tv_other.visibility = View.GONE
        }
    }

    /**
     * Opens CameraFragment for a result with request code 1, putting isFirst under "004" so the
     * picked photo fills the right slot; both slots log the same analytics event.
     */
    private fun openPhotoPicker(isFirst: Boolean) {
        MobclickAgent.onEvent(_mActivity,"baby_first_photo")
        val args = Bundle()
        args.putInt("003", 4)
        args.putBoolean("004", isFirst)
        args.putBoolean("009", true)
        val cameraFragment = CameraFragment.newInstance(args)
        startForResult(cameraFragment, 1)
    }

    /**
     * Clears the shared list, then adds the left eye, right eye, left and right eyebrow-top,
     * nose-bridge and nose-bottom contours in that order, and gives the list with the bitmap's
     * width and height to the overlay view; a null view skips the drawing.
     */
    private fun collectContourPoints(face: FirebaseVisionFace, bitmap: Bitmap, detectorFaceView: DetectorFaceView?) {
        pointsLists?.clear()

        val allLeftEyePoints = face.getContour(FirebaseVisionFaceContour.LEFT_EYE).points
        val allRightEyePoints = face.getContour(FirebaseVisionFaceContour.RIGHT_EYE).points
        val allLeftEyebrowTopPoints = face.getContour(FirebaseVisionFaceContour.LEFT_EYEBROW_TOP).points
        val allRightEyebrowTopPoints = face.getContour(FirebaseVisionFaceContour.RIGHT_EYEBROW_TOP).points
        val allNoseBridgePoints = face.getContour(FirebaseVisionFaceContour.NOSE_BRIDGE).points
        val allNoseBottomPoints = face.getContour(FirebaseVisionFaceContour.NOSE_BOTTOM).points

        pointsLists?.add(allLeftEyePoints)
        pointsLists?.add(allRightEyePoints)
        pointsLists?.add(allLeftEyebrowTopPoints)
        pointsLists?.add(allRightEyebrowTopPoints)
        pointsLists?.add(allNoseBridgePoints)
        pointsLists?.add(allNoseBottomPoints)

        Log.d("xushiwei", "pointsListOneSize====" + pointsLists?.size)

        detectorFaceView?.setPointsList(pointsLists, bitmap.width, bitmap.height)
    }

    /**
     * Samples skin colour from a patch that starts at the left eye; Palette finds its dominant
     * colour asynchronously, and that colour's contrast ratio against white is stored for photo
     * one when photoIndex is 1, otherwise for photo two.
     */
    private fun sampleSkinColor(face: FirebaseVisionFace, bitmap: Bitmap, photoIndex: Int) {
        try {
            val noseBottomPoint = face.getContour(FirebaseVisionFaceContour.NOSE_BOTTOM).points
            val leftEyePoint = face.getLandmark(FirebaseVisionFaceLandmark.LEFT_EYE)?.position
            val rightEyePoint = face.getLandmark(FirebaseVisionFaceLandmark.RIGHT_EYE)?.position

            // A missing eye landmark or nose-bottom point throws at the !! or index access and
            // ends in the catch below, leaving that photo's skin tone unchanged.
            val disEye = sqrt(
                (leftEyePoint!!.x!! - rightEyePoint!!.x!!).toDouble().pow(2.0)
                        + (leftEyePoint.y!! - rightEyePoint.y!!).toDouble().pow(2.0)
            ).toFloat()
            // Vertical gap from the left eye down to point 2 of the nose bottom becomes the
            // crop height, and the eye distance becomes the crop width, both anchored at the
            // left eye.
            val disNase = abs(leftEyePoint.y!! - noseBottomPoint!![2].y!!)
            val faceBitmap = BitmapUtils.cropBitmap(
                bitmap,
                Point(leftEyePoint.x!!.toInt(), leftEyePoint.y!!.toInt()),
                disEye.toInt(),
                disNase.toInt()
            )

            val builder = Palette.from(faceBitmap)
            // Colours are quantised into at most 24; generate returns at once and onGenerated runs
            // later, which is why the tone is stored inside the callback.
            builder.maximumColorCount(24)
            builder.generate(object : PaletteAsyncListener {
                override fun onGenerated(palette: Palette?) {
                    val rgb = palette?.dominantSwatch?.rgb
                    Log.d("xushiwei", "rgb==${rgb}")
                    if (photoIndex == 1) {
                        firstSkinTone = BitmapUtils.contrastRatio(rgb!!, Color.WHITE).toFloat()
                    } else {
                        secondSkinTone = BitmapUtils.contrastRatio(rgb!!, Color.WHITE).toFloat()
                    }
                    Log.d("xushiwei", "ratio==${BitmapUtils.contrastRatio(rgb!!, Color.WHITE)}")
                    // The crop is recycled only after the callback has read it, since Palette
                    // works on it in the background.
                    faceBitmap?.recycle()
                }
            })

        } catch (e: Exception) {
            // The error goes to analytics and is otherwise swallowed, so the detection chain goes
            // on to its next step.
            MobclickAgent.reportError(_mActivity, e.message)
        }
    }

    /**
     * Computes a width-to-length ratio for one face, returning 0.0 when any landmark, contour or
     * point index needed below is missing and the calculation throws.
     */
    private fun computeFaceRatio(face: FirebaseVisionFace): Float {
        var widthToLength = 0.0f
        try {
            val noseBottomPoints = face.getContour(FirebaseVisionFaceContour.NOSE_BOTTOM).points
            val leftEyebrowBottomPoints = face.getContour(FirebaseVisionFaceContour.LEFT_EYEBROW_BOTTOM).points
            val rightEyebrowBottomPoints = face.getContour(FirebaseVisionFaceContour.RIGHT_EYEBROW_BOTTOM).points

            // Span between points 0 and 2 of the nose-bottom contour; if it is zero, the division
            // below gives Infinity or NaN instead of throwing.
            val lengthOfFace = sqrt(
                (noseBottomPoints[2].x!! - noseBottomPoints[0].x!!).toDouble().pow(2.0)
                        + (noseBottomPoints[2].y!! - noseBottomPoints[0].y!!).toDouble().pow(2.0)
            )

            val leftEyePoint = face.getLandmark(FirebaseVisionFaceLandmark.LEFT_EYE)?.position
            val rightEyePoint = face.getLandmark(FirebaseVisionFaceLandmark.RIGHT_EYE)?.position

            // Distance between point 2 of the left and of the right eyebrow-bottom contour.
            val eyebrowLine = sqrt(
                (leftEyebrowBottomPoints[2].x!! - rightEyebrowBottomPoints[2].x!!).toDouble()
                    .pow(2.0) + (leftEyebrowBottomPoints[2].y!! - rightEyebrowBottomPoints[2].y!!).toDouble().pow(
                    2.0
                )
            )
                .toFloat()

            // Distance between the two eye landmarks, the same measure sampleSkinColor uses for
            // its crop width.
            val eyeLine =
                sqrt(
                    (leftEyePoint!!.x!! - rightEyePoint!!.x!!).toDouble().pow(2.0)
                            + (leftEyePoint.y!! - rightEyePoint.y!!).toDouble().pow(2.0)
                )

            // Ratio is (distance between the eye landmarks, plus distance between point 2 of the
            // eyebrow-bottom contours) divided by the span from point 0 to point 2 of the nose
            // bottom. For example, 60 + 80 over a span of 20 gives 7.0.
            widthToLength = ((eyeLine.toFloat() + eyebrowLine).toDouble() / lengthOfFace).toFloat()
        } catch (e: Exception) {
            MobclickAgent.reportError(_mActivity, e.message)
            return widthToLength
        }
        // Logging has its own try, so a failure there cannot change the returned ratio.
        try {
            Log.d("xushiwei", "比例===${widthToLength}")
        } catch (e: Exception) {
            MobclickAgent.reportError(_mActivity, e.message)
        }

        return widthToLength
    }

    /**
     * Buckets how far the sum of both ratios lies from 7.7: within 0.6 inclusive gives 1, strictly
     * between 0.6 and 0.8 gives 2, and 0.8 or more gives 3. For example 3.9 + 4.1 = 8.0 is 0.3
     * away and gives 1, 3.5 + 3.5 = 7.0 is 0.7 away and gives 2, and two ratios of 0 are 7.7 away
     * and give 3.
     */
    private fun computeAgeGroup(): Int {
        val diffRatioOne = firstRatio + secondRatio
        val diff = abs(diffRatioOne.toDouble() - 7.7)
        return when {
            diff in 0.0..0.6 -> {
                1
            }
            diff > 0.6 && diff < 0.8 -> {
                2
            }
            else -> {
                3
            }
        }
    }

    /**
     * Maps both skin tones to a code (white 1, asian 2, afroAmerican 3, hispanic 4) by the sum of
     * their FaceGeometry.getAgeGroup results; several sums pick at random among candidates, so the
     * same photos can give different codes on repeated taps of ok.
     */
    private fun computeSkinColor(): Int {
        var whiteTone = 1
        var asianTone = 2
        var afroAmericanTone = 3
        var hispanicTone = 4
        val ageGroupOne = FaceGeometry.getAgeGroup(firstSkinTone)
        val ageGroupTwo = FaceGeometry.getAgeGroup(secondSkinTone)
        val sumAgeGroup = ageGroupOne + ageGroupTwo
        Log.d("xushiwei", "one==${ageGroupOne} two==${ageGroupTwo} sum==${sumAgeGroup}")
        when {
            // A sum of 2 always gives white; a sum of 3 picks asian, white or hispanic with equal
            // chance.
            sumAgeGroup == 2 -> {
                return whiteTone
            }
            sumAgeGroup == 3 -> {
                when (Random.nextInt(3)) {
                    0 -> return asianTone
                    1 -> return whiteTone
                    else -> return hispanicTone
                }
            }
            // With a sum of 4, equal groups (2 and 2) give asian, while unequal ones pick among
            // asian, white and hispanic.
            sumAgeGroup == 4 -> {
                if (ageGroupOne == ageGroupTwo) {
                    return asianTone
                }
                when (Random.nextInt(3)) {
                    0 -> return asianTone
                    1 -> return whiteTone
                    else -> return hispanicTone
                }
            }
            // With a sum of 5, a pair containing 3, such as 2 and 3, picks among asian,
            // afroAmerican and hispanic; any other pair picks among white, afroAmerican and
            // hispanic.
            sumAgeGroup == 5 -> {
                if (ageGroupOne == 3 || ageGroupTwo == 3) {
                    when (Random.nextInt(3)) {
                        0 -> return asianTone
                        1 -> return afroAmericanTone
                        else -> return hispanicTone
                    }
                }

                when (Random.nextInt(3)) {
                    0 -> return whiteTone
                    1 -> return afroAmericanTone
                    else -> return hispanicTone
                }
            }
            // With a sum of 6, equal groups (3 and 3) give afroAmerican, otherwise asian or
            // hispanic; a sum of 7 gives afroAmerican or hispanic.
            sumAgeGroup == 6 -> {
                if (ageGroupOne == ageGroupTwo) {
                    return afroAmericanTone
                }
                when (Random.nextInt(2)) {
                    0 -> return asianTone
                    else -> return hispanicTone
                }
            }
            sumAgeGroup == 7 -> {
                when (Random.nextInt(2)) {
                    0 -> return afroAmericanTone
                    else -> return hispanicTone
                }
            }
            else -> {
                // Any sum outside 2 to 7 gives hispanic.
                return hispanicTone
            }
        }
    }

    /**
     * Computes both codes when ok passes and forwards them with raceIndex under "005", "006" and
     * "007" to StartBabyPredictionFragment, which start pushes on top of this fragment.
     */
    private fun openStartPrediction() {
        val ageGroup = computeAgeGroup()
        val skinColor = computeSkinColor()
        Log.d("xushiwei", "skinColor==${skinColor}")
        val args = Bundle()
        args.putInt("005", ageGroup)
        args.putInt("006", raceIndex)
        args.putInt("007", skinColor)
        start(StartBabyPredictionFragment.newInstance(args))
    }

    /**
     * Shows both scan bars, starts their sweeps and both playing animations, clears detectFailed,
     * then runs the detection chain that fills overlays, ratios and skin tones.
     */
    private fun startScanAnimation(photoOne: Bitmap, photoTwo: Bitmap) {
        Log.d("xushiwei", "startScan")
        iv_scan_one.visibility = View.VISIBLE
        iv_scan_two.visibility = View.VISIBLE
        iv_scan_one.startAnimation(scanAnimOne)
        iv_scan_two.startAnimation(scanAnimTwo)
        lav_one.playAnimation()
        lav_two.playAnimation()
        detectFailed = false
        // Photo two is detected only from inside photo one's success callback, so a failure on
        // photo one never touches photo two's overlay or ratio.
        AgingPredictor.getInstance().detectLandmarks(photoOne, object : FaceListener {
            override fun onFace(face: FirebaseVisionFace) {
                Log.d("xushiwei", "第一次调用成功")
                // Each success draws its overlay, stores its ratio and starts its skin sampling,
                // in that order, for its own photo.
                collectContourPoints(face, photoOne, detector_one)
                firstRatio = computeFaceRatio(face)
                sampleSkinColor(face, photoOne, 1)
                AgingPredictor.getInstance()
                        .detectLandmarks(photoTwo, object : FaceListener {
                            override fun onFace(face: FirebaseVisionFace) {
                                Log.d("xushiwei", "第二次调用成功")
                                collectContourPoints(face, photoTwo, detector_two)
                                secondRatio = computeFaceRatio(face)
                                sampleSkinColor(face, photoTwo, 2)

                                // Waits 3000 ms after both successes, then fades the popup in over
                                // 2000 ms; the skin tones are read only later, when ok is tapped.
                                Handler().postDelayed(object : Runnable {
                                    override fun run() {
                                        rl_popupwindow?.animate()
                                                ?.alpha(1f)
                                                ?.setDuration(2000)
                                                ?.setListener(object : Animator.AnimatorListener {
                                                    // When the fade starts, the scan stops and both
                                                    // photo rows are disabled, so the photos cannot
                                                    // change while the popup is up; the close handler
                                                    // enables them again.
                                                    override fun onAnimationStart(animation: Animator?) {
                                                        iv_next.visibility = View.GONE
                                                        iv_scan_one.clearAnimation()
                                                        iv_scan_two.clearAnimation()
                                                        iv_scan_one.visibility = View.GONE
                                                        iv_scan_two.visibility = View.GONE
                                                        rl_first_phone.isEnabled = false
                                                        rl_two_phone.isEnabled = false
                                                        lav_one.cancelAnimation()
                                                        lav_two.cancelAnimation()
                                                    }

                                                    override fun onAnimationEnd(animation: Animator?) {
                                                        // Close becomes visible only once the popup is fully
                                                        // shown.
                                                        iv_close?.visibility = View.VISIBLE
                                                    }

                                                    override fun onAnimationCancel(
                                                            animation: Animator?
                                                    ) {

                                                    }

                                                    override fun onAnimationRepeat(
                                                            animation: Animator?
                                                    ) {

                                                    }

                                                })?.start()
                                    }
                                }, 3000)
                            }

                            // Photo two's failure clears only its own overlay; photo one's overlay
                            // and firstRatio remain, and no popup fade is scheduled.
                            override fun onError(errorCode: Int) {
                                Log.d("xushiwei", "检测失败")
                                detector_two?.clear()
                                // Cleared again when the next scan starts.
                                detectFailed = true
                            }
                        })
            }

            // A failure on photo one ends the chain: photo two is never detected and no popup fade
            // is scheduled.
            override fun onError(errorCode: Int) {
                Log.d("xushiwei", "检测失败")
                detector_one?.clear()
                detectFailed = true
            }
        })
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_baby_prediction, container, false)
        // Runs after layout, when top and bottom hold measured values; each sweep reaches one
        // scan-bar height beyond the head photo's top and bottom. For example, a head from 100 to
        // 400 with a 20-pixel bar gives a range of 80 to 420.
        view.post {
            Log.d("xushiwei", "focous")
            val topBoundary = iv_head_one.top.toFloat() - (iv_scan_one!!.bottom - iv_scan_one!!.top)
            val bottomBoundary =
                    iv_head_one.bottom.toFloat() + (iv_scan_one!!.bottom - iv_scan_one!!.top)

            scanAnimOne = TranslateAnimation(
                    0f,
                    0f,
                    topBoundary,
                    bottomBoundary
            )
            // Each sweep takes 2000 ms and repeats until clearAnimation is called when the popup
            // fades in.
            scanAnimOne?.duration = 2000
            scanAnimOne?.repeatCount = Animation.INFINITE


            val topBoundaryTwo =
                    iv_head_two.top.toFloat() - (iv_scan_two!!.bottom - iv_scan_two!!.top)
            val bottomBoundaryTwo =
                    iv_head_two.bottom.toFloat() + (iv_scan_two!!.bottom - iv_scan_two!!.top)

            scanAnimTwo = TranslateAnimation(
                    0f,
                    0f,
                    topBoundaryTwo,
                    bottomBoundaryTwo
            )
            scanAnimTwo?.duration = 2000
            scanAnimTwo?.repeatCount = Animation.INFINITE
        }
        return view
    }

    /**
     * Stops any view animation on the popup before the fragment pauses.
     */
    override fun onPause() {
        rl_popupwindow?.clearAnimation()
        super.onPause()
    }

    /**
     * System back behaves like the toolbar back and returns true, so the back press is consumed
     * here.
     */
    override fun onBackPressedSupport(): Boolean {
        MobclickAgent.onEvent(_mActivity,"baby_back")
        popTo(MainFragment::class.java, false)
        return true
    }

    /**
     * Resized photos used for detection, set by the Glide listeners in initLazyView; onDestroyView
     * recycles them and sets them to null.
     */
    private var photoOne: Bitmap? = null
    private var photoTwo: Bitmap? = null

    /**
     * Recycles only bitmaps that are not yet recycled, then empties both AppState paths so a later
     * instance will not reload these photos, clears both overlays and asks the shared
     * AgingPredictor to drop its listener, all before super tears down the view.
     */
    override fun onDestroyView() {
        if (photoOne != null && !photoOne!!.isRecycled) {
            photoOne?.recycle()
            photoOne = null
        }
        if (photoTwo != null && !photoTwo!!.isRecycled) {
            photoTwo?.recycle()
            photoTwo = null
        }
        AppState.sharedText = ""
        AppState.sharedLabel = ""
        detector_one.clear()
        detector_two.clear()
        AgingPredictor.getInstance().clearFaceListener()
        super.onDestroyView()
    }
}
