/*
 * Shared compile-time values: contact and source type codes, debounce and delay timings, action
 * name strings, app id and key, price, size and distance limits, and the debug and release API
 * base URLs.
 */
package com.app.lib.constant

object Constant {

    const val MULTIIMG = "multiImg"
    /**
     * 联系人类型
     */
    const val AddressBook_Sender = 1 //发货
    const val AddressBook_Receiver = 2 //收货
    /**
     * 货主类型
     */
    const val SOURCE_CONSIGNOR = 1//货主
    const val SOURCE_LOGISTICS = 2//物流公司
    const val SOURCE_DRIVER = 4//司机
    /**
     * 防抖时间
     */
    const val WaitToastTime = 1000L
    /**
     * 用于点击屏幕过快，
     */
    const val ActivityBackClick = 2500
    const val ActivityFinishDelay = 100

    const val MOUTH = "MOUTH"

    const val YAW = "YAW"
    const val BLINK = "BLINK"
    const val NOD = "NOD"
    const val NONE = "NONE"

    /** 应用 ID */
    const val APPID = "YOUR_APP_ID"

    /** 应用 KEY */
    const val APPKEY = "YOUR_APP_KEY"

    /** 最低价格 0.01元 */
    const val MIN_PRICE = 0.01F
    const val PRICE_MAX_LENGTH = 999999999

    /** 最小体积(立方米) */
    const val CUBE_MIN_SIZE = 2
    /** 最小重量(公斤) */
    const val WEIGHT_MIN_SIZE = 300
    const val MAX_DISTANCE = 100000

    /**
     * Both base URLs end with a slash and differ in scheme, the debug one using plain http.
     */
    const val HTTP_DEBUG = "http://test-api.example/api/" //测试相关
    const val HTTP_RELEASE = "https://api.example/api/" //正式...
}
