/*
 * Three curved wheels placed side by side let the user pick a province, a city and an area in
 * turn. Provinces are loaded from CityDao, and the children of each entry are looked up by its
 * code. Choosing a province reloads the city and area wheels, and choosing a city reloads the area
 * wheel, each starting again at the first row. The getters read each wheel's current row from the
 * matching bean or name list. They return "" or null when that list is empty.
 */
package com.cydetra.sdk.viewmodule.view.wheelpicker.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cydetra.sdk.viewmodule.lyutils.cityhelper.CityBean;
import com.cydetra.sdk.viewmodule.lyutils.cityhelper.CityDao;
import com.cydetra.sdk.viewmodule.view.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelMyAreaPicker extends LinearLayout implements AreaPickerView {

    /**
     * Given in dp and converted to pixels in configurePicker.
     */
    private static final float TEXT_SIZE = 18;
    private static final String TEXT_COLOR = "#353535";
    private static final int INITIAL_POSITION = 0;

    private WheelPicker provincePicker, cityPicker, areaPicker;
    /**
     * One instance is reused for all three wheels, so its weight is set again just before each
     * wheel is attached.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Each bean list runs parallel to the name list of the same level, so one wheel position
     * indexes both.
     */
    private List<CityBean> provinces, cities, areas;
    private CityDao cityRepository;
    private List<String> provinceNames, cityNames, areaNames;

    public WheelMyAreaPicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The layout params must exist before the wheels are configured. The name lists and
        // cityRepository are created in loadProvinces, which therefore has to run before any data
        // is loaded.
        initLayoutParams();
        initPickers(context);
        setupListeners();
        loadProvinces();
    }

    private void initLayoutParams() {
        layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );

        layoutParams.setMargins(5, 5, 5, 5);
        // A zero width together with a weight makes the horizontal layout split its width by
        // weight; equal weights of 1.5 give each wheel a third.
        layoutParams.width = 0;

    }

    private void initPickers(Context context) {

        setOrientation(HORIZONTAL);

        provincePicker = new WheelPicker(context);
        cityPicker = new WheelPicker(context);
        areaPicker = new WheelPicker(context);

        // The wheels are added in province, city, area order, so the area wheel ends up as child
        // index 2.
        configurePicker(provincePicker,1.5f);
        configurePicker(cityPicker,1.5f);
        configurePicker(areaPicker,1.5f);

    }

    private void loadProvinces() {

        provinceNames = new ArrayList<>();
        cityNames = new ArrayList<>();
        areaNames = new ArrayList<>();

        // Created here, before setCityAndAreaData first queries it for children.
        cityRepository = new CityDao(getContext());
        provinces = cityRepository.getProvinces();

        for (CityBean province : provinces) {
            provinceNames.add(province.getName());
        }

        provincePicker.setData(provinceNames);
         /*默认加载第一个市级别数据*/
        setCityAndAreaData(INITIAL_POSITION);
    }

    private void configurePicker(WheelPicker picker ,float weight) {
        layoutParams.weight = weight;
        picker.setItemTextSize(dpToPx(getContext(),TEXT_SIZE));
        picker.setSelectedItemTextColor(Color.parseColor(TEXT_COLOR));
        picker.setCurved(true);
        picker.setLayoutParams(layoutParams);
        addView(picker);
    }

    private void setupListeners() {
        provincePicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // The province position indexes straight into provinces to find that province's
                // cities.
                setCityAndAreaData(position);
            }
        });

        cityPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                setAreaData(position);
            }
        });
    }

    /**
     * Empties the old city and area data and resets both wheels to the first row. It then loads
     * the cities of the province at position, which must be a valid index into provinces.
     */
    private void setCityAndAreaData(int position){
        if (cities != null) {
            cities.clear();
        }
        if (cityNames != null) {
            cityNames.clear();
        }
        cityPicker.setSelectedItemPosition(INITIAL_POSITION);

        if (areas != null) {
            areas.clear();
        }
        if (areaNames != null) {
            areaNames.clear();
        }
        areaPicker.setSelectedItemPosition(INITIAL_POSITION);


        // With no provinces, nothing is loaded and the city and area name lists stay empty.
        if (provinces != null && !provinces.isEmpty()) {

            CityBean province = provinces.get(position);
            cities = cityRepository.getChildren(province.getCode());

            for (CityBean city : cities) {
                cityNames.add(city.getName());
            }

            cityPicker.setData(cityNames);
            cityPicker.setSelectedItemPosition(INITIAL_POSITION);

            // The area wheel always follows the first city of the newly chosen province.
            setAreaData(INITIAL_POSITION);
        }

    }

    /**
     * Reloads only the area level for the city at position, leaving the province and city wheels
     * untouched.
     */
    private void setAreaData(int position){
        if (areas != null) {
            areas.clear();
        }
        if (areaNames != null) {
            areaNames.clear();
        }
        areaPicker.setSelectedItemPosition(INITIAL_POSITION);

        // If the province has no cities, the area names remain cleared and the area wheel's data
        // is not replaced.
        if (cities != null && !cities.isEmpty()) {

            CityBean city = cities.get(position);
            areas = cityRepository.getChildren(city.getCode());

            for (CityBean area : areas) {
                areaNames.add(area.getName());
            }

            areaPicker.setData(areaNames);
            areaPicker.setSelectedItemPosition(INITIAL_POSITION);
        }
    }

    @Override
    public String getProvinceName() {
        // The wheel's current row indexes the name list; an empty list yields "" instead of an
        // index error.
        return provinceNames != null && !provinceNames.isEmpty() ? provinceNames.get(provincePicker.getCurrentItemPosition()) : "";
    }

    @Override
    public CityBean getProvince() {
        // Returns null rather than a bean when no provinces were loaded.
        return provinces != null && !provinces.isEmpty() ? provinces.get(provincePicker.getCurrentItemPosition()) : null;
    }

    @Override
    public String getCityName() {
        return cityNames != null && !cityNames.isEmpty() ? cityNames.get(cityPicker.getCurrentItemPosition()) : "";
    }

    @Override
    public CityBean getCity() {
        return cities != null && !cities.isEmpty() ? cities.get(cityPicker.getCurrentItemPosition()) : null;
    }

    @Override
    public String getAreaName() {
        return areaNames != null && !areaNames.isEmpty() ? areaNames.get(areaPicker.getCurrentItemPosition()) : "";
    }

    @Override
    public CityBean getArea() {
        return areas != null && !areas.isEmpty() ? areas.get(areaPicker.getCurrentItemPosition()) : null;
    }

    @Override
    public void removeAreaView() {
        // Index 2 is the area wheel because it was added third. After removal, the area getters
        // still read that detached wheel.
        removeViewAt(2);
    }

    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; 18 dp at density 2.75 gives
        // 49.5 + 0.5 = 50.
        return (int) (dp * density + 0.5f);
    }
}
