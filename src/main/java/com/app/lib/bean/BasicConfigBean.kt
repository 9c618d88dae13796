package com.app.lib.bean

import java.io.Serializable

/**
 * App config: the newest app version for each platform.
 */
class BasicConfigBean : BaseResultBean() {
    var data: DataBean? = null

    class DataBean : Serializable {
        var version: VersionBean? = null
    }

    class VersionBean : Serializable {
        var android: AndroidBean? = null
    }

    class AndroidBean : Serializable {
        var wl_apk_ver: String? = null
        /** 1 = the upgrade is forced */
        var wl_apk_force: Int = 0
        var wl_apk_url: String? = null
    }
}
