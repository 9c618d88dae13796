/*
 * Checks a whole string against RegexUtils' exact mobile-number pattern.
 */
package com.app.lib.utils

import com.blankj.utilcode.util.RegexUtils

object MobilePhoneUtils {

    /**
     * 手机号码校验
     */
    fun isValid(mobile: String?): Boolean {
        return RegexUtils.isMobileExact(mobile)
    }
}
