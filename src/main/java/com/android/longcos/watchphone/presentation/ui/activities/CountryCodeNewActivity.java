/*
 * Builds one text row per country from CountryUtils and, on a tap, hands the chosen country back
 * through the default EventBus as a SetCountryCodeEvent, then closes itself. The opening screen
 * gets the choice only if it is registered on EventBus when the event is posted. Row positions and
 * list indexes match because both come from the same list in the same order.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.event.SetCountryCodeEvent;
import com.cydetra.business.watchsdk.R;
import com.ec.module.countrycodemodule.model.Country;
import com.ec.module.countrycodemodule.util.CountryUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of countries. Choosing one posts a SetCountryCodeEvent with its dialling code, such
 * as "+86", and closes the list.
 */
public class CountryCodeNewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.hbx_str_choose_country_code);
        toolbar.setNavigationIcon(R.drawable.long_icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Final so the click listener can index it; rows are built from it in the same order, so a
        // row's position is that country's index here.
        final List<Country> countries = CountryUtils.getCountries(this);
        List<String> rows = new ArrayList<>();
        for (Country country : countries) {
            // Example: a country whose dial code is 44 shows its name, two spaces, then "+44".
            rows.add(country.getName() + "  +" + country.getDialCode());
        }
        ListView listView = (ListView) findViewById(R.id.country_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Country country = countries.get(position);
                SetCountryCodeEvent event = new SetCountryCodeEvent();
                event.countryName = country.getName();
                event.nameCode = country.getIsoCode();
                // The plus is added here to getDialCode as it stands, the same way the row text
                // adds it, so the event and the row show the same code.
                event.phoneCode = "+" + country.getDialCode();
                // Posted before finish; a plain post is not sticky, so a receiver that registers
                // afterwards never sees this choice.
                EventBus.getDefault().post(event);
                finish();
            }
        });
    }
}
