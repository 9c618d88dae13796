/*
 * Holds one order's detail as a serializable base type: plain fields for parties, addresses,
 * prices and integer status codes, plus read-only properties that turn those codes and the nested
 * driver records into flags and display text. The receipt checks build on one another:
 * isNeedReceipt gates both the client-confirm and server-upload checks, and isNeedUploadReceipt
 * combines those two with OR. The address properties join province, city and area with the street,
 * which is read through the zhaddr and xhaddr getters.
 */
package com.app.lib.bean

import com.app.lib.constant.PayType
import com.app.lib.utils.StringUtils
import java.io.Serializable

abstract class BaseOrderDetailBean : Serializable {
    //订单id
    var id = 0

    //结束时间
    var finish_time: String? = null
    //申请是否已收到回单 0为未收到 1为已收到
    var hz_rec = 0
    //	订单添加时间		string
    var send_time: String? = null
    //	物流公司评价	物流公司对客户评价	number	1~5	可选
    var customer_star = 0
    /**
     * Logistics company's rating of the customer; read by isToCustomerEvaluated.
     */
    var logistics_owner_star = 0
    /**
     * Logistics company's rating of the driver; read by isLogisticsToDriverEvaluated.
     */
    var logistics_star = 0
    //	订单回单图片
    var wl_receipt: String? = null
    //	订单状态   wait_pick_up  待收货   to_pick_up 已接单   pick_up   已揽件   picking_up  在途中     wait_re   待签收    re 已签收   to_pay  待付款
    var status: String? = null

    //订单手机号(物流->客户)
    var mobile: String? = null

    //发货人姓名
    var zhuser: String? = null
    //发货人手机号
    var zhmobile: String? = null

    //是否需要回单  0 为不需要  1为需要
    var receipt = 0

    //是否需要议价  1为需要
    var bargaining = 0

    //接货司机信息	 field >  指派司机后填写						null >  待指派
    var pick_info: SelectedDriverTruckBean? = null

    //运输司机信息	 field >  指派司机后填写						null >  待指派
    var car_info: SelectedDriverTruckBean? = null

    //配送司机信息	 field >  指派司机后填写						null >  待指派
    var delivery_info: SelectedDriverTruckBean? = null


    //客户信息
    var merch_user: MerchantBean? = null


    //	订单开始时间		date	yyyy-MM-dd hh:mm:ss
    var created_at: String? = null

    //	更新时间			date	yyyy-MM-dd hh:mm:ss
    var updated_at: String? = null


    var distance: String? = null
    //	货单编号
    var ordersn: String? = null

    //	物流公司描述		string   -		分享数据
    var logistics_comments: String? = null
    //	物流公司对客户描述		string
    var logistics_owner_comments: String? = null
    //	客户描述		string   -		分享数据
    var customer_comments: String? = null

    //	取货时间		String	YYYY年MM月DD日
    var collect_time: String? = null

    var merchname: String? = null
    var merchsn: String? = null
    var pay_status = 0
    var pay_time: String? = null
    var th_status = 0
    var sh_status = 0
    var close_reason: String? = null
    var fh_address: String? = null

    var sh_address: String? = null
    var warehousing = 0
    var remark: String? = null
    var service: String? = null
    var cargo_information: String? = null
    var zx_information: String? = null
    var xhuser: String? = null
    var xhmobile: String? = null
    var zhtime: String? = null
    var total_price = 0f
    var cargo_num = 0
    var weight = 0f
    var cube = 0f
    var safe = 0
    var fpprice = 0f
    var coupon_money = 0f
    var actual_payment = 0f
    var baseprice = 0f
    var thprice = 0f
    var shprice = 0f
    var is_make_invoice = 0
    var is_invoice = 0
    var is_insurance = 0
    var paytype = 0
    var xhcity: String? = null
    var xhpro: String? = null
    var xharea: String? = null
    var zhcity: String? = null
    var zhpro: String? = null
    var zharea: String? = null
    var vehicle_information: String? = null
    var warehousing_time: String? = null
    var tax_point: String? = null
    var online_payment_price = 0f

    var zhcityCode: String? = null
    var zhareaCode: String? = null
    var xhcityCode: String? = null
    var xhareaCode: String? = null
    var zhproCode: String? = null
    var xhproCode: String? = null

    /**
     * Starts as an empty array instead of null, so callers can iterate over it without a null
     * check.
     */
    var orderLog: Array<String> = emptyArray<String>()

    val isNeedBargaining: Boolean
        get() = bargaining == 1

    /**
     * The receipt marker is added only when receipt is 1, so the result is the PayType text for
     * paytype, followed by "(需回单)" if a receipt is required.
     */
    val payTypeStr: String
        get() = String.format("%s%s", PayType.getText(paytype), if (isNeedReceipt()) "(需回单)" else "")


    /*****************************Model集中管理方案***************************************************/
    val isSetPickUpDriver: Boolean
        get() = pick_info != null && pick_info!!.car_user_id.length > 0

    /**
     * Each driver flag needs both a non-null record and a non-empty car_user_id, so a record with
     * an empty id still counts as unassigned; the pick-up and delivery flags follow the same rule.
     */
    val isSetMainLineDriver: Boolean
        get() = car_info != null && car_info!!.car_user_id.length > 0

    val isSetDeliveryDriver: Boolean
        get() = delivery_info != null && delivery_info!!.car_user_id.length > 0

    /**
     * Star fields default to 0, so any positive value means that rating was given.
     */
    val isCustomerEvaluated: Boolean
        get() = customer_star > 0

    //物流公司给司机评价
    val isLogisticsToDriverEvaluated: Boolean
        get() = logistics_star > 0

    //是否有物流公司评价客户
    val isToCustomerEvaluated: Boolean
        get() = logistics_owner_star > 0

    /**
     * When province equals city, the city is written once: zhpro=A, zhcity=A, zharea=B, zhaddr=C
     * gives "AB C", while zhpro=A, zhcity=D gives "ADB C". An empty street adds nothing, not even
     * the space.
     */
    val senderFullAddress: String
        get() = (if (zhpro == zhcity) zhcity else zhpro + zhcity) + zharea +
                if (zhaddr.isNullOrEmpty()) "" else " " + zhaddr

    /**
     * Same rule as the sender address, applied to the xh fields.
     */
    val receiverFullAddress: String
        get() = (if (xhpro == xhcity) xhcity else xhpro + xhcity) + xharea +
                if (xhaddr.isNullOrEmpty()) "" else " " + xhaddr

    val isInStorage: Boolean get() = warehousing == 1

    //是否需要回单
    fun isNeedReceipt(): Boolean {
        return receipt == 1
    }

    //用户需要确认回单(回单已上传的情(根据客户确认情况返回是否显示确认回单))
    fun isClientNeedConfirmReceipt(): Boolean {
        // hz_rec of 1 means the receipt was received, so any other value leaves confirmation
        // pending while a receipt is required.
        return isNeedReceipt() && hz_rec != 1
    }

    //服务端需要上传回单(回单已上传的情(根据回单上传情况返回是否显示上传回单))
    fun isServerNeedUploadReceipt(): Boolean {
        // Upload stays pending while a receipt is required and wl_receipt is null or empty.
        return isNeedReceipt() && wl_receipt.isNullOrEmpty()
    }

    fun isNeedUploadReceipt(): Boolean {
        // True while either the client or the server side still has a receipt step open.
        return isClientNeedConfirmReceipt() || isServerNeedUploadReceipt()
    }

    /**
     * The getter returns StringUtils.toString of the stored value, so the address properties see
     * that result rather than the raw field.
     */
    var zhaddr: String? = null
        get() = StringUtils.toString(field)

    var xhaddr: String? = null
        get() = StringUtils.toString(field)
}
