/*
 * Shows a bottom-anchored dialog over a blurred background that offers either watching an ad or
 * going back. Both ad buttons hand control to the AdDialogManager singleton and close the popup
 * only when its AdCallback reports onNext. The back button closes the popup at once and then
 * notifies an optional IOnClickListener. Outside taps don't close it, back-key handling is
 * overridden, and show and dismiss use the same flip animation as the purchase dialog.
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
import com.evvemex.predictor.fantastic.face.secret.utils.ad.AdDialogManager
import com.evvemex.predictor.fantastic.face.secret.utils.ad.AdCallback
import razerdp.basepopup.BasePopupWindow

class AwardPopupwindow(context: Context): BasePopupWindow(context) {
    private val mContext = context
    private lateinit var iv_continue: ImageView
    private lateinit var free_view: ImageView
    private lateinit var iv_back: ImageView

    /**
     * Optional, and used only by the back button, after dismiss has been requested.
     */
    var iOnClickListener: IOnClickListener? = null

    init {
        setContentView(onCreateContentView())
        setPopupGravity(Gravity.BOTTOM)
        setClipChildren(true)
        setOutSideDismiss(false)
        // Blurs whatever lies behind the popup while it is shown.
        setBlurBackgroundEnable(true)
        iv_continue = findViewById(R.id.iv_continue)
        free_view = findViewById(R.id.free_view)
        iv_back = findViewById(R.id.iv_back)
        iv_continue.setOnClickListener {
            // The popup stays open while the ad runs; dismissal waits for onNext, so if that
            // callback never fires the dialog remains.
            AdDialogManager.getInstance().showAd(context, object : AdCallback {
                override fun onNext() {
                    dismiss()
                }
            })
        }
        free_view.setOnClickListener {
            // Same flow as iv_continue, but passes an extra label string to showAd.
            AdDialogManager.getInstance().showAd(
                context, "锁定页面点击免费",
                object : AdCallback {
                    override fun onNext() {
                        dismiss()
                    }
                })
        }
        iv_back.setOnClickListener {
            // dismiss is requested before onBack, so the listener runs while the close animation
            // starts.
            dismiss()
            iOnClickListener?.onBack()
        }
    }

    interface IOnClickListener {
        fun onBack()
    }

    /**
     * Returns false without calling super, skipping whatever back-key handling the base class
     * does, including any dismiss.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    fun onCreateContentView(): View {
        return createPopupById(R.layout.popupwind_award)
    }

    /**
     * 添加旋转动画，实现不规则动画
     */
    override fun onCreateShowAnimator(): Animator {
        // Same timing as the purchase dialog: the flip and the 250 px slide take 400 ms, and the
        // fade takes 600 ms.
        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(getDisplayAnimateView(), "rotationX", 90f, 0f)
                .setDuration ( 400 ),
            ObjectAnimator.ofFloat(getDisplayAnimateView(), "translationY", 250f, 0f)
                .setDuration ( 400 ),
            ObjectAnimator.ofFloat(getDisplayAnimateView(), "alpha", 0f, 1f)
                .setDuration(600)
        )
        return set
    }

    //消失动画
    override fun onCreateDismissAnimator(): Animator {
        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(getDisplayAnimateView(), "rotationX", 0f, 90f)
                .setDuration ( 400 ),
            ObjectAnimator.ofFloat(getDisplayAnimateView(), "translationY", 0f, 250f)
                .setDuration ( 400 ),
            ObjectAnimator.ofFloat(getDisplayAnimateView(), "alpha", 1f, 0f)
                .setDuration(600)
        )
        return set
    }
}
