/*
 * Offers the QR-code route for adding a watch: tapping either the scan image or the scan button
 * starts CaptureActivity and then finishes the host activity. Both views are looked up in
 * onViewCreated and share one click listener.
 */
package com.android.longcos.watchphone.presentation.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.android.longcos.watchphone.presentation.ui.activities.adddevice.CaptureActivity;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.cydetra.business.watchsdk.R;

public final class WatchDeviceAddQRCodeFragment extends BaseFragment {
    public static final String TAG = WatchDeviceAddQRCodeFragment.class.getSimpleName();

    private ImageView scanLayoutView;
    private Button scanButton;

    public static WatchDeviceAddQRCodeFragment newInstance() {
        return new WatchDeviceAddQRCodeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_watch_device_add_qrcode, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scanLayoutView = (ImageView) findViewById(R.id.scan_layout);
        scanButton = (Button) findViewById(R.id.scan_view);
        setupClickListeners();
    }

    private void setupClickListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivity(intent);
                // The host activity is finished right after the scanner starts, so leaving the
                // scanner does not return to this screen.
                getActivity().finish();
            }
        };
        scanLayoutView.setOnClickListener(listener);
        scanButton.setOnClickListener(listener);
    }

}
