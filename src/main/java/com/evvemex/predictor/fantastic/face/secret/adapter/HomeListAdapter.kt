/*
 * Binds home list rows of two kinds. The base adapter picks a layout by each item's type, then
 * calls convert with a recycled holder and the bean for that position. Type 1 rows show text, a
 * web image and a title color chosen by tag. Type 2 rows show an ad entry whose image comes from
 * Firebase Storage.
 */
package com.evvemex.predictor.fantastic.face.secret.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ad.manager.AdManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evvemex.predictor.fantastic.face.secret.R
import com.evvemex.predictor.fantastic.face.secret.model.HomeListBean
import com.google.firebase.storage.FirebaseStorage

class HomeListAdapter(listData: MutableList<HomeListBean>?) :
    BaseMultiItemQuickAdapter<HomeListBean, BaseViewHolder>(listData) {
    /**
     * Types 1 and 2 are the only ones registered, so each HomeListBean must report one of them as
     * its item type. The same numbers select the branch in convert.
     */
    init {
        addItemType(1, R.layout.item_home_list_one)
        addItemType(2, R.layout.item_home_ad_two)
    }

    override fun convert(helper: BaseViewHolder, item: HomeListBean) {
        when (helper.itemViewType) {
            1 -> {
                helper.setText(R.id.tv_title, item?.title)
                helper.setText(R.id.tv_title1, item?.titleTwo).setText(R.id.tv_content, item?.content)
                Glide.with(context).load(item?.imageUrl).into(helper.getView<ImageView>(R.id.iv_bg))
                // Tag 1 shows the tag icon, and tags 2 to 5 remove it from the layout with
                // setGone. Each tag gives the second title its own color resource.
                when (item?.tag) {
                    1 -> {
                        helper.setVisible(R.id.iv_icon_tag, true)
                        helper.getView<TextView>(R.id.tv_title1).setTextColor(ContextCompat.getColor(context, R.color.home_title_aging))
                    }
                    2 -> {
                        helper.setGone(R.id.iv_icon_tag, true)
                        helper.getView<TextView>(R.id.tv_title1).setTextColor(ContextCompat.getColor(context, R.color.home_title_daily))
                    }
                    3 -> {
                        helper.setGone(R.id.iv_icon_tag, true)
                        helper.getView<TextView>(R.id.tv_title1).setTextColor(ContextCompat.getColor(context, R.color.home_title_ethnic))
                    }
                    4 -> {
                        helper.setGone(R.id.iv_icon_tag, true)
                        helper.getView<TextView>(R.id.tv_title1).setTextColor(ContextCompat.getColor(context, R.color.home_title_baby))
                    }
                    5 -> {
                        helper.setGone(R.id.iv_icon_tag, true)
                        helper.getView<TextView>(R.id.tv_title1).setTextColor(ContextCompat.getColor(context, R.color.home_title_horoscope))
                    }
                    else -> {}
                }
            }
            2 -> {
                // Here imageUrl is a path under the storage root of AdManager's Firebase app, not
                // a web address. It must not be null, because the cast to String fails on null.
                val fireReference = FirebaseStorage.getInstance(AdManager.getInstance().firebaseApp).reference
                    .child(item?.imageUrl as String)
                Glide.with(context).load(fireReference).into(helper.getView<ImageView>(R.id.iv_ad_icon))
                helper.setText(R.id.tv_ad_label, "Leisure games")
                helper.setText(R.id.tv_ad_name, item?.titleTwo)
                    .setText(R.id.tv_content, item?.content)
            }
            else -> {
            }
        }
    }
}
