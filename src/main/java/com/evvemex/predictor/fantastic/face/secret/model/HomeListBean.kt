/*
 * Data row for a multi-type list, whose type field serves as the adapter's item type.
 */
package com.evvemex.predictor.fantastic.face.secret.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 首页列表数据
 */
data class HomeListBean(
    var imageUrl: Any,
    var title: String,
    var titleTwo: String,
    var content: String,
    var type: Int,
    var tag: Int
) : MultiItemEntity {

    /**
     * Values for type: a normal item or an ad slot.
     */
    companion object {
        const val HOME_ITEM = 1
        const val HOME_AD = 2
    }

    override val itemType: Int
        get() = type
}
