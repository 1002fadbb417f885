/*
 * Draws face contour points over another view, scaling them from the coordinate space of the image
 * they were found in to this view's size. A caller passes the contours and the source image size
 * to setPointsList, which stores a copy, works out the two scale factors and asks for a redraw.
 * onDraw then plots every point of every contour with the same paint. clear empties the stored
 * list and redraws, and the attach and detach callbacks report the view to Umeng as one analytics
 * page.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat

import com.evvemex.predictor.fantastic.face.secret.R
import com.google.firebase.ml.vision.common.FirebaseVisionPoint
import com.umeng.analytics.MobclickAgent

class DetectorFaceView : View{
    /**
     * Each view has its own paint, point list and scale.
     */
    lateinit var paint: Paint
    var mPointsList: MutableList<List<FirebaseVisionPoint>>? = mutableListOf()
    /**
     * Both factors start at 1, so points are drawn at their raw coordinates until setPointsList
     * sets a scale.
     */
    var percentageX: Float = 1.0f;
    var percentageY: Float = 1.0f;

    constructor(context: Context?) : super(context) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }


    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView(context)
    }


    private fun initView(context: Context?) {
        paint = Paint()
        paint.isAntiAlias = true
        // A null context throws here, so each constructor needs a non-null one.
        paint.color = ContextCompat.getColor(context!!, R.color.colorPrimary)
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = 3f
    }

    fun clear() {
        // After setPointsList(null) the list is null, so this only redraws an empty view.
        mPointsList?.clear()
        invalidate()
    }

    // Starts the page timer, paired with onPageEnd in onDetachedFromWindow.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        MobclickAgent.onPageStart("detectorFaceView")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        MobclickAgent.onPageEnd("detectorFaceView")
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        mPointsList?.let {
            for (contour in it) {
                for(dot in contour){
                    // With the round cap and a 3 px stroke, each point shows as a small round dot.
                    canvas?.drawPoint(dot.x*percentageX,dot.y*percentageY,paint)
                }
            }
        }
    }

    public fun setPointsList(pointsList: MutableList<List<FirebaseVisionPoint>>?,width:Int,height:Int){
        // A copy, so the caller refilling its list for another view leaves these points as they are.
        mPointsList = pointsList?.toMutableList()
        // Scale is the view's laid-out size over the source size: a view 1080 px wide over a 480
        // px image gives 2.25, so a point at x 100 is drawn at 225.
        percentageX = this.width.toFloat()/width
        percentageY = this.height.toFloat()/height
        Log.d("pointscale","percentageX==$percentageX"+"percentageY==$percentageY")
        invalidate()
    }
}
