/*
 * Shows measurement pictures mixed with an add tile, picking each layout from the item's itemType.
 * Taps on the add tile and on a picture's remove icon reach the host as child clicks. Only picture
 * items load an image, from their path, through the Glide helper.
 */
package com.example.wuliuwl.adapter

import android.app.Activity
import android.widget.ImageView
import com.app.lib.utils.ImageGlideHelper
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R
import com.example.wuliuwl.model.value.MeasurePic

class MeasurePicAdapter(private val activity: Activity, data: MutableList<MeasurePic>) :
    BaseMultiItemQuickAdapter<MeasurePic, BaseViewHolder>(data) {


    init {
        // 0: add button, 1: picture
        addItemType(0, R.layout.item_measure_pic_add)
        addItemType(1, R.layout.item_measure_pic)
        addChildClickViewIds(R.id.relativeAddPic,R.id.imgRemove)
    }

    override fun convert(holder: BaseViewHolder, item: MeasurePic) {
        // Type 0 items have nothing to bind, because their layout is static.
        if (item.itemType == 1) {
            val view = holder.getView<ImageView>(R.id.imgMeasure)
            ImageGlideHelper.glideShowImageWithUrl(activity, item.path, view)
        }
    }


}
