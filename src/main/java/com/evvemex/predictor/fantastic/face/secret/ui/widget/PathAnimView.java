/*
 * Draws a progress shape laid out in a 420 by 362 design space and scaled to the view: a thick
 * outline, a thinner inner copy, and on top a gradient stroke covering the given percent of the
 * outline. onLayout must run first to set the scale and centre, then setPercent, then
 * initPathView, which builds the paints and paths and starts an animator that drives setPhase from
 * 1 to 0. Each setPhase call swaps the dash effect on the top stroke, so the stroke grows from the
 * start of the outline. Below API 21 no progress path is built and nothing is drawn.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.SweepGradient;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.evvemex.predictor.fantastic.face.secret.R;

public class PathAnimView extends View {
    private Path mAnimPath;

    private PathMeasure mPathMeasure;
    private PathMeasure allPathMeasure;
    private float mPathLength;
    private Paint mPaint;
    private Paint allPaint;
    private Path allPath;

    private static final int INVALIDATE_TIMES = 100;
    int intPercent;//显示进度
    /**
     * Design size; every path coordinate is multiplied by scaleX or scaleY. For example, an 840 by
     * 724 view gives scales of 2, which puts the bottom point (210, 352) at (420, 704).
     */
    int defaultWidth=420; //默认宽度
    int defaultHeight=362;//默认高度
    float scaleX;//宽度放大比例
    float scaleY;//高度放大比例

    ObjectAnimator animator;

    int centerX;
    int centerY;


    /**
     * Total outline length and the lengths of its four pieces in drawing order: left arc, line
     * down, line up, right arc. initRealPath picks its case from their running sums.
     */
    private float allLength;
    private float length1;
    private float length2;
    private float length3;
    private float length4;
    private float[] point1 = new float[2];
    private float[] point2 = new float[2];
    private float[] point3 = new float[2];
    private float[] point4 = new float[2];

    private float[] testTan = new float[2];

    private Paint thinLinePaint;
    private Path thinLinePath;


    public PathAnimView(Context context) {
        this(context, null);
    }

    public PathAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PathAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Dash and gap both equal the path length, and the dash is shifted by phase times that length,
     * with offset as a floor. At phase 1 the path starts in the gap and nothing shows; at 0 all of
     * it shows. With length 300 and phase 0.5 the shift is 150, so the first 150 units are drawn.
     */
    private static PathEffect createPathEffect(float pathLength, float phase, float offset) {
        return new DashPathEffect(new float[]{pathLength, pathLength},
                Math.max(phase * pathLength, offset));
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setStrokeWidth(12);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        //创建梯度渐变处理，SweepGradient能绘制出梯度扭曲的效果
        int[] gradientColors = new int[]{getResources().getColor(R.color.colorPrimary),getResources().getColor(R.color.progressbar_color)};
        // All three paints share this gradient, so colour follows the angle around the view
        // centre, which onLayout must already have set.
        SweepGradient sweepGradient = new SweepGradient(centerX, centerY, gradientColors, null);

        //创建Matrix对象，并设置梯度渐变的角度
        Matrix gradientMatrix = new Matrix();
        gradientMatrix.setRotate(-100f, centerX, centerY);//设置圆点为旋转中心, gradientColors[0]为起始颜色的起始角度
        sweepGradient.setLocalMatrix(gradientMatrix);

        mPaint.setShader(sweepGradient);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);

        allPaint = new Paint();
        allPaint.setColor(getResources().getColor(R.color.roundset));
        allPaint.setStrokeCap(Paint.Cap.ROUND);
        allPaint.setStrokeWidth(10);
        allPaint.setShader(sweepGradient);
        allPaint.setStyle(Paint.Style.STROKE);
        allPaint.setAntiAlias(true);

        thinLinePaint = new Paint();
        thinLinePaint.setColor(getResources().getColor(R.color.roundset));
        thinLinePaint.setStrokeCap(Paint.Cap.ROUND);
        thinLinePaint.setStrokeWidth(2);
        thinLinePaint.setShader(sweepGradient);
        thinLinePaint.setStyle(Paint.Style.STROKE);
        thinLinePaint.setAntiAlias(true);
    }

    /**
     * Adds the outline piece by piece and re-measures after each one, so each piece's length is
     * the new total minus the earlier pieces; running totals of 300, 500 and 750 give length2 200
     * and length3 250.
     */
    private void initAllPath() {
        /*整体外轮廓*/
        try {
            allPath = new Path();
            if (Build.VERSION.SDK_INT >= 21) {
                allPath.addArc(10 * scaleX, 10 * scaleY, 210 * scaleX, 210 * scaleY, -60, -165);
            }

            allPathMeasure = new PathMeasure(allPath, false);
            length1 = allPathMeasure.getLength();
            allPathMeasure.getPosTan(0, point1, testTan);
            allPathMeasure.getPosTan(length1, point2, testTan);

            allPath.lineTo(210 * scaleX, 352 * scaleY);

            // Needed after each addition, since PathMeasure does not follow later changes to the
            // path.
            allPathMeasure.setPath(allPath, false);
            length2 = allPathMeasure.getLength() - length1;
            allPathMeasure.getPosTan(length1 + length2, point3, testTan);

            allPath.lineTo(381 * scaleX, 181 * scaleY);

            allPathMeasure.setPath(allPath, false);
            length3 = allPathMeasure.getLength() - length1 - length2;
            allPathMeasure.getPosTan(length1 + length2 + length3, point4, testTan);

            if (Build.VERSION.SDK_INT >= 21) {
                // forceMoveTo is false, so the right arc joins the end of the line instead of
                // starting a new contour.
                allPath.arcTo(210 * scaleX, 10 * scaleY, 410 * scaleX, 210 * scaleY, 45, -225, false);
            }

            allPathMeasure.setPath(allPath, false);
            length4 = allPathMeasure.getLength() - length1 - length2 - length3;

            allLength = allPathMeasure.getLength();
        } catch (Exception e) {

        }
    }


    /**
     * A smaller copy of the outline, drawn 2 px wide: the ovals are inset by 20 units and the
     * bottom point is raised by 24.
     */
    private void initThinLinePath() {
        thinLinePath = new Path();
        if (Build.VERSION.SDK_INT >= 21) {
            thinLinePath.addArc(30 * scaleX, 30 * scaleY, 190 * scaleX, 190 * scaleY, -60, -165);
            thinLinePath.lineTo(210 * scaleX, 328 * scaleY);
            thinLinePath.lineTo(381 * scaleX, 155 * scaleY);
            thinLinePath.arcTo(230 * scaleX, 30 * scaleY, 390 * scaleX, 190 * scaleY, 45, -225, false);
        }
    }

    /**
     * Rebuilds the first allLength times percent of the outline as its own path. Arcs are cut by
     * scaling their sweep, and lines end at the point PathMeasure gives for that distance. With
     * pieces of 300, 200, 250 and 350 and 40 percent, realLength is 440, which falls in the second
     * piece, so the full left arc is drawn and the line stops 140 units along the way down.
     */
    private void initRealPath() {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                float realLength = allLength * (intPercent * 1f / 100);
                mAnimPath = new Path();
                float pos[] = new float[2];
                float tan[] = new float[2];
                if (realLength <= length1) {
                    mAnimPath.addArc(10 * scaleX, 10 * scaleY, 210 * scaleX, 210 * scaleY, -60, -165 * (realLength / length1));
                } else if (realLength > length1 && realLength <= length1 + length2) {
                    allPathMeasure.getPosTan(realLength, pos, tan);
                    mAnimPath.addArc(10 * scaleX, 10 * scaleY, 210 * scaleX, 210 * scaleY, -60, -165);
                    mAnimPath.lineTo(pos[0], pos[1]);
                } else if (realLength > length1 + length2 && realLength <= length1 + length2 + length3) {
                    allPathMeasure.getPosTan(realLength, pos, tan);
                    mAnimPath.addArc(10 * scaleX, 10 * scaleY, 210 * scaleX, 210 * scaleY, -60, -165);
                    mAnimPath.lineTo(210 * scaleX, 352 * scaleY);
                    mAnimPath.lineTo(pos[0], pos[1]);
                } else {
                    mAnimPath.addArc(10 * scaleX, 10 * scaleY, 210 * scaleX, 210 * scaleY, -60, -165);
                    mAnimPath.lineTo(210 * scaleX, 352 * scaleY);
                    mAnimPath.lineTo(381 * scaleX, 181 * scaleY);
                    float a = (realLength - length1 - length2 - length3) / length4;
                    mAnimPath.arcTo(210 * scaleX, 10 * scaleY, 410 * scaleX, 210 * scaleY, 45, -225 * a, false);
                }
                mPathMeasure = new PathMeasure(mAnimPath, false);
                mPathLength = mPathMeasure.getLength();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Duration scales with the percent: 50 gives 1500 ms and 100 gives 3000 ms. The animator finds
     * setPhase through the property name.
     */
    public void initPathView() {
        initPaint();
        initAllPath();
        initThinLinePath();
        initRealPath();
        animator = ObjectAnimator.ofFloat(this, "phase", 1.0f, 0.0f);
        animator.setDuration((long) (intPercent * 1.0f / 100 * 3000));
        animator.start();
    }

    int leftPadding = 10;
    int topPadding = 10;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing until initRealPath has built mAnimPath; the progress stroke is drawn last
        // so it sits on top of both outlines.
        if (mAnimPath != null && mPaint != null) {
            canvas.drawPath(allPath, allPaint);
            canvas.drawPath(thinLinePath, thinLinePaint);
            canvas.drawPath(mAnimPath, mPaint);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.e( "eee", "onLayout: "+getWidth()+" "+getHeight() );
        // Recomputed on each layout, but the paths keep the scale they were built with until
        // initPathView runs again.
        scaleX = getWidth() * 1f / (defaultWidth * 1f);
        scaleY = getHeight() * 1f / (defaultHeight * 1f);

        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
    }

    public void setPercent(int value) {
        intPercent = value;
    }

    /**
     * Needs initPaint to have run, since it sets the effect on mPaint.
     */
    public void setPhase(float phase) {
        Log.d("pathview", "setPhase called with:" + String.valueOf(phase));
        mPaint.setPathEffect(createPathEffect(mPathLength, phase, 0.0f));
        invalidate();
    }
}
