/*
 * Shows a camera or gallery photo so the user can confirm it before a face feature runs. initView
 * reads the path, image state, mode and phone flags from the arguments, then decodes a medium-size
 * bitmap into a PhotoView. The gallery button asks for storage permission and then calls
 * openGallery. onActivityResult copies the chosen image to a temp file, compresses it, and
 * replaces both the path and the bitmap. The OK button passes the bitmap to
 * AgingPredictor.detectLandmarks; a found face routes by mode to the next fragment, and an error
 * shows a popup.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment.aging_prediction

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.evvemex.predictor.fantastic.face.secret.R
import com.evvemex.predictor.fantastic.face.secret.base.AppState
import com.evvemex.predictor.fantastic.face.secret.base.BaseFragment
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.CameraFragment
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.MainActivity
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.baby_prediction.BabyPredictionFragment
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.daily_face.DailyFaceFragment
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.ethnic_origin.EthnicOriginFragment
import com.evvemex.predictor.fantastic.face.secret.ui.widget.FaceDetectorFailPopupwindow
import com.evvemex.predictor.fantastic.face.secret.utils.BitmapUtils
import com.evvemex.predictor.fantastic.face.secret.utils.FileCopyUtils
import com.github.chrisbanes.photoview.PhotoView
import com.google.firebase.ml.vision.face.FirebaseVisionFace
import com.umeng.analytics.MobclickAgent

import java.io.File

class ConfirmPictureFragment : BaseFragment() {

    /**
     * Decoded at medium size in initView and again after a gallery pick; this is the image sent to
     * detectLandmarks, not the file at bitmapPath.
     */
    private var bitmap: Bitmap? = null
    /**
     * Set from argument "001" in initView before any click handler can run; reading it earlier
     * throws because it is lateinit.
     */
    private lateinit var bitmapPath: String
    /**
     * Values 1 to 4 select the title, how a gallery pick is stored and where OK leads; the default
     * -1 matches no branch, so OK then does nothing after detection.
     */
    var mode: Int = 0
        private set
    var isFromHome: Boolean = false
        private set
    /**
     * Lazy, so the popup is built only on the first detection error and then reused for later
     * errors.
     */
    private val failPopupLazy = lazy {
        FaceDetectorFailPopupwindow(this.context)
    }
    /**
     * Matters only in mode 4, where it picks the AppState field for a gallery path and the
     * fragment started after detection.
     */
    private var isOwnPhone = true
    /**
     * Defaults to -1 when argument "002" is absent; retake deletes the file only for state 0, so
     * gallery copies (state 1) are kept.
     */
    var imageState: Int = -1 // 0 --> picture file is deleted on retake, 1 --> picked from gallery
        private set

    companion object Factory {
        /**
         * initView expects keys "001" (path), "002" (image state), "003" (mode), "004" (own phone)
         * and "009" (from home) in this bundle.
         */
        fun newInstance(mBundle: Bundle): ConfirmPictureFragment {
            val fragment = ConfirmPictureFragment()
            fragment.arguments = mBundle
            return fragment
        }
    }

    /**
     * Returning true marks the back press as handled after the pop.
     */
    override fun onBackPressedSupport(): Boolean {
        MobclickAgent.onEvent(_mActivity, "confirm_picture_back")
        pop()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result for this fragment's request code is handled; a cancelled pick
        // leaves the current photo in place.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            MobclickAgent.onEvent(_mActivity, "confirm_picture_photo")
            // Throws if the result Intent or its Uri is null.
            val sourceUri = data?.data!!
            val targetFile = createTempFile()
            // Both the copy and the resize must return true; if either fails, the previous path
            // and bitmap stay unchanged.
            if (copyUriToFile(sourceUri, targetFile)) {
                if (resizeToLimit(targetFile)) {
                    val picturePath = targetFile.absolutePath
                    when (mode) {
                        1, 2, 3 -> {
                            bitmapPath = picturePath
                            imageState = 1 //from gallery

                            //zoom the image result
                            bitmap = BitmapUtils.decodeScaledFile(bitmapPath, BitmapUtils.getMediumSize())
                            val imageView = view?.findViewById<PhotoView>(R.id.iv_picture_bg)!!
                            imageView.setImageBitmap(bitmap)
                        }
                        // Same as modes 1 to 3, but the path is also saved to AppState: sharedText
                        // for your own photo, sharedLabel for the partner's.
                        4 -> {
                            if (isOwnPhone) {
                                AppState.sharedText = picturePath
                            } else {
                                AppState.sharedLabel = picturePath
                            }

                            bitmapPath = picturePath
                            imageState = 1

                            //zoom the image result
                            bitmap = BitmapUtils.decodeScaledFile(bitmapPath, BitmapUtils.getMediumSize())
                            val imageView = view?.findViewById<PhotoView>(R.id.iv_picture_bg)!!
                            imageView.setImageBitmap(bitmap)
                        }
                    }
                }
            }
        }
    }

    /**
     * Recorded on ACTION_DOWN and used on ACTION_MOVE to work out how far the finger has moved.
     */
    var touchStartX: Float = 0.0f
    var touchStartY: Float = 0.0f

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_confirm_picture, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the FaceListener passed to detectLandmarks by the OK button, and runs once
        // this fragment's view is gone.
        AgingPredictor.getInstance().clearFaceListener()
    }

    private fun resizeToLimit(maxSizeFile: File): Boolean {
        // The file is compressed to fit within 720 by 720; the returned Boolean decides whether
        // onActivityResult goes on to use the file.
        return BitmapUtils.compressImageFile(maxSizeFile, 720, 720, 0)
    }

    private fun copyUriToFile(sourceUri: Uri, targetFile: File): Boolean {
        return FileCopyUtils.copyUriToFile(this.context, sourceUri, targetFile)
    }

    override fun initLazyView() {
        view!!.findViewById<ImageView>(R.id.iv_toolbar_left).setOnClickListener {
            MobclickAgent.onEvent(_mActivity, "confirm_picture_back")
            pop()
        }

        view!!.findViewById<ImageView>(R.id.iv_toolbar_right).setOnClickListener {
            MobclickAgent.onEvent(_mActivity, "confirm_picture_bar_right")
            (_mActivity as MainActivity).rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        openGallery()
                    } else {
                        Toast.makeText(_mActivity, "You must grant permission to use the album", Toast.LENGTH_SHORT).show()
                    }
                }
        }

        view!!.findViewById<ImageView>(R.id.iv_retake).setOnClickListener {
            MobclickAgent.onEvent(_mActivity, "confirm_picture_retake")
            // Only a camera picture (state 0) is deleted; a gallery copy is left, and the camera
            // fragment then replaces this one with the same arguments.
            if (imageState == 0) {
                //delete the picture file before going back to the camera page
                BitmapUtils.deleteFile(bitmapPath)
            }
            startWithPop(CameraFragment.newInstance(arguments!!))
        }

        view!!.findViewById<ImageView>(R.id.iv_ok).setOnClickListener {
            MobclickAgent.onEvent(_mActivity, "confirm_picture_ok")
            AgingPredictor.getInstance().detectLandmarks(bitmap, object : FaceListener {
                override fun onError(error: Int) {
                    failPopupLazy.value.showPopupWindow()
                    failPopupLazy.value.iOnClickListener = object : FaceDetectorFailPopupwindow.IOnClickListener {
                        override fun onClick() {
                            failPopupLazy.value.dismiss()
                        }
                    }
                }

                override fun onFace(face: FirebaseVisionFace) {

                    // Modes 1 to 3 pass the confirmed path under "001" to their feature screen;
                    // Daily Face is started with SINGLETOP.
                    when (mode) {
                        1 -> {
                            val bundle = Bundle()
                            bundle.putString("001", bitmapPath)
                            start(StartAgingPredictionFragment.newInstance(bundle))
                        }
                        2 -> {
                            val bundle = Bundle()
                            bundle.putString("001", bitmapPath)
                            start(DailyFaceFragment.newInstance(bundle), SINGLETOP)
                        }
                        3 -> {
                            val bundle = Bundle()
                            bundle.putString("001", bitmapPath)
                            start(EthnicOriginFragment.newInstance(bundle))
                        }
                        // Example: own photo, not from home, leads to CameraFragment with "003"=4
                        // and "004"=false, so the partner's photo is taken next. A partner photo,
                        // or a start from home, goes to BabyPredictionFragment with an empty
                        // bundle.
                        4 -> {
                            if (!isOwnPhone) {
                                val bundle = Bundle()
                                start(BabyPredictionFragment.newInstance(bundle))
                            } else {
                                if (isFromHome) {
                                    val bundle = Bundle()
                                    start(BabyPredictionFragment.newInstance(bundle))
                                    // Leaves onFace so the camera branch below is skipped.
                                    return
                                }

                                val bundle = Bundle()
                                bundle.putInt("003", mode)
                                bundle.putBoolean("004", !isOwnPhone)
                                start(CameraFragment.newInstance(bundle), SINGLETOP)
                            }
                        }
                    }
                }
            })
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Each line throws if the arguments are null; the path line also throws when "001" is
        // missing, while the others fall back to their defaults.
        bitmapPath = arguments?.getString("001")!!
        imageState = arguments?.getInt("002", -1)!!
        mode = arguments?.getInt("003", -1)!!
        isOwnPhone = arguments?.getBoolean("004", true)!!
        isFromHome = arguments?.getBoolean("009", false)!!

        val tvTitle = view?.findViewById<TextView>(R.id.tv_toolbar_title)
        // Any mode outside 1 to 4 keeps whatever title the layout gives.
        when (mode) {
            1 -> {
                tvTitle!!.text = "Aging Prediction"
            }
            2 -> {
                tvTitle!!.text = "Daily Face"
            }
            3 -> {
                tvTitle!!.text = "Ethnic Origin"
            }
            4 -> {
                tvTitle!!.text = if (isOwnPhone) "Take your phone" else "Take your love's phone"
            }
        }

        view?.findViewById<ImageView>(R.id.iv_toolbar_left)!!.setImageResource(R.drawable.tb_back)
        view?.findViewById<ImageView>(R.id.iv_toolbar_right)!!.setImageResource(R.drawable.ic_gallery)

        bitmap = BitmapUtils.decodeScaledFile(bitmapPath, BitmapUtils.getMediumSize())
        val imageView = view?.findViewById<PhotoView>(R.id.iv_picture_bg)!!
        imageView.setImageDrawable(BitmapUtils.toDrawable(bitmap!!))

        // ACTION_MOVE shifts the view by the distance from the ACTION_DOWN point; for example,
        // down at x=100 and a move to x=130 calls offsetLeftAndRight(30).
        imageView.setOnTouchListener { _, event ->
            val curX = event?.x!!
            val curY = event.y

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchStartX = curX
                    touchStartY = curY
                }
                MotionEvent.ACTION_MOVE-> {
                    val zoom = view?.findViewById<PhotoView>(R.id.iv_picture_bg)!!.scale
                    Log.d("jdoe", "zoom=="+zoom)

                    val offsetX = (curX - touchStartX).toInt()
                    val offsetY = (curY - touchStartY).toInt()
                    view?.findViewById<PhotoView>(R.id.iv_picture_bg)!!.offsetLeftAndRight(offsetX)
                    view?.findViewById<PhotoView>(R.id.iv_picture_bg)!!.offsetTopAndBottom(offsetY)
                }
            }
            // Returning true marks every touch as consumed by this listener, so the view's own
            // onTouchEvent is not called.
            true
        }
    }
}
