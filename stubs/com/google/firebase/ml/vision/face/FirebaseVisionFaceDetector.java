// Stand-in for Firebase ML Kit Vision's face detector. It finds no face in a flat one-colour
// bitmap; any other bitmap gives exactly one upright, symmetric face whose landmarks and contours
// sit at fixed proportions of the bitmap's width and height. Results are delivered through a
// play-services Task, so listeners run on the main thread as with the real SDK.
package com.google.firebase.ml.vision.face;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseVisionFaceDetector {

    private final FirebaseVisionFaceDetectorOptions options;

    public FirebaseVisionFaceDetector(FirebaseVisionFaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<FirebaseVisionFace>> detectInImage(FirebaseVisionImage image) {
        // The task is completed here before detectInImage returns, whereas the real detector
        // finishes its work in the background after the call, so a caller that reads the task's
        // result at once gets a result from this stub but not from the real SDK.
        TaskCompletionSource<List<FirebaseVisionFace>> source = new TaskCompletionSource<>();
        Bitmap bitmap = image.getBitmap();
        if (bitmap.isRecycled()) {
            source.setException(new IllegalStateException("The image's bitmap has been recycled"));
        } else if (isFlat(bitmap)) {
            source.setResult(Collections.<FirebaseVisionFace>emptyList());
        } else {
            source.setResult(Collections.singletonList(buildFace(bitmap.getWidth(), bitmap.getHeight())));
        }
        return source.getTask();
    }

    /** True when every pixel has the same colour. */
    private static boolean isFlat(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int[] row = new int[width];
        int first = bitmap.getPixel(0, 0);
        for (int y = 0; y < bitmap.getHeight(); y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int pixel : row) {
                if (pixel != first) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Positions are fractions of width and height. The landmark "left" eye is the one at the
     * image's left, so the line from LEFT_EYE to RIGHT_EYE runs left to right (angle 0).
     */
    private FirebaseVisionFace buildFace(float w, float h) {
        Map<Integer, FirebaseVisionFaceLandmark> landmarks = new HashMap<>();
        if (options.getLandmarkMode() == FirebaseVisionFaceDetectorOptions.ALL_LANDMARKS) {
            float[][] spots = {
                    {FirebaseVisionFaceLandmark.LEFT_EYE, 0.35f, 0.40f},
                    {FirebaseVisionFaceLandmark.RIGHT_EYE, 0.65f, 0.40f},
                    {FirebaseVisionFaceLandmark.NOSE_BASE, 0.50f, 0.58f},
                    {FirebaseVisionFaceLandmark.LEFT_CHEEK, 0.32f, 0.60f},
                    {FirebaseVisionFaceLandmark.RIGHT_CHEEK, 0.68f, 0.60f},
                    {FirebaseVisionFaceLandmark.LEFT_EAR, 0.17f, 0.48f},
                    {FirebaseVisionFaceLandmark.RIGHT_EAR, 0.83f, 0.48f},
                    {FirebaseVisionFaceLandmark.MOUTH_LEFT, 0.40f, 0.72f},
                    {FirebaseVisionFaceLandmark.MOUTH_RIGHT, 0.60f, 0.72f},
                    {FirebaseVisionFaceLandmark.MOUTH_BOTTOM, 0.50f, 0.77f},
            };
            for (float[] spot : spots) {
                landmarks.put((int) spot[0], new FirebaseVisionFaceLandmark(point(spot[1] * w, spot[2] * h)));
            }
        }

        Map<Integer, FirebaseVisionFaceContour> contours = new HashMap<>();
        if (options.getContourMode() == FirebaseVisionFaceDetectorOptions.ALL_CONTOURS) {
            put(contours, FirebaseVisionFaceContour.FACE, ellipse(0.50f, 0.50f, 0.32f, 0.42f, 36, w, h));
            put(contours, FirebaseVisionFaceContour.LEFT_EYEBROW_TOP, arc(0.25f, 0.44f, 0.33f, 0.30f, 5, w, h));
            put(contours, FirebaseVisionFaceContour.LEFT_EYEBROW_BOTTOM, arc(0.25f, 0.44f, 0.35f, 0.33f, 5, w, h));
            put(contours, FirebaseVisionFaceContour.RIGHT_EYEBROW_TOP, arc(0.56f, 0.75f, 0.33f, 0.30f, 5, w, h));
            put(contours, FirebaseVisionFaceContour.RIGHT_EYEBROW_BOTTOM, arc(0.56f, 0.75f, 0.35f, 0.33f, 5, w, h));
            put(contours, FirebaseVisionFaceContour.LEFT_EYE, ellipse(0.35f, 0.40f, 0.06f, 0.025f, 16, w, h));
            put(contours, FirebaseVisionFaceContour.RIGHT_EYE, ellipse(0.65f, 0.40f, 0.06f, 0.025f, 16, w, h));
            put(contours, FirebaseVisionFaceContour.UPPER_LIP_TOP, arc(0.40f, 0.60f, 0.72f, 0.69f, 11, w, h));
            put(contours, FirebaseVisionFaceContour.UPPER_LIP_BOTTOM, arc(0.41f, 0.59f, 0.72f, 0.725f, 9, w, h));
            put(contours, FirebaseVisionFaceContour.LOWER_LIP_TOP, arc(0.41f, 0.59f, 0.72f, 0.73f, 9, w, h));
            put(contours, FirebaseVisionFaceContour.LOWER_LIP_BOTTOM, arc(0.40f, 0.60f, 0.72f, 0.77f, 9, w, h));
            put(contours, FirebaseVisionFaceContour.NOSE_BRIDGE, line(0.50f, 0.42f, 0.50f, 0.55f, 2, w, h));
            put(contours, FirebaseVisionFaceContour.NOSE_BOTTOM, arc(0.44f, 0.56f, 0.60f, 0.61f, 3, w, h));
            List<FirebaseVisionPoint> all = new ArrayList<>();
            for (int type = FirebaseVisionFaceContour.FACE; type <= FirebaseVisionFaceContour.NOSE_BOTTOM; type++) {
                all.addAll(contours.get(type).getPoints());
            }
            put(contours, FirebaseVisionFaceContour.ALL_POINTS, all);
        }
        return new FirebaseVisionFace(landmarks, contours);
    }

    private static void put(Map<Integer, FirebaseVisionFaceContour> contours, int type,
                            List<FirebaseVisionPoint> points) {
        contours.put(type, new FirebaseVisionFaceContour(Collections.unmodifiableList(points)));
    }

    private static FirebaseVisionPoint point(float x, float y) {
        return new FirebaseVisionPoint(x, y);
    }

    /** n points around an ellipse, clockwise from its leftmost point. */
    private static List<FirebaseVisionPoint> ellipse(float cx, float cy, float rx, float ry, int n,
                                                     float w, float h) {
        List<FirebaseVisionPoint> points = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            double angle = Math.PI + 2 * Math.PI * i / n;
            points.add(point((float) (cx + rx * Math.cos(angle)) * w, (float) (cy + ry * Math.sin(angle)) * h));
        }
        return points;
    }

    /** n points from x0 to x1 (left to right): y is yEnds at both ends and yMiddle half-way. */
    private static List<FirebaseVisionPoint> arc(float x0, float x1, float yEnds, float yMiddle, int n,
                                                 float w, float h) {
        List<FirebaseVisionPoint> points = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            float t = (float) i / (n - 1);
            float fromMiddle = 2 * t - 1;
            float y = yEnds + (yMiddle - yEnds) * (1 - fromMiddle * fromMiddle);
            points.add(point((x0 + (x1 - x0) * t) * w, y * h));
        }
        return points;
    }

    /** n evenly spaced points from (x0, y0) to (x1, y1). */
    private static List<FirebaseVisionPoint> line(float x0, float y0, float x1, float y1, int n,
                                                  float w, float h) {
        List<FirebaseVisionPoint> points = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            float t = (float) i / (n - 1);
            points.add(point((x0 + (x1 - x0) * t) * w, (y0 + (y1 - y0) * t) * h));
        }
        return points;
    }
}
