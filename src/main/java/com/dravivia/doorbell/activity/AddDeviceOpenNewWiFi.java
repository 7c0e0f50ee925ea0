package com.dravivia.doorbell.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.ChildNote;
import com.dravivia.doorbell.widget.LoadingDialog;
import com.dravivia.doorbell.widget.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.ActivityStack;
import app.base.BaseActivity;
import app.base.WifiUtils;
import command.DeviceCommander;

/**
 * Adds the model picked in the catalogue (CHILDNOTE_EXTRA): the user switches the new doorbell on, enters the
 * Wi-Fi it should use, and the doorbell takes it, joins that network and binds itself to the account. Then the
 * add-device screens close, back to the device list, which the server's new list has reached.
 */
public class AddDeviceOpenNewWiFi extends BaseActivity {
    private EditText wifiName;
    private EditText wifiPassword;

    private final BroadcastReceiver addedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LoadingDialog.dismiss();
            int errNo = -1;
            try {
                errNo = new JSONObject(intent.getStringExtra("result")).optInt("err_no", -1);
            } catch (JSONException | NullPointerException e) {
                // no answer: failed
            }
            if (errNo != 0) {
                ToastUtil.show(AddDeviceOpenNewWiFi.this, R.string.add_device_failed, Toast.LENGTH_LONG);
                return;
            }
            ToastUtil.show(AddDeviceOpenNewWiFi.this, R.string.add_device_success, Toast.LENGTH_LONG);
            ActivityStack.getInstance().finishActivity(AddDevicesMenuOld.class);
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_wifi);
        ChildNote model = (ChildNote) getIntent().getSerializableExtra("CHILDNOTE_EXTRA");
        ((TextView) findViewById(R.id.activity_title)).setText(model != null && !TextUtils.isEmpty(model.getName())
                ? model.getName() : getString(R.string.add_device));
        findViewById(R.id.btn_left).setOnClickListener(v -> finish());
        wifiName = findViewById(R.id.et_wifi_name);
        wifiPassword = findViewById(R.id.et_wifi_psw);
        wifiName.setText(WifiUtils.getWifiSsid(this));
        findViewById(R.id.btn_connect).setOnClickListener(v -> connect());
        IntentFilter filter = new IntentFilter(DoorbellApplication.ACTION_DEVICE_ADDED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(addedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(addedReceiver, filter, DoorbellApplication.RECEIVER_PERMISSION, null);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(addedReceiver);
        super.onDestroy();
    }

    /** Gives the doorbell the Wi-Fi (a name is needed; the password may be empty). */
    private void connect() {
        String ssid = wifiName.getText().toString().trim();
        if (ssid.isEmpty()) {
            ToastUtil.show(this, R.string.wifi_name_empty, Toast.LENGTH_LONG);
            return;
        }
        LoadingDialog.show(this, R.string.connecting_device);
        DeviceCommander.setupWifi(ssid, wifiPassword.getText().toString());
    }
}
