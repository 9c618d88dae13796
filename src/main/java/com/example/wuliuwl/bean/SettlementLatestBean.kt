/*
 * Holds a parsed settlement result: the money, profit and withdraw_money totals plus a list of
 * bill entries, each of which turns its numeric status into a Chinese label for display.
 */
package com.example.wuliuwl.bean

import com.app.lib.bean.BaseResultBean

class SettlementLatestBean : BaseResultBean() {

    var data: ResultBean? = null

    class ResultBean {
        var money = 0f

        var list: List<BillDetail>? = null

        var profit = 0f

        var withdraw_money = 0f
    }

    class BillDetail {
        /**
         * 申请时间
         */
        var applytime: String? = null

        /**
         * 总金额
         */
        var realmoney: String? = null

        /**
         * 状态(1.申请中 2.审核通过 3.已打款 -1.无效, -2拒绝)
         */
        var status = 0

        /**
         * Maps the status codes -2, -1, 1, 2 and 3 to their labels; any other value, including the
         * default 0, yields the unknown label.
         */
        val statusStr: String
            get() = when (status) {
                -2 -> "拒绝"
                -1 -> "无效"
                1 -> "申请中"
                2 -> "审核通过"
                3 -> "已打款"
                else -> "未知"
            }
    }
}
