/*
 * Shows a centered subscription dialog whose rows reflect the plan held by the hosting
 * MainActivity's adController. The init block inflates the layout, binds the views, restyles rows
 * for the current plan and wires clicks to an optional IOnClickListener. The listener is read at
 * click time, so the caller can assign it after construction. Each show and dismiss is recorded as
 * an analytics page, and closing the dialog also resets a stored ad counter.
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
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evvemex.predictor.fantastic.face.secret.R
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.MainActivity
import com.evvemex.predictor.fantastic.face.secret.utils.AppUtils
import com.evvemex.predictor.fantastic.face.secret.utils.LogUtils
import com.umeng.analytics.MobclickAgent
import razerdp.basepopup.BasePopupWindow

class AdBuyPopupwindow(context: Context?): BasePopupWindow(context) {
    /**
     * Kept because init casts it to MainActivity to read adController.currentSku, so this popup
     * expects to be built from that activity.
     */
    private val mContext = context
    private lateinit var mClose: ImageView
    private lateinit var mTvMonth: TextView
    private lateinit var mFreeBuy: LinearLayout
    private lateinit var mMonthBuy: LinearLayout

    private lateinit var mYearBuy: LinearLayout
    private lateinit var mTvYear: TextView

    /**
     * Null until the caller assigns it; each click handler uses a safe call, so taps made before
     * assignment do nothing.
     */
    var iOnClickListener: IOnClickListener? = null

    init {
        setContentView(onCreateContentView())
        setPopupGravity(Gravity.CENTER)
        setClipChildren(true)
        // Taps outside the card don't close it; iv_close is the exit wired here.
        setOutSideDismiss(false)
        mFreeBuy = findViewById(R.id.ll_buy_free)
        mMonthBuy = findViewById(R.id.ll_buy_month)
        mClose = findViewById(R.id.iv_close)
        mYearBuy = findViewById(R.id.ll_buy_year)
        mTvYear = findViewById(R.id.tv_year)
        mTvMonth = findViewById(R.id.tv_month)
        mClose.setOnClickListener {
            dismiss()
        }
        LogUtils.debug("subscribedSku==" + (mContext as MainActivity).adController.currentSku)

        // The already subscribed plan is highlighted and can't be bought again
        when (mContext.adController.currentSku) {
            "vip_month" -> {
                // For a monthly subscriber the free row is hidden and the yearly row shown, while
                // the month row is restyled and disabled so its listener won't fire.
                mFreeBuy.visibility = View.GONE
                mYearBuy.visibility = View.VISIBLE
                mMonthBuy.setBackgroundResource(R.drawable.shape_ad_buy)
                mTvMonth.setTextColor(ContextCompat.getColor(context!!, R.color.black_33))
                mMonthBuy.isEnabled = false
            }
            "vip_year" -> {
                // Mirrors the monthly case for a yearly plan; any other currentSku value, null
                // included, leaves the layout's default visibility and styling.
                mFreeBuy.visibility = View.GONE
                mYearBuy.visibility = View.VISIBLE
                mYearBuy.setBackgroundResource(R.drawable.shape_ad_buy)
                mTvYear.setTextColor(ContextCompat.getColor(context!!, R.color.black_33))
                mYearBuy.isEnabled = false
            }
        }
        // Listeners are attached after the when block; a row disabled above still gets a listener
        // but delivers no clicks.
        mFreeBuy.setOnClickListener {
           iOnClickListener?.buyFree()
        }
        mYearBuy.setOnClickListener {
            iOnClickListener?.buyFree()
        }
        mMonthBuy.setOnClickListener {
            iOnClickListener?.buyMonth()
        }

    }

    interface IOnClickListener {
        fun buyFree()
        fun buyMonth()
    }

    /**
     * Called from init before any findViewById, because those lookups need this content set.
     */
    fun onCreateContentView(): View {
        return createPopupById(R.layout.popupwindow_buy_ad)
    }

    /**
     * 添加旋转动画，实现不规则动画
     */
    override fun onCreateShowAnimator(): Animator {
        // All three animators start together, so the show lasts 600 ms: the flip from 90 degrees
        // and the slide up from 250 px finish at 400 ms, then the fade runs alone for the last 200
        // ms.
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
        // Reverses the show animation: the card tilts back to 90 degrees and slides 250 px down by
        // 400 ms, and is fully transparent at 600 ms.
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
    override fun onDismiss() {
        super.onDismiss()
        // Stores 0 under sp_ad_count on every close, whichever button caused it.
        AppUtils.putInt("sp_ad_count", 0)
        // Ends the analytics page opened in showPopupWindow, so each show and dismiss pair forms
        // one timed page.
        MobclickAgent.onPageEnd("adBuyPopupWindow")
    }

    override fun showPopupWindow() {
        // The page start is recorded only after the base class has shown the window.
        super.showPopupWindow()
        MobclickAgent.onPageStart("adBuyPopupWindow")
    }
}
