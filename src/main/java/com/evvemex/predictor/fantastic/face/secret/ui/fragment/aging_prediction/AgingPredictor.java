/*
 * Runs the Firebase ML Kit face detector on a bitmap. For detectFace, it also lays the
 * face_area.png asset over the face and returns a blended, desaturated image. One lazily created
 * instance holds the detector, the overlay and the latest input bitmap and callback. detectFace
 * stores the bitmap and callback; on success, onFacesDetected takes the first face's eye and
 * nose-base landmarks and passes them to alignFace, which scales, rotates and blends the overlay.
 * detectLandmarks and detectFaceExists use the same detector but only report the face, or whether
 * one exists, to their own listener fields, and the clear methods null those fields so late async
 * results are dropped.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment.aging_prediction;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;

import com.evvemex.predictor.fantastic.face.secret.MyApplication;
import com.evvemex.predictor.fantastic.face.secret.utils.FaceGeometry;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceLandmark;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AgingPredictor {


    private static AgingPredictor instance;
    /**
     * templateHeight and templateWidth are the overlay's reference size used for scaling in
     * alignFace. They stay 0 unless the asset loads.
     */
    private float templateHeight;
    private FirebaseVisionFaceDetector detector;
    /**
     * The input of the latest detectFace call. Each call overwrites it, so a new call made before
     * the previous one finishes changes the image that alignFace uses.
     */
    private Bitmap sourceBitmap;
    private Bitmap faceAreaBitmap;
    private float templateWidth;
    /**
     * Receives detectFace results. Error -1 means no face was found or the detector failed; -2
     * means the eye distances were too uneven or the landmark step threw.
     */
    private PredictCallback callback;
    private FirebaseVisionFace lastFace;
    private FaceCheckListener detectListener;
    private FaceListener faceListener;

    private AgingPredictor() {
        createDetector();
        try {
            InputStream open = MyApplication.Companion.getInstance().getAssets().open("face_area.png");
            // Copied as mutable ARGB_8888, so the overlay keeps its alpha when drawn through a
            // Matrix.
            faceAreaBitmap = BitmapFactory.decodeStream(open).copy(Bitmap.Config.ARGB_8888, true);
            open.close();
            templateWidth = 75;
            templateHeight = 55;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Combines two bitmaps pixel by pixel, reading bmp2 with bmp1's width and height, so bmp2 must
     * be at least that large. alignFace passes a copy of the same source, so the sizes match.
     */
    private Bitmap blend(Bitmap bmp1, Bitmap bmp2) {
        int width = bmp1.getWidth();
        int height = bmp1.getHeight();

        int[] abgr1 = new int[width * height];
        int[] abgr2 = new int[width * height];
        int[] abgrResult = new int[width * height];

        bmp1.getPixels(abgr1, 0, width, 0, 0, width, height);
        bmp2.getPixels(abgr2, 0, width, 0, 0, width, height);

        for (int i = 0; i < abgr1.length; i++) {
            int r1 = (abgr1[i] >> 16) & 0xff;
            int g1 = (abgr1[i] >> 8) & 0xff;
            int b1 = (abgr1[i]) & 0xff;

            int r2 = (abgr2[i] >> 16) & 0xff;
            int g2 = (abgr2[i] >> 8) & 0xff;
            int b2 = (abgr2[i]) & 0xff;


            int r = blendChannel(r1, r2);
            int g = blendChannel(g1, g2);
            int b = blendChannel(b1, b2);
            // Color.rgb sets alpha to 255, so any transparency in the inputs is lost.
            abgrResult[i] = Color.rgb(r, g, b);
        }

        Bitmap bmp = bmp1.copy(Bitmap.Config.RGB_565, true);
        bmp.setPixels(abgrResult, 0, width, 0, 0, width, height);
        return bmp;
    }

    private int blendChannel(int a, int b) {
        // A white channel (255) leaves the other value unchanged, and darker values subtract, with
        // the result clamped at 0. For example, 200 and 100 give 45, while 100 and 100 give 0.
        int result = a + b - 255;
        return result < 0 ? 0 : result;
    }

    private void alignFace(PointF left, PointF right, PointF chinEndPoint) {
        Log.d("devtag", "conver===");
        FaceGeometry faceGeometry = FaceGeometry.INSTANCE;
        // 实现 通过特征点获得 旋转后 眼睛连线的中点
        PointF eyeCenterPointRotation = faceGeometry.computeFaceRotatedPoint(right, left, chinEndPoint);
        // 特征点左眼 右眼对 旋转中心点 的距离 比值在1.0-2.0 之间 合规
        Log.d("devtag", "eyeCenterPointX==" + eyeCenterPointRotation.x + "eyeCenterPointY==" + eyeCenterPointRotation.y);
        // Distances from the point computed above to each eye; their ratio is checked next.
        int leftDimension = faceGeometry.getDistance(eyeCenterPointRotation, right);
        int rightDimension = faceGeometry.getDistance(eyeCenterPointRotation, left);
        Log.d("devtag", "leftEyeDistance==" + leftDimension);
        Log.d("devtag", "rightEyeDistance==" + rightDimension);
        // Distances of 30 and 50 give 1.67 and pass; 20 and 50 give 2.5 and end with error -2. A
        // zero distance makes the float division Infinity, which is also rejected.
        float scalingFactor = Math.max(leftDimension, rightDimension) * 1.0f / Math.min(leftDimension, rightDimension);
        if (scalingFactor > 2.0) {
            //比值不合规
            if (callback != null) {
                callback.onError(-2);
            }
            return;
        }
        //获取贴图的宽度  左右眼的间距
        int templatePointWidth = faceGeometry.getDistance(right, left);
        //获取贴图的长度  点睛穴 和下巴的间距
        int templatePointHeight = faceGeometry.getDistance(eyeCenterPointRotation, chinEndPoint);
        // 获取旋转的角度
        int degress = faceGeometry.getAngle(left, right);
        Log.d("devtag", "degress===" + degress);
        //计算水平缩放比例
        float scaleX = templatePointWidth * 1.0f / templateWidth;

        //计算垂直缩放比例
        float scaleY = templatePointHeight * 1.0f / templateHeight;
        // The overlay is stretched so its 75-pixel reference width spans the eye distance and its
        // 55-pixel reference height spans from the eye center to the third point. An eye distance
        // of 150 and a height of 110 give scaleX = 2.0 and scaleY = 2.0.
        Matrix matrix = new Matrix();
        // Post-operations apply in order: the overlay is first moved so its center sits on the eye
        // center point, then scaled and rotated about that same point. The point stays fixed while
        // the overlay grows and turns around it.
        matrix.postTranslate(eyeCenterPointRotation.x - faceAreaBitmap.getWidth() / 2, eyeCenterPointRotation.y - faceAreaBitmap.getHeight() / 2);
        matrix.postScale(scaleX, scaleY, eyeCenterPointRotation.x
                , eyeCenterPointRotation.y);

        //对脸部贴图旋转
        matrix.postRotate(degress, eyeCenterPointRotation.x, eyeCenterPointRotation.y);
        // The mutable copy is filled white and the overlay is drawn on it. Areas outside the
        // overlay stay 255, so blend leaves the source unchanged there.
        Bitmap copy = sourceBitmap.copy(Bitmap.Config.RGB_565, true);
        Canvas canvas = new Canvas(copy);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(faceAreaBitmap, matrix, null);
        Bitmap combineBitmap = blend(sourceBitmap, copy);
        copy.recycle();

        Bitmap result = Bitmap.createBitmap(combineBitmap);
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 would give grayscale and 1 would keep the colors; 0.5 keeps half of the
        // color.
        float saturation = 0.5f;
        cm.setSaturation(saturation);
        Paint paint = new Paint();
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);//设置颜色过滤
        Canvas graphics = new Canvas(result);//初始化画布绘图类
        graphics.drawBitmap(combineBitmap, 0, 0, paint);
        combineBitmap.recycle();
        if (callback != null) {
            callback.onSuccess(sourceBitmap, result);
        }
    }

    private void onFacesDetected(List<FirebaseVisionFace> faces) {
        // An empty list means the detector ran but found no face, which is reported as -1, like a
        // detector failure.
        if (faces.size() <= 0) {
            if (callback != null) {
                callback.onError(-1);
            }
            return;
        }
        try {
            lastFace = faces.get(0);
            Log.d("devtag", "Y==" + lastFace.getHeadEulerAngleY());
            Log.d("devtag", "Z==" + lastFace.getHeadEulerAngleZ());
            // 右眼 左眼 贴图点睛 计算贴图旋转角度
            FirebaseVisionPoint left = lastFace.getLandmark(FirebaseVisionFaceLandmark.LEFT_EYE).getPosition();
            // If the detector found no eye or nose-base landmark, getLandmark returns null and
            // getPosition throws; the catch below turns that into error -2.
            FirebaseVisionPoint right = lastFace.getLandmark(FirebaseVisionFaceLandmark.RIGHT_EYE).getPosition();
            // 脸部贴图 贴图点睛
            FirebaseVisionPoint bottom = lastFace.getLandmark(FirebaseVisionFaceLandmark.NOSE_BASE).getPosition();
            Log.d("devtag", "left.x==" + left.getX() + "left.y==" + left.getY());
            Log.d("devtag", "right.x==" + right.getX() + "right.y==" + right.getY());
            PointF leftPoint = new PointF(left.getX(), left.getY());
            final PointF rightPoint = new PointF(right.getX(), right.getY());
            PointF bottomPoint = new PointF(bottom.getX(), bottom.getY());

            // The nose-base point goes in as alignFace's third argument, the point it measures the
            // height to.
            alignFace(leftPoint, rightPoint, bottomPoint);
        } catch (Exception e) {
            Log.d("devtag", e.getMessage());
            MobclickAgent.reportError(MyApplication.Companion.getInstance(), e.getMessage());
            if (callback != null) {
                callback.onError(-2);
            }
        }
    }

    public static AgingPredictor getInstance() {
        if (instance == null) {
            instance = new AgingPredictor();
        }
        return instance;
    }

    private void createDetector() {
        FirebaseVisionFaceDetectorOptions.Builder builder = new FirebaseVisionFaceDetectorOptions.Builder();
        // Landmark mode is required: onFacesDetected reads the eye and nose-base landmarks from
        // the result.
        builder.setLandmarkMode(FirebaseVisionFaceDetectorOptions.ALL_LANDMARKS);
        builder.setContourMode(FirebaseVisionFaceDetectorOptions.ALL_CONTOURS);
        //启动面部跟踪 检测视频中的人脸
        builder.enableTracking();
        FirebaseVisionFaceDetectorOptions options = builder.build();

        detector = FirebaseVision.getInstance().getVisionFaceDetector(options);
    }

    public void setDetectListener(FaceCheckListener listener) {
        this.detectListener = listener;
    }

    public void detectFace(Bitmap bitmap, PredictCallback callback) {
        // A null bitmap returns at once without calling the callback and without replacing the
        // stored bitmap or callback.
        if (bitmap==null){
            return;
        }
        this.sourceBitmap = bitmap;
        this.callback = callback;
        final FirebaseVisionImage image = FirebaseVisionImage.fromBitmap(bitmap);

        detector.detectInImage(image)
                .addOnSuccessListener(new OnSuccessListener<List<FirebaseVisionFace>>() {
                    @Override
                    public void onSuccess(List<FirebaseVisionFace> faces) {
                        MobclickAgent.onEvent(MyApplication.Companion.getInstance(), "firebase_detector_success");
                        AgingPredictor.this.onFacesDetected(faces);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                MobclickAgent.onEvent(MyApplication.Companion.getInstance(), "firebase_detector_fail");
                MobclickAgent.reportError(MyApplication.Companion.getInstance(), e.getMessage());

                // Reads the field when the failure arrives, so the error reaches whichever
                // callback is stored at that time, or none after clearCallback.
                if (AgingPredictor.this.callback != null) {
                    AgingPredictor.this.callback.onError(-1);
                }
            }
        });

    }

    /**
     * Reports the first detected face itself rather than a processed image. Here no face gives -2
     * and a detector failure gives -1, unlike detectFace, where both cases give -1.
     */
    public void detectLandmarks(Bitmap bitmap, FaceListener listener) {
        this.faceListener = listener;
        final FirebaseVisionImage image = FirebaseVisionImage.fromBitmap(bitmap);
        detector.detectInImage(image).addOnSuccessListener(new OnSuccessListener<List<FirebaseVisionFace>>() {
            @Override
            public void onSuccess(List<FirebaseVisionFace> faces) {
                MobclickAgent.onEvent(MyApplication.Companion.getInstance(), "firebase_detector_success");
                if (faces.size() > 0) {
                    FirebaseVisionFace face = faces.get(0);
                    if (face != null && faceListener != null) {
                        faceListener.onFace(faces.get(0));
                    }
                } else {
                    if (faceListener != null) {
                        faceListener.onError(-2);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d("devtag", "调用失败" + e.getMessage());
                MobclickAgent.onEvent(MyApplication.Companion.getInstance(), "firebase_detector_fail");
                MobclickAgent.reportError(MyApplication.Companion.getInstance(), e.getMessage());

                if (faceListener != null) {
                    faceListener.onError(-1);
                }
            }
        });
    }

    /**
     * The listener gets true when at least one face is found. It gets false both when there is no
     * face and when the detector fails, so false does not tell the two apart.
     */
    public void detectFaceExists(Bitmap bitmap) {
        final FirebaseVisionImage image = FirebaseVisionImage.fromBitmap(bitmap);
        Log.d("devtag", "isDetector");
        detector.detectInImage(image)
                .addOnSuccessListener(new OnSuccessListener<List<FirebaseVisionFace>>() {
                    @Override
                    public void onSuccess(List<FirebaseVisionFace> faces) {
                        MobclickAgent.onEvent(MyApplication.Companion.getInstance(), "firebase_detector_success");
                        if (detectListener != null) {
                            detectListener.onResult(faces.size() != 0);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                MobclickAgent.onEvent(MyApplication.Companion.getInstance(), "firebase_detector_fail");
                MobclickAgent.reportError(MyApplication.Companion.getInstance(), e.getMessage());

                if (detectListener != null) {
                    detectListener.onResult(false);
                }
            }
        });
    }

    public void clearDetectListener() {
        this.detectListener = null;
    }

    public void clearCallback() {
        this.callback = null;
    }

    public void clearFaceListener() {
        this.faceListener = null;
    }
}
