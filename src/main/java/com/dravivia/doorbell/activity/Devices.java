package com.dravivia.doorbell.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dravivia.doorbell.R;

import app.base.BaseActivity;

/**
 * The main screen, opened after login and by the splash with a saved session. It hosts the device-list, history and
 * me tabs. The splash forwards a push's extras: the device (udid), the push action and its time, and the home-back
 * ad mode.
 */
public class Devices extends BaseActivity {

    private String udid;
    private String action;
    private long actionTime;
    private int homeBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices);
        udid = getIntent().getStringExtra("udid");
        action = getIntent().getStringExtra("action");
        actionTime = getIntent().getLongExtra("actionTime", 0);
        homeBack = getIntent().getIntExtra("homeBack", 0);
    }
}
