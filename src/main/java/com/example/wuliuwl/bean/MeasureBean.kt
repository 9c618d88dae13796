package com.example.wuliuwl.bean

import com.app.lib.bean.BaseResultBean

/**
 * Reply to saving an order's measurement.
 */
class MeasureBean : BaseResultBean()
