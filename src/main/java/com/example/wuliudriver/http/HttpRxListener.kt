package com.example.wuliudriver.http

/**
 * 描 述：返回接口
 */
interface HttpRxListener<T> {
    /**
     * @param sort 网络加载的序号
     */
    fun httpResponse(info: T?, isSuccess: Boolean, sort: Int)
}
