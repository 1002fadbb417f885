/*
 * Receives detectFace output: the input bitmap and the processed one, or an error code of -1 or
 * -2.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment.aging_prediction;

import android.graphics.Bitmap;

public interface PredictCallback {
    void onSuccess(Bitmap originalBitmap, Bitmap resultBitmap);

    void onError(int code);
}
