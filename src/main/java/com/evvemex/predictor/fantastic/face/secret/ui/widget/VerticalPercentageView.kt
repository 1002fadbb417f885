/*
 * Draws a vertical bar whose height is the current count's share of a fixed maximum of 5, with the
 * count printed as a whole number above it. setColors stores the count and gradient colors, then
 * requests layout and a redraw. onMeasure turns the count into mWidth and mHeight, and onDraw
 * reads those fields to place the centered label and a rounded, gradient-filled bar below it, so
 * drawing depends on measurement having run first. Attaching and detaching the view open and close
 * a MobclickAgent page span.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.evvemex.predictor.fantastic.face.secret.R
import com.umeng.analytics.MobclickAgent
import me.jessyan.autosize.utils.AutoSizeUtils

class VerticalPercentageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : View(context, attrs, defStyleAttr) {
    private var mContext: Context = context
    private var mPaint: Paint
    private var textPaint: Paint

    /**
     * Gradient colors, spread evenly along the bar because no positions are given; LinearGradient
     * needs at least two.
     */
    private var SECTION_COLORS = intArrayOf(Color.GREEN, Color.YELLOW)
    private var scale: Float = 0f
    /**
     * Fixed denominator for the fill ratio; nothing in this class changes it, so a count of 5
     * fills all the space offered.
     */
    private var maxCount: Float = 5.0f
    private var currentCount: Float = 0f
    private var shader: LinearGradient? = null
    private var mWidth = 0
    private var mHeight = 0
    /**
     * Bar width whenever the parent does not impose an exact width.
     */
    private var mDefaultTempWidth: Int = dipToPx(12)

    /**
     * Used both as the label's baseline y and as the top offset of the bar, so the bar starts
     * below the label's baseline.
     */
    private var mDefaultTextSize: Int = AutoSizeUtils.sp2px(context, 12f);
    private val textSpace = dipToPx(3)


    /**
     * Rounds half away from zero, since toInt truncates: at density 2.75, 3 dip gives 8.25 + 0.5 =
     * 8.75, which truncates to 8.
     */
    private fun dipToPx(dip: Int): Int {
        val scale: Float = resources.displayMetrics.density
        return (dip * scale + 0.5f * (if (dip >= 0) 1 else -1)).toInt()
    }

    init {
        mContext = context
        mPaint = Paint()
        mPaint.isAntiAlias = true
        textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.textSize = mDefaultTextSize.toFloat()

        textPaint.textAlign = Paint.Align.CENTER
        textPaint.color = mContext.resources.getColor(R.color.color_999999)
    }

    // Opened when the view is attached and closed in onDetachedFromWindow, so each attachment
    // opens one page span.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        MobclickAgent.onPageStart("verticalPercentageView")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        MobclickAgent.onPageEnd("verticalPercentageView")
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With CENTER alignment the x is the label's middle, and a y equal to the text size puts
        // the baseline one text height from the top.
        canvas.drawText(currentCount.toInt().toString(), (mWidth / 2).toFloat(), mDefaultTextSize.toFloat(), textPaint)

        scale = currentCount / maxCount;

        // The bar runs from below the label and gap to the bottom; a corner radius of half the
        // width rounds both ends fully.
        var shadowRect =
            RectF(
                0f,
                mDefaultTextSize.toFloat() + 0 + textSpace,
                mWidth.toFloat(),
                mHeight.toFloat()
            )
        Log.d("jdoe", "this.count==" + currentCount);
        Log.d("jdoe", "scale==" + scale);
        // The gradient spans the bar diagonally from its top-left to its bottom-right corner and
        // is rebuilt on every draw from the current colors.
        shader = LinearGradient(
            0f, mDefaultTextSize.toFloat() + 0 + textSpace, mWidth.toFloat(), mHeight.toFloat(),
            SECTION_COLORS, null, Shader.TileMode.MIRROR
        )
        mPaint.shader = shader
        canvas.drawRoundRect(shadowRect, (mWidth / 2).toFloat(), (mWidth / 2).toFloat(), mPaint)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // The bar height is scaled by the ratio of the current count to the maximum
        scale = currentCount / maxCount;
        // The label and gap always fit above the bar, which takes its share of the rest: with count
        // 2.5 of 5, a 400px limit and 36px of text and gap, the height is 36 + 0.5 × 364 = 218.
        // UNSPECIFIED gives the label alone.
        mHeight = mDefaultTextSize + textSpace + (scale.times(
            (if (modeHeight == MeasureSpec.EXACTLY || modeHeight == MeasureSpec.AT_MOST) {
                heightSize - mDefaultTextSize - textSpace
            } else {
                0
            })
        )).toInt()

        // Only an EXACTLY spec uses the parent's width; AT_MOST and UNSPECIFIED fall back to the
        // 12 dp default.
        mWidth =
            if (modeWidth == MeasureSpec.AT_MOST || modeWidth == MeasureSpec.UNSPECIFIED) {
                mDefaultTempWidth
            } else {
                widthSize
            }

        setMeasuredDimension(mWidth, mHeight)
    }


    /**
     * Height depends on the count, so a new layout pass is needed as well as a redraw.
     */
    fun setColors(colors: IntArray, count: Float) {
        this.currentCount = count
        this.SECTION_COLORS = colors
        // Request layout update
        requestLayout()
        // Redraw the view with the new colors
        invalidate()
    }

}
