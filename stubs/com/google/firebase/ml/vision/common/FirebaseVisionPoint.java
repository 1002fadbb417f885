// Stand-in for Firebase ML Kit Vision: a point in image pixels; z is null for 2-D points.
package com.google.firebase.ml.vision.common;

public final class FirebaseVisionPoint {

    private final Float x;
    private final Float y;

    public FirebaseVisionPoint(Float x, Float y) {
        this.x = x;
        this.y = y;
    }

    public Float getX() {
        return x;
    }

    public Float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "FirebaseVisionPoint{x=" + x + ", y=" + y + "}";
    }
}
