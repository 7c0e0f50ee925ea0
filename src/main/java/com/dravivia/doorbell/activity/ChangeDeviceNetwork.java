package com.dravivia.doorbell.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dravivia.doorbell.bean.Device;

/**
 * Changes the Wi-Fi of the device in DEVICE_EXTRA (from its info page and the delete screen): the network screen
 * (SettingNetwork) for that device's serial number.
 */
public class ChangeDeviceNetwork extends SettingNetwork {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Device device = getIntent().getParcelableExtra("DEVICE_EXTRA");
        uuid = device.getSn();
    }
}
