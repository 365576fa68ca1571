package com.cydetra.sdk.viewmodule.view.wheelpicker.widgets;

import com.cydetra.sdk.viewmodule.lyutils.cityhelper.CityBean;

/**
 * A picker of province, city and area that reports what its wheels show.
 */
public interface AreaPickerView {

    String getProvinceName();

    CityBean getProvince();

    String getCityName();

    CityBean getCity();

    String getAreaName();

    CityBean getArea();

    /** Leaves only the province and city wheels. */
    void removeAreaView();
}
