package com.dravivia.doorbell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.Device;
import com.github.ybq.android.spinkit.SpinKitView;

import app.base.BaseActivity;

/**
 * The settings screen My devices opens for the newer models (motion types 4, 6 and 7), with the device under
 * "DEVICE_EXTRA": its picture and connection state (offline, or connecting with a spinner), and the fill light.
 */
public class DeviceSettingNewActivity extends BaseActivity {
    TextView mStatusTV;
    ImageView mDeviceTypeImg;
    RelativeLayout mStatusViews;
    SpinKitView mStatusProgressbar;

    Device device;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting_status);
        ButterKnife.bind(this);
        device = getIntent().getParcelableExtra("DEVICE_EXTRA");
        ((TextView) findViewById(R.id.activity_title)).setText(device.getName());
        findViewById(R.id.btn_left).setOnClickListener(v -> finish());

        RequestOptions options = new RequestOptions();
        options.fallback(DoorbellApplication.getDefaultDeviceImage(device.getOem(), false));
        options.error(DoorbellApplication.getDefaultDeviceImage(device.getOem(), false));
        Glide.with(this).load(device.getIconImg()).apply(options).into(mDeviceTypeImg);

        // Offline shows the offline row; connecting (-1, 3) its spinner; online (1 asleep, 2 awake) neither.
        switch (device.getStatus()) {
            case 0:
                mStatusViews.setVisibility(View.VISIBLE);
                mStatusTV.setText(R.string.device_offline);
                mStatusProgressbar.setVisibility(View.GONE);
                break;
            case -1:
            case 3:
                mStatusViews.setVisibility(View.VISIBLE);
                mStatusTV.setText(R.string.device_connecting);
                mStatusProgressbar.setVisibility(View.VISIBLE);
                break;
            default:
                mStatusViews.setVisibility(View.GONE);
                break;
        }
    }

    /** The fill light's screen for this device. */
    void openFillLight() {
        Intent intent = new Intent(this, SettingFillLight.class);
        intent.putExtra("UUID_EXTRA", device.getSn());
        startActivity(intent);
    }
}
