package com.evvemex.predictor.fantastic.face.secret.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * A row of five stars, filled from the left as far as the rating goes (0 to 5; 3.5 fills three and
 * a half stars). The empty part of each star is drawn grey.
 */
class StarBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val starCount = 5
    private var starRating = 0f
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(255, 193, 7) }
    private val starPath = Path()

    fun setStarRating(rating: Float) {
        // Out-of-range ratings are clamped: 7 draws five full stars, -1 draws none.
        starRating = rating.coerceIn(0f, starCount.toFloat())
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 24 dp per star. At density 2 that is 48 px tall and 240 px wide, unless the parent's
        // spec limits it.
        val starSize = (24 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(
            resolveSize(starSize * starCount, widthMeasureSpec),
            resolveSize(starSize, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The side of each star's square is the smaller of a fifth of the width and the height, so
        // the stars stay square and fit both ways.
        val size = minOf(width.toFloat() / starCount, height.toFloat())
        // The view is zero-sized before layout; nothing is drawn then.
        if (size <= 0f) return
        for (i in 0 until starCount) {
            // Stars are centred vertically when the view is taller than one star.
            buildStar(i * size, (height - size) / 2, size)
            canvas.drawPath(starPath, emptyPaint)
            // Fill share of star i. Rating 3.5 gives 1 for stars 0 to 2, 0.5 for star 3 and 0 for
            // star 4.
            val filled = (starRating - i).coerceIn(0f, 1f)
            if (filled > 0f) {
                canvas.save()
                // The clip keeps the fill to the left part of the star's square, so a half star is
                // filled up to its middle.
                canvas.clipRect(i * size, 0f, i * size + size * filled, height.toFloat())
                canvas.drawPath(starPath, fillPaint)
                canvas.restore()
            }
        }
    }

    /**
     * Five outer and five inner points around the centre of a size x size square at (left, top).
     */
    private fun buildStar(left: Float, top: Float, size: Float) {
        // One Path is reused for every star; reset drops the previous star's points.
        starPath.reset()
        val cx = left + size / 2
        val cy = top + size / 2
        val outer = size / 2
        // The inner points sit at 0.4 of the outer radius.
        val inner = outer * 0.4f
        for (point in 0 until 10) {
            val radius = if (point % 2 == 0) outer else inner
            // The points are 36 degrees apart, starting straight up at -90 degrees; even points
            // are the tips.
            val angle = Math.PI / 5 * point - Math.PI / 2
            val x = cx + (radius * Math.cos(angle)).toFloat()
            val y = cy + (radius * Math.sin(angle)).toFloat()
            if (point == 0) starPath.moveTo(x, y) else starPath.lineTo(x, y)
        }
        starPath.close()
    }
}
