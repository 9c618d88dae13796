/*
 * Detail screen for a completed driver order. Once the logistics side has rated the driver,
 * setData hides the unfinished marker, shows the cross image and appends an evaluation block to
 * the scrolling content. Each time that runs it inflates a fresh
 * include_order_detail_evaluate_info layout, hides its two client comment rows and fills the
 * logistics rating. When no rating exists yet, nothing is added.
 */
package com.example.wuliudriver.activity.order

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.lib.R
import com.app.lib.utils.CommonUtils
import per.wsj.library.AndRatingBar

/**
 * Describe:订单已完成
 */
class CompletedActivity : AbsDriverOrderDetailActivity() {
    override fun main() {
        super.main()
        findViewById<TextView>(com.example.wuliuwl.R.id.txtOrderDetailStatus).setText(R.string.order_type_completed)
    }

    override fun setData() {
        super.setData()
        orderDetail?.let {
            if(it.isLogisticsToDriverEvaluated){
                findViewById<LinearLayout>(com.example.wuliuwl.R.id.linearUncompletedDot).visibility = View.GONE
                findViewById<ImageView>(com.example.wuliuwl.R.id.imgCompletedCross).visibility = View.VISIBLE

                // The block is inflated with no parent and attached later through addView.
                val view = View.inflate(activity, com.example.wuliuwl.R.layout.include_order_detail_evaluate_info, null)
                view.findViewById<View>(com.example.wuliuwl.R.id.linearClientComment).visibility = View.GONE
                view.findViewById<View>(com.example.wuliuwl.R.id.linearToClientComment).visibility = View.GONE
                view.findViewById<TextView>(com.example.wuliuwl.R.id.labelToDriverComment).text = "物流评价"

                view.findViewById<TextView>(R.id.txtEvaluateText).text = CommonUtils.getRatingHint(it.logistics_star)
                // numStars and rating both come from logistics_star, so a 4-star rating shows four
                // filled stars out of four.
                view.findViewById<AndRatingBar>(R.id.ratingBar).numStars = it.logistics_star
                view.findViewById<AndRatingBar>(R.id.ratingBar).rating = it.logistics_star.toFloat()
                // The quoted comment text is hidden when logistics_comments is null or empty.
                view.findViewById<TextView>(com.example.wuliuwl.R.id.txtEvaluateContent).visibility = if(it.logistics_comments.isNullOrEmpty()) View.GONE else View.VISIBLE
                view.findViewById<TextView>(com.example.wuliuwl.R.id.txtEvaluateContent).text =
                    String.format("“%s”", it.logistics_comments)

                findViewById<LinearLayout>(com.example.wuliuwl.R.id.linearOrderDetailScrollContent).addView(view)
            }
        }
    }
}
