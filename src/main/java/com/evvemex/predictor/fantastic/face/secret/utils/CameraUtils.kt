/*
 * Helpers for the legacy android.hardware.Camera API: picking a preview size close to the screen,
 * orienting the preview and captured bitmaps, switching the flash to torch, and fitting the
 * preview into a parent view. The methods keep no state. A caller can pick a size with
 * chooseBestPreviewSize and size the view with getPreviewRect; both should get the same camera and
 * display orientations so their width/height swap agrees. SizeComparator puts the largest area
 * first, and the size chooser relies on that when it takes the first survivor.
 */
package com.evvemex.predictor.fantastic.face.secret.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.hardware.Camera
import android.os.Build
import android.util.Log
import android.view.Surface
import java.util.ArrayList
import java.util.Collections

object CameraUtils {
    private val instance: CameraUtils = CameraUtils

    /**
     * Returns an exact screen match if one survives filtering. Otherwise it returns the largest
     * size within 0.15 of the screen aspect ratio and not narrower than it, then 640x480 if
     * supported, then the camera's current preview size. parameters must be non-null whenever that
     * default is reached, since its size is dereferenced with !!.
     */
    fun chooseBestPreviewSize(
        parameters: Camera.Parameters?,
        screenResolution: Point,
        cameraOrientation: Int,
        displayOrientation: Int
    ): Point {
        val cameraResolution = parameters?.previewSize
        Log.d("jdoe", "camera default resolution ${cameraResolution?.width}x${cameraResolution?.height}")
        val supportedPreviewSizes = parameters?.supportedPreviewSizes
        // If the device lists no sizes, the return inside run leaves the whole function with the
        // current default size.
        val rawSupportedSizes = ArrayList(supportedPreviewSizes
            ?: run {
                Log.w("jdoe", "Device returned no supported preview sizes; using default")
                return Point(cameraResolution?.width!!, cameraResolution.height)
            }
        )
        Collections.sort(rawSupportedSizes, SizeComparator())
        val exactPoint: Point
        // True when the two orientations differ by 90°, for example camera 90 and display 0;
        // candidates are then compared with width and height swapped.
        val swapRotatedSize = (cameraOrientation % 180) != (displayOrientation % 180)
        val screenRatio = screenResolution.x / (screenResolution.y).toDouble()
        val iterator = rawSupportedSizes.iterator()
        while (iterator.hasNext()) {
            val maybeResolution = iterator.next()

            val maybeResolutionWidth = maybeResolution.width
            val maybeResolutionHeight = maybeResolution.height
            val ratio = maybeResolutionWidth * maybeResolutionHeight
            // Sizes below 153600 pixels are dropped, for example 320x240, which has 76800.
            if (ratio < 153600) {
                iterator.remove()
                continue
            }

            val maybeRatio = if (swapRotatedSize) {
                maybeResolutionHeight.toDouble() / maybeResolutionWidth
            } else {
                maybeResolutionWidth.toDouble() / maybeResolutionHeight
            }
            // Example: screen 1080x1920 with the swap gives screenRatio 0.5625. A 1920x1080 size
            // gives 1080/1920 = 0.5625 and d = 0, and as an exact swapped match it is returned at
            // once.
            val d = maybeRatio - screenRatio
            if (Math.abs(d) > 0.15) {
                iterator.remove()
                continue
            }

            val isExactMatch = if (swapRotatedSize) {
                maybeResolutionHeight == screenResolution.x &&
                        maybeResolutionWidth == screenResolution.y
            } else {
                maybeResolutionWidth == screenResolution.x &&
                        maybeResolutionHeight == screenResolution.y
            }
            if (isExactMatch) {
                exactPoint = Point(maybeResolutionWidth, maybeResolutionHeight)
                Log.d("jdoe", "found preview resolution exactly matching screen resolutions: $exactPoint")
                return exactPoint
            }

            // Sizes narrower than the screen ratio are removed, so the survivors are at least as
            // wide, still largest first.
            if (d < 0) {
                iterator.remove()
            }
        }
        if (rawSupportedSizes.isNotEmpty()) {
            val largestPreview = rawSupportedSizes[0]
            exactPoint = Point(largestPreview.width, largestPreview.height)

        } else {

            // This fallback scans the device's unfiltered list, so 640x480 can be returned even
            // after the filters above removed it.
            if (rawSupportedSizes.isEmpty()) {
                for (size in supportedPreviewSizes ?: emptyList()) {
                    if (size.width == 640 && size.height == 480) {
                        return Point(size.width, size.height)
                    }
                }
            }

            exactPoint = Point(cameraResolution?.width!!, cameraResolution.height)

            Log.i("jdoe", "No suitable preview resolutions, using default: $exactPoint")
        }

        return exactPoint
    }

    fun hasFrontAndBackCamera(): Boolean {
        // Devices before Gingerbread report false. Otherwise it is true only when exactly two
        // cameras exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return false
        } else {
            val numCameras = Camera.getNumberOfCameras()
            return numCameras == 2
        }
    }


    /**
     * Example: a front camera with orientation 270 at rotation 90 gives (270+90)%360 = 0, then
     * (360-0)%360 = 0. A back camera with orientation 90 at rotation 0 gives (90-0+360)%360 = 90.
     */
    fun setCameraDisplayOrientation(activity: Activity, cameraId: Int, camera: Camera?) {
        val info = android.hardware.Camera.CameraInfo()
        android.hardware.Camera.getCameraInfo(cameraId, info)
        val rotation = activity.windowManager.defaultDisplay
            .rotation
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }

        var result: Int
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360
            result = (360 - result) % 360  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360
        }
        camera?.setDisplayOrientation(result)
    }

    fun getRotatedBitmap(cameraId: Int, bitmap: Bitmap): Bitmap {
        val info = android.hardware.Camera.CameraInfo()
        android.hardware.Camera.getCameraInfo(cameraId, info)
        val orientation = info.orientation // 获取相机图片的角度
        return rotateBitmap(cameraId, orientation, bitmap)
    }

    /**
     * Rotates by the given degrees, then flips horizontally if the camera faces front; cameraId is
     * used only to read its facing. The whole source is drawn through the matrix with filtering.
     */
    fun rotateBitmap(cameraId: Int, orientation: Int, bitmap: Bitmap): Bitmap {
        val matrix = Matrix().apply {
            postRotate(orientation.toFloat())

            // Mirror the image for front camera, as the camera's info reports its facing.
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(cameraId, info)
            val isFrontCamera = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            if (isFrontCamera) {
                postScale(-1f, 1f)
            }
        }

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Each setTorchUnless variant switches to torch only when torch is supported and the current
     * mode is not the named one. The changed parameters must be written back through
     * camera.parameters to take effect. A null camera, null parameters or null supported list
     * leaves the camera untouched.
     */
    fun setTorchUnlessAuto(camera: Camera?) {
        if (camera == null) return
        val parameters = camera.parameters ?: return
        val supportedFlashModes = parameters.supportedFlashModes
        if (supportedFlashModes != null && Camera.Parameters.FLASH_MODE_AUTO != parameters.flashMode
            && supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)
        ) {
            parameters.flashMode = Camera.Parameters.FLASH_MODE_TORCH
            camera.parameters = parameters
        }
    }

    fun setTorchUnlessOff(camera: Camera?) {
        if (camera == null) return
        val parameters = camera.parameters ?: return
        val supportedFlashModes = parameters.supportedFlashModes
        val flashMode = parameters.flashMode
        if (supportedFlashModes == null) return

        if (Camera.Parameters.FLASH_MODE_OFF != flashMode
            && supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)
        ) {
            parameters.flashMode = Camera.Parameters.FLASH_MODE_TORCH
            camera.parameters = parameters
        }
    }

    fun setTorchUnlessOn(camera: Camera?) {
        if (camera == null) return
        val parameters = camera.parameters ?: return
        val supportedFlashModes = parameters.supportedFlashModes

        if (supportedFlashModes != null && Camera.Parameters.FLASH_MODE_ON != parameters.flashMode
            && supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)
        ) {
            parameters.flashMode = Camera.Parameters.FLASH_MODE_TORCH
            camera.parameters = parameters
        }
    }


    fun getInstance(): CameraUtils {
        return instance
    }

    /**
     * Fits the orientation-adjusted preview inside the parent, keeping its aspect ratio, using
     * integer math that truncates; the rotated preview width must not be zero. Example: parent
     * 1080x1800, preview 1920x1080, orientations 90 and 0 give a rotated 1080x1920. fitHeight =
     * 1920 > 1800, so height is 1800 and width is 1080*1800/1920 = 1012. With centerHorizontal,
     * left = 34 and right = 1046.
     */
    fun getPreviewRect(
        parentSize: Point,
        cameraOrientation: Int,
        previewSize: Point,
        displayOrientation: Int,
        centerHorizontal: Boolean,
        centerVertical: Boolean
    ): Rect {
        val rotatedPreview = Point()
        if (cameraOrientation % 180 != displayOrientation % 180) {
            rotatedPreview.set(previewSize.y, previewSize.x)
        } else {
            rotatedPreview.set(previewSize.x, previewSize.y)
        }

        val parentWidth = parentSize.x
        val parentHeight = parentSize.y

        var rotatedWidth: Int
        var rotatedHeight: Int
        // Height the preview would need when stretched to the parent's full width.
        val fitHeight = parentWidth * rotatedPreview.y / rotatedPreview.x
        if (fitHeight > parentHeight) {
            rotatedHeight = parentHeight
            rotatedWidth = parentWidth * parentHeight / fitHeight
        } else {
            rotatedWidth = parentWidth
            rotatedHeight = fitHeight
        }

        val previewLeft = 0
        val previewTop = 0
        val previewRight = previewLeft + rotatedWidth
        val previewBottom = previewTop + rotatedHeight

        var left = previewLeft
        var top = previewTop
        var right = previewRight
        var bottom = previewBottom

        // A full-width fit is centred vertically only when asked; otherwise it stays top-aligned.
        // A narrower fit centred horizontally also gets its bottom set to the parent height.
        if (right == parentWidth) {
            if (centerVertical) {
                left = 0
                top = (parentHeight - rotatedHeight) / 2
                right = parentWidth
                bottom = top + rotatedHeight
            }
        } else {
            if (centerHorizontal) {
                left = (parentWidth - rotatedWidth) / 2
                top = 0
                right = left + rotatedWidth
                bottom = parentHeight
            }
        }


        return Rect(left, top, right, bottom)
    }

    /**
     * Orders sizes by pixel count, largest first, so sizes of equal area compare as 0.
     */
    internal class SizeComparator : Comparator<Camera.Size> {
        override fun compare(lhs: Camera.Size, rhs: Camera.Size): Int {
            val ratio1 = lhs.height * lhs.width
            val ratio2 = rhs.height * rhs.width
            return if (ratio2 < ratio1) {
                -1
            } else if (ratio2 > ratio1) {
                1
            } else {
                0
            }
        }
    }


}
