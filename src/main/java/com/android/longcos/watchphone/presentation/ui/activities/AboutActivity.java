/*
 * Shows the about screen: the app's version name, a contact row that opens a web address, and a
 * service row that dials the displayed phone number. onCreate inflates the layout and then runs
 * the setup steps in a fixed order. initViews must run before initListeners and showVersion,
 * because both dereference the view fields it assigns.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.cydetra.business.watchsdk.R;

public class AboutActivity extends BaseActivity {

    private TextView versionView;
    private View contactLayout;
    private View serviceLayout;
    private TextView servicePhoneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        initToolbar();
        initViews();
        initListeners();
        showVersion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The back button in the custom toolbar just finishes this activity.
     */
    private void initToolbar() {
        findViewById(R.id.toolbar_menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initViews() {
        versionView = (TextView) findViewById(R.id.version_view);
        contactLayout = findViewById(R.id.contact_layout);
        serviceLayout = findViewById(R.id.service_layout);
        servicePhoneView = (TextView) findViewById(R.id.service_phone_view);
    }

    private void initListeners() {
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The address comes from a string resource and is opened with ACTION_VIEW, so it
                // goes to whatever app handles that URI scheme.
                intent.setData(Uri.parse(getString(R.string.hbx_share_goto_website)));
                startActivity(intent);
            }
        });

        serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hyphens are stripped from the displayed text before the tel: URI is built; for
                // example "400-123-4567" becomes tel:4001234567. ACTION_DIAL opens the dialer
                // prefilled with that number but does not place the call.
                String phone = servicePhoneView.getText().toString().replace("-", "");
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });

    }

    private void showVersion() {
        try {
            PackageManager packageManager = getPackageManager();
            // Reads this app's own package info with no flags and shows its versionName as is. Any
            // exception is caught and printed, which leaves the version view with its layout text.
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            versionView.setText(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
