/*
 * Shows a centred popup that asks the user to rate the app, with an install button handled by the
 * caller's listener and a close button that dismisses. Every dismissal ends the Umeng page and
 * resets the stored sp_rate_count to 0 through AppUtils. The show and dismiss animations flip,
 * slide and fade like the other popups, and taps outside the popup do not close it.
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
import com.evvemex.predictor.fantastic.face.secret.utils.AppUtils
import com.umeng.analytics.MobclickAgent

import razerdp.basepopup.BasePopupWindow

class RatePopupwindow(context: Context?) : BasePopupWindow(context) {
    private var mContext: Context? = null
    private lateinit var mInstall: ImageView
    private lateinit var mClose: ImageView
    var iOnClickListener: IOnClickListener? = null

    init {
        setContentView(onCreateContentView())
        setPopupGravity(Gravity.CENTER)
        setClipChildren(true)
        setOutSideDismiss(false)
        mContext = context
        // Both buttons are looked up after setContentView, since they live in the inflated layout.
        mInstall = findViewById(R.id.iv_install)
        mClose = findViewById(R.id.iv_close)
        mClose.setOnClickListener {
            dismiss()
        }
        mInstall.setOnClickListener {
            // Unlike close, install does not dismiss, so the popup stays up until the listener or
            // other code closes it.
            iOnClickListener?.install()
        }
    }

    fun onCreateContentView(): View {
        //设置contentView
        return createPopupById(R.layout.popupwindow_go_rate)
    }

    override fun onCreateDismissAnimator(): Animator {
        //设置关闭动画
        val set = AnimatorSet()
        // The flip and slide run 400 ms and the fade runs 600 ms, so closing takes 600 ms.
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
        MobclickAgent.onPageEnd("ratePopupWindow")
        // This runs on each dismissal, so the count starts again from 0 whether the user pressed
        // close or install.
        AppUtils.putInt("sp_rate_count", 0)
    }

    override fun showPopupWindow() {
        super.showPopupWindow()
        MobclickAgent.onPageStart("ratePopupWindow")
    }

    interface IOnClickListener {
        fun install()
    }
}
