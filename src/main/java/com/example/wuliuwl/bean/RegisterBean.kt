package com.example.wuliuwl.bean

import com.app.lib.bean.BaseResultBean

/**
 * 注册返回数据
 */
class RegisterBean : BaseResultBean()
