/*
 * Shows a centred loading popup with a Lottie animation, fading it in and out over 400 ms. The
 * animation plays only while the popup is shown: showPopupWindow starts it after reporting the
 * Umeng page start, and onDismiss cancels it before reporting the page end. The popup has no
 * buttons and outside taps do not close it, so the code that shows it must also dismiss it.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.Gravity
import android.view.View

import com.airbnb.lottie.LottieAnimationView
import com.evvemex.predictor.fantastic.face.secret.R
import com.umeng.analytics.MobclickAgent

import razerdp.basepopup.BasePopupWindow

class LoadingPopupwindow(context: Context?) : BasePopupWindow(context) {
    private lateinit var lavLoading: LottieAnimationView
    init {
        setContentView(onCreateContentView())
        setPopupGravity(Gravity.CENTER)
        setClipChildren(true)
        setOutSideDismiss(false)
        // The view is looked up once, after the content view is set, and both show and dismiss use
        // this reference.
        lavLoading = findViewById(R.id.lav_loading)
    }

    fun onCreateContentView(): View {
        //设置contentView
        return createPopupById(R.layout.popupwindow_loading)
    }

    override fun onCreateDismissAnimator(): Animator {
        //设置关闭动画
        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(getDisplayAnimateView(), "alpha", 1f, 0f)
                .setDuration(400)
        )
        return set
    }

    override fun onCreateShowAnimator(): Animator {
        //设置开启动画
        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(getDisplayAnimateView(), "alpha", 0f, 1f)
                .setDuration(400)
        )
        return set
    }

    override fun onDismiss() {
        super.onDismiss()
        // Cancelling stops the animation so it does not keep running after the popup closes.
        lavLoading.cancelAnimation()
        MobclickAgent.onPageEnd("loadingPopupWindow")
    }

    override fun showPopupWindow() {
        super.showPopupWindow()
        MobclickAgent.onPageStart("loadingPopupWindow")
        lavLoading.playAnimation()
    }
}
