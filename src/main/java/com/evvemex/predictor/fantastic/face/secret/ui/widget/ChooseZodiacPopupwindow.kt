/*
 * Popup that shows twelve image resources in a horizontal carousel. OK reports the centered item's
 * position to iOnClickListener and then dismisses; close only dismisses. It opens with a flip,
 * slide and fade in, and leaves with the reverse. Dismissing empties the list behind the adapter,
 * and showPopupWindow rebuilds the carousel whenever that list is empty.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.azoft.carousellayoutmanager.CarouselLayoutManager
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener
import com.azoft.carousellayoutmanager.CenterScrollListener
import com.evvemex.predictor.fantastic.face.secret.R
import com.evvemex.predictor.fantastic.face.secret.adapter.ImageAdapter
import com.umeng.analytics.MobclickAgent
import razerdp.basepopup.BasePopupWindow

class ChooseZodiacPopupwindow(context: Context) : BasePopupWindow(context) {
    var iOnClickListener: IOnClickListener? = null
    private var layoutManager: CarouselLayoutManager? = null
    /**
     * Passed to ImageAdapter, so clearing it empties the carousel too.
     */
    private var idList = ArrayList<Int>()
    private lateinit var adapter: ImageAdapter
    private var ivClose: ImageView
    private var ivOK: ImageView
    private var recyclerView: RecyclerView
    /**
     * Where the carousel starts: initRecyclerView scrolls to it, and setting it after construction
     * scrolls there.
     */
    var firstShowPosition: Int = 0
        set(value) {
            field = value
            recyclerView.layoutManager?.scrollToPosition(value)
        }

    /**
     * The content view must be set before the findViewById calls, and the views must be found
     * before the listeners and carousel are set up.
     */
    init {
        setContentView(onCreateContentView())
        setPopupGravity(Gravity.CENTER)
        setClipChildren(true)
        setOutSideDismiss(false)
        ivClose = findViewById(R.id.iv_close)
        ivOK = findViewById(R.id.iv_ok)
        recyclerView = findViewById(R.id.recycler_view)
        initView()
        initRecyclerView()
    }


    fun onCreateContentView(): View = createPopupById(R.layout.popupwindow_choose_zodiac)

    private fun initRecyclerView() {
        // A new list and adapter are built on each call, replacing the list cleared in onDismiss.
        idList = ArrayList<Int>()
        idList.add(R.mipmap.ic_launcher)
        idList.add(R.mipmap.ic_shengxiao2)
        idList.add(R.mipmap.ic_baiyang)
        idList.add(R.mipmap.ic_tiange)
        idList.add(R.mipmap.ic_shengxiao)
        idList.add(R.mipmap.ic_shengxiao_mao)
        idList.add(R.mipmap.ic_tianxie)
        idList.add(R.mipmap.ic_ake)
        idList.add(R.mipmap.ic_tianyin)
        idList.add(R.mipmap.ic_shuangyuzuo)
        idList.add(R.mipmap.ic_shengxiao_shuiping)
        idList.add(R.mipmap.ic_shengxiao_yangzhihou)
        layoutManager = CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true)
        adapter = ImageAdapter(context, idList)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager

        // Adapter updates are assumed not to change the RecyclerView's own size.
        recyclerView.setHasFixedSize(true)

        // 设置布局监听和滚动监听
        layoutManager?.setPostLayoutListener(CarouselZoomPostLayoutListener())
        recyclerView.addOnScrollListener(CenterScrollListener())


        //设置中间位置
        recyclerView.layoutManager!!.scrollToPosition(firstShowPosition)
    }


    private fun initView() {
        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        ivOK.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (iOnClickListener != null) {
                    // The centered index points into idList; for example, 2 is ic_baiyang.
                    // layoutManager is set in init, before any click can happen.
                    iOnClickListener?.onClick(layoutManager?.centerItemPosition!!)
                }
                // Dismisses after the callback, whether or not a listener was set.
                dismiss()
            }
        })
    }

    interface IOnClickListener {
        fun onClick(position: Int)
    }

    //为dialog定制的出场动画
    override fun onCreateShowAnimator(): Animator? {
        // Flips from rotationX 90 to 0 and rises 250 pixels over 400 ms. The 600 ms fade ends 200
        // ms after the rest.
        return AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(
                    getDisplayAnimateView(),
                    "rotationX",
                    90f,
                    0f
                ).setDuration(400),
                ObjectAnimator.ofFloat(
                    getDisplayAnimateView(),
                    "translationY",
                    250f,
                    0f
                ).setDuration(400),

                ObjectAnimator.ofFloat(getDisplayAnimateView(), "alpha", 0f, 1f).setDuration(600)
            )


        }
    }

    //为dialog定制的退场动画
    override fun onCreateDismissAnimator(): Animator? {
        // Mirrors the show animation: flips back to 90, drops 250 pixels and fades out over 600
        // ms.
        return AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(
                    getDisplayAnimateView(),
                    "rotationX",
                    0f,
                    90f
                ).setDuration(400),
                ObjectAnimator.ofFloat(
                    getDisplayAnimateView(),
                    "translationY",
                    0f,
                    250f
                ).setDuration(400),

                ObjectAnimator.ofFloat(getDisplayAnimateView(), "alpha", 1f, 0f).setDuration(600)
            )


        }
    }

    override fun onDismiss() {
        super.onDismiss()
        MobclickAgent.onPageEnd("chooseZodiacPopupWindow")
        // The adapter was built from this same list, so it is told the list is empty, and
        // showPopupWindow fills it again.
        idList.clear()
        adapter.notifyDataSetChanged()
    }


    override fun showPopupWindow() {
        // On first show the list holds twelve ids and this is skipped. After a dismiss it is empty
        // and the carousel is rebuilt.
        if (idList.isEmpty()) initRecyclerView()
        super.showPopupWindow()
        MobclickAgent.onPageStart("chooseZodiacPopupWindow")
    }

}
