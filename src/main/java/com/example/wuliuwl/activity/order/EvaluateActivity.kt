/*
 * Shows an order's detail screen in its awaiting-evaluation state, built on
 * AbsOrderDetailActivity. main relabels the status and two bottom buttons, one for rating the
 * cargo owner and one for rating the driver. onClick opens an EvaluateDialog for whichever button
 * was tapped, passing 1 or 2 as its third argument, and the dialog's listener calls
 * getOrderDetailNet. setData reads the loaded orderDetail and, once either side has been rated,
 * fills an evaluation block with star ratings and quoted comments. It also hides each rate button
 * whose rating already exists.
 */
package com.example.wuliuwl.activity.order

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.lib.utils.CommonUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.dialog.EvaluateDialog
import per.wsj.library.AndRatingBar

class EvaluateActivity : AbsOrderDetailActivity() {

    /**
     * Calls the base main first, then sets the status text to awaiting evaluation and makes the
     * second bottom button visible with the driver-rating label.
     */
    override fun main() {
        super.main()
        val txtOrderDetailStatus = findViewById<TextView>(R.id.txtOrderDetailStatus)
        txtOrderDetailStatus.text = "待评价"
        val btnOrderDetailBottom = findViewById<Button>(R.id.btnOrderDetailBottom)
        btnOrderDetailBottom.text = "评价货主"
        val btnOrderDetailBottomSecond = findViewById<Button>(R.id.btnOrderDetailBottomSecond)
        btnOrderDetailBottomSecond.text = "评价司机"
        btnOrderDetailBottomSecond.visibility = View.VISIBLE
    }

    override fun onClick(view: View) {
        // The base handler still sees every click; the when below only adds the two rating actions
        // and does nothing for any other id.
        super.onClick(view)
        when (view.id) {
            R.id.btnOrderDetailBottomSecond ->
                EvaluateDialog(activity, oid, 2)
                    .setOnListener { getOrderDetailNet() }
                    .show()

            R.id.btnOrderDetailBottom ->
                EvaluateDialog(activity, oid, 1)
                    .setOnListener { getOrderDetailNet() }
                    .show()

            else -> {}
        }
    }

    override fun setData() {
        super.setData()
        // Nothing is drawn until an order detail has loaded, and the whole block below is skipped
        // while neither the driver nor the customer has been rated.
        val orderDetail = orderDetail ?: return
        if (orderDetail.isLogisticsToDriverEvaluated || orderDetail.isToCustomerEvaluated) {
            // Only when both ratings exist does the status switch to the evaluated string and the
            // progress marker change from the dot to the cross.
            if (orderDetail.isLogisticsToDriverEvaluated && orderDetail.isToCustomerEvaluated) {
                val txtOrderDetailStatus = findViewById<TextView>(R.id.txtOrderDetailStatus)
                txtOrderDetailStatus.setText(R.string.order_detail_evaluated)
                val linearUncompletedDot: LinearLayout = findViewById(R.id.linearUncompletedDot)
                linearUncompletedDot.visibility = View.GONE
                val imgCompletedCross: ImageView = findViewById(R.id.imgCompletedCross)
                imgCompletedCross.visibility = View.VISIBLE
            }
            // Reuses the evaluation block when a view with this id is already present; otherwise
            // it inflates the block and appends it to the scroll content.
            var include = findViewById<View>(R.id.includeEvaluateInfo)
            if (include == null) {
                include = View.inflate(activity, R.layout.include_order_detail_evaluate_info, null)
                val layout: LinearLayout = findViewById(R.id.linearOrderDetailScrollContent)
                layout.addView(include)
            }

            val linearToClientComment = include.findViewById<View>(R.id.linearToClientComment)
            if (orderDetail.isToCustomerEvaluated) {
                val txtToClientEvaluateText =
                    include.findViewById<TextView>(R.id.txtToClientEvaluateText)
                txtToClientEvaluateText.text =
                    CommonUtils.getRatingHint(orderDetail.logistics_owner_star)
                val ratingBarToClient =
                    include.findViewById<AndRatingBar>(R.id.ratingBarToClient)
                // numStars and rating take the same value, so a 4-star rating shows four filled
                // stars out of four rather than four out of a fixed maximum.
                ratingBarToClient.numStars = orderDetail.logistics_owner_star
                ratingBarToClient.rating = orderDetail.logistics_owner_star.toFloat()

                val view: TextView =
                    include.findViewById<TextView>(R.id.txtToClientEvaluateContent)
                // Comments are wrapped in curly quotes, and the line is hidden when the comment is
                // null or empty.
                view.visibility =
                    if (orderDetail.logistics_owner_comments.isNullOrEmpty()) View.GONE else View.VISIBLE
                view.text = String.format(
                    "“%s”",
                    orderDetail.logistics_owner_comments
                )
                // Once the cargo owner has been rated, the bottom button for that rating is hidden
                // on this screen.
                val btnOrderDetailBottom: Button = findViewById(R.id.btnOrderDetailBottom)
                btnOrderDetailBottom.visibility = View.GONE
                linearToClientComment.visibility = View.VISIBLE
            } else {
                linearToClientComment.visibility = View.GONE
            }

            val linearClientComment = include.findViewById<View>(R.id.linearClientComment)
            // The customer's own rating is shown only after this side has rated the customer, even
            // when isCustomerEvaluated is already true.
            if (orderDetail.isToCustomerEvaluated && orderDetail.isCustomerEvaluated) {
                val txtClientEvaluateText =
                    include.findViewById<TextView>(R.id.txtClientEvaluateText)
                txtClientEvaluateText.text = CommonUtils.getRatingHint(orderDetail.customer_star)
                val ratingBarClient =
                    include.findViewById<AndRatingBar>(R.id.ratingBarClient)
                ratingBarClient.numStars = orderDetail.customer_star
                ratingBarClient.rating = orderDetail.customer_star.toFloat()

                val view: TextView = include.findViewById<TextView>(R.id.txtClientEvaluateContent)
                view.visibility =
                    if (orderDetail.customer_comments.isNullOrEmpty()) View.GONE else View.VISIBLE
                view.text = String.format(
                    "“%s”",
                    orderDetail.customer_comments
                )
                linearClientComment.visibility = View.VISIBLE
            } else {
                linearClientComment.visibility = View.GONE
            }

            val linearToDriverComment = include.findViewById<View>(R.id.linearToDriverComment)
            // Mirrors the cargo-owner section using the logistics_* fields, and hides the
            // driver-rating button once that rating exists.
            if (orderDetail.isLogisticsToDriverEvaluated) {
                val txtEvaluateText = include.findViewById<TextView>(R.id.txtEvaluateText)
                txtEvaluateText.text = CommonUtils.getRatingHint(orderDetail.logistics_star)
                val ratingBar =
                    include.findViewById<AndRatingBar>(R.id.ratingBar)
                ratingBar.numStars = orderDetail.logistics_star
                ratingBar.rating = orderDetail.logistics_star.toFloat()
                val txtEvaluateContent: TextView =
                    include.findViewById<TextView>(R.id.txtEvaluateContent)
                txtEvaluateContent.visibility =
                    if (orderDetail.logistics_comments.isNullOrEmpty()) View.GONE else View.VISIBLE
                txtEvaluateContent.text = String.format(
                    "“%s”",
                    orderDetail.logistics_comments
                )
                val btnOrderDetailBottomSecond: Button =
                    findViewById(R.id.btnOrderDetailBottomSecond)
                btnOrderDetailBottomSecond.visibility = View.GONE
                linearToDriverComment.visibility = View.VISIBLE
            } else {
                linearToDriverComment.visibility = View.GONE
            }
        }
    }
}
