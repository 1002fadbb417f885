/*
 * Shows a camera preview that captures a photo or imports one from the gallery, then passes the
 * image path to the next screen chosen by the page type. initView reads the page type, the
 * first-capture flag and the partner flag from the arguments, and initLazyView wires the toolbar,
 * shutter, flash and camera-switch buttons and starts the preview after a short delay. The shutter
 * callback and onActivityResult build the same bundle: "001" holds the path, "002" the source (0
 * camera, 1 gallery) and "003" the page type. For page type 4 the bundle also carries "004" and
 * "009", and the path is stored in AppState. The preview pauses when the fragment is hidden,
 * resumes on return only once onPreview has fired, and is cleared when the view is destroyed.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.evvemex.predictor.fantastic.face.secret.R
import com.evvemex.predictor.fantastic.face.secret.base.AppState
import com.evvemex.predictor.fantastic.face.secret.base.BaseFragment
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.aging_prediction.ConfirmPictureFragment
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.aging_prediction.StartAgingPredictionFragment
import com.evvemex.predictor.fantastic.face.secret.ui.widget.CameraPreview
import com.evvemex.predictor.fantastic.face.secret.utils.BitmapUtils
import com.evvemex.predictor.fantastic.face.secret.utils.CameraUtils
import com.evvemex.predictor.fantastic.face.secret.utils.FileCopyUtils
import com.evvemex.predictor.fantastic.face.secret.utils.LogUtils
import com.umeng.analytics.MobclickAgent
import java.io.File

class CameraFragment : BaseFragment(), CameraPreview.PreviewListener {
    companion object CameraFragmentFactory {
        /**
         * Kept in the companion, so it is shared by every CameraFragment instance; the latest
         * initView overwrites it, and getPageType hands that value to the capture callback.
         */
        private var pageType: Int = 0

        fun getPageType(): Int {
            return pageType
        }

        /**
         * The bundle is read in initView under "003", "004" and "009"; if "003" is missing it
         * reads as -1, which matches no branch, so no title is set and no screen is started after
         * a capture.
         */
        fun newInstance(mBundle: Bundle): CameraFragment {
            val fragment = CameraFragment()
            fragment.arguments = mBundle
            return fragment
        }
    }

    var isPartnerMode: Boolean = false
        private set
    /**
     * Set only by onPreview; until then onSupportVisible skips resuming, and only the delayed
     * resume in initLazyView starts the preview.
     */
    private var previewReady = false
    var isFirstToCamera: Boolean = true
        private set

    /**
     * Delegates to BitmapUtils.compressImageFile with 720, 720, 0; its result decides whether a
     * gallery image is used at all.
     */
    private fun checkImageSize(file: File): Boolean {
        return BitmapUtils.compressImageFile(file, 720, 720, 0)
    }

    private fun copyUriToFile(uri: Uri, file: File): Boolean {
        return FileCopyUtils.copyUriToFile(context, uri, file)
    }

    override fun initLazyView() {
        // Resumes the preview 300 ms after wiring; the safe calls make this a no-op if the view is
        // gone by then.
        Handler().postDelayed({
            view?.findViewById<CameraPreview>(R.id.camera_preview)?.onResume()
        }, 300)

        // Registering here is what makes CameraPreview call onDetector and onPreview on this
        // fragment.
        view!!.findViewById<CameraPreview>(R.id.camera_preview).mPreviewListener = this
        view!!.findViewById<ImageView>(R.id.iv_toolbar_left).setOnClickListener {
            MobclickAgent.onEvent(_mActivity, "camera_back")
            pop()
        }

        view!!.findViewById<ImageView>(R.id.iv_toolbar_right).setOnClickListener {
            // request permission
            MobclickAgent.onEvent(_mActivity, "camera_bar_right")

            (_mActivity as MainActivity).rxPermissions
                    .request(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    .subscribe { granted ->
                        if (granted) {
                            MobclickAgent.onEvent(_mActivity, "camera_photo_authorization_success")
                            openGallery()
                        } else {
                            MobclickAgent.onEvent(_mActivity, "camera_photo_authorization_fail")
                            Toast.makeText(_mActivity, "You must grant permission to use the album", Toast.LENGTH_SHORT).show()
                        }
                    }
        }

        view!!.findViewById<ImageView>(R.id.iv_camera).setOnClickListener {
            val cameraPreview = view!!.findViewById<CameraPreview>(R.id.camera_preview)
            // isView guards the shutter: it is cleared before capturing, and this fragment never
            // sets it back to true, so repeated taps do nothing while it stays false.
            if (cameraPreview.isView) {
                MobclickAgent.onEvent(_mActivity, "camera")

                // Reapplies a flash setting through CameraUtils for the current lightNum state
                // just before the capture.
                when (cameraPreview.lightNum) {
                    0 -> {
                        CameraUtils.getInstance().setTorchUnlessOff(cameraPreview.mCamera)
                    }
                    1 -> {
                        // torch
                        CameraUtils.getInstance().setTorchUnlessOn(cameraPreview.mCamera)
                    }
                    2 -> {
                        CameraUtils.getInstance().setTorchUnlessAuto(cameraPreview.mCamera)
                    }
                }

                cameraPreview.isView = false
                cameraPreview.captures()
                // The callback saves the bitmap to the gallery, routes its path by page type, then
                // recycles the bitmap.
                cameraPreview.mIcaptures = object : CameraPreview.Icaptures {
                    override fun getBitmap(bitmap: Bitmap) {
                        val file: File = BitmapUtils.saveBitmapToGallery(_mActivity, bitmap)!!
                        val absolutePath: String = file.absolutePath

                        // 1 opens StartAgingPredictionFragment, 2 and 3 open
                        // ConfirmPictureFragment, and 4 opens ConfirmPictureFragment with the
                        // extra flags; any other value starts nothing, though the bitmap is still
                        // recycled.
                        when (getPageType()) {
                            1 -> {
                                val bundle = Bundle()
                                bundle.putString("001", absolutePath)
                                bundle.putInt("003", getPageType())
                                // 0 marks a camera capture; the gallery path in onActivityResult
                                // writes 1 instead.
                                bundle.putInt("002", 0)
                                start(StartAgingPredictionFragment.newInstance(bundle))
                            }
                            2, 3 -> {
                                val bundle = Bundle()
                                bundle.putString("001", absolutePath)
                                bundle.putInt("003", getPageType())
                                bundle.putInt("002", 0)
                                start(ConfirmPictureFragment.newInstance(bundle))
                            }
                            4 -> {
                                // In page type 4, the first photo goes to AppState.sharedText and
                                // the second to sharedLabel, keeping the two captures apart.
                                if (isFirstToCamera) {
                                    AppState.sharedText = absolutePath
                                } else {
                                    AppState.sharedLabel = absolutePath
                                }

                                Log.d("devtag", "isFirstToCamera==" + isFirstToCamera)
                                val bundle = Bundle()
                                bundle.putString("001", absolutePath)
                                bundle.putInt("003", getPageType())
                                bundle.putInt("002", 0)
                                bundle.putBoolean("004", isFirstToCamera)
                                bundle.putBoolean("009", isPartnerMode)
                                start(ConfirmPictureFragment.newInstance(bundle))
                            }
                        }
                        // The bitmap has already been written to a file, so its pixel memory is
                        // released here.
                        if (!bitmap.isRecycled) bitmap.recycle()
                    }
                }
            }
        }

        view!!.findViewById<ImageView>(R.id.iv_flash_light).setOnClickListener {
            MobclickAgent.onEvent(_mActivity, "camera_flash_light")

            val cameraPreview = view!!.findViewById<CameraPreview>(R.id.camera_preview)
            // Camera id 1 is treated as the front camera, as the toast says, and flash changes are
            // refused for it.
            if (cameraPreview.mCameraId == 1) {
                Toast.makeText(_mActivity, "Switch to rear camera to turn on flash", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val camera = cameraPreview.mCamera
            // If there is no camera, parameters is null and the safe calls below skip the update
            // while lightNum still advances.
            val parameters = camera?.getParameters()

            // Each tap moves one step through the cycle: 0 goes to 1 with TORCH, 1 goes to 2 with
            // AUTO, and 2 goes to 0 with ON. Starting from 0, three taps give torch, auto, then
            // on, and end back at 0.
            when (cameraPreview.lightNum) {
                0 -> {
                    cameraPreview.lightNum = 1
                    parameters?.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                    cameraPreview.mCamera?.parameters = parameters
                }
                1 -> {
                    cameraPreview.lightNum = 2
                    parameters?.flashMode = Camera.Parameters.FLASH_MODE_AUTO
                    cameraPreview.mCamera?.parameters = parameters
                }
                2 -> {
                    cameraPreview.lightNum = 0
                    parameters?.flashMode = Camera.Parameters.FLASH_MODE_ON
                    cameraPreview.mCamera?.parameters = parameters
                }
            }
        }

        view!!.findViewById<ImageView>(R.id.iv_front_back).setOnClickListener {
            MobclickAgent.onEvent(_mActivity, "camera_front_back")
            view!!.findViewById<CameraPreview>(R.id.camera_preview).switchCamera()
        }

    }

    /**
     * Returns true, so the back press is consumed here and goes no further.
     */
    override fun onBackPressedSupport(): Boolean {
        MobclickAgent.onEvent(_mActivity, "camera_back")
        pop()
        return true
    }

    /**
     * Pauses the preview whenever this fragment stops being visible, for example when the next
     * screen is started on top of it.
     */
    override fun onSupportInvisible() {
        super.onSupportInvisible()
        LogUtils.debug("onPause")
        view?.findViewById<CameraPreview>(R.id.camera_preview)?.onPause()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Resumes only after the preview has reported ready at least once.
        if (previewReady) {
            view?.findViewById<CameraPreview>(R.id.camera_preview)?.let {
                LogUtils.debug("camera onResume")
                it.onResume()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result that matches this fragment's requestCode is handled.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            MobclickAgent.onEvent(_mActivity, "camera_photo")

            val uri: Uri = data?.data!!

            // Create a temporary file to hold the compressed image
            val tempFile = createTempFile()

            // The path is used only when both the copy and the compression succeed; otherwise the
            // result is dropped without a message.
            if (copyUriToFile(uri, tempFile) && checkImageSize(tempFile)) {
                val imagePath: String = tempFile.absolutePath

                when (pageType) {
                    1 -> {
                        val bundle = Bundle()
                        bundle.putString("001", imagePath)
                        bundle.putInt("003", pageType)
                        // 1 marks a gallery import, unlike the 0 written by the shutter path.
                        bundle.putInt("002", 1)
                        start(StartAgingPredictionFragment.newInstance(bundle))
                    }
                    2, 3 -> {
                        val bundle = Bundle()
                        bundle.putString("001", imagePath)
                        bundle.putInt("003", pageType)
                        bundle.putInt("002", 1)
                        start(ConfirmPictureFragment.newInstance(bundle))
                    }

                    4 -> {
                        if (isFirstToCamera) {
                            AppState.sharedText = imagePath
                        } else {
                            AppState.sharedLabel = imagePath
                        }

                        val bundle = Bundle()
                        bundle.putString("001", imagePath)
                        bundle.putInt("003", pageType)
                        bundle.putInt("002", 1)
                        bundle.putBoolean("004", isFirstToCamera)
                        bundle.putBoolean("009", isPartnerMode)
                        start(ConfirmPictureFragment.newInstance(bundle))
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_camera, container, false)
    }

    override fun onDestroyView() {
        LogUtils.debug("clear")
        // Cleared before super.onDestroyView so the view, and the preview in it, can still be
        // looked up.
        view?.findViewById<CameraPreview>(R.id.camera_preview)?.clear()
        super.onDestroyView()
    }

    override fun onDetector(detector: Boolean) {
        val tipHead = view!!.findViewById<TextView>(R.id.tv_tip_head)
        // The tip header is hidden while the detector reports true and shown otherwise.
        tipHead.visibility = if (detector) View.GONE else View.VISIBLE
    }

    override fun onPreview() {
        previewReady = true
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Defaults are -1 for the page type, true for the first-capture flag and false for partner
        // mode.
        pageType = arguments?.getInt("003", -1)!!
        isFirstToCamera = arguments?.getBoolean("004", true)!!
        isPartnerMode = arguments?.getBoolean("009", false)!!

        // For page type 4 the title depends on whether this is the first capture; any other
        // unknown value keeps the layout's own title.
        val title = when (pageType) {
            1 -> "Aging Prediction"
            2 -> "Daily Face"
            3 -> "Ethnic Origin"
            4 -> if (isFirstToCamera) "Take your phone" else "Take your love's phone"
            else -> null
        }

        title?.let {
            view!!.findViewById<TextView>(R.id.tv_toolbar_title).text = it
        }

        view!!.findViewById<ImageView>(R.id.iv_toolbar_left).setImageResource(R.mipmap.ic_back)
        view!!.findViewById<ImageView>(R.id.iv_toolbar_right).setImageResource(R.mipmap.ic_album)
    }
}
