// Stand-in for Firebase ML Kit Vision: which face features the detector reports.
package com.google.firebase.ml.vision.face;

public class FirebaseVisionFaceDetectorOptions {

    public static final int NO_LANDMARKS = 1;
    public static final int ALL_LANDMARKS = 2;
    public static final int NO_CONTOURS = 1;
    public static final int ALL_CONTOURS = 2;

    private final int landmarkMode;
    private final int contourMode;

    private FirebaseVisionFaceDetectorOptions(int landmarkMode, int contourMode) {
        this.landmarkMode = landmarkMode;
        this.contourMode = contourMode;
    }

    public int getLandmarkMode() {
        return landmarkMode;
    }

    public int getContourMode() {
        return contourMode;
    }

    /**
     * Unlike the real builder, this one has no performance mode, classification mode or minimum
     * face size setters, so code that calls them will not compile against this stub.
     */
    public static class Builder {
        private int landmarkMode = NO_LANDMARKS;
        private int contourMode = NO_CONTOURS;

        public Builder setLandmarkMode(int landmarkMode) {
            this.landmarkMode = landmarkMode;
            return this;
        }

        public Builder setContourMode(int contourMode) {
            this.contourMode = contourMode;
            return this;
        }

        /** Accepted; this stand-in reports no tracking ids. */
        public Builder enableTracking() {
            return this;
        }

        public FirebaseVisionFaceDetectorOptions build() {
            return new FirebaseVisionFaceDetectorOptions(landmarkMode, contourMode);
        }
    }
}
