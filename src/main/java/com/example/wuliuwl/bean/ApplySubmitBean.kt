/*
 * Response for a submit call with no fields beyond BaseResultBean.
 */
package com.example.wuliuwl.bean

import com.app.lib.bean.BaseResultBean

class ApplySubmitBean : BaseResultBean()
