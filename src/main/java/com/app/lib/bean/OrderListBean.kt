/*
 * Models a server reply that lists orders: data holds ResultBean rows, each a mutable record of
 * sender and receiver address, price, payment, receipt, rating and storage fields. The derived
 * properties are getters that read the current field values on every call, so nothing is cached.
 * itemType maps status through OrderStatus.getIndex so a multi-type list adapter can pick a row
 * layout per order state. With receipt 1, hz_rec 1 and an empty wl_receipt, only the server check
 * holds, yet isNeedUploadReceipt still returns true.
 */
package com.app.lib.bean

import com.app.lib.constant.OrderStatus
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 订单列表
 */
class OrderListBean : BaseResultBean() {
    class ResultBean : MultiItemEntity {
        var id: Int = 0

        //订单状态
        var status: String? = null

        /**
         * 发货地
         */
        var zhuser: String? = null
        var zhmobile: String? = null
        var zhpro: String? = null
        var zhcity: String? = null
        var zharea: String? = null
        var zhaddr: String? = null

        /**
         * 收货地
         */
        var xhuser: String? = null
        var xhmobile: String? = null
        var xhpro: String? = null
        var xhcity: String? = null
        var xharea: String? = null
        var xhaddr: String? = null

        /**
         * 是否需要收货单 1需要
         */
        var receipt: Int = 0

        /**
         * 回单文件地址
         */
        var wl_receipt: String? = null

        /**
         * 订单号
         */
        var ordersn: String? = null

        /**
         * 支付方式
         */
        var paytype: Int = 0

        /**
         * 支付状态
         */
        var pay_status: Int = 0

        /**
         * 发车时间
         */
        var collect_time: String? = null

        /**
         * 下单时间
         */
        var created_at: String? = null

        /**
         * 本单总费用
         */
        var total_price: Float = 0f

        /**
         * 实付款
         */
        var actual_payment: Float = 0f

        /**
         * 优惠劵金额
         */
        var coupon_money: Float = 0f

        /**
         * 预付款
         */
        var online_payment_price: Float = 0f

        var pay_time: String? = null

        /**
         * 是否讨价还价
         */
        var bargaining: Int = 0

        /**
         * 重量
         */
        var weight: String? = null

        /**
         * 体积
         */
        var cube: String? = null

        /**
         * 点击查看司机信息
         */
        var car_info: SelectedDriverTruckBean? = null

        /**
         * 是否包装
         */
        var cargo_packing: String? = null
        /**
         * 是否入库
         */
        var warehousing: Int = 0

        /**
         * 入库时间
         */
        var warehousing_time = ""

        var customer_star: Int=0
        var logistics_star: Int = 0
            /**
             * The setter is private, so code outside this class can read logistics_star but not
             * assign it; isLogisticsToDriverEvaluated reads it.
             */
            private set
        var logistics_owner_star: Int = 0


        var customer_comments: String? = null
        var logistics_owner_comments: String? = null

        var finish_time: String? = null

        /**
         * 1为已确认回單
         */
        var hz_rec: Int = 0

        var delivery_driver_id: Int = 0

        /**
         * 零担or整车
         */
        var sh_status = 0

        /**
         * 审核状态
         */
        var th_status: Int = 0

        /**
         * 关联id
         */
        var mid = 0

        /**
         * True only when car_info exists and has a non-empty car_user_id, so a
         * SelectedDriverTruckBean left at its defaults still counts as no driver set.
         */
        val isSetMainLineDriver: Boolean
            get() = car_info != null && car_info!!.car_user_id.isNotEmpty()

        /**
         * Recomputed from status on every read, so the view type the adapter sees always follows
         * the latest status.
         */
        override val itemType: Int
            get() = OrderStatus.getIndex(status)

        /**
         * Joins province, city and area with dashes, and Kotlin prints a null part as the text
         * null: zhpro "P", zhcity null and zharea "R" give "P-null-R".
         */
        val senderArea: String
            get() = "$zhpro-$zhcity-$zharea"

        val receiverArea: String
            get() = "$xhpro-$xhcity-$xharea"

        /**
         * 装货方案
         */
        var zx_information: String? = null

        /**
         * 货物信息
         */
        var cargo_information: String? = null

        /**
         * 货物名称
         */
        var cargo_name: String? = null

        /**
         * A star count of 0, the default, means no rating was given; any positive count marks the
         * order as rated.
         */
        val isCustomerEvaluated: Boolean get() = customer_star > 0

        val isLogisticsToDriverEvaluated: Boolean get() = logistics_star > 0

        val isToCustomerEvaluated: Boolean get() = logistics_owner_star > 0

        //货已入库
        val isInStorage: Boolean get() = warehousing == 1

        /**
         * 客户端是否需要确认回单
         */
        val isClientNeedConfirmReceipt: Boolean
            get() = receipt == 1 && hz_rec != 1

        /**
         * 服务端是否需要上传回单
         */
        val isServerNeedUploadReceipt: Boolean
            get() = receipt == 1 && wl_receipt.isNullOrEmpty()

        /**
         * 是否看到上传回单
         */
        val isNeedUploadReceipt: Boolean
            get() = isClientNeedConfirmReceipt || isServerNeedUploadReceipt
    }

    /**
     * Null when the reply carries no list, which callers must handle apart from an empty list.
     */
    var data: List<ResultBean>? = null

}
