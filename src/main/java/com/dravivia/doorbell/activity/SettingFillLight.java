/*
 * Sets a device's fill light mode. Mode 0 is off, 1 is the auto option, and 25, 50, 75 and 100 are
 * the level options. The current mode comes from DeviceCache for the UUID_EXTRA id and is shown
 * through a switch and one visible indicator image per option. Taps on the switch and images
 * change only pendingLedMode. Save sends that value with DeviceCommander. LightReceiver takes the
 * device's reply from ledModeResultAction, stores the mode in the cache on success and shows a
 * toast.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.widget.LoadingDialog2;
import com.dravivia.doorbell.widget.ToastUtil;

import app.base.BaseActivity;
import app.base.DeviceCache;

import command.DeviceCommander;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingFillLight extends BaseActivity {
    /**
     * Registered right after binding in onCreate and unregistered in onDestroy.
     */
    LightReceiver lightReceiver = new LightReceiver();

    /**
     * Mode read from the cache or confirmed by the device; it stays 0 when the cache has no entry.
     */
    int ledMode = 0;

    /**
     * Mode that Save will send. It starts at -1 and becomes ledMode once the cache entry is read.
     */
    int pendingLedMode = -1;

    @BindView(R.id.ledmode_img_auto)
    ImageView mLEDModeImgAuto;

    @BindView(R.id.ledmode_img_0)
    ImageView mLEDModeImg1;

    @BindView(R.id.ledmode_img_1)
    ImageView mLEDModeImg2;

    @BindView(R.id.ledmode_img_2)
    ImageView mLEDModeImg3;

    @BindView(R.id.ledmode_img_3)
    ImageView mLEDModeImg4;

    @BindView(R.id.level_views)
    LinearLayout mLevelViews;

    @BindView(R.id.btnRight)
    Button mRigthBtn;

    @BindView(R.id.led_switch)
    Switch mSwitch;

    @BindView(R.id.title)
    TextView mTitle;
    String uuid;

    /**
     * Same registration split as the volume screen: not exported from API 33, otherwise guarded by
     * the app's receiver permission.
     */
    void registerLightReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DoorbellApplication.ledModeResultAction);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(lightReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(lightReceiver, intentFilter, DoorbellApplication.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Hides all five indicators, then shows the one for viewID, so at most one is marked; an id
     * outside the five leaves none marked.
     */
    void setLevelIndicator(int viewID) {
        this.mLEDModeImgAuto.setVisibility(View.GONE);
        this.mLEDModeImg1.setVisibility(View.GONE);
        this.mLEDModeImg2.setVisibility(View.GONE);
        this.mLEDModeImg3.setVisibility(View.GONE);
        this.mLEDModeImg4.setVisibility(View.GONE);
        switch (viewID) {
            case R.id.ledmode_img_3:
                this.mLEDModeImg4.setVisibility(View.VISIBLE);
                return;
            case R.id.ledmode_img_2:
                this.mLEDModeImg3.setVisibility(View.VISIBLE);
                return;
            case R.id.ledmode_img_1:
                this.mLEDModeImg2.setVisibility(View.VISIBLE);
                return;
            case R.id.ledmode_img_0:
                this.mLEDModeImg1.setVisibility(View.VISIBLE);
                return;
            case R.id.ledmode_img_auto:
                mLEDModeImgAuto.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    /**
     * Reads the selection back from the indicators rather than from a field, checking from 100
     * down, and returns 0 when none is visible. Example: with only the 50 image visible it returns
     * 50.
     */
    private int markedLedMode() {
        if (mLEDModeImg4.getVisibility() == View.VISIBLE) return 100;
        if (mLEDModeImg3.getVisibility() == View.VISIBLE) return 75;
        if (mLEDModeImg2.getVisibility() == View.VISIBLE) return 50;
        if (mLEDModeImg1.getVisibility() == View.VISIBLE) return 25;
        if (mLEDModeImgAuto.getVisibility() == View.VISIBLE) return 1;
        return 0;
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_setting_fill_light);

        ButterKnife.bind(this);

        registerLightReceiver();

        uuid = getIntent().getStringExtra("UUID_EXTRA");
        mTitle.setText(R.string.str_fill_light);
        // Attached before the setChecked calls below, so those calls can also run it. By then
        // pendingLedMode already equals ledMode, which is non-zero whenever the switch is turned
        // on, so it keeps its value.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mLevelViews.setVisibility(View.VISIBLE);
                    // Example: with the 50 image marked, switching off sets 0, and switching on
                    // again reads 50 back through markedLedMode; with nothing marked, it stays 0.
                    if (pendingLedMode == 0) {
                        pendingLedMode = markedLedMode();
                    }
                } else {
                    mLevelViews.setVisibility(View.GONE);
                    // Turning the switch off selects mode 0 at once. Turning it on selects the
                    // level that is still marked, if any.
                    pendingLedMode = 0;
                }
            }
        });

        // With no cached entry, ledMode stays 0 and pendingLedMode stays -1 until the user picks
        // an option.
        Device d = DeviceCache.getDeviceInfo(this, uuid);
        if (d != null) {
            ledMode = d.getLedMode();
            pendingLedMode = ledMode;
        }

        // Shows the starting state. A cached mode outside the six known values leaves the switch
        // and indicators as the layout has them.
        switch (ledMode) {
            case 100:
                mLevelViews.setVisibility(View.VISIBLE);
                mLEDModeImg4.setVisibility(View.VISIBLE);
                mSwitch.setChecked(true);
                break;
            case 75:
                mLevelViews.setVisibility(View.VISIBLE);
                mLEDModeImg3.setVisibility(View.VISIBLE);
                mSwitch.setChecked(true);
                break;
            case 50:
                mLevelViews.setVisibility(View.VISIBLE);
                mLEDModeImg2.setVisibility(View.VISIBLE);
                mSwitch.setChecked(true);
                break;
            case 25:
                mLevelViews.setVisibility(View.VISIBLE);
                mLEDModeImg1.setVisibility(View.VISIBLE);
                mSwitch.setChecked(true);
                break;
            case 1:
                mLevelViews.setVisibility(View.VISIBLE);
                mSwitch.setChecked(true);
                mLEDModeImgAuto.setVisibility(View.VISIBLE);
                break;
            case 0:
                mLevelViews.setVisibility(View.GONE);
                mSwitch.setChecked(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(lightReceiver);
    }

    @OnClick(R.id.btnRight)
    void save() {
        // Sends pendingLedMode even when it equals ledMode; the outcome arrives later through
        // LightReceiver.
        DeviceCommander.setLedMode(uuid, pendingLedMode);
    }

    @OnClick(R.id.ledmode_img_auto)
    void setLEDModeAuto() {
        // Each option tap sets the value to send and marks its image, without changing the switch.
        pendingLedMode = 1;
        setLevelIndicator(R.id.ledmode_img_auto);
    }

    @OnClick(R.id.ledmode_img_0)
    void setLEDModeLevel1() {
        pendingLedMode = 25;
        setLevelIndicator(R.id.ledmode_img_0);
    }

    @OnClick(R.id.ledmode_img_1)
    void setLEDModeLevel2() {
        pendingLedMode = 50;
        setLevelIndicator(R.id.ledmode_img_1);
    }

    @OnClick(R.id.ledmode_img_2)
    void setLEDModeLevel3() {
        pendingLedMode = 75;
        setLevelIndicator(R.id.ledmode_img_2);
    }

    @OnClick(R.id.ledmode_img_3)
    void setLEDModeLevel4() {
        pendingLedMode = 100;
        setLevelIndicator(R.id.ledmode_img_3);
    }

    class LightReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts at -1, so a parse failure or a missing err_no counts as a failure.
            int ErrNo = -1;

            String result = intent.getStringExtra("result");
            // Dismisses any loading dialog on every reply, even one with no result.
            LoadingDialog2.dismiss();
            // With no result, there is no toast and no change.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject obj = new JSONObject(result);
                    ErrNo = obj.getInt("err_no");
                    if (ErrNo == 0) {
                        ledMode = pendingLedMode;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (ErrNo == 0) {
                    // Caches pendingLedMode, the value just sent, with -1 as the other argument.
                    DeviceCache.updateDeviceInfo(SettingFillLight.this, uuid, -1, pendingLedMode);
                    ToastUtil.showToast(SettingFillLight.this, R.string.str_device_volume_set_success, Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToast(SettingFillLight.this, R.string.str_device_volume_set_failed, Toast.LENGTH_LONG);
                }
            }
        }
    }
}
