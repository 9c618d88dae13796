package com.example.wuliuwl.adapter

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.app.lib.utils.StringUtils
import com.baidu.navisdk.ui.widget.likebutton.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R
import com.example.wuliuwl.bean.DataStatisticsBean

class SalesStatAdapter(data: MutableList<DataStatisticsBean.ResultBean.ListBean>?) :
    BaseQuickAdapter<DataStatisticsBean.ResultBean.ListBean, BaseViewHolder>(
        R.layout.item_sales_statistics,
        data
    ) {
    /**
     * This is 6dp in pixels, computed on first bind because it needs a context.
     */
    private var labelInset: Int = 0
    /**
     * Pixel width of a full-scale bar. pricebz and numbz are the fractions of it each bar takes.
     */
    private var barMaxWidth: Float = 1000F

    /**
     * Sets the full-scale bar width in pixels (known only after layout) and redraws the rows
     * already bound. A width of 0 or less is ignored.
     */
    fun setBarMaxWidth(width: Float) {
        if (width <= 0f || width == barMaxWidth) return
        barMaxWidth = width
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: DataStatisticsBean.ResultBean.ListBean) {

        if (labelInset == 0) {
            labelInset = Utils.dipToPixels(context, 6f).toInt()
        }

        holder.setText(R.id.item_salessta_tv_time, item.dayStr)
        holder.setText(
            R.id.item_salessta_tv_money,
            context.getString(
                R.string.data_statistics_item_money,
                StringUtils.formatFloat(item.total_price)
            )
        )
        holder.setText(
            R.id.item_salessta_tv_bldata,
            context.getString(R.string.data_statistics_item_count, item.number)
        )
        val imgDataBarMoney = holder.getView<ImageView>(R.id.imgDataBarMoney)
        val saleSmoney = holder.getView<TextView>(R.id.item_salessta_tv_money)
        val imgDataBarOrderCount = holder.getView<ImageView>(R.id.imgDataBarOrderCount)
        val saleBldata = holder.getView<TextView>(R.id.item_salessta_tv_bldata)

        // For example, barMaxWidth 1000 and pricebz 0.35 give a 350 px money bar.
        val intBarMoneyWidth = (barMaxWidth * item.pricebz).toInt()
        val intBarOrderCountWidth = (barMaxWidth * item.numbz).toInt()

        imgDataBarMoney.layoutParams = FrameLayout.LayoutParams(intBarMoneyWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        // Each label is labelInset narrower than its bar, so the text ends inside it. At 3x
        // density, 6dp is 18 px, and a 350 px bar gets a 332 px label.
        saleSmoney.layoutParams = FrameLayout.LayoutParams(intBarMoneyWidth-labelInset,ViewGroup.LayoutParams.MATCH_PARENT)

        imgDataBarOrderCount.layoutParams = FrameLayout.LayoutParams(intBarOrderCountWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        saleBldata.layoutParams =FrameLayout.LayoutParams(intBarOrderCountWidth-labelInset,ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
