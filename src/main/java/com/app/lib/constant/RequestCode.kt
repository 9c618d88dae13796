/*
 * Integer codes for requests that await a result; all nine are distinct, so a handler can match
 * any reply, and the address codes run 258 to 261.
 */
package com.app.lib.constant

/**
 * 请求码，
 * 用于处理相关请求码
 */
object RequestCode  {
    //用于同一个界面，处理不同的请求参数后参数传递
    const val REQUEST_CHOSE_CODE = 405
    const val REQUEST_ADDRESS_Z = 258
    const val REQUEST_ADDRESS_X = 259
    const val REQUEST_ADDRESS_F = 260
    const val REQUEST_ADDRESS_S = 261
    //权限获取
    const val REQUEST_PERMISSION_CODE = 404

    const val OpenIdentityAuth = 1
    const val OpenCollectionCode = 8010
    const val OpenMakeOrder = 5861

}
