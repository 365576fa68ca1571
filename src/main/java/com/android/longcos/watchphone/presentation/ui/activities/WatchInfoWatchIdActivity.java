/*
 * Shows the watch id from the launching intent's WatchsStorage both as text and as a QR code
 * bitmap; the screen only displays, and the back arrow just finishes it.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.ec.a.format.DensityUtils;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watchsdk.R;
import com.zbar.lib.utils.QRCodeUtils;

public class WatchInfoWatchIdActivity extends BaseActivity {

    public final static String EXTRA_KEY = WatchInfoWatchIdActivity.class.getSimpleName();

    private ImageView qrCodeView;
    private TextView watchIdText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_watch_info_watchid);

        initToolbar();
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.long_icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        qrCodeView = (ImageView) findViewById(R.id.qrcode_view);
        watchIdText = (TextView) findViewById(R.id.qrcode_tv);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {

            WatchsStorage watchsStorage = (WatchsStorage) intent.getSerializableExtra(EXTRA_KEY);
            String watchId = watchsStorage.getWatchId();

            // The sizes 200 dp and 100 dp are converted to pixels for this screen's density before
            // the QR image is built; at a density of 2.0 they become 400 and 200 pixels.
            Bitmap result = QRCodeUtils.createQRImage(watchId,
                    DensityUtils.dp2px(getApplicationContext(), 200.0F),
                    DensityUtils.dp2px(getApplicationContext(), 100.0F));

            qrCodeView.setImageBitmap(result);
            // The same id string is also shown as text, so it can be read without scanning.
            watchIdText.setText(watchId);
        }
    }
}
