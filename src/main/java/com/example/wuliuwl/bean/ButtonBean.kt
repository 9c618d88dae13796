package com.example.wuliuwl.bean

class ButtonBean {
    /**
     * img starts at 0 and name at null until assigned.
     */
    var img = 0
    var name: String? = null
}
