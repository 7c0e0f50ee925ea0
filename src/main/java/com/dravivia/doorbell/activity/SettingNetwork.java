/*
 * Screen that sends a new Wi-Fi name and password to one device and waits for the device's answer
 * as a broadcast. Tapping save shows a loading dialog and sends the pair through DeviceCommander.
 * NetworkResultReceiver is registered in onCreate and unregistered in onDestroy. It dismisses the
 * dialog and reads err_no from the JSON result; on 0 it stores the name in DeviceCache and closes
 * the screen. The click and the reply share two fields: the uuid taken from the launching intent
 * and the wifiName captured at save time.
 */
package com.dravivia.doorbell.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.widget.LoadingDialog2;
import com.dravivia.doorbell.widget.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.BaseActivity;
import app.base.DeviceCache;
import command.DeviceCommander;

public class SettingNetwork extends BaseActivity {
    @BindView(R.id.btn_right)
    Button mRigthBtn;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.et_wifi_name)
    EditText mWiFiName;
    @BindView(R.id.et_wifi_psw)
    EditText mWiFiPSW;
    @BindView(R.id.change_input_type)
    ImageView mChangeInputType;

    /**
     * Created with the activity so that the instance registered in onCreate is the same one
     * onDestroy unregisters; unregistering any other instance would throw
     * IllegalArgumentException.
     */
    NetworkResultReceiver resultReceiver = new NetworkResultReceiver();

    /**
     * Read from the "UUID_EXTRA" extra and null if the extra is absent; it is passed as is to both
     * DeviceCommander and DeviceCache.
     */
    String uuid;
    /**
     * Set in save and read later by the receiver, so the cached name is the one trimmed at the
     * last tap; it stays null until save has run.
     */
    String wifiName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag asks the system for dark status-bar icons over the light
        // screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_setting_network);
        ButterKnife.bind(this);
        uuid = getIntent().getStringExtra("UUID_EXTRA");
        // The button reads "Save" and the title reads "Change network".
        mRigthBtn.setText("保存");
        mTitle.setText("更改网络");
        // Registering at creation rather than on resume means a reply that arrives while the
        // screen is in the background is still handled.
        registerResultReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerResultReceiver; the registration lasts exactly as long as the
        // activity.
        unregisterReceiver(resultReceiver);
    }

    void registerResultReceiver(){
        IntentFilter filter = new IntentFilter();
        // Only the ACTION_NETWORK_RESULT action is delivered to resultReceiver.
        filter.addAction(DoorbellApplication.ACTION_NETWORK_RESULT);
        // The flags overload exists from API 26. With RECEIVER_NOT_EXPORTED, broadcasts from other
        // apps are not delivered.
        // The flag acts from API 33; below it the app's signature permission keeps other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(resultReceiver, filter, DoorbellApplication.RECEIVER_PERMISSION, null);
        }
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.btn_right)
    void save() {
        // The name is trimmed but the password is kept as typed, so leading or trailing spaces in
        // a password are sent to the device.
        wifiName = mWiFiName.getText().toString().trim();
        String wifiPSW = mWiFiPSW.getText().toString();
        // An empty or whitespace-only name does nothing at all: no dialog, no command and no
        // message.
        if (!TextUtils.isEmpty(wifiName.trim())) {
            LoadingDialog2.showWithMessage(SettingNetwork.this, R.string.loading);
            // The device answers asynchronously; the outcome arrives as an ACTION_NETWORK_RESULT
            // broadcast, and NetworkResultReceiver also closes the dialog shown above.
            DeviceCommander.setStringPairProperty(uuid, "wifi", wifiName.trim(), wifiPSW);
        }
    }

    @OnClick(R.id.change_input_type)
    void changeInputType() {
        // Toggles between two input types. Any type other than 0x90, including the layout's
        // starting one, switches to 0x90 with the open-eye icon; 0x90 switches to 0x81 with the
        // closed-eye icon.
        if (mWiFiPSW.getInputType() != 0x90) {
            mWiFiPSW.setInputType(0x90);
            mChangeInputType.setImageResource(R.drawable.eye_open);
        } else {
            mWiFiPSW.setInputType(0x81);
            mChangeInputType.setImageResource(R.drawable.eye_close);
        }

        // After the input type changes, the cursor is put back after the last character; this is
        // skipped for empty text, where there is nothing to move past.
        String psw = mWiFiPSW.getText().toString();
        if (!TextUtils.isEmpty(psw)) {
            mWiFiPSW.setSelection(psw.length());
        }
    }

    class NetworkResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String result = intent.getStringExtra("result");
            // Dismissed before the result is checked, so the dialog closes even when the extra is
            // missing or empty.
            LoadingDialog2.dismiss();
            // Starts at -1 so that an unparseable result, or one with no err_no (getInt throws),
            // counts as a failure.
            int errNo = -1;
            // An absent or empty result shows no message and leaves the screen open.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    errNo = json.getInt("err_no");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // For example, {"err_no":0} caches the name, shows "Set successfully" and closes;
                // {"err_no":3} shows "Set failed" and stays open so the user can retry.
                if (errNo == 0) {
                    DeviceCache.updateWifiName(SettingNetwork.this, uuid, wifiName);
                    ToastUtil.showToastText(SettingNetwork.this, "设置成功", Toast.LENGTH_LONG);
                    finish();
                } else {
                    ToastUtil.showToastText(SettingNetwork.this, "设置失败", Toast.LENGTH_LONG);
                }
            }
        }
    }
}
