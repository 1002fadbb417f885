/*
 * Shows a share menu that slides up from the bottom of the screen. The constructor inflates the
 * layout and hides the Instagram, Facebook and Twitter rows when ShareUtils.isPackageInstalled
 * returns false for their packages. It then wires the clicks: cancel only dismisses, and each
 * share row dismisses and passes a numeric code to iOnClickListener. The show and dismiss
 * animators slide the content 250 px and fade it over 400 ms. showPopupWindow and onDismiss open
 * and close a MobclickAgent page span named sharePopupWindow.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.evvemex.predictor.fantastic.face.secret.R
import com.evvemex.predictor.fantastic.face.secret.utils.ShareUtils
import com.umeng.analytics.MobclickAgent
import razerdp.basepopup.BasePopupWindow

class SharePopupwindow(context: Context) : BasePopupWindow(context) {
    lateinit var mIvCancel: ImageView
    lateinit var mllShareInstagram: LinearLayout
    lateinit var mllShareFacebook: LinearLayout
    lateinit var mllShareTwitter: LinearLayout
    lateinit var mllShareOthers: LinearLayout
    /**
     * Set by the caller after construction; while it is null, a share row still closes the popup
     * but reports nothing.
     */
    var iOnClickListener: IOnClickListener? = null

    init {
        // Set before the findViewById lookups below, which search this content view for the row
        // ids.
        setContentView(onCreateContentView())
        setPopupGravity(Gravity.BOTTOM)
        setClipChildren(true)
        setOutSideDismiss(true)
        mllShareInstagram = findViewById(R.id.ll_share_instagram)
        mllShareFacebook = findViewById(R.id.ll_share_facebook)
        mllShareTwitter = findViewById(R.id.ll_share_twitter)
        mllShareOthers = findViewById(R.id.ll_share_others)
        mIvCancel = findViewById(R.id.iv_cancel)
        mIvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        // Each row closes the popup before reporting its code: Instagram 1, Facebook 2, Twitter 3,
        // others 4.
        mllShareInstagram.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                iOnClickListener?.onClick(1)
            }
        })
        mllShareFacebook.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                iOnClickListener?.onClick(2)
            }
        })
        mllShareTwitter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                iOnClickListener?.onClick(3)
            }
        })
        mllShareOthers.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                iOnClickListener?.onClick(4)
            }
        })

        //判断是否安装了Instagram app,false则隐藏该item
        if (!ShareUtils.isPackageInstalled(context, "com.instagram.android")) {
            // GONE removes the row from layout, so the remaining rows close the gap; the others
            // row is never hidden.
            mllShareInstagram.visibility = View.GONE
        }
        //判断是否安装了Facebook app,false则隐藏该item
        if (!ShareUtils.isPackageInstalled(context, "com.facebook.katana")) {
            mllShareFacebook.visibility = View.GONE
        }
        //判断是否安装了Twitter app,false则隐藏该item
        if (!ShareUtils.isPackageInstalled(context, "com.twitter.android")) {
            mllShareTwitter.visibility = View.GONE
        }
    }

    fun onCreateContentView(): View {
        return createPopupById(R.layout.popupwindow_share)
    }

    /**
     * The content starts 250 px below its resting place and fully transparent, then moves up and
     * fades in, both together over 400 ms.
     */
    override fun onCreateShowAnimator(): Animator {
        val set: AnimatorSet = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(
                getDisplayAnimateView(),
                "translationY",
                250f,
                0f
            ).setDuration(400),
            ObjectAnimator.ofFloat(
                getDisplayAnimateView(),
                "alpha",
                0f,
                1f
            ).setDuration(400)
        )
        return set;
    }

    override fun showPopupWindow() {
        super.showPopupWindow()
        // Page start is logged only after the superclass has shown the popup; onDismiss logs the
        // matching end.
        MobclickAgent.onPageStart("sharePopupWindow")
    }

    /**
     * Exact reverse of the show animator: slides down 250 px while fading out over 400 ms.
     */
    override fun onCreateDismissAnimator(): Animator {
        val set: AnimatorSet = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(
                getDisplayAnimateView(),
                "translationY",
                0f,
                250f
            ).setDuration(400),
            ObjectAnimator.ofFloat(
                getDisplayAnimateView(),
                "alpha",
                1f,
                0f
            ).setDuration(400)
        )

        return set
    }

    override fun onDismiss() {
        super.onDismiss()
        MobclickAgent.onPageEnd("sharePopupWindow")
    }

    /**
     * Receives the share target as an Int from 1 to 4, matching the rows wired in the constructor.
     */
    interface IOnClickListener {
        fun onClick(type: Int)
    }
}
