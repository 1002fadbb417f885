/*
 * Shows a centred popup telling the user that face detection failed, with one button whose click
 * goes to an IOnClickListener the caller sets. The popup flips about the X axis while it slides
 * and fades in and out, and taps outside it do not close it. Showing it and dismissing it are
 * reported to Umeng as the start and end of one analytics page, so each show should be matched by
 * a dismiss.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import com.evvemex.predictor.fantastic.face.secret.R
import com.umeng.analytics.MobclickAgent

import razerdp.basepopup.BasePopupWindow

class FaceDetectorFailPopupwindow(context: Context?) : BasePopupWindow(context) {
    private lateinit var mImage: ImageView
    var iOnClickListener: IOnClickListener? = null

    init {
        // The content view must be set before findViewById, which looks up the button inside it.
        setContentView(onCreateContentView())
        setPopupGravity(Gravity.CENTER)
        setClipChildren(true)
        setOutSideDismiss(false)
        mImage = findViewById(R.id.iv_ok)
        mImage.setOnClickListener {
            // The click does not dismiss the popup, and with no listener set it does nothing.
            iOnClickListener?.onClick()
        }
    }

    fun onCreateContentView(): View {
        //设置contentView
        return createPopupById(R.layout.popupwindow_face_detector_fail)
    }

    override fun onCreateDismissAnimator(): Animator {
        //设置关闭动画
        val set = AnimatorSet()
        // The flip and slide run 400 ms while the fade runs 600 ms, so the set lasts 600 ms and
        // the last 200 ms are fade only.
        set.playTogether(
            ObjectAnimator.ofFloat(getDisplayAnimateView(), "rotationX", 0f, 90f)
                .setDuration(400),
            ObjectAnimator.ofFloat(getDisplayAnimateView(), "translationY", 0f, 250f)
                .setDuration(400),
            ObjectAnimator.ofFloat(getDisplayAnimateView(), "alpha", 1f, 0f)
                .setDuration(600)
        )
        return set
    }

    override fun onCreateShowAnimator(): Animator {
        //设置开启动画
        val set = AnimatorSet()
        // This mirrors the dismiss set: the popup comes back from 90 degrees and 250 px down to
        // rest, and it is fully opaque at 600 ms.
        set.playTogether(
            ObjectAnimator.ofFloat(getDisplayAnimateView(), "rotationX", 90f, 0f)
                .setDuration(400),
            ObjectAnimator.ofFloat(getDisplayAnimateView(), "translationY", 250f, 0f)
                .setDuration(400),
            ObjectAnimator.ofFloat(getDisplayAnimateView(), "alpha", 0f, 1f)
                .setDuration(600)
        )
        return set
    }

    override fun onDismiss() {
        super.onDismiss()
        MobclickAgent.onPageEnd("faceDetectorFailPopupWindow")
    }

    override fun showPopupWindow() {
        super.showPopupWindow()
        MobclickAgent.onPageStart("faceDetectorFailPopupWindow")
    }

    interface IOnClickListener {
        fun onClick()
    }
}
