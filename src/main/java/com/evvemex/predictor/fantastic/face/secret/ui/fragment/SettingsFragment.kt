/*
 * Shows a settings screen with a toolbar, an image and buttons that go back, send feedback or open
 * the app's store page, each logging an analytics event first. initView sets the toolbar text and
 * images, and initLazyView attaches the click handlers. The title passed to newInstance is stored
 * under "bundle", but initView shows the fixed text "Settings" instead.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.evvemex.predictor.fantastic.face.secret.MyApplication
import com.evvemex.predictor.fantastic.face.secret.R
import com.evvemex.predictor.fantastic.face.secret.base.BaseFragment
import com.evvemex.predictor.fantastic.face.secret.utils.AppUtils
import com.evvemex.predictor.fantastic.face.secret.utils.FeedbackHelper
import com.umeng.analytics.MobclickAgent
import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

class SettingsFragment : BaseFragment() {

    companion object SettingsFragmentFactory {
        fun newInstance(title: String): SettingsFragment {
            val fragment = SettingsFragment()
            val bundle = Bundle()
            bundle.putString("bundle", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initLazyView() {
        view!!.findViewById<ImageView>(R.id.iv_toolbar_left).setOnClickListener {
            MobclickAgent.onEvent(_mActivity, "setting_back")
            // With false, Fragmentation pops every fragment above MainFragment but keeps
            // MainFragment itself on the stack.
            popTo(MainFragment::class.java, false)
        }
        view!!.findViewById<ImageView>(R.id.iv_feedback).setOnClickListener {
            MobclickAgent.onEvent(_mActivity, "setting_feedback")
            FeedbackHelper.sendFeedbackEmail(_mActivity)
        }

        view!!.findViewById<ImageView>(R.id.iv_rate).setOnClickListener {
            MobclickAgent.onEvent(_mActivity, "setting_rate")
            // Passes the running application's package name, so the store page opened is this
            // app's own.
            AppUtils.openInMarket(
                    _mActivity,
                    MyApplication.instance.packageName
            )
        }

    }


    /**
     * Replaces the default transition with the vertical one for entering and leaving this screen.
     */
    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultVerticalAnimator()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView(savedInstanceState: Bundle?) {

        val mTvTitle: TextView = view!!.findViewById(R.id.tv_toolbar_title)
        mTvTitle.text = "Settings"

        view!!.findViewById<ImageView>(R.id.iv_toolbar_left).setImageResource(R.mipmap.ic_back)
        // Glide loads the bundled mipmap into iv_image, and with(this) ties the load to this
        // fragment's lifecycle.
        Glide.with(this)
                .load(R.mipmap.img)
                .into(view!!.findViewById<ImageView>(R.id.iv_image))
    }


}
