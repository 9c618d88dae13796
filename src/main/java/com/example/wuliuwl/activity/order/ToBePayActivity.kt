/*
 * Order-detail screen for orders that wait on the shipper's payment, built on
 * AbsOrderDetailActivity. main relabels the status line and the bottom buttons. setData then reads
 * orderDetail from the base class and chooses between the confirm-waiting text, the bargaining
 * state and the estimated price. A tap on the second bottom button opens BargainingDialog and a
 * tap on the title's right text opens CancelOrderDialog; both close this screen when their
 * listener fires. initMapNav sets up the Baidu navigation engine and calls initTTS for voice
 * output only after that succeeds, and startNav plans a route between two points and opens
 * MapGuideActivity when planning reports it is ready.
 */
package com.example.wuliuwl.activity.order

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.app.lib.utils.L
import com.app.lib.utils.StringUtils
import com.baidu.navisdk.adapter.BNRoutePlanNode
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.IBNTTSManager
import com.baidu.navisdk.adapter.IBaiduNaviManager
import com.baidu.navisdk.adapter.struct.BNTTsInitConfig
import com.baidu.navisdk.adapter.struct.BNaviInitConfig
import com.blankj.utilcode.util.PathUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.activity.MapGuideActivity
import com.example.wuliuwl.dialog.BargainingDialog
import com.example.wuliuwl.dialog.CancelOrderDialog
import com.example.wuliuwl.view.WhiteTopTitle

/**
 * @description 待支付
 */
class ToBePayActivity : AbsOrderDetailActivity() {

    /**
     * Request code for the result that carries the five measurement extras read in
     * onActivityResult.
     */
    private val requestCodeMeasureInfo = 1

    /**
     * Each of these stays null until a matching OK result arrives, and also stays null if that
     * result lacks its extra.
     */
    private var cube: String? = null
    private var height: String? = null
    private var longs: String? = null
    private var weight: String? = null
    private var width: String? = null

    override fun main() {
        super.main()
        // Sends taps on the title's right text to onClick, where txtWhiteRight opens the cancel
        // dialog.
        findViewById<WhiteTopTitle>(R.id.whiteTopTitle).setRightTextAction(this)
        findViewById<TextView>(R.id.txtOrderDetailStatus).text = "等待货主付款"
        // Only the second bottom button is used here, as the counter-offer action, and setData may
        // hide it again.
        findViewById<Button>(R.id.btnOrderDetailBottom).visibility = View.GONE
        findViewById<Button>(R.id.btnOrderDetailBottomSecond).text = "还价"
    }

    override fun onClick(view: View) {
        // The base handler runs first, so shared buttons keep their behaviour before the cases
        // below are checked.
        super.onClick(view)
        when (view.id) {
            //  发起还价
            cn.maitexun.wlxtserver.R.id.btnOrderDetailBottomSecond -> {
                // The dialog gets the order id from the base class, and this screen finishes when
                // the dialog reports back.
                BargainingDialog(activity, oid).apply {
                    setOnListener {
                        finish()
                    }
                }.show()
            }
            //  取消订单
            R.id.txtWhiteRight -> {
                CancelOrderDialog(this, R.style.DialogSet, oid).apply {
                    setOnListener {
                        finish()
                    }
                }.show()
            }
        }
    }

    override fun setData() {
        super.setData()
        orderDetail?.let {
            // An exact zero online payment price replaces the status set in main: 0f shows the
            // confirm-waiting text, and any other value keeps the payment-waiting text.
            if (it.online_payment_price == 0f) {
                findViewById<TextView>(R.id.txtOrderDetailStatus).text = "等待货主确认"
            }
            // Orders that need bargaining show "需议价" in place of a price, and the counter-offer.
            findViewById<Button>(R.id.btnOrderDetailBottomSecond).visibility =
                if (it.isNeedBargaining) View.VISIBLE else View.GONE
            // Orders without bargaining format total_price through the
            // order_detail_estimated_total_price string resource.
            findViewById<TextView>(R.id.txtEstimatedTotalPrice).text =
                if (it.isNeedBargaining) "需议价" else getString(R.string.order_detail_estimated_total_price,
                    StringUtils.formatFloat(it.total_price))
        }
    }

    /**
     * 初始化导航
     */
    private fun initMapNav() {
        val builder = BNaviInitConfig.Builder()
        // The SDK keeps its data under the external-first root path, in the folder named by
        // appFolderName.
        builder.sdcardRootPath(PathUtils.getRootPathExternalFirst())
        builder.appFolderName("cn.maitexun.wlxtserver")
        builder.naviInitListener(object : IBaiduNaviManager.INaviInitListener {
            override fun onAuthResult(status: Int, msg: String) {
                Log.i("BaiduNaviAuth", "status: $status, msg: $msg")
            }

            override fun initSuccess() {
                // Voice output is set up only after the engine reports success; a failed init only
                // shows a toast and skips TTS.
                Toast.makeText(this@ToBePayActivity, "百度导航引擎初始化成功", Toast.LENGTH_SHORT).show()
                initTTS()
            }

            override fun initStart() {

            }

            override fun initFailed(errCode: Int) {
                Toast.makeText(this@ToBePayActivity, "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show()
            }

        })
        // The outcome of this call comes back through the listener above.
        BaiduNaviManagerFactory.getBaiduNaviManager().init(this, builder.build())
    }

    fun initTTS() {
        val builder: BNTTsInitConfig.Builder = BNTTsInitConfig.Builder()
        builder.sdcardRootPath(PathUtils.getRootPathExternalFirst())
        builder.appId("YOUR_APP_ID")
        builder.secretKey("YOUR_SECRET_KEY")
        // The TTS manager is set up first, then given a play-state listener and a main-looper
        // handler, which only log events.
        BaiduNaviManagerFactory.getTTSManager().initTTS(builder.build())
        BaiduNaviManagerFactory.getTTSManager()
            .setOnTTSStateChangedListener(object : IBNTTSManager.IOnTTSPlayStateChangedListener {
                override fun onPlayStart() {
                    L.i("ToBePayActivity initTTS onPlayStart")
                }

                override fun onPlayEnd(speechId: String) {
                    L.i("ToBePayActivity initTTS onPlayEnd speechId:$speechId")
                }

                override fun onPlayError(code: Int, message: String) {
                    L.i("ToBePayActivity initTTS onPlayError code:$code,message:$message")
                }
            })
        BaiduNaviManagerFactory.getTTSManager()
            .setOnTTSStateChangedHandler(object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    Log.e("BNSDKDemo", "ttsHandler.msg.what=" + msg.what)
                }
            })
    }

    /**
     * 发起导航算路
     */
    fun startNav(
        start_latitude: Double,
        start_longitude: Double,
        start_address: String,
        end_latitude: Double,
        end_longitude: Double,
        end_address: String,
    ) {
        L.i("ToBePayActivity startNav start_latitude:$start_latitude,start_longitude:$start_longitude,start_address:$start_address,end_latitude:$end_latitude,end_longitude:$end_longitude,end_address:$end_address")
        // The address text fills both the name and the description of each node; the list holds
        // the start node first and the end node second.
        val sNode = BNRoutePlanNode.Builder()
            .latitude(start_latitude)
            .longitude(start_longitude)
            .name(start_address)
            .description(start_address)
            .build()

        //构建终点
        val eNode = BNRoutePlanNode.Builder()
            .latitude(end_latitude)
            .longitude(end_longitude)
            .name(end_address)
            .description(end_address)
            .build()

        val list = ArrayList<BNRoutePlanNode>()
        list.add(sNode)
        list.add(eNode)
        // Status messages arrive on the main looper, so the toasts and startActivity run on the UI
        // thread; codes other than the four handled ones are ignored.
        BaiduNaviManagerFactory.getRoutePlanManager()
            .routePlanToNavi(
                list,
                1,
                null,
                object : Handler(Looper.getMainLooper()) {
                    override fun handleMessage(msg: Message) {
                        // 算路状态消息
                        when (msg.what) {
                            1000 -> {
                                Toast.makeText(applicationContext, "算路开始", Toast.LENGTH_SHORT).show()
                            }

                            1002 -> {
                                Toast.makeText(applicationContext, "算路成功", Toast.LENGTH_SHORT).show()
                            }

                            1003 -> {
                                Toast.makeText(applicationContext, "算路失败", Toast.LENGTH_SHORT).show()
                            }

                            8000 -> {
                                // Only status 8000 opens MapGuideActivity; status 1002 shows just
                                // a toast.
                                Toast.makeText(applicationContext, "算路成功准备进入导航", Toast.LENGTH_SHORT).show()
                                //去导航界面
                                val intent =
                                    Intent(this@ToBePayActivity, MapGuideActivity::class.java)
                                startActivity(intent)
                            }
                        }
                    }
                }
            )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with another request code, a cancelled result or a null intent leave the five
        // fields unchanged.
        if (requestCode == requestCodeMeasureInfo &&
            resultCode == Activity.RESULT_OK && data != null) {
            longs = data.getStringExtra("longs")
            width = data.getStringExtra("width")
            height = data.getStringExtra("height")
            cube = data.getStringExtra("cube")
            weight = data.getStringExtra("weight")
        }
    }
}
