/*
 * initView reads the photo path from argument "001" and loads it with Glide. The picker callback
 * stores the chosen sign in a field, and the next button reads that field. The next screen
 * receives the same path under "001" and the sign under "008".
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment.daily_face

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.evvemex.predictor.fantastic.face.secret.R
import com.evvemex.predictor.fantastic.face.secret.base.BaseFragment
import com.evvemex.predictor.fantastic.face.secret.ui.widget.ChooseZodiacPopupwindow

import java.io.File

import kotlinx.android.synthetic.main.fragment_daily_face.*

/**
 * Shows the confirmed photo and lets the user pick a sign; next opens the day's report for it.
 */
class DailyFaceFragment : BaseFragment() {
  /**
   * In the order of ChooseZodiacPopupwindow's carousel, the same as the horoscope screen's.
   */
  private val signs = listOf("Aquarius", "Pisces", "Aries", "Taurus", "Gemini", "Cancer",
    "Leo", "Virgo", "Libra", "Scorpio", "Sagittarius", "Capricorn")
  // Stays empty until initView reads the argument.
  private var imagePath = ""
  // Only the picker callback sets this field. An empty value means no sign has been picked yet.
  private var sign = ""

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_daily_face, container, false)
  }

  override fun initView(savedInstanceState: Bundle?) {
    tv_toolbar_title.text = "Daily Face"
    iv_toolbar_left.setImageResource(R.mipmap.ic_back)
    // The !! throws when the fragment was made without "001", so the bundle passed to newInstance
    // must hold the photo path.
    imagePath = arguments?.getString("001")!!
    Glide.with(this).load(File(imagePath)).into(iv_head)
  }

  override fun initLazyView() {
    iv_toolbar_left.setOnClickListener { pop() }
    iv_choose.setOnClickListener { showSignPicker() }
    // Nothing opens until a sign has been picked.
    btn_next.setOnClickListener {
      if (sign.isNotEmpty()) {
        val bundle = Bundle()
        bundle.putString("001", imagePath)
        bundle.putString("008", sign)
        start(DailyFaceDetailsFragment.newInstance(bundle))
      }
    }
  }

  private fun showSignPicker() {
    val popup = ChooseZodiacPopupwindow(_mActivity)
    popup.iOnClickListener = object : ChooseZodiacPopupwindow.IOnClickListener {
      override fun onClick(position: Int) {
        // position indexes signs directly, so position 2 gives "Aries". A position outside 0 to 11
        // would throw.
        sign = signs[position]
        tv_zodiac.text = sign
      }
    }
    popup.showPopupWindow()
  }

  companion object {
    fun newInstance(mBundle: Bundle): DailyFaceFragment {
      val fragment = DailyFaceFragment()
      // The caller's bundle becomes the arguments unchanged, so it must carry "001".
      fragment.arguments = mBundle
      return fragment
    }
  }
}
