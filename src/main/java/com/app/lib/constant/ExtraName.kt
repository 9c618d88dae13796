/*
 * String keys for passing values between screens, each equal to its own constant name, so the
 * screen that puts a value and the one that reads it must use the same constant.
 */
package com.app.lib.constant

/**
 * 界面传值以及相关命名
 */
object ExtraName {

    const val url = "url"
    const val id = "id"
    const val num = "num"
    const val title = "title"
    const val name = "name"

    const val data = "data"
    const val index = "index"
    const val height = "height"
    const val width = "width"
    const val position = "position"


    const val type = "type"
    const val isAuthSuccess = "isAuthSuccess"

    const val sender = "sender"
    const val receiver = "receiver"
    const val addressBookType = "addressBookType"

    const val phone = "phone"
    const val remark = "remark"
    const val isDirectLogin = "isDirectLogin"

    /**
     * Same name as the ResultBean.ordersn field, and a separate key from orderId, so a value put
     * under one is not found under the other.
     */
    const val ordersn = "ordersn"
    const val isEstimate = "isEstimate"

    const val weight = "weight"
    const val cube = "cube"
    const val addressId = "addressId"
    const val paths = "paths"
    const val goodsName = "goodsName"
    const val baseFreight = "baseFreight"
    const val insuranceFee = "insuranceFee"

    const val merchname = "merchname"
    const val longs = "longs"
    //选择司机或者物流的返回界面
    const val driver = "driver"
    //司机类型
    const val driverType = "driverType"

    //用于回退到指定界面或者指定状态界面的判断
    const val orderStatus = "orderStatus"

    /**
     * These keys start with a capital letter, unlike most here, and extra keys are case-sensitive,
     * so the exact constant must be used.
     */
    const val CarType = "CarType"//车型
    const val UseCarType = "UseCarType"//用车类型
    const val CarInfo = "CarInfo"//车辆信息

    const val CarLength = "CarLength"//车辆长度
    //下单需要数据ID
    const val orderId = "orderId"
    /**
     * 返回单个地址
     */
    const val addressBean = "addressBean"
    /**
     * 金额
     */
    const val money = "money"
    const val freightEntity = "freightEntity"
    //批量多选
    const val stringArrayList = "stringArrayList"

    const val service = "service"
    /**
     * 是否显示优惠券
     */
    const val isShowCoupon = "isShowCoupon"
}
