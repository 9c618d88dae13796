/*
 * Holds a list result of settlement detail rows; each row is a data class of four nullable text
 * fields, so equality and copy cover all four.
 */
package com.example.wuliuwl.bean

import com.app.lib.bean.BaseListResultBean

/**
 * 结算明细
 */
class SettlementDetailBean : BaseListResultBean<SettlementDetailBean.ResultBean>() {
    data class ResultBean(
        /**
         * 结算编码
         */
        var logno: String? = null,


        /***
         * 结算时间
         */
        var applytime: String? = null,


        /**
         * 金额
         */
        var money: String? = null,


        /***
         *实付金额
         */
        var realmoney: String? = null

    )

}
