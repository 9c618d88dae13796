/*
 * Shows a payment QR code for one order and waits until the order is paid. A QR request goes out
 * for the selected method, WeChat or Alipay. Its reply shows the image and starts a status query.
 * Each "not yet paid" status reply makes SafeHandler schedule the next query one second later, so
 * polling repeats until a reply reports payment. Then the activity posts a refresh event, returns
 * RESULT_OK to its caller and finishes. All replies arrive in httpResponse, and the request tag
 * picks the branch: 1 for a WeChat QR code, 3 for an Alipay QR code and 2 for either status query.
 */
package com.example.wuliuwl.activity.order

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.app.lib.bean.BaseResultBean
import com.app.lib.constant.OrderStatus
import com.app.lib.constant.PayMethod
import com.app.lib.event.RefreshPagerEvent
import com.app.lib.ui.AbsTopTransparentActivity
import com.app.lib.utils.ImageGlideHelper
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.bean.AliPayInfoBean
import com.example.wuliuwl.bean.PayInfoBean
import com.example.wuliuwl.bean.PayResultBean
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus

/**
 * 收款（扫码支付）
 */
class CollectionCodeActivity : AbsTopTransparentActivity(), HttpRxListener<BaseResultBean>,
    View.OnClickListener {

    /**
     * Both overloads put the same "orderId" and "type" extras that main reads, so the caller gets
     * RESULT_OK in its onActivityResult once payment is confirmed.
     */
    companion object {
        fun forward(activity: Activity, orderId: Int, payType: Int, requestCode: Int) {
            val intent = Intent(activity, CollectionCodeActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("type", payType)
            activity.startActivityForResult(intent, requestCode)
        }

        fun forward(fragment: Fragment, orderId: Int, payType: Int, requestCode: Int) {
            val intent = Intent(fragment.requireContext(), CollectionCodeActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("type", payType)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Created lazily by the first status reply that reports the order as not yet paid, and reused
     * for every later poll.
     */
    private var handler: SafeHandler? = null
    //订单id
    private var orderId: Int = 0

    //支付方式
    private var payType: Int = 0


    //当前选中的付款方式 微信或支付宝
    private var payMethod: PayMethod = PayMethod.WeChatPay
    private var count = 0
    override fun getLayoutId(): Int = R.layout.activity_collection_code

    /**
     * A missing orderId extra falls back to 0, and a missing type leaves payType unchanged. The
     * first fetch is for WeChat to match the initial payMethod.
     */
    override fun main() {
        val intent = intent
        if (intent != null) {
            orderId = intent.getIntExtra("orderId", 0)
            payType = intent.getIntExtra("type", payType)
            //默认选中微信扫码
            getWxOrderCode()
        }

        findViewById<TextView>(R.id.txtRefresh).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btnWxPay).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btnAlipay).setOnClickListener(this)
    }

    /**
     * Pressing the button of the method already selected returns early, so no duplicate QR request
     * is sent. Refresh re-requests the code for whichever method is current.
     */
    override fun onClick(v: View) {
        when (v.id) {
            cn.maitexun.wlxtserver.R.id.txtRefresh -> {
                when (this.payMethod) {
                    PayMethod.WeChatPay -> getWxOrderCode()
                    PayMethod.AliPay -> getAlipayOrderCode()
                }
            }
            cn.maitexun.wlxtserver.R.id.btnWxPay -> {
                if (payMethod == PayMethod.WeChatPay) {
                    return
                }
                payMethod = PayMethod.WeChatPay
                findViewById<FrameLayout>(R.id.frameCodeBody)
                    .setBackgroundResource(R.drawable.bg_collection_code_body)
                findViewById<ImageButton>(R.id.btnWxPay)
                    .setImageResource(R.drawable.bg_collection_code_wx_pay_selected)
                findViewById<ImageButton>(R.id.btnAlipay)
                    .setImageResource(R.drawable.bg_collection_code_alipay_not_select)
                getWxOrderCode()
            }
            cn.maitexun.wlxtserver.R.id.btnAlipay -> {
                if (payMethod == PayMethod.AliPay) {
                    return
                }
                payMethod = PayMethod.AliPay
                findViewById<FrameLayout>(R.id.frameCodeBody)
                    .setBackgroundResource(R.drawable.bg_collection_code_body_alipay)
                findViewById<ImageButton>(R.id.btnWxPay)
                    .setImageResource(R.drawable.bg_collection_code_wx_pay_not_select)
                findViewById<ImageButton>(R.id.btnAlipay)
                    .setImageResource(R.drawable.bg_collection_code_alipay_selected)
                getAlipayOrderCode()
            }
        }
    }

    /**
     * 获取订单微信支付二维码
     */
    private fun getWxOrderCode() {
        // The old image is hidden while the request runs, so a code from the other method or an
        // earlier request is never left on screen.
        findViewById<TextView>(R.id.collection_tv_notice).text = "正在生成二维码…"
        findViewById<ImageView>(R.id.collection_iv_qr_code).visibility = View.INVISIBLE
        val paramMap = BaseApi.getLoggedInParamMap()
        paramMap["oid"] = orderId.toString()
        paramMap["type"] = "2"
        val observable = RtRxOkHttp.apiService.getWxOrderCode(paramMap)
        // Tag 1 routes the reply to the WeChat QR branch of httpResponse.
        RtRxOkHttp.instance.request(this, observable, this, 1)
    }

    /**
     * 获取订单微信支付扫码结果
     */
    private fun getWxOrderStatus() {
        // Tag 2 is shared with the Alipay status query, so both kinds of reply are handled by the
        // same branch.
        count++
        val paramMap = BaseApi.getLoggedInParamMap()
        paramMap["oid"] = orderId.toString()
        val observable = RtRxOkHttp.apiService.getWxOrderStatus(paramMap)
        RtRxOkHttp.instance.request(this, observable, this, 2)
    }

    /**
     * 获取订单支付宝支付二维码
     */
    private fun getAlipayOrderCode() {
        findViewById<TextView>(R.id.collection_tv_notice).text = "正在生成二维码…"
        findViewById<ImageView>(R.id.collection_iv_qr_code).visibility = View.INVISIBLE
        val paramMap = BaseApi.getLoggedInParamMap()
        paramMap["oid"] = orderId.toString()
        val observable = RtRxOkHttp.apiService.getAliPayOrderCode(paramMap)
        RtRxOkHttp.instance.request(this, observable, this, 3)
    }

    /**
     * 获取订单支付宝支付扫码结果
     */
    private fun getAliPayOrderStatus() {
        count++
        val paramMap = BaseApi.getLoggedInParamMap()
        paramMap["oid"] = orderId.toString()
        val observable = RtRxOkHttp.apiService.getAliPayOrderStatus(paramMap)
        RtRxOkHttp.instance.request(this, observable, this, 2)
    }

    /**
     * Only successful responses are handled. A failed QR request leaves the "generating" notice
     * until Refresh is pressed, and a failed status query schedules nothing, so polling stops.
     */
    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        if (isSuccess) {
            when (sort) {
                //获取订单微信支付二维码
                1 -> {
                    // A reply for a method no longer selected is dropped.
                    if (payMethod != PayMethod.WeChatPay) return
                    // Any exception while reading the reply or loading the image hides the image
                    // and shows the shorter failure notice.
                    try {
                        val rst = info as? PayInfoBean
                        val data = rst?.data
                        if (data != null) {
                            if (TextUtils.isEmpty(data.qr_code)) {
                                findViewById<ImageView>(R.id.collection_iv_qr_code).visibility =
                                    View.INVISIBLE
                                findViewById<TextView>(R.id.collection_tv_notice).text =
                                    "二维码生成失败，请确认订单信息"
                                return
                            }
                            findViewById<ImageView>(R.id.collection_iv_qr_code).visibility =
                                View.VISIBLE
                            ImageGlideHelper.showWithUrlNoCache(
                                activity,
                                data.qr_code,
                                findViewById(R.id.collection_iv_qr_code)
                            )
                            // Polling starts only after a non-empty QR code has been shown.
                            getWxOrderStatus()
                            return
                        }
                        findViewById<ImageView>(R.id.collection_iv_qr_code).visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.collection_tv_notice).text =
                            "二维码生成失败，请确认订单信息"
                    } catch (e: Exception) {
                        e.printStackTrace()
                        findViewById<ImageView>(R.id.collection_iv_qr_code).visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.collection_tv_notice).text = "二维码生成失败"
                    }
                }
                //获取订单支付扫码结果
                2 -> {
                    // If the reply is not a PayResultBean or has no data, nothing is scheduled and
                    // polling ends silently.
                    val rst = info as? PayResultBean
                    val data = rst?.data
                    if (data != null) {
                        if (data.status == 1) {
                            //支付成功
                            ToastUtils.showShort("收款成功")
                            // The event carries a page index computed as
                            // OrderStatus.TobeCompleted.index minus 2.
                            EventBus.getDefault()
                                .post(RefreshPagerEvent(OrderStatus.TobeCompleted.index - 2))
                            setResult(Activity.RESULT_OK)
                            finish()

                        } else {
                            //支付中
                            if (handler == null) {
                                handler = SafeHandler(this)
                            }
                            // While a poll message is pending, the handler reports itself busy and
                            // a second status reply schedules nothing. For example, a reply at 0
                            // ms schedules a poll for 1000 ms. Another reply at 300 ms is skipped,
                            // and the handler becomes free again once the 1000 ms message runs.
                            if (handler!!.isAvailable()) {
                                handler!!.start()
                                // The message's what is the ordinal of the method selected now,
                                // not of the query that produced this reply. If the user switched
                                // from WeChat to Alipay in between, the next poll asks for the
                                // Alipay status.
                                handler!!.sendEmptyMessageDelayed(payMethod.ordinal, 1000)
                            }
                        }
                    }
                }
                //获取订单支付宝支付二维码
                3 -> {
                    // Drops an Alipay QR reply that arrives after the user has switched to WeChat,
                    // the same check as in the WeChat branch.
                    if (payMethod != PayMethod.AliPay) return
                    try {
                        val rst = info as? AliPayInfoBean
                        val data = rst?.data
                        if (data != null) {
                            if (TextUtils.isEmpty(data.qr_code)) {
                                findViewById<ImageView>(R.id.collection_iv_qr_code).visibility =
                                    View.INVISIBLE
                                findViewById<TextView>(R.id.collection_tv_notice).text =
                                    "二维码生成失败，请确认订单信息"
                                return
                            }
                            findViewById<ImageView>(R.id.collection_iv_qr_code).visibility =
                                View.VISIBLE
                            ImageGlideHelper.glideShowImageWithUrl(
                                activity,
                                data.qr_code,
                                findViewById(R.id.collection_iv_qr_code)
                            )
                            getAliPayOrderStatus()
                            return
                        }
                        findViewById<ImageView>(R.id.collection_iv_qr_code).visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.collection_tv_notice).text =
                            "二维码生成失败，请确认订单信息"
                    } catch (e: Exception) {
                        e.printStackTrace()
                        findViewById<ImageView>(R.id.collection_iv_qr_code).visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.collection_tv_notice).text = "二维码生成失败"
                    }
                }
            }
        }
    }

    /**
     * Clearing the weak reference makes a delayed message that is still queued find no activity
     * and do nothing when it runs. The message itself is not removed from the queue.
     */
    override fun onDestroy() {
        if (handler != null) {
            handler!!.release()
        }
        super.onDestroy()
    }

    /**
     * Maps the what set in httpResponse back to the matching status query. Any other value is
     * ignored.
     */
    fun handleMessage(msg: Message) {
        when (msg.what) {
            PayMethod.WeChatPay.ordinal -> getWxOrderStatus() //获取支付结果
            PayMethod.AliPay.ordinal -> getAliPayOrderStatus() //获取支付结果
        }
    }

    /**
     * Runs on the main looper and holds the activity only through a WeakReference, so a queued
     * one-second poll does not keep a destroyed activity reachable. isBusy allows at most one poll
     * to be scheduled from httpResponse at a time.
     */
    class SafeHandler(activity: CollectionCodeActivity) : Handler(Looper.getMainLooper()) {
        private val ref: WeakReference<CollectionCodeActivity>
        private var isBusy = false

        init {
            ref = WeakReference(activity)
        }

        /**
         * Busy is cleared only when the activity is still present. After release it stays true, so
         * nothing more can be scheduled.
         */
        override fun handleMessage(msg: Message) {
            val activity = ref.get()
            if (activity != null) {
                activity.handleMessage(msg)
                isBusy = false
            }
        }

        /**
         * 当前是否可用
         */
        fun isAvailable(): Boolean {
            return !isBusy
        }

        /**
         * 启动
         */
        fun start() {
            // Must be called before the delayed message is sent, so that replies arriving in the
            // meantime see the handler as busy.
            isBusy = true
        }

        /**
         * 释放资源
         */
        fun release() {
            ref.clear()
        }

    }
}
