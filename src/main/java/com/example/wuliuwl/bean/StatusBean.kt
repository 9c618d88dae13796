/*
 * A result type that adds no fields to BaseResultBean.
 */
package com.example.wuliuwl.bean

import com.app.lib.bean.BaseResultBean

class StatusBean : BaseResultBean()
