/*
 * Screen that shows a device's ring volume, read from DeviceCache, on a seek bar and, when the
 * role extra allows editing, sends a changed value to the device. saveProperty compares the bar
 * with savedVolume and issues the ring_volume command only when they differ. VolumeResultReceiver
 * stays registered for the activity's lifetime and reads err_no from the broadcast reply. On 0 it
 * adopts newVolume as the saved value and updates the cache.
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

import org.json.JSONException;
import org.json.JSONObject;

import app.base.BaseActivity;
import app.base.DeviceCache;
import command.DeviceCommander;

public class SettingVolume extends BaseActivity  {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btn_right)
    Button mBtnRight;
    @BindView(R.id.tv_volume_value)
    TextView mVolumeValue;
    @BindView(R.id.sb)
    SeekBar mSB;
    @BindView(R.id.tips)
    TextView mTips;

    /**
     * Captured at the tap, so moving the bar after tapping save does not change the value the
     * receiver stores.
     */
    int newVolume;

    /**
     * Stays 0 when the cache has no device info, and the bar then starts at 0.
     */
    int savedVolume = 0;
    VolumeResultReceiver resultReceiver = new VolumeResultReceiver();
    String uuid;
    boolean canEdit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_device_card);
        ButterKnife.bind(this);
        uuid = getIntent().getStringExtra("UUID_EXTRA");
        // If ROLE_EXTRA is missing, the default false opens the screen read-only.
        canEdit = getIntent().getBooleanExtra("ROLE_EXTRA", false);
        registerResultReceiver();
        initViews();
    }

    void registerResultReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(DoorbellApplication.ACTION_VOLUME_RESULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(resultReceiver, filter, DoorbellApplication.RECEIVER_PERMISSION, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerResultReceiver; the registration lasts exactly as long as the
        // activity.
        unregisterReceiver(resultReceiver);
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.btn_right)
    void saveProperty() {
        // For example, with saved 5 and the bar at 5, the user gets "No need to save" and no
        // command is sent; with the bar at 8, the value 8 is sent.
        newVolume = mSB.getProgress();
        if (savedVolume != newVolume) {
            LoadingDialog2.showWithMessage(SettingVolume.this, R.string.loading);
            DeviceCommander.setProperty(uuid, "ring_volume", newVolume);
        } else {
            ToastUtil.showToastText(SettingVolume.this, "无需保存", Toast.LENGTH_LONG);
        }
    }

    private void initViews() {
        // The title reads "Volume settings" and the button reads "Save".
        title.setText("音量设置");
        mBtnRight.setText("保存");
        Device info = DeviceCache.getDeviceInfo(this, uuid);
        if (info != null) {
            savedVolume = info.getRingVolume();
        }
        // The label is set here by hand, because the change listener is attached only after
        // setProgress and does not see this first value.
        mVolumeValue.setText(savedVolume + "");
        mSB.setProgress(savedVolume);
        mSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Follows every change, including changes made from code, so the label always
                // matches the bar.
                mVolumeValue.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Read-only mode hides save, disables the bar and shows the tips view.
        if (!canEdit) {
            mBtnRight.setVisibility(View.GONE);
            mSB.setEnabled(false);
            mTips.setVisibility(View.VISIBLE);
        }
    }

    class VolumeResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String result = intent.getStringExtra("result");
            // Dismissed before the result is checked, so the dialog closes even if the extra is
            // empty.
            LoadingDialog2.dismiss();
            int errNo = -1;
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    errNo = json.getInt("err_no");
                    // Updating savedVolume means a later tap with the same value is answered with
                    // "No need to save" instead of sending the command again.
                    if (errNo == 0) {
                        savedVolume = newVolume;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (errNo == 0) {
                    DeviceCache.updateVolume(SettingVolume.this, uuid, -1, newVolume);
                    ToastUtil.showToastText(SettingVolume.this, "设置成功", Toast.LENGTH_LONG);
                } else {
                    // savedVolume is unchanged on failure, so tapping save again resends the
                    // value.
                    ToastUtil.showToastText(SettingVolume.this, "设置失败", Toast.LENGTH_LONG);
                }
            }
        }
    }
}
