/*
 * Immutable picker setting made through Builder, which defaults to requiring province, city and
 * district.
 */
package com.app.lib.widget.citypicker

/**
 * 城市选择器配置
 */
class JDCityConfig private constructor(val showType: ShowType) {

    /**
     * JDCityPicker reads this to decide whether the confirm button appears once a city is chosen.
     */
    enum class ShowType {
        /** 省、市、区都要选 */
        PRO_CITY_DIS,

        /** 区可不选：选好市后可直接确定 */
        DIS_OPTIONAL
    }

    class Builder {
        private var showType = ShowType.PRO_CITY_DIS

        fun setJDCityShowType(showType: ShowType): Builder {
            this.showType = showType
            return this
        }

        fun build(): JDCityConfig {
            return JDCityConfig(showType)
        }
    }
}
