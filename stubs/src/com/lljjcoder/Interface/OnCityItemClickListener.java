// Stand-in for the citypicker library's selection callback (not served by any registry): an
// abstract class whose methods do nothing until overridden. Parameters are Java platform types,
// so Kotlin callers may override them as nullable or non-null.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public abstract class OnCityItemClickListener {
    public OnCityItemClickListener() {
    }

    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
    }

    public void onCancel() {
    }
}
