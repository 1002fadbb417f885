/*
 * Receives the first detected face from detectLandmarks, or an error code: -2 for no face, -1 for
 * detector failure.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment.aging_prediction;

import com.google.firebase.ml.vision.face.FirebaseVisionFace;

public interface FaceListener {

    void onFace(FirebaseVisionFace face);

    void onError(int code);

}
