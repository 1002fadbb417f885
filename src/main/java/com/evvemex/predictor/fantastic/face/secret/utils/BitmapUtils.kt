package com.evvemex.predictor.fantastic.face.secret.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.os.Environment
import android.view.View
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class BitmapUtils {
    companion object {
        private val SIZE_SMALL = 1
        private val SIZE_MEDIUM = 2
        private val SIZE_LARGE = 3
        private val SIZE_XLARGE = 4

        /**
         * Compresses a given bitmap to a JPEG format until its size is within the specified maximum size.
         *
         * @param bitmap   The bitmap to be compressed.
         * @param maxBytes The maximum size in bytes for the compressed image.
         * @return A ByteArray containing the compressed image data.
         */
        private fun compressToMaxBytes(bitmap: Bitmap, maxBytes: Int): ByteArray {
            val result: ByteArray
            var stream = ByteArrayOutputStream()
            var compressQuality = 100

            bitmap.compress(
                Bitmap.CompressFormat.JPEG,
                compressQuality,
                stream
            )

            // A maxBytes of zero or less skips the size loop, so the image is written once at
            // quality 100.
            if (maxBytes > 0) {
                // Each pass lowers the quality by 10, from 90 down to 0, so there are at most ten
                // re-encodes. Quality 0 is written even if it is still above maxBytes.
                while (stream.size() > maxBytes) {
                    stream.reset()

                    compressQuality -= 10
                    bitmap.compress(
                        Bitmap.CompressFormat.JPEG,
                        compressQuality,
                        stream
                    )

                    if (compressQuality == 0) break
                }
            }

            result = stream.toByteArray()
            IoUtils.closeQuietly(stream)
            // The input bitmap is recycled here, so callers must not use it after this call.
            bitmap.recycle()

            return result
        }

        /**
         * Wraps a bitmap in a drawable.
         *
         * @param bitmap The bitmap to wrap.
         * @return The drawable showing the bitmap.
         */
        fun toDrawable(bitmap: Bitmap): Drawable {
            return BitmapDrawable(bitmap)
        }

        /**
         * Compresses a given image file to a specified maximum file size.
         *
         * @param file The original image file.
         * @param reqWidth The width of the compressed image file.
         * @param reqHeight The height of the compressed image file.
         * @param maxBytes the maximum size allowed in bytes.
         *
         * @return true if the compression is successful, false otherwise.
         */
        fun compressImageFile(file: File?, reqWidth: Int, reqHeight: Int, maxBytes: Int): Boolean {
            if (file == null || !file.exists()) return false

            val filePath = file.absolutePath
            // The rotation is read before decoding, because the decode step needs to know whether
            // width and height are swapped.
            val rotationAngle = readExifRotation(filePath)
            val isSwap = (rotationAngle == 90 || rotationAngle == 270)
            var bitmap = decodeSampledFile(file.absolutePath, reqWidth, reqHeight, isSwap)?: return false
            if (rotationAngle != 0) {
                val rotationMatrix = Matrix()
                rotationMatrix.postRotate(rotationAngle.toFloat())
                // createBitmap returns a new rotated bitmap, and only that one is recycled by
                // compressToMaxBytes.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, rotationMatrix, true)
            }
            val compress = compressToMaxBytes(bitmap, maxBytes)
            // The source file is overwritten in place with the recompressed JPEG.
            return writeBytesToFile(compress, file)
        }

        /**
         * Computes the ratio of two colors based on their luminance values.
         *
         * @param color1 The first color to compare.
         * @param color2 The second color to compare.
         * @return The contrast ratio between the two colors.
         */
        fun contrastRatio(color1: Int, color2: Int): Float {
            val rl1 = Color.red(color1) / 255f
            val gl1 = Color.green(color1) / 255f
            val bl1 = Color.blue(color1) / 255f
            // These are relative luminance values from the WCAG formula: sRGB channels are
            // linearized, then weighted.
            val luminance1 = 0.2126f * (if (rl1 < 0.03928f) rl1 / 12.92f else Math.pow(((rl1 + 0.055f) / 1.055f).toDouble(), 2.4).toFloat()) +
                    0.7152f * (if (gl1 < 0.03928f) gl1 / 12.92f else Math.pow(((gl1 + 0.055f) / 1.055f).toDouble(), 2.4).toFloat()) +
                    0.0722f * (if (bl1 < 0.03928f) bl1 / 12.92f else Math.pow(((bl1 + 0.055f) / 1.055f).toDouble(), 2.4).toFloat())

            val rl2 = Color.red(color2) / 255f
            val gl2 = Color.green(color2) / 255f
            val bl2 = Color.blue(color2) / 255f
            val luminance2 = 0.2126f * (if (rl2 < 0.03928f) rl2 / 12.92f else Math.pow(((rl2 + 0.055f) / 1.055f).toDouble(), 2.4).toFloat()) +
                    0.7152f * (if (gl2 < 0.03928f) gl2 / 12.92f else Math.pow(((gl2 + 0.055f) / 1.055f).toDouble(), 2.4).toFloat()) +
                    0.0722f * (if (bl2 < 0.03928f) bl2 / 12.92f else Math.pow(((bl2 + 0.055f) / 1.055f).toDouble(), 2.4).toFloat())

            // The ratio is luminance2 over luminance1, not lighter over darker, so it is below 1
            // when color2 is darker. Example: black on white gives 1.05/0.05 = 21 one way and
            // about 0.048 the other way.
            return Math.abs((luminance2 + 0.05f) / (luminance1 + 0.05f))
        }

        /**
         * Draws the second bitmap semi-transparently over a copy of the first one.
         *
         * @param bitmap The base bitmap.
         * @param dst The bitmap drawn on top.
         * @return The combined bitmap, or null if there is no base bitmap.
         */
        fun overlayBitmap(bitmap: Bitmap?, dst: Bitmap): Bitmap? {
            if (bitmap == null) return null

            val srcWidth = bitmap.width
            val srcHeight = bitmap.height
            // The result always has the base bitmap's size. Any part of dst outside it is clipped.
            val resultBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888)

            val canvas = Canvas(resultBitmap)
            canvas.drawBitmap(bitmap, 0f, 0f, null)

            val paint = Paint()
            // An alpha of 0x63 (99 of 255) draws the overlay at about 39% opacity.
            paint.alpha = 0x63
            canvas.drawBitmap(dst, 0f, 0f, paint)
            canvas.save()
            canvas.restore()
            return resultBitmap
        }

        /**
         * Computes the recommended calibration mode for converting original dimensions to target dimensions.
         * @param originalWidth The width of the original input.
         * @param originalHeight The height of the original input.
         * @param reqWidth The width of the target.
         * @param reqHeight The height of the target.
         * @return An integer representing the recommended fit mode.
         */
        private fun computeFitMode(originalWidth: Float, originalHeight: Float, reqWidth: Float, reqHeight: Float): Int {
            // -1 means the bitmap is left at its own size. That happens for degenerate sources and
            // for sources already smaller than the target in both dimensions.
            if ((originalWidth < 1f) || (originalHeight < 1f)
                || (originalWidth < reqWidth && originalHeight < reqHeight)
            ) {
                return -1 // NO_RESIZE
            }

            if (reqWidth > 0f && reqHeight > 0f) {
                // The smaller of the two ratios is used, so both sides fit within the target.
                // Example: 2000x1000 into 500x500 gives 0.25 against 0.5, which picks FIT_WIDTH.
                if (reqWidth / originalWidth < reqHeight / originalHeight) return 0 // FIT_WIDTH
                else return 1 // FIT_HEIGHT
            } else {
                // A target of zero or less in one dimension leaves that dimension free, so only
                // the other one is fitted.
                if (reqWidth > 0f) return 0 // FIT_WIDTH
                if (reqHeight > 0f) return 1 // FIT_HEIGHT
            }

            return -1
        }

        /**
         * Reads the rotation of an image from its EXIF orientation.
         *
         * @param filePath The file path of the image.
         * @return The rotation angle in degrees based on the EXIF orientation information.
         */
        private fun readExifRotation(filePath: String): Int {
            var exif: ExifInterface
            var rotationDegree = 0

            try {
                exif = ExifInterface(filePath)

                when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> rotationDegree = 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> rotationDegree = 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> rotationDegree = 270
                }
            } catch (error: IOException) {
            }
            return rotationDegree
        }

        /**
         * Computes the recommended calibration ratio for resizing original dimensions to target dimensions
         * based on the fit mode.
         *
         * @param originalWidth The width of the original bitmap.
         * @param originalHeight The height of the original bitmap.
         * @param reqWidth The width of the target bitmap.
         * @param reqHeight The height of the target bitmap.
         * @return The calibration ratio.
         */
        private fun calcScaleRatio(originalWidth: Float, originalHeight: Float, reqWidth: Float, reqHeight: Float): Float {
            // 0 means fit width, 1 means fit height, and any other value keeps a scale of 1.
            val fitMode = computeFitMode(originalWidth, originalHeight, reqWidth, reqHeight)

            return when (fitMode) {
                0 -> reqWidth / originalWidth
                1 -> reqHeight / originalHeight
                else -> 1f
            }
        }

        /**
         * Scales a bitmap to the specified width and height.
         *
         * @param bitmap The bitmap to be scaled.
         * @param newWidth the desired width.
         * @param newHeight the desired height.
         * @return The scaled bitmap.
         */
        fun scaleBitmap(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
            return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
        }

        /**
         * Crops a bitmap based on the specified origin point, width, and height.
         *
         * @param bitmap The bitmap to be cropped.
         * @param originPoint The origin point representing the top-left corner of the cropped region.
         * @param croppedWidth The width of the cropped region.
         * @param croppedHeight The height of the cropped region.
         * @return The cropped bitmap.
         */
        fun cropBitmap(bitmap: Bitmap, originPoint: Point, croppedWidth: Int, croppedHeight: Int): Bitmap {
            return Bitmap.createBitmap(bitmap, originPoint.x, originPoint.y, croppedWidth, croppedHeight, null, false)
        }

        fun deleteFile(url: String): Boolean {
            // Backslashes are turned into forward slashes before the path is built.
            val decodeUrl = url.replace("\\", "/")
            val file = File(decodeUrl)
            if (file.isFile && file.exists()) file.delete()

            // This returns true when nothing exists at the path afterwards, including when nothing
            // was there to begin with.
            return !file.exists()
        }

        /**
         * Converts a view into a bitmap.
         *
         * @param view The view to convert into a bitmap.
         * @return The bitmap representation of the view.
         */
        fun viewToBitmap(view: View): Bitmap {
            // With UNSPECIFIED measure specs, the view takes its own wanted size. It must be laid
            // out at that size before drawing.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)

            val canvas = Canvas(bitmap)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            view.draw(canvas)

            return bitmap
        }

        /**
         * Returns the constant value representing the large size.
         *
         * @return The constant value representing the large size.
         */
        fun getLargeSize(): Int {
            return SIZE_LARGE
        }

        /**
         * Returns the constant value representing the x large size.
         *
         * @return The constant value representing the x large size.
         */
        fun getXLargeSize(): Int {
            return SIZE_XLARGE
        }

        /**
         * Returns the constant value representing the small size.
         *
         * @return The constant value representing the small size.
         */
        fun getSmallSize(): Int {
            return SIZE_SMALL
        }

        /**
         * Returns the constant value representing the medium size.
         *
         * @return The constant value representing the medium size.
         */
        fun getMediumSize(): Int {
            return SIZE_MEDIUM
        }

        /**
         * Returns the number of pixels for the specified size category.
         *
         * @param size The provided Int
         * @return The corresponding size in pixels.
         */
        private fun getPixelsForSize(size: Int): Int {
            return when (size) {
                SIZE_SMALL -> 480
                SIZE_MEDIUM -> 720
                SIZE_LARGE -> 1080
                SIZE_XLARGE -> 1440
                else -> 0
            }
        }

        /**
         * Writes the given ByteArray to the specified file.
         *
         * @param compress The ByteArray representing the compressed image.
         * @param file The target file to write the compressed image to.
         *
         * @return true if the file is successfully written and saved, false otherwise.
         */
        private fun writeBytesToFile(compress: ByteArray, file: File): Boolean {
            var out: BufferedOutputStream? = null
            try {
                out = BufferedOutputStream(FileOutputStream(file))
                out.write(compress)
                out.flush()
            } catch (error: IOException) {
                LogUtils.error("writeBytes: $error")
                return false
            } finally {
                IoUtils.closeQuietly(out)
            }
            return true
        }

        /**
         * Scales the bitmap down so its width fits the pixel width of the given size category.
         */
        fun resizeToFit(bit: Bitmap, size: Int): Bitmap {
            val maxPixels = getPixelsForSize(size)
            // The image is only ever scaled down, never up. Example: a 2160-wide image with
            // SIZE_LARGE (1080) gives scale 0.5.
            val scale = if (bit.width > maxPixels) maxPixels.toFloat() / bit.width else (1).toFloat()
            val bitmap = Bitmap.createBitmap((bit.width * scale).toInt(),(bit.height * scale).toInt(), Bitmap.Config.ARGB_8888)

            val canvas = Canvas(bitmap)
            canvas.drawBitmap(
                bit, null, Rect( 0, 0, (bit.width * scale).toInt(), (bit.height * scale).toInt()), null
            )

            return bitmap
        }

        fun decodeScaledFile(fileName: String, size: Int): Bitmap {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(fileName, options)

            options.inJustDecodeBounds = false

            val pixels = getPixelsForSize(size)
            val canvasWidth = options.outWidth

            // Half-resolution sampling is used only when the source is more than twice the target
            // width. resizeToFit then does the final scaling.
            if (pixels * 2 < canvasWidth) options.inSampleSize = 2

            val bit = BitmapFactory.decodeFile(fileName, options)

            return resizeToFit(bit, size)
        }

        fun saveBitmapToGallery(context: Context, faceBitmap: Bitmap): File? {
            // The file goes to app-specific external storage, so it does not show in the gallery
            // until it is inserted.
            val filePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.path
            val path = File(filePath, "FacePredictor-${System.currentTimeMillis()}.jpg")

            // An IOException is only printed, and the path is still returned even when the file
            // was not written. The stream is closed either way.
            var stream: OutputStream? = null
            try {
                stream = FileOutputStream(path)
                val resizeBitmap = resizeToFit(faceBitmap, getMediumSize())
                resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                stream.flush()
                stream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                IoUtils.closeQuietly(stream)
            }

            return path
        }

        fun saveBitmapAndInsertGallery(context: Context, faceBitmap: Bitmap): String {
            val filePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.path
            val path = File(filePath, "FacePredictor-${System.currentTimeMillis()}.jpg")

            // A file that could not be written is not inserted: the result is then an empty path,
            // as it is when the gallery stores nothing.
            var stream: OutputStream? = null
            try {
                stream = FileOutputStream(path)
                val resizeBitmap = resizeToFit(faceBitmap, getMediumSize())
                resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                stream.flush()
                stream.close()
            } catch (e: IOException) {
                e.printStackTrace()
                return ""
            } finally {
                IoUtils.closeQuietly(stream)
            }

            val uri = MediaStoreUtils.saveImageToGallery(context, path.absolutePath)

            return uri ?: ""
        }

        /**
         * Take a screenshot of the given view and return a bitmap
         */
        fun captureViewBitmap(view: View): Bitmap? {
            view.clearFocus()
            view.isPressed = false

            // The view's caching flag and background colour are saved here and restored after the
            // capture, also when no cache could be built.
            val willNotCahceDrawing = view.willNotCacheDrawing()
            view.setWillNotCacheDrawing(false)

            val color = view.drawingCacheBackgroundColor
            view.drawingCacheBackgroundColor = 0

            // A cache built with a different background colour is dropped, so it is rebuilt with
            // colour 0.
            if (color != 0) view.destroyDrawingCache()

            view.buildDrawingCache()
            val cacheBitmap = view.drawingCache

            if (cacheBitmap != null) {
                var bitmap: Bitmap
                try {
                    // The cache bitmap is copied, because destroyDrawingCache releases the
                    // original.
                    bitmap = Bitmap.createBitmap(cacheBitmap)
                } catch (e: OutOfMemoryError) {
                    do {
                        System.gc()
                        System.runFinalization()
                        bitmap = Bitmap.createBitmap(cacheBitmap)
                    } while (bitmap == null)
                }
                view.destroyDrawingCache()
                view.setWillNotCacheDrawing(willNotCahceDrawing)
                view.drawingCacheBackgroundColor = color
                return bitmap
            }
            view.setWillNotCacheDrawing(willNotCahceDrawing)
            view.drawingCacheBackgroundColor = color
            return null
        }

        /**
         * Rounds the value down to a power of two (1 for values below 1).
         */
        fun nextPowerOfTwo(x: Int): Int {
            // The shifts copy the highest set bit into every lower bit. Example: 20 becomes 31,
            // then 32 after adding one, and the final shift gives 16.
            var temp = x
            temp = temp or (temp ushr 1)
            temp = temp or (temp ushr 2)
            temp = temp or (temp ushr 4)
            temp = temp or (temp ushr 8)
            temp = temp or (temp ushr 16)
            // The cap keeps temp + 1 from overflowing past 1 shl 30. Negative input sets the sign
            // bit, so temp stays negative and becomes 1.
            if (temp > 1 shl 30) temp = 1 shl 30
            temp = if (temp < 0) 1 else temp + 1

            // For an input of 0 or less, temp is 1 here, and this returns 1.
            return if (temp ushr 1 == 0) temp else temp ushr 1
        }

        fun decodeSampledFile(
            filePath: String,
            reqWidth: Int,
            reqHeight: Int,
            isSwap: Boolean
        ): Bitmap? {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true

            BitmapFactory.decodeFile(filePath, options)
            val height = options.outHeight
            val width = options.outWidth
            if (height == -1 || width == -1) return null

            // A rotated image shows its stored height as its width, so the fit uses swapped sides.
            val inverseScale = 1 / calcScaleRatio(
                (if (isSwap) height else width).toFloat(),
                (if (isSwap) width else height).toFloat(),
                reqWidth.toFloat(),
                reqHeight.toFloat())
            // inSampleSize is the largest power of two not above the reduction factor. Example: a
            // 4000-wide image fitted to width 1000 gives ratio 0.25, inverse 4, sample size 4. A
            // ratio of 1 (no resize) gives inverse 1 and sample size 1.
            options.inSampleSize = nextPowerOfTwo(inverseScale.toInt())
            options.inJustDecodeBounds = false

            // The decoder scales by inTargetDensity / inDensity after subsampling, so multiplying
            // the fitted side by inSampleSize cancels the subsampling. Example: width 4000,
            // reqWidth 1000, sample 4 decodes 1000 pixels wide, then scales by 4000/4000, giving
            // 1000. A source smaller than the target keeps its size.
            if (!isSwap) {
                options.inScaled = true
                options.inDensity = width
                options.inTargetDensity = Math.round(width / inverseScale * options.inSampleSize)
            } else if (isSwap) {
                options.inScaled = true
                options.inDensity = height
                options.inTargetDensity = Math.round(height / inverseScale * options.inSampleSize)
            } else {
                options.inScaled = false
            }

            return BitmapFactory.decodeFile(filePath, options)
        }
    }
}
