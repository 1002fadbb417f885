/*
 * Shows a centred promotional popup whose picture is fetched from Firebase Storage and whose text
 * comes from the caller. The image path is resolved against the storage of the Firebase app held
 * by AdManager, and Glide loads it into the image view without blocking. The install button calls
 * the listener's install and then dismisses, while the close button only dismisses. Like the other
 * popups, it flips and fades in and out, ignores outside taps and reports its visible time as a
 * Umeng page.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ad.manager.AdManager
import com.bumptech.glide.Glide
import com.evvemex.predictor.fantastic.face.secret.R
import com.google.firebase.storage.FirebaseStorage
import com.umeng.analytics.MobclickAgent

import razerdp.basepopup.BasePopupWindow

class InterpolatePopupwindow(context: Context?, img: String, content: String) :
    BasePopupWindow(context) {
    private var mContext: Context? = null
    private lateinit var mInstall: ImageView
    private lateinit var mClose: ImageView
    private lateinit var mImg: ImageView
    private lateinit var mTvContent: TextView
    var iOnClickListener: IOnClickListener? = null

    init {
        setContentView(onCreateContentView())
        setPopupGravity(Gravity.CENTER)
        setClipChildren(true)
        setOutSideDismiss(false)
        mContext = context
        mInstall = findViewById(R.id.iv_install)
        mClose = findViewById(R.id.iv_close)
        mImg = findViewById(R.id.iv_img)
        mTvContent = findViewById(R.id.tv_content)
        // img is taken as a child path under the bucket root of the Firebase app that AdManager
        // holds.
        val storage = FirebaseStorage.getInstance(AdManager.getInstance().firebaseApp)
        val gsReference = storage.reference.child(img)
        // Glide is given the StorageReference itself and fills the view when the download
        // finishes; a null context throws here.
        Glide.with(context!!).load(gsReference).into(mImg)
        // The text is set at once, so it shows even before the image has loaded.
        mTvContent.text = content
        mClose.setOnClickListener {
            dismiss()
        }
        mInstall.setOnClickListener {
            // install is called while the popup is still showing, and dismiss follows right after
            // it.
            iOnClickListener?.install()
            dismiss()
        }
    }

    fun onCreateContentView(): View {
        //设置contentView
        return createPopupById(R.layout.popupwindow_interpolate)
    }

    override fun onCreateDismissAnimator(): Animator {
        //设置关闭动画
        val set = AnimatorSet()
        // This uses the same timing as the other popups: a 400 ms flip and slide and a 600 ms
        // fade, so it takes 600 ms in all.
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
        // The show set is the reverse of the dismiss set: the popup turns from 90 degrees and
        // rises 250 px while it fades in.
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

    /**
     * Reports under its own page name.
     */
    override fun onDismiss() {
        super.onDismiss()
        MobclickAgent.onPageEnd("interpolatePopupWindow")
    }

    override fun showPopupWindow() {
        super.showPopupWindow()
        MobclickAgent.onPageStart("interpolatePopupWindow")
    }

    interface IOnClickListener {
        fun install()
    }
}
