/*
 * Shows a daily reading for one star sign and photo. initView takes the star and an image file
 * path from the arguments and loads the photo. initLazyView shows a result ad and reads one
 * Firestore document at dailyFace/<today>/horoshope/<star>, then fills text fields, a star rating
 * and four two-colour bars from it. A loading popup is shown from onStart until the query answers
 * and is dismissed by whichever branch handles the answer, or by onDestroyView. The back arrow and
 * system back both log an analytics event and pop to MainFragment.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment.daily_face

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.evvemex.predictor.fantastic.face.secret.R
import com.evvemex.predictor.fantastic.face.secret.base.BaseFragment
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.MainFragment
import com.evvemex.predictor.fantastic.face.secret.ui.widget.LoadingPopupwindow
import com.evvemex.predictor.fantastic.face.secret.utils.ad.AdCallback
import com.evvemex.predictor.fantastic.face.secret.utils.ad.AdDialogManager
import com.google.firebase.firestore.FirebaseFirestore
import com.umeng.analytics.MobclickAgent

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlin.random.Random

import kotlinx.android.synthetic.main.daily_face_details_fragment.*

class DailyFaceDetailsFragment : BaseFragment() {
  private val db by lazy { FirebaseFirestore.getInstance() }
  // Built on first use, normally in onStart, with the fragment's context at that time.
  private val mLoadingPopupwindow by lazy { LoadingPopupwindow(context) }

  // Filled in initView and used as the Firestore document id.
  private var star = ""
  private var imagePath = ""
  // Set once the query has answered, so a later start does not show the loading popup again.
  private var queryDone = false

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.daily_face_details_fragment, container, false)
  }

  override fun initView(savedInstanceState: Bundle?) {
    iv_toolbar_left.setImageResource(R.drawable.left_backicon_normal_teal)
    tv_toolbar_title.setText("Daily Face")
    // The !! means the bundle passed to newInstance must hold both keys, or initView throws.
    star = arguments?.getString("008")!!
    imagePath = arguments?.getString("001")!!

    Glide.with(this).load(File(imagePath)).into(iv_head)
  }

  override fun initLazyView() {
    // When the ad flow calls onNext, the screen pops back to MainFragment.
    AdDialogManager.getInstance().showResultAd(context, object : AdCallback {
      override fun onNext() {
        popTo(MainFragment::class.java, false)
      }
    })
    // Uses the device's default time zone, so the document id follows local midnight.
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    val date = sdf.format(Date())

    val docRef = db.collection("dailyFace").document(date).collection("horoshope").document(star)
    docRef.get().addOnCompleteListener { task ->
      queryDone = true
      // The screen may have been left before the answer came.
      if (view == null) return@addOnCompleteListener
      if (task.isSuccessful) {
        val document = task.result!!
        if (document.exists()) {
          Log.d("DailyFaceDebug", document.data.toString())
          // Not read from the document: Random.nextLong excludes the upper bound, so this shows 90
          // to 99.
          tv_beauty_index?.text = Random.nextLong(90L, 100L).toString()
          // The field is parsed through its string form, so a missing field gives "null" and
          // toFloat throws; a moodIndex of 0.8 gives a rating of 4.0.
          star_view?.setStarRating((document.get("moodIndex").toString().toFloat() * 5))
          tv_lucky_number?.text = document.get("luckyNumber").toString()
          tv_lucky_colour?.text = document.get("luckyColour").toString()
          tv_general?.text = document.get("today_describe").toString()
          val map = document.data
          // Unchecked cast: a missing generalMood map makes this cast throw.
          val generalMood = map?.get("generalMood") as Map<String, Any>
          for (data in generalMood.entries) {
            val mood = data.value as Map<String, Any>
            // Only these four keys update the screen; any other entry is ignored, and a missing
            // one leaves its views unchanged.
            when (data.key) {
              "health" -> {
                tv_health.text = mood["describe"] as String
                // The bar value uses the same ×5 scale as the star rating, e.g. an index of 0.6
                // gives 3.0.
                vp_health.setColors(
                  intArrayOf(
                    ContextCompat.getColor(_mActivity, R.color.tf_human_item_bg_health_p1),
                    ContextCompat.getColor(_mActivity, R.color.tf_human_item_bg_health_p2)
                  ), (mood["index"].toString().toFloat() * 5)
                )
              }
              "wealth" -> {
                tv_wealth.text = mood["describe"] as String
                vp_wealth.setColors(
                  intArrayOf(
                    ContextCompat.getColor(_mActivity, R.color.tf_human_item_bg_money_p1),
                    ContextCompat.getColor(_mActivity, R.color.tf_human_item_bg_money_p2)
                  ), (mood["index"].toString().toFloat() * 5)
                )
              }
              "work" -> {
                tv_work.text = mood["describe"] as String
                vp_work.setColors(
                  intArrayOf(
                    ContextCompat.getColor(_mActivity, R.color.tf_human_item_bg_career_p1),
                    ContextCompat.getColor(_mActivity, R.color.tf_human_item_bg_career_p2)
                  ), (mood["index"].toString().toFloat() * 5)
                )
              }
              "love" -> {
                tv_love.text = mood["describe"] as String
                vp_love.setColors(
                  intArrayOf(
                    ContextCompat.getColor(_mActivity, R.color.tf_human_item_bg_love_p1),
                    ContextCompat.getColor(_mActivity, R.color.tf_human_item_bg_love_p2)
                  ), (mood["index"].toString().toFloat() * 5)
                )
              }
            }
          }
          // The loading popup shown in onStart is dismissed here on success and in both failure
          // branches below.
          mLoadingPopupwindow.dismiss()


        } else {
          // The query worked but no document exists for today's date and this star.
          Toast.makeText(_mActivity, "Data acquisition failed", Toast.LENGTH_LONG).show()
          mLoadingPopupwindow.dismiss()

        }
      } else {
        // The query itself failed, for example with no network.
        Toast.makeText(_mActivity, "Please check the network and try again", Toast.LENGTH_LONG)
          .show()
        mLoadingPopupwindow.dismiss()

      }
    }


    iv_toolbar_left.setOnClickListener {
      MobclickAgent.onEvent(
        _mActivity,
        "daily_face_details_back"
      )
      popTo(MainFragment::class.java, false)
    }
  }

  // Returning true consumes the back press, so only popTo decides where the user goes.
  override fun onBackPressedSupport(): Boolean {
    MobclickAgent.onEvent(_mActivity, "daily_face_details_back")
    popTo(MainFragment::class.java, false)
    return true
  }

  override fun onStart() {
    super.onStart()
    // Shown on every start until the query has answered.
    if (!queryDone) mLoadingPopupwindow.showPopupWindow()
  }

  override fun onDestroyView() {
    // Dismissed here so the popup does not outlive the view if the query has not answered.
    mLoadingPopupwindow.dismiss()
    super.onDestroyView()

  }

  companion object {
    /**
     * Expects the star under key "008" and the image file path under "001".
     */
    fun newInstance(mBundle: Bundle): DailyFaceDetailsFragment {
      val fragment = DailyFaceDetailsFragment()
      fragment.arguments = mBundle
      return fragment
    }
  }
}
