/*
 * Receives the answer from detectFaceExists on whether the image holds a face.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment.aging_prediction;

public interface FaceCheckListener {

    void onResult(boolean b);
}
