/*
 * Draws a radar chart: mLayer + 1 axes from the centre, concentric polygon rings between a fixed
 * inner offset and a radius taken from the view size, a picture clipped into the innermost ring,
 * one label per axis, and for each RadarData a filled polygon with dots and optional percentage
 * labels. Styled attributes are read once in the constructor, and onSizeChanged fixes the centre.
 * Every onDraw reapplies the paint settings, recomputes the radius, and draws the web before the
 * data so the data sits on top. addData raises the shared maximum that scales every series and
 * passes the series to AnimeUtil. A single Path object is reset and reused for each ring and each
 * series.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.widget.radar_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.evvemex.predictor.fantastic.face.secret.R
import com.evvemex.predictor.fantastic.face.secret.utils.BitmapUtils
import com.umeng.analytics.MobclickAgent
import me.jessyan.autosize.utils.AutoSizeUtils
import java.util.ArrayList
import java.util.Collections

/**
 * The axis count is always mLayer + 1. With the default layer of 5 there are six axes 60 degrees
 * apart. Vertex i sits at angle mAngle * i, measured clockwise from straight up, so i = 6 lands at
 * the top.
 */
class RadarView @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(mContext, attrs, defStyleAttr) {

    /**
     * 中心点
     */
    private var mPointCenter: PointF? = null

    /**
     * 雷达传递数据
     */
    private var mRadarData: MutableList<RadarData>? = null

    /**
     * 维度文本
     */
    private var mVertexText: MutableList<String>? = null

    /**
     * 每份弧度
     */
    private var mAngle: Double = 0.toDouble()

    /**
     * 最长的维度文本
     */
    private var mMaxLengthVertexText: String? = null

    /**
     * 绘制路径
     */
    private var mRadarPath: Path? = null

    /**
     * 最大数据
     */
    private var mMaxValue: Float = 0.toFloat()

    /**
     * 周长
     */
    private var mPerimeter: Double = 0.toDouble()

    /* 可配置属性成员变量 */

    /**
     * 雷达图层数
     */
    private var mLayer: Int = 0

    /**
     * 图层线颜色
     */
    private var mLayerLineColor: Int = 0
    private var mVertexLineColor: Int = 0
    private var mLayerLineWidth: Float = 0.toFloat()
    private var mVertexLineWidth: Float = 0.toFloat()
    private var mVertexTextColor: Int = 0
    private var mVertexTextSize: Float = 0.toFloat()
    private var mVertexTextOffset: Float = 0.toFloat()
    /**
     * File path decoded by drawWeb for the picture inside the innermost ring.
     */
    private var mImagePath : String = ""

    /* Paint */
    private var mRadarLinePaint: Paint? = null
    private var mLayerPaint: Paint? = null
    private var mValuePaint: Paint? = null
    private var mVertexTextPaint: TextPaint? = null

    private var mValueTextPaint: TextPaint? = null
    private var mPointPaint: Paint? = null
    private var mBitmapPaint: Paint? = null

    /**
     * Outer ring radius in pixels, recomputed by calcRadius on every onDraw.
     */
    private var mRadius: Float = 0.toFloat()

    /**
     * Built in init with this view; addData and animeValue pass series to it.
     */
    private var mAnimeUtil: AnimeUtil? = null

    init {
        initAttrs(attrs)
        init()
        // Axes and labels are set up before any data arrives, so the empty web draws too.
        mAngle = 2 * Math.PI / (mLayer + 1)
        initVertexText()
    }

    /**
     * Needs mPointCenter from onSizeChanged. Example: a 1080 x 1080 view at density 3 has its
     * centre at 540 and dp2px(40) = 120.5, so mRadius = 419.5 px. The margin is where drawVertex
     * places labels outside the outer ring.
     */
    private fun calcRadius() {
        mRadius = Math.min(mPointCenter!!.x, mPointCenter!!.y) - dp2px(40f)
        Log.d("jdoe", "mRadius==" + mRadius)
        mPerimeter = 2 * Math.PI * mRadius

    }

    /**
     * @param dpValue dp
     * @return px
     */
    private fun dp2px(dpValue: Float): Float {
        // The 0.5 is added but the result stays a Float, so 10 dp at density 2 returns 20.5, not
        // 20.
        val scale = mContext.resources.displayMetrics.density
        return dpValue * scale + 0.5f
    }


    /**
     * Each series maps its values onto the band between the innermost ring and the outer ring,
     * dividing by the shared mMaxValue, so earlier series are rescaled whenever the maximum grows.
     */
    private fun drawData(canvas: Canvas) {
        val radius = (mRadius - RadarViewPicSize) / (mLayer + 1)
        for (index in 0 until mRadarData!!.size) {
            val radarData = mRadarData!![index]
            mValuePaint!!.color = radarData.color
            mValueTextPaint!!.textSize = AutoSizeUtils.sp2px(mContext, 10f).toFloat()
            mValueTextPaint!!.color = ContextCompat.getColor(mContext, R.color.white)
            val pointFList = arrayOfNulls<PointF>(mLayer + 1)
            val value = radarData.value
            mRadarPath!!.reset()
            // Vertex i uses value[i - 1] and the same angle as axis i in drawRadarLine and
            // drawWeb. A value list shorter than the axis count treats the missing entries as 0.
            for (i in 1..mLayer + 1) {
                Log.d("jdoe", "radius222==$radius")

                // Division edge cases: a nonzero value over a zero maximum gives plus or minus
                // Infinity and is drawn at full length. 0/0 gives NaN and is drawn on the
                // innermost ring. Anything above the maximum is clamped to 1, while negative
                // results are not clamped.
                var percent = (if (value!!.size >= i) value[i - 1] else 0f) / mMaxValue
                Log.e("jdoe", "percent==$percent")
                if (percent.isInfinite()) {
                    percent = 1f
                } else if (percent.isNaN()) {
                    percent = 0f
                }
                if (percent > 1) {
                    percent = 1f
                }
                val sin = Math.sin(mAngle * i)
                val cos = Math.cos(mAngle * i)
                Log.d("jdoe", "sin==" + sin + " cos==" + cos)
                // Distance = 100 + step + (mRadius - 100 - step) * percent, where step is one ring
                // spacing. With mRadius 400 and mLayer 5, step is 50, so percent 0 gives 150 (the
                // innermost ring), 0.5 gives 275 and 1 gives 400 (the outer ring).
                val x = mPointCenter!!.x + (RadarViewPicSize + radius + ((mRadius -RadarViewPicSize - radius) * percent) )* sin
                // y subtracts cos because screen y grows downward; this makes angle 0 point up and
                // angles increase clockwise.
                val y = mPointCenter!!.y - (RadarViewPicSize + radius + ((mRadius -RadarViewPicSize - radius) * percent)) * cos
                //绘制圆点
                drawPoint(x.toFloat(), y.toFloat(), canvas)
                //转向坐标 mRadarPath.moveTo
                if (i == 1) {
                    mRadarPath!!.moveTo(x.toFloat(), y.toFloat())
                } else {
                    mRadarPath!!.lineTo(x.toFloat(), y.toFloat())
                }
                //重新计算 文字 x y轴偏移坐标
                pointFList[i - 1] =
                    PointF(
                        (mPointCenter!!.x + (RadarViewPicSize + radius + (mRadius - RadarViewPicSize - radius) * (percent + 0.1)) * sin).toFloat(),
                        (mPointCenter!!.y - (RadarViewPicSize + radius + (mRadius - RadarViewPicSize - radius) * (percent + 0.1)) * cos).toFloat()
                    )
            }
            //绘制线路
            mRadarPath!!.close()
            // Stroke and fill share mValuePaint, so style, width and colour are set again before
            // each draw.
            mValuePaint!!.style = Paint.Style.STROKE
            mValuePaint!!.strokeWidth = radarData.lineWidth
            // setColor also replaces alpha, which clears the alpha of 50 left over from the
            // previous series' fill.
            mValuePaint!!.color = ContextCompat.getColor(mContext, R.color.radar_stroke)
            canvas.drawPath(mRadarPath!!, mValuePaint!!)
            //填充
            mValuePaint!!.color = ContextCompat.getColor(mContext, R.color.radar_fill)
            mValuePaint!!.style = Paint.Style.FILL
            // Alpha is set after the colour because setColor would overwrite it. 50 of 255 gives
            // roughly 20 percent opacity.
            mValuePaint!!.alpha = 50
            canvas.drawPath(mRadarPath!!, mValuePaint!!)
            // Value labels use the pointFList positions from the vertex loop, at percent + 0.1
            // along the same axis. For percent 0.5 in the example above that is 150 + 250 * 0.6 =
            // 300.
            if (radarData.isValueTextEnable) {
                val valueText = radarData.valueText
                //绘制文字
                for (i in 0..mLayer) {
                    // i runs 0..mLayer to match pointFList. A missing valueText entry becomes an
                    // empty string and draws nothing; every present entry gets a percent sign
                    // appended.
                    val text = if (valueText!!.size > i) valueText[i] + "%" else ""
                    val length = mValueTextPaint!!.measureText(text)
                    val fontMetrics = mValueTextPaint!!.getFontMetrics()
                    val height = fontMetrics.descent - fontMetrics.ascent
                    //重置文字偏移轴，马上进行绘制
                    canvas.drawText(text, pointFList[i]!!.x - length / 2, pointFList[i]!!.y + height / 3, mValueTextPaint!!)
                }
            }
        }
    }

    private fun drawPoint(x: Float, y: Float, canvas: Canvas) {
        // initPaint gives mPointPaint a round cap and a 20 px stroke width, so each point renders
        // as a 20 px disc.
        canvas.drawPoint(x, y, mPointPaint!!)
    }

    private fun drawRadar(canvas: Canvas) {
        drawRadarLine(canvas)
        drawWeb(canvas)
    }

    /**
     * 绘制雷达线
     *
     * @param canvas
     */
    private fun drawRadarLine(canvas: Canvas) {
        for (i in 1..mLayer + 1) {
            val sin = Math.sin(mAngle * i)
            val cos = Math.cos(mAngle * i)

            drawVertexLine(canvas, sin, cos)
        }
    }

    /**
     * 绘制顶点文字
     *
     * @param canvas
     * @param i      层数
     * @param sin
     * @param cos
     */
    private fun drawVertex(canvas: Canvas, i: Int, sin: Double, cos: Double) {
        // Labels use the band formula with a factor of 1.2, which puts them beyond the outer ring:
        // 150 + 250 * 1.2 = 450 for mRadius 400 and mLayer 5.
        val radius = (mRadius - RadarViewPicSize) / (mLayer + 1)

        // 计算坐标
        val x = mPointCenter!!.x + (RadarViewPicSize + radius + (mRadius - RadarViewPicSize - radius) * 1.2) * sin
        val y = mPointCenter!!.y - (RadarViewPicSize + radius + (mRadius - RadarViewPicSize - radius) * 1.2) * cos
        // Index i chooses both the label text, mVertexText[i - 1], and its alignment in
        // drawVertexImpl.
        drawVertexImpl(canvas, mVertexText!![i - 1], i, mVertexTextPaint!!, y.toFloat(), x.toFloat())
    }

    protected fun drawVertexImpl(canvas: Canvas, text: String, index: Int, paint: Paint, textY: Float, textX: Float) {
        // Empty labels, including the padding added by initVertexText, are skipped.
        if (TextUtils.isEmpty(text)) return
        val length = paint.measureText(text)
        val fontMetrics = paint.fontMetrics
        val height = fontMetrics.descent - fontMetrics.ascent
        var startX = textX
        var startY = textY
        // For the default six axes: 1 (upper right) and 2 (lower right) start at the point, 4
        // (lower left) and 5 (upper left) end at it, and 3 (bottom) and 6 (top) are centred on it.
        // Upper labels move up and lower ones move down by a third of the font height. Indexes
        // outside 1..6 draw nothing, so with more than six axes the extra labels are not shown.
        when (index) {
            1 -> startY = textY - height / 3
            3 -> {
                startX = textX - length / 2
                startY = textY + height / 3
            }
            4 -> {
                startX = textX - length
                startY = textY + height / 3
            }
            2 -> startY = textY + height / 3
            6 -> {
                startX = textX - length / 2
                startY = textY - height / 3
            }
            5 -> {
                startX = textX - length
                startY = textY - height / 3
            }
            else -> return
        }

        canvas.drawText(text, startX, startY, paint)
    }

    /**
     * 绘制中心到顶点的连线
     *
     * @param canvas
     */
    private fun drawVertexLine(canvas: Canvas, sin: Double, cos: Double) {
        // A width of zero or less from the attribute or the setter turns the spokes off.
        if (mVertexLineWidth <= 0) return
        val x = mPointCenter!!.x + mRadius * sin
        val y = mPointCenter!!.y - mRadius * cos
        mRadarLinePaint!!.color = mVertexLineColor
        mRadarLinePaint!!.strokeWidth = mVertexLineWidth
        canvas.drawLine(mPointCenter!!.x, mPointCenter!!.y, x.toFloat(), y.toFloat(), mRadarLinePaint!!)
    }

    /**
     * 绘制雷达 web
     *
     * @param canvas
     */
    private fun drawWeb(canvas: Canvas) {
        // Rings go from the outermost, j = mLayer + 1, inward. Ring j has radius 100 + j *
        // (mRadius - 100) / (mLayer + 1), giving 150, 200 ... 400 for mRadius 400 and mLayer 5.
        for (j in mLayer + 1 downTo 1) {
            //计算半径
            val radius = (mRadius - RadarViewPicSize) / (mLayer + 1) * j + RadarViewPicSize
            Log.d("jdoe", "radius==$radius")
            mRadarPath!!.reset()
            for (i in 1..mLayer + 1) {
                val sin = Math.sin(mAngle * i)
                val cos = Math.cos(mAngle * i)
                val x = mPointCenter!!.x + radius * sin
                val y = mPointCenter!!.y - radius * cos

                if (i == 1) {
                    mRadarPath!!.moveTo(x.toFloat(), y.toFloat())
                } else {
                    mRadarPath!!.lineTo(x.toFloat(), y.toFloat())
                }
            }
            // Only the innermost ring gets the picture. It is scaled to a square of side 2 *
            // radius, centred on the view centre and clipped to that ring's polygon; save and
            // restore keep the clip from affecting later drawing.
            if (j == 1){
                //绘制图片
                val b = BitmapUtils.decodeScaledFile(mImagePath,BitmapUtils.getMediumSize())
                val bSuit = BitmapUtils.scaleBitmap(b, (2*radius).toInt(), (2*radius).toInt())
                canvas.save()
                canvas.clipPath(mRadarPath!!)   //显示裁剪
                canvas.drawBitmap(bSuit,mPointCenter!!.x - radius,mPointCenter!!.y - radius,mBitmapPaint)
                canvas.restore()
            }
            mRadarPath!!.close()
            //绘制 背景层
            mLayerPaint?.color = Color.TRANSPARENT
            canvas.drawPath(mRadarPath!!, mLayerPaint!!)
            //绘制层级线
            if (mLayerLineWidth > 0) {
                mRadarLinePaint!!.color = mLayerLineColor
                mRadarLinePaint!!.strokeWidth = mLayerLineWidth
                canvas.drawPath(mRadarPath!!, mRadarLinePaint!!)
            }

            // Each ring pass also draws the label of axis j, so the label count always equals the
            // ring count.
            val sin = Math.sin(mAngle * j)
            val cos = Math.cos(mAngle * j)
            //绘制文字
            drawVertex(canvas, j, sin, cos)

        }
    }

    /**
     * Runs in the constructor, so every object that later methods dereference with !! exists
     * before any other call. mRadarData starts empty.
     */
    private fun init() {
        //初始化画笔相关
        mRadarPath = Path()
        mAnimeUtil = AnimeUtil(this)
        mRadarData = ArrayList()
        mRadarLinePaint = Paint()
        mLayerPaint = Paint()
        mValuePaint = Paint()
        mVertexTextPaint = TextPaint()
        mValueTextPaint = TextPaint()
        mPointPaint = Paint()
        mBitmapPaint = Paint()

        mRadarLinePaint!!.setAntiAlias(true)
        mLayerPaint!!.setAntiAlias(true)
        mVertexTextPaint!!.setAntiAlias(true)
        mValueTextPaint!!.setAntiAlias(true)
        mValuePaint!!.setAntiAlias(true)
        mValueTextPaint!!.setFakeBoldText(true) //加粗
        mPointPaint!!.setAntiAlias(true)
        mBitmapPaint!!.setAntiAlias(true)
        mBitmapPaint!!.style = Paint.Style.FILL

    }

    /**
     * Defaults: layer 5 (six axes), maxValue 0 (replaced by the first data's peak), 1 dp lines and
     * 10 dp label text.
     */
    private fun initAttrs(attrs: AttributeSet?) {
        val array = mContext.obtainStyledAttributes(attrs, R.styleable.RadarView)

        //多边形层数
        mLayer = array.getInt(R.styleable.RadarView_layer, 5)
        //最大值
        mMaxValue = array.getFloat(R.styleable.RadarView_maxValue, 0f)

        //图层相关
        mLayerLineColor = array.getColor(R.styleable.RadarView_layerLineColor, -0x616162)
        mLayerLineWidth = array.getDimension(R.styleable.RadarView_layerLineWidth, dp2px(1f))

        //顶点相关
        mVertexLineColor = array.getColor(R.styleable.RadarView_vertexLineColor, -0x616162)
        mVertexLineWidth = array.getDimension(R.styleable.RadarView_vertexLineWidth, dp2px(1f))

        //顶点文字相关
        mVertexTextColor = array.getColor(R.styleable.RadarView_vertexTextColor, mVertexLineColor)
        mVertexTextSize = array.getDimension(R.styleable.RadarView_vertexTextSize, dp2px(10f))
        mVertexTextOffset = array.getDimension(R.styleable.RadarView_vertexTextOffset, 0f)

        val vertexTextResouseId = array.getResourceId(R.styleable.RadarView_vertexText, 0)

        // Recycling first is fine because initVertexText needs only the resource id.
        array.recycle()
        initVertexText(vertexTextResouseId)
    }

    /**
     * mMaxValue only grows here. A configured 100 stays 100 for data peaking at 80 but becomes 120
     * for data peaking at 120, and a zero maximum takes the data's peak. An empty value list makes
     * Collections.max throw.
     */
    private fun initData(radarData: RadarData) {
        val value = radarData.value
        //最大数组数据
        val maxValue = Collections.max(value)
        if (mMaxValue != 0f) {
            if (mMaxValue < maxValue) {
                mMaxValue = maxValue
            }
        } else {
            mMaxValue = maxValue
        }

        mAngle = 2 * Math.PI / (mLayer + 1)
        initVertexText()
    }

    /**
     * Runs at the start of every onDraw, so colour and size changes from the setters apply on the
     * next frame.
     */
    private fun initPaint() {

        mRadarLinePaint!!.style = Paint.Style.STROKE

        mVertexTextPaint!!.color = mVertexTextColor
        mVertexTextPaint!!.textSize = mVertexTextSize

        mLayerPaint!!.style = Paint.Style.FILL

        mPointPaint!!.color = ContextCompat.getColor(mContext, R.color.radar_point)
        mPointPaint!!.strokeCap = Paint.Cap.ROUND
        // Raw pixels, not scaled by density.
        mPointPaint!!.strokeWidth = 20f
    }

    /**
     * Keeps one label per axis. With no labels it uses the letters A, B, C..., which is A to F for
     * layer 5. A shorter list is padded in place with empty strings, and a longer one is left as
     * is, since drawVertex reads only the first mLayer + 1.
     */
    private fun initVertexText() {
        if (null == mVertexText || mVertexText!!.size == 0) {
            mVertexText = ArrayList()
            for (i in 0..mLayer) {
                mVertexText!!.add(('A'.toInt() + i).toChar().toString())
            }
        } else if (mVertexText!!.size < mLayer + 1) {
            //补全差异的文字
            val offset = mLayer + 1 - mVertexText!!.size
            for (i in 0 until offset) {
                mVertexText!!.add("")
            }
        }
        // The list is empty only when mLayer + 1 is zero or less, and Collections.max would throw
        // on it.
        if (mVertexText!!.isEmpty()) return
        //获取最长文本
        mMaxLengthVertexText = Collections.max(mVertexText, Comparator<String> { o1, o2 -> o1.length - o2.length })
    }

    /**
     * init vertex text
     * content from xml
     *
     * @param vertexTextResouseId
     */
    private fun initVertexText(vertexTextResouseId: Int) {
        // A zero id, meaning the attribute is absent, has no resource, so getStringArray throws
        // and the message goes to MobclickAgent.reportError. mVertexText then stays null until the
        // no-argument initVertexText fills in letters. An empty array also leaves it unchanged.
        try {
            val arr = mContext.resources.getStringArray(vertexTextResouseId)
            if (arr.size > 0) {
                mVertexText = ArrayList()
                (mVertexText as ArrayList<String>).addAll(arr)
            }
        } catch (e: Exception) {
            MobclickAgent.reportError(mContext, e.message)
        }

    }

    /**
     * 添加数据
     *
     * @param data
     */
    fun addData(data: RadarData) {
        // The series is added first, initData then adjusts the shared maximum, and the animation
        // starts last.
        mRadarData!!.add(data)
        initData(data)
        animeValue(2000, data)
    }

    fun animeValue(during: Int, radarData: RadarData) {
        // A series that is already animating is not restarted.
        if (!mAnimeUtil!!.isPlaying(radarData)) mAnimeUtil!!.animeValue(AnimeUtil.AnimeType.ZOOM, during, radarData)
    }

    /**
     * Starts every series, skipping those that are still playing.
     */
    fun animeValue(during: Int) {
        for (radarData in mRadarData!!) {
            animeValue(during, radarData)
        }
    }

    fun clearRadarData() {
        // Clearing or removing series leaves mMaxValue unchanged.
        mRadarData!!.clear()
        invalidate()
    }

    fun removeRadarData(radarData: RadarData) {
        mRadarData!!.remove(radarData)
        invalidate()
    }

    /**
     * Only stores the path; drawWeb decodes the file on the next draw.
     */
    fun setImagePath(imgPath : String){
        mImagePath = imgPath
        invalidate()
    }

    val imagePath : String
        get() = mImagePath

    /**
     * Returns the stored list itself, so edits made through it appear on the next redraw.
     */
    val vertexText: MutableList<String>?
        get() = mVertexText

    val vertexTextColor: Int
        get() = mVertexTextColor

    val vertexTextSize: Float
        get() = mVertexTextSize

    val layer: Int
        get() = mLayer

    val maxValue: Float
        get() = mMaxValue

    val layerLineColor: Int
        get() = mLayerLineColor

    val layerLineWidth: Float
        get() = mLayerLineWidth

    val vertexLineColor: Int
        get() = mVertexLineColor

    val vertexLineWidth: Float
        get() = mVertexLineWidth

    val vertexTextOffset: Float
        get() = mVertexTextOffset

    var isRadarLineEnable: Boolean
        get() = false
        set(radarLineEnable) {}

    var radarLineWidth: Float
        get() = -1f
        set(radarLineWidth) {}

    var radarLineColor: Int
        get() = -1
        set(radarLineColor) {}

    /**
     * Keeps the caller's list rather than a copy and may pad it in place with empty strings; null
     * falls back to letters.
     */
    fun setVertexText(vertexText: MutableList<String>?) {
        this.mVertexText = vertexText
        initVertexText()
        invalidate()
    }

    fun setVertexTextColor(vertexTextColor: Int) {
        this.mVertexTextColor = vertexTextColor
        invalidate()
    }

    fun setVertexTextSize(vertexTextSize: Float) {
        this.mVertexTextSize = vertexTextSize
        invalidate()
    }

    /**
     * Labels are padded when axes are added but not trimmed when they are removed.
     */
    fun setLayer(mLayer: Int) {
        this.mLayer = mLayer
        mAngle = 2 * Math.PI / (mLayer + 1)
        initVertexText()
        invalidate()
    }

    /**
     * Unlike initData, this can lower the maximum. A value of 0 draws every nonzero value at full
     * length and every zero value on the innermost ring.
     */
    fun setMaxValue(mMaxValue: Float) {
        this.mMaxValue = mMaxValue
        invalidate()
    }

    fun setLayerLineColor(color: Int) {
        this.mLayerLineColor = color
        invalidate()
    }

    fun setLayerLineWidth(width: Float) {
        this.mLayerLineWidth = width
        invalidate()
    }

    fun setVertexLineColor(color: Int) {
        this.mVertexLineColor = color
        invalidate()
    }

    fun setVertexLineWidth(width: Float) {
        this.mVertexLineWidth = width
        invalidate()
    }

    fun setVertexTextOffset(vertexOffset: Float) {
        this.mVertexTextOffset = vertexOffset
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        MobclickAgent.onPageStart("radarView")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with onPageStart in onAttachedToWindow.
        MobclickAgent.onPageEnd("radarView")
    }

    /**
     * Paints come first, then the radius, then the web, then the data, so the polygons land above
     * the rings and the picture.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        initPaint()
        //计算半径
        calcRadius()
        //绘制关系图
        drawRadar(canvas)
        //绘制数据
        drawData(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Integer halving: a width of 1081 gives a centre x of 540. onDraw dereferences this
        // point, so it must be set before the first draw.
        mPointCenter = PointF((w / 2).toFloat(), (h / 2).toFloat())
        Log.d("jdoe", "centerx==" + mPointCenter?.x + " centery==" + mPointCenter?.y)
    }

    companion object {
        /**
         * Inner offset in raw pixels. Ring radii and data points are measured outward from it, so
         * no ring or point lies closer to the centre than this plus one ring spacing.
         */
        const val RadarViewPicSize = 100f //绘制内部的贴图
    }
}
