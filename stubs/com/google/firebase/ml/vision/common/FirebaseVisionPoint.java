// Stand-in for Firebase ML Kit Vision: a point in image pixels; z is null for 2-D points.
package com.google.firebase.ml.vision.common;

public final class FirebaseVisionPoint {

    private final Float x;
    private final Float y;
    private final Float z;

    public FirebaseVisionPoint(Float x, Float y, Float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Float getX() {
        return x;
    }

    public Float getY() {
        return y;
    }

    public Float getZ() {
        return z;
    }

    @Override
    public String toString() {
        return "FirebaseVisionPoint{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
