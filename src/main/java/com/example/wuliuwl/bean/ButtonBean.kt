package com.example.wuliuwl.bean

class ButtonBean {
    /**
     * img starts at 0 and context at null until assigned.
     */
    var img = 0
    var context: String? = null
}
