/*
 * A bottom sheet that rates order oid. The user picks stars, may type a comment, and submits both
 * with oid and type to the evaluate endpoint under tag 1. The title names the rated party based on
 * type, and a hint under the rating bar follows the chosen stars. On success it shows the server
 * message, notifies both listeners and closes; on failure it stays open for another try.
 */
package com.example.wuliuwl.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.app.lib.bean.BaseResultBean
import com.app.lib.utils.CommonUtils
import com.app.lib.utils.InputMethodUtil
import com.app.lib.widget.dialog.BottomUpDialog
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliudriver.http.BaseApi
import com.example.wuliuwl.R
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp
import per.wsj.library.AndRatingBar

class EvaluateDialog(
    context: Context,
    private val oid: Int,
    private val type: Int
) : BottomUpDialog(context), HttpRxListener<BaseResultBean> {
    private lateinit var ratingBar: AndRatingBar
    private lateinit var editComment: EditText
    private lateinit var txtEvaluateText: TextView
    private lateinit var tv_title: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_evaluate)
    }

    override fun initView() {
        tv_title = findViewById(R.id.tv_title)
        // A type of 1 names the shipper (货主) as the one being rated, and any other value names the
        // driver (司机).
        tv_title.text = String.format("请对%s进行评价", if (type == 1){
            "货主"
        }else {
            "司机"
        })


        ratingBar = findViewById(R.id.ratingBar)
        txtEvaluateText = findViewById(R.id.txtEvaluateText)
        // The hint text is refreshed on every rating change, so it always matches the current
        // stars.
        ratingBar.setOnRatingChangeListener { _, rating ->
            txtEvaluateText.text = CommonUtils.getRatingHint(rating)
        }
        editComment = findViewById(R.id.editComment)
        findViewById<View>(R.id.imgSubmit).setOnClickListener {
            submitEvaluate()
        }
    }

    // 提交评价
    private fun submitEvaluate() {
        // The rating is truncated, so 3.5 stars sends 3, while 0.5 becomes 0 and is rejected
        // below.
        val stars = ratingBar.rating.toInt()
        if (stars <= 0) {
            ToastUtils.showShort("请选择星级")
            return
        }
        // The comment may be empty, and it is sent exactly as typed.
        val comment = editComment.text.toString()
        InputMethodUtil.close(editComment)
        ToastUtils.showShort(R.string.submitting)
        val params = BaseApi.getLoggedInParamMap()
        params["oid"] = oid.toString()
        params["type"] = type.toString()
        params["star"] = stars.toString()
        params["content"] = comment
        RtRxOkHttp.instance.request(context, RtRxOkHttp.apiService.evaluate(params), this, 1)
    }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        if (isSuccess && sort == 1) {
            ToastUtils.showShort(info!!.message)
            onDialogListener?.onConfirmed(null)
            onListener?.invoke(null)
            dismiss()
        }
    }
}
