// Stand-in for Firebase ML Kit Vision: a detected face with its landmarks and contours.
package com.google.firebase.ml.vision.face;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import java.util.Collections;
import java.util.Map;

public class FirebaseVisionFace {

    private final Map<Integer, FirebaseVisionFaceLandmark> landmarks;
    private final Map<Integer, FirebaseVisionFaceContour> contours;

    FirebaseVisionFace(Map<Integer, FirebaseVisionFaceLandmark> landmarks,
                       Map<Integer, FirebaseVisionFaceContour> contours) {
        this.landmarks = landmarks;
        this.contours = contours;
    }

    /** The landmark of that type, or null when it was not detected (or not asked for). */
    public FirebaseVisionFaceLandmark getLandmark(int landmarkType) {
        return landmarks.get(landmarkType);
    }

    /** The contour of that type; its point list is empty when contours were not asked for. */
    public FirebaseVisionFaceContour getContour(int contourType) {
        FirebaseVisionFaceContour contour = contours.get(contourType);
        return contour != null ? contour
                : new FirebaseVisionFaceContour(Collections.<FirebaseVisionPoint>emptyList());
    }

    /** Rotation about the vertical axis in degrees; the stand-in's faces look straight ahead. */
    public float getHeadEulerAngleY() {
        return 0f;
    }

    /** Rotation within the image plane in degrees; the stand-in's faces are upright. */
    public float getHeadEulerAngleZ() {
        return 0f;
    }
}
