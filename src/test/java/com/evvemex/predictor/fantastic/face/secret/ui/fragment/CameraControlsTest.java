/*
 * Exercises the camera screen reached from Aging Prediction. It covers the flash button's refusal
 * on the starting camera, switching cameras and cycling three flash modes, the head tip's response
 * to a face-like and a flat frame, and going back. Frames are fed through the shadow camera's
 * preview callback. The DeviceYuvImage shadow replaces YuvImage.compressToJpeg so that frames turn
 * into real JPEG bytes.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.View;

import com.evvemex.predictor.fantastic.face.secret.R;
import com.evvemex.predictor.fantastic.face.secret.testing.AppTest;
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.aging_prediction.AgingPredictionFragment;
import com.evvemex.predictor.fantastic.face.secret.ui.widget.CameraPreview;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

@Config(shadows = CameraControlsTest.DeviceYuvImage.class)
public class CameraControlsTest extends AppTest {

    /** The device's JPEG encoder for camera frames, which Robolectric lacks: NV21 to JPEG. */
    @Implements(YuvImage.class)
    public static class DeviceYuvImage {
        @RealObject
        private YuvImage real;

        /**
         * Decodes NV21 pixel by pixel: the first width*height bytes are luma, followed by
         * interleaved V,U pairs, one pair per 2x2 block. For a 4x2 image, pixel (3,1) reads luma
         * at index 7, and its pair starts at 8 + 0*4 + 1*2 = 10, so V is at 10 and U at 11.
         */
        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            int width = real.getWidth();
            int height = real.getHeight();
            byte[] data = real.getYuvData();
            int[] colors = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int luma = data[y * width + x] & 0xFF;
                    int uv = width * height + (y / 2) * width + (x / 2) * 2;
                    int v = (data[uv] & 0xFF) - 128;
                    int u = (data[uv + 1] & 0xFF) - 128;
                    // Chroma is centred on 128, and each channel is rounded and clamped to 0..255.
                    // For example, luma 200 with v 100 gives red 200 + 140.2, which clamps to 255.
                    colors[y * width + x] = Color.rgb(clamp(luma + 1.402f * v),
                            clamp(luma - 0.344f * u - 0.714f * v), clamp(luma + 1.772f * u));
                }
            }
            return real.getYuvFormat() == ImageFormat.NV21 && Bitmap.createBitmap(colors, width, height,
                    Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }

        private static int clamp(float value) {
            return Math.max(0, Math.min(255, Math.round(value)));
        }
    }

    /** A preview frame in NV21: a face-like picture, or one flat grey. */
    private static byte[] frame(Camera camera, boolean face) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] data = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i < size.width * size.height && face ? (i % size.width) * 255 / size.width : 128);
        }
        return data;
    }

    @Test
    public void flashSwitchFaceTipAndBack() throws InterruptedException {
        launch();
        tapHomeRow("Aging Prediction");
        waitForTop(AgingPredictionFragment.class);
        tap(R.id.iv_camera);
        waitForTop(CameraFragment.class);
        idle(400);
        CameraPreview preview = view(R.id.camera_preview);
        // The screen opens on camera id 1, where a flash tap only shows a toast and leaves the
        // level at 0.
        assertEquals(1, preview.getMCameraId());

        tap(R.id.iv_flash_light);
        assertEquals("Switch to rear camera to turn on flash", ShadowToast.getTextOfLatestToast());
        assertEquals(0, preview.getLightNum());

        tap(R.id.iv_front_back);
        assertEquals(0, preview.getMCameraId());
        String[] modes = {Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON};
        // On camera 0 each tap advances the level modulo 3, giving 1, 2, 0 with torch, auto and on
        // flash modes in that order.
        for (int i = 0; i < 3; i++) {
            tap(R.id.iv_flash_light);
            assertEquals((i + 1) % 3, preview.getLightNum());
            assertEquals(modes[i], preview.getMCamera().getParameters().getFlashMode());
        }

        // The tip hides after the face frame and shows again after the grey one. The 1.1 s sleep
        // between the two frames is what lets the second frame be checked at all.
        shadowOf(preview.getMCamera()).invokePreviewCallback(frame(preview.getMCamera(), true));
        waitFor("face seen", () -> view(R.id.tv_tip_head).getVisibility() == View.GONE);
        // The preview checks at most one frame a second of wall-clock time.
        Thread.sleep(1100);
        shadowOf(preview.getMCamera()).invokePreviewCallback(frame(preview.getMCamera(), false));
        waitFor("no face", () -> view(R.id.tv_tip_head).getVisibility() == View.VISIBLE);

        tap(R.id.iv_toolbar_left);
        waitForTop(AgingPredictionFragment.class);
    }
}
