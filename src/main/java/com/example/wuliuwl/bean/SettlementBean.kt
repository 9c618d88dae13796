/*
 * Models a paged settlement response on its own rather than through a shared base result. It holds
 * a status code and a result with the total, page size, a url and the list of settlement records.
 * Every record field is a nullable string, so amounts, rates, times and status codes reach callers
 * as text and must be parsed before any arithmetic.
 */
package com.example.wuliuwl.bean

class SettlementBean {
    var status = 0
    var result: ResultBean? = null

    class ResultBean {
        /**
         * total is text while pagesize is an integer, so paging code comparing them must convert
         * total first.
         */
        var total: String? = null
        var pagesize = 0
        var url: String? = null
        var list: List<ListBean>? = null

        /**
         * Each record keeps requested figures and pass-prefixed counterparts, such as orderids and
         * passorderids, as separate fields.
         */
        class ListBean {
            var id: String? = null
            var uniacid: String? = null
            var applyno: String? = null
            var merchid: String? = null
            var orderids: String? = null
            var realprice: String? = null
            var realpricerate: String? = null
            var finalprice: String? = null
            var payrateprice: String? = null
            var payrate: String? = null
            var money: String? = null
            var applytime: String? = null
            var checktime: String? = null
            var paytime: String? = null
            var invalidtime: String? = null
            var refusetime: String? = null
            var remark: String? = null
            var status: String? = null
            var ordernum: String? = null
            var orderprice: String? = null
            var price: String? = null
            var passrealprice: String? = null
            var passrealpricerate: String? = null
            var passorderids: String? = null
            var passordernum: String? = null
            var passorderprice: String? = null
            var alipay: String? = null
            var bankname: String? = null
            var bankcard: String? = null
            var applyrealname: String? = null
            var applytype: String? = null
            var handpay: String? = null
            var creditstatus: String? = null
            var creditrate: String? = null
            var creditnum: String? = null
            var creditmoney: String? = null
            var passcreditnum: String? = null
            var passcreditmoney: String? = null
            var isbillcredit: String? = null
            var statusstr: String? = null
        }
    }
}
