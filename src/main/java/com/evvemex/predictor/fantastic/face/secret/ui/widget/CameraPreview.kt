/*
 * Shows a live camera preview sized to a 16:9 box, and sends preview frames to the AgingPredictor
 * singleton for face detection. onResume opens the camera and starts the preview. surfaceCreated
 * starts it again only when a camera is already open, and onPause, surfaceDestroyed and
 * switchCamera release it. onPreviewFrame lets through at most one frame per second, and only
 * while isResult shows no detection is pending. Each such frame becomes a JPEG, then a bitmap,
 * then goes through getRotatedBitmap before detection. onResult reopens that gate and reports to
 * mPreviewListener. captures takes a still picture and hands it to mIcaptures.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.widget

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Point
import android.graphics.Rect
import android.graphics.YuvImage
import android.hardware.Camera
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.RelativeLayout
import android.widget.Toast
import com.evvemex.predictor.fantastic.face.secret.MyApplication
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.aging_prediction.AgingPredictor
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.aging_prediction.FaceCheckListener
import com.evvemex.predictor.fantastic.face.secret.utils.CameraUtils
import com.evvemex.predictor.fantastic.face.secret.utils.LogUtils
import com.umeng.analytics.MobclickAgent
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class CameraPreview : SurfaceView, SurfaceHolder.Callback, Camera.PreviewCallback
    ,FaceCheckListener{
    private var mContext: Context? = null
    // Starts as 1 or 0 from the camera check in initView; switchCamera flips it between those two
    // values.
    var mCameraId = 1
    var mHolder: SurfaceHolder? = null
    var mCamera: Camera? = null
    lateinit var mIcaptures: Icaptures
    var lightNum: Int = 0
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0

    private var rotatedBitmap: Bitmap? = null
    // Starting at -1 lets the first frame pass the one-second throttle in onPreviewFrame.
    private var lastTime: Long = -1
    // Detection gate: cleared before a frame goes to detectFaceExists, set again by onResult or
    // when that frame fails.
    private var isResult: Boolean = true
    lateinit var surfaceViewRect: Rect //预览尺寸
    // Set true once startPreview succeeds and false when a still picture arrives.
    var isView: Boolean = false
    var mPreviewListener: PreviewListener? = null

    //确定预览聚焦后再拍照
    private fun autoFocus(): Boolean {
        // captures calls this first, so captures throws here when no camera is open.
        if (mCamera == null) {
            throw Throwable("camera is null,cannot autoFocus")
        }
        //result[0]用来存放聚焦结果
        val result = booleanArrayOf(false)
        // A count of one lets this thread block in await until the focus callback counts down.
        val countDownLatch = CountDownLatch(1)
        LogUtils.debug("start auto focus.")
        //设置聚焦监听，根据聚焦结果取消聚焦
        mCamera?.autoFocus(Camera.AutoFocusCallback { success, camera ->
            LogUtils.debug("auto focus finish:" + "result=" + success)
            result[0] = success
            //离散计数器减一，触发await方法不阻塞
            countDownLatch.countDown()
        })
        try {
            //此处阻塞等待聚焦成功，最长等待1秒
            if (!countDownLatch.await(1, TimeUnit.SECONDS)) {
                // On timeout the focus is cancelled and result[0] keeps its initial false.
                mCamera?.cancelAutoFocus()
            }
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        LogUtils.debug("get focus result:" + result[0])
        // False after a failed focus, a one-second timeout or an interrupt.
        return result[0]
    }

    //根据id 获取相机
    private fun getCamera(id: Int): Camera? {
        var camera: Camera? = null
        try {
            // On failure the error is reported and null is returned, so callers may pass a null
            // camera on.
            camera = Camera.open(id)
        } catch (e: Exception) {
            MobclickAgent.reportError(MyApplication.instance, e.message)
        }
        return camera
    }

    //拍照
    fun captures() {
        // The focus result is ignored, so the picture is taken even when focus failed or timed
        // out.
        autoFocus()
        mCamera!!.takePicture(null, null, object : Camera.PictureCallback {
            override fun onPictureTaken(data: ByteArray, camera: Camera) {
                isView = false
                //获取拍照后的bitmap
                val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                val bm = CameraUtils.getInstance().getRotatedBitmap(mCameraId, bitmap)
                // mIcaptures is lateinit and must be assigned before captures runs, or this
                // throws.
                mIcaptures.getBitmap(bm)
                if (!bitmap.isRecycled) {
                    bitmap.recycle()
                }
            }
        })
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView(context)
    }


    // Keeps a 16:9 height-to-width ratio inside the given size. For 1080x2400 the ratio 2.22 is
    // above 1.7777778, so the width shrinks to 1350. For 1080x1600 the ratio 1.48 is below, so the
    // height becomes 1920.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        var measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        var scaleHeight = measuredHeight * 1.0f / measuredWidth
        if (scaleHeight > 1.7777778f) {
            measuredWidth = (measuredHeight / 1.7777778f).toInt()
        } else {
            measuredHeight = (measuredWidth * 1.7777778f).toInt()
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    //初始化view
    private fun initView(context: Context) {
        mContext = context
        mHolder = holder
        mHolder?.addCallback(this)//声明监听
        mHolder?.setKeepScreenOn(true)//设置长亮
        mHolder?.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)//设置缓存类型
        mCameraId = if (CameraUtils.getInstance().hasFrontAndBackCamera()) 1 else 0
        initData()//初始化数据
    }

    private fun initData() {
        val dm = mContext!!.resources.displayMetrics
        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels
        // Registers this view for detection results; clear() removes the registration.
        AgingPredictor.getInstance().setDetectListener(this)
    }

    //释放资源
    private fun releaseCamera() {
        if (mCamera != null) {
            // The frame callback is removed before stopping so no further frames reach
            // onPreviewFrame. Nulling mCamera lets onResume open a new one.
            mCamera!!.setPreviewCallback(null)
            mCamera!!.stopPreview()
            mCamera!!.release()
            mCamera = null
        }
    }

    //设置预览的size
    private fun setUpCamera(camera: Camera?) {
        // parameters returns a copy, so the chosen size is set on it and the copy applied back.
        val parameters = camera?.parameters
        // The screen size in pixels is the target the preview size is chosen against.
        val preSize = CameraUtils.getInstance()
            .chooseBestPreviewSize(parameters, Point(screenWidth, screenHeight), 0, 90)
        parameters?.setPreviewSize(preSize.x, preSize.y)
        camera?.parameters = parameters
        LogUtils.debug("x==" + preSize + ".x" + " y==" + preSize.y)
        // The view's layout params are replaced with a RelativeLayout.LayoutParams of this rect's
        // width and height.
        surfaceViewRect = CameraUtils.getInstance()
            .getPreviewRect(Point(screenWidth, screenHeight), 0, preSize, 90, false, false)
        val mViewlp = RelativeLayout.LayoutParams(
            surfaceViewRect.right - surfaceViewRect.left,
            surfaceViewRect.bottom - surfaceViewRect.top
        )
        layoutParams = mViewlp
    }

    //照相预览
    private fun startPreview(camera: Camera?, holder: SurfaceHolder) {
        try {
            // Parameters are applied before the preview starts. The cast below throws
            // ClassCastException, which the IOException catch does not handle, unless the context
            // is an Activity.
            setUpCamera(camera)
            camera?.setPreviewDisplay(holder)
            CameraUtils.getInstance().setCameraDisplayOrientation(
                mContext as Activity,
                mCameraId,
                camera
            )
            Log.d("zhangsan", "" + mCameraId)
            //添加预览监听
            camera?.setPreviewCallback(this)

            camera?.setPreviewDisplay(holder)
            camera?.startPreview()
            isView = true
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    //暂停相机预览
    fun onPause() {
        releaseCamera()
        MobclickAgent.onPageEnd("cameraPreView")
    }

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {

        LogUtils.debug("onPreviewFrame")
        // Notified on every frame, before the throttle.
        mPreviewListener?.onPreview()
        //每秒最多处理一帧
        if (System.currentTimeMillis() - lastTime < 1000) {
            return
        }
        lastTime = System.currentTimeMillis()
        // lastTime is already updated, so a frame dropped here still delays the next attempt by a
        // second.
        if (mCamera == null || !isResult) {
            return
        }
        isResult = false
        try {
            val previewSize = mCamera?.parameters?.previewSize
            val width = previewSize?.width!!
            val height = previewSize?.height!!
            val mYuvImage = YuvImage(
                data,
                ImageFormat.NV21, width, height, null
            )
            val mByteArrayBos = ByteArrayOutputStream(data!!.size)
            // If compression fails, the gate is reopened so a later frame can try again.
            if (!mYuvImage.compressToJpeg(Rect(0, 0, width, height), 100, mByteArrayBos)) {
                isResult = true
                return
            }
            val rawImage = mByteArrayBos.toByteArray()
            mByteArrayBos.close()
            val options = BitmapFactory.Options()
            // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565
            val tempBitmap =
                BitmapFactory.decodeByteArray(rawImage, 0, rawImage.size, options)
            val bitmap = CameraUtils.getInstance().getRotatedBitmap(mCameraId, tempBitmap)
            rotatedBitmap = bitmap
            tempBitmap.recycle()
            // isResult stays false until onResult arrives, so frames are skipped while detection
            // runs.
            AgingPredictor.getInstance().detectFaceExists(bitmap)
        } catch (e: Exception) {
            MobclickAgent.reportError(MyApplication.instance, e.message)
            // No detection was started, so the gate is reopened for a later frame.
            isResult = true
        }
    }

    override fun onResult(isDetect: Boolean) {
        LogUtils.debug("onresult"+isDetect)
        mPreviewListener?.onDetector(isDetect)
        isResult = true
    }

    //恢复相机预览
    fun onResume() {
        // A camera is opened only if none is open, so repeated calls don't reopen it.
        if (mCamera == null) {
            mCamera = getCamera(mCameraId)
            if (mHolder != null) {
                MobclickAgent.onPageStart("cameraPreView")
                startPreview(mCamera, mHolder!!)
            }
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Covers a camera opened by onResume before the surface existed.
        if (mCamera != null) {
            startPreview(mCamera, holder)
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        releaseCamera()
    }

    //翻转摄像头
    fun switchCamera() {
        if (CameraUtils.getInstance().hasFrontAndBackCamera()) {
            releaseCamera()
            // (1 + 1) % 2 gives 0 and (0 + 1) % 2 gives 1.
            mCameraId = (mCameraId + 1) % 2
            mCamera = getCamera(mCameraId)
            if (mHolder != null) {
                startPreview(mCamera, mHolder!!)
            }
        } else {
            Toast.makeText(MyApplication.instance, "The device does not support front-facing cameras", Toast.LENGTH_SHORT).show()
        }
    }

    interface Icaptures {
        fun getBitmap(bitmap: Bitmap)
    }

    interface PreviewListener {
        fun onPreview()
        fun onDetector(isDetector:Boolean)
    }

    fun clear() {
        AgingPredictor.getInstance().clearDetectListener()
    }

}
