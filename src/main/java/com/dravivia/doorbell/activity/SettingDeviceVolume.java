/*
 * Shows a device's ring volume on a slider and saves a changed value. The Device comes from the
 * intent; ringVolume holds the last saved value and selectedVolume the slider value when the user
 * lets go. Save takes one of two paths. For OEMs flagged by isCloudSettingOem it applies the value
 * at once; for the others it sends a device command and waits for VolumeReceiver to report the
 * outcome. On success, both paths close the device connection, cache the value and send it to the
 * server. They also broadcast ringVolumeChangedAction, update the shared device list and show a
 * success toast after two seconds.
 */
package com.dravivia.doorbell.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.widget.LoadingDialog2;
import com.dravivia.doorbell.widget.ToastUtil;

import api.ApiClient;

import app.base.BaseActivity;
import app.base.DeviceCache;
import app.base.Logger;

import command.DeviceCommander;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingDeviceVolume extends BaseActivity {

    Device device;
    /**
     * ringVolume is the last value known to be saved and selectedVolume is what Save will send;
     * Save acts only when the two differ.
     */
    int ringVolume = 0, selectedVolume = 0;
    @BindView(R.id.btnRight)
    Button mBtnRight;
    @BindView(R.id.seekbar)
    SeekBar mSB;
    @BindView(R.id.set_views)
    RelativeLayout mSetViews;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tips)
    TextView mTips;
    @BindView(R.id.volume_value)
    TextView mVolumeValue;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    VolumeReceiver volumeReceiver = new VolumeReceiver();
    /**
     * Created with the activity on the main thread, so its delayed runnables run there and may
     * touch the UI.
     */
    Handler handler = new Handler();

    private void setupViews() {
        title.setText(R.string.str_device_volume);
        mBtnRight.setText(R.string.str_save);

        // Set before the listener is attached, so the starting label comes from onCreate rather
        // than from onProgressChanged.
        mSB.setProgress(ringVolume);
        mSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows every progress change, including while the thumb is dragged.
                mVolumeValue.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // selectedVolume is taken only when the touch ends, not on each step of a drag.
                int progress = seekBar.getProgress();
                mVolumeValue.setText(progress + "");
                selectedVolume = progress;
            }
        });
        // Non-owners see a tip, a disabled slider and no Save button, so they can only view the
        // volume.
        if (!device.isOwner()) {
            mTips.setVisibility(View.VISIBLE);
            mBtnRight.setVisibility(View.INVISIBLE);
            mSB.setEnabled(false);
        }
    }

    void registerVolumeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DoorbellApplication.volumeResultAction);

        // RECEIVER_NOT_EXPORTED keeps other apps from delivering volumeResultAction here.
        // The flag acts from API 33; below it the app's signature permission keeps other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(volumeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(volumeReceiver, filter, DoorbellApplication.RECEIVER_PERMISSION, null);
        }
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_setting_device_volume);

        ButterKnife.bind(this);

        device = getIntent().getParcelableExtra("DEVICE_EXTRA");
        // The slider starts at the saved volume, so Save without a move sends nothing.
        ringVolume = selectedVolume = device.getRingVolume();
        mVolumeValue.setText(ringVolume + "");
        setupViews();
        registerVolumeReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(volumeReceiver);
    }

    @OnClick(R.id.btnRight)
    void saveProperty() {
        // Example: the saved value is 5 and the slider is released at 8; 5 differs from 8, so 8 is
        // sent. Released back at 5, nothing is sent.
        if (ringVolume != selectedVolume) {
            if (DoorbellApplication.isCloudSettingOem(device.getOem())) {
                LoadingDialog2.showWithMessage(this, 0);
                // On this path the value counts as saved straight away; no device reply is
                // awaited.
                ringVolume = selectedVolume;
                DeviceCommander.closeConnection(device.getSn());
                DeviceCache.saveRingVolume(this, device.getSn(), ringVolume);
                ApiClient.ApiClientHolder.getInstance().updateRingVolume(this, device.getSn(), selectedVolume + "");
                Intent intent = new Intent(DoorbellApplication.ringVolumeChangedAction);
                intent.putExtra("ringVolume", ringVolume);
                sendBroadcast(intent);
                List<Device> deviceList = DoorbellApplication.deviceList;
                // Assumes this device is present in DoorbellApplication.deviceList under
                // Device.equals. If it is not, indexOf returns -1 and get throws.
                deviceList.get(deviceList.indexOf(device)).setRingVolume(ringVolume);
                // The dialog stays up for a fixed 2000 ms before the success toast shows.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog2.dismiss();
                        ToastUtil.showToast(SettingDeviceVolume.this, R.string.str_device_volume_set_success, Toast.LENGTH_LONG);
                    }
                }, 2000);
            } else {
                // The result comes back through VolumeReceiver
                LoadingDialog2.showWithMessage(this, 0);
                DeviceCommander.setRingVolume(device.getSn(), selectedVolume);
            }
        }
    }

    /**
     * Handles volumeResultAction broadcasts whose "result" extra is a JSON string carrying err_no
     * and udid.
     */
    class VolumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String result = intent.getStringExtra("result");

            Logger.log("SettingDeviceVolume", result);
            // A missing or empty result is ignored without touching the dialog.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    int ErrNo = object.getInt("err_no");
                    String uuid = object.getString("udid");
                    // Only replies for this device's serial, and only when the user is the owner,
                    // are acted on; all others are ignored.
                    if (device.getSn().equals(uuid) && device.isOwner()) {

                        if (ErrNo == 0) {
                            // Same bookkeeping as the cloud path, run only after the device
                            // reports err_no 0.
                            ringVolume = selectedVolume;
                            DeviceCommander.closeConnection(device.getSn());
                            DeviceCache.saveRingVolume(SettingDeviceVolume.this, device.getSn(), ringVolume);
                            ApiClient.ApiClientHolder.getInstance().updateRingVolume(SettingDeviceVolume.this, device.getSn(), selectedVolume + "");
                            Intent intent2 = new Intent(DoorbellApplication.ringVolumeChangedAction);
                            intent2.putExtra("ringVolume", ringVolume);
                            sendBroadcast(intent2);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog2.dismiss();
                                    ToastUtil.showToast(SettingDeviceVolume.this, R.string.str_device_volume_set_success, Toast.LENGTH_LONG);
                                }
                            }, 2000);
                            List<Device> deviceList = DoorbellApplication.deviceList;
                            deviceList.get(deviceList.indexOf(device)).setRingVolume(ringVolume);
                        } else {
                            LoadingDialog2.dismiss();
                            ToastUtil.showToast(SettingDeviceVolume.this, R.string.str_device_volume_set_failed, Toast.LENGTH_LONG);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or JSON missing err_no or udid, counts as a failure.
                    LoadingDialog2.dismiss();
                    ToastUtil.showToast(SettingDeviceVolume.this, R.string.str_device_volume_set_failed, Toast.LENGTH_LONG);
                }
            }
        }
    }
}
