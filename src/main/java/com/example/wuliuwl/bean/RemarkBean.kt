package com.example.wuliuwl.bean

import com.app.lib.bean.BaseResultBean

/**
 * Reply to saving an order's remark.
 */
class RemarkBean : BaseResultBean()
