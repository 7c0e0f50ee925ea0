/*
 * Shows a QR code for sharing a device, built from the "content" extra, next to the device's name
 * and icon, and waits for the share result. onCreate reads the extras and renders the code at 500.
 * It loads the icon through Glide, registers the result receiver and raises window brightness to
 * the maximum. Each result broadcast becomes a dialog whose confirm button closes the screen.
 * Saving copies the code area's drawing cache on the main thread and writes a JPEG on a worker
 * thread. The worker then posts the outcome back through the shared handler, which restores the
 * hidden save controls.
 */
package com.dravivia.doorbell.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.widget.LoadingDialog2;
import com.dravivia.doorbell.widget.ToastUtil;

import java.io.File;

import app.base.AppPaths;
import app.base.BaseActivity;
import app.base.CacheFileUtils;
import app.base.QrCodeGenerator;

public class ShareDeviceByQRCode extends BaseActivity {

    /**
     * Read from the DEVICE_EXTRA extra; onCreate reads its name, OEM and icon right after that, so
     * it has to be set by then.
     */
    Device device;
    @BindView(R.id.back)
    ImageButton btnLeft;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.tv_tips)
    TextView mTips;
    @BindView(R.id.code_img)
    ImageView mQRCodeImg;
    @BindView(R.id.code_rel)
    RelativeLayout mQRRel;
    @BindView(R.id.device_title)
    TextView mDeviceName;
    @BindView(R.id.device_icon)
    ImageView mDeviceType;
    @BindView(R.id.save_code)
    ImageButton saveQRCode;
    @BindView(R.id.save_title)
    TextView saveQRCodeTV;
    @BindView(R.id.title)
    TextView title;
    /**
     * The activity is built on the main thread, so this handler's posts from the save thread run
     * on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Stays empty when the "content" extra is absent, and then no QR bitmap is set.
     */
    String qrContent ="";

    @SuppressLint("StringFormatInvalid")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.share_by_qrcode);
        ButterKnife.bind(this);
        title.setText(R.string.share_device);
        // INVISIBLE hides the button but keeps its space in the layout.
        btnRight.setVisibility(View.INVISIBLE);
        btnRight.setText(R.string.share_by_qrcode);
        Intent intent = getIntent();
        // The tips text has a format placeholder that is filled with the app name; the
        // SuppressLint on onCreate covers this format call.
        mTips.setText(String.format(getResources().getString(R.string.share_by_qrcode_tips), getResources().getString(R.string.app_name)));
        if (intent.hasExtra("DEVICE_EXTRA")) {
            device = intent.getParcelableExtra("DEVICE_EXTRA");
        }
        if (intent.hasExtra("content")) {
            qrContent = intent.getStringExtra("content");
            Bitmap qrBitmap = QrCodeGenerator.createQRCode(qrContent, 500);
            mQRCodeImg.setImageBitmap(qrBitmap);
        }
        mDeviceName.setText(device.getName());
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        // Fallback applies when the icon source is null and error applies when loading fails. Both
        // lines map special OEMs to bell2 and all others to doorbell_device; the second line only
        // writes the condition negated with its branches swapped.
        requestOptions.fallback((DoorbellApplication.isSpecialOem(device.getOem()) ? R.drawable.bell2 : R.drawable.doorbell_device));
        requestOptions.error((!DoorbellApplication.isSpecialOem(device.getOem()) ? R.drawable.doorbell_device : R.drawable.bell2));
        Glide.with(this).load(device.getIconImg()).apply(requestOptions).into(mDeviceType);
        registerShareReceiver();
        // 255 maps to a brightness of 1.0f in setScreenBrightness.
        setScreenBrightness(255);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregisterReceiver needs the same instance,
        // which the field holds.
        unregisterReceiver(shareResultReceiver);
    }

    ShareResultReceiver shareResultReceiver = new ShareResultReceiver();

    private void registerShareReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("share_result_action");
        // The overload taking flags exists from API 26; RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps out.
        // The flag acts from API 33; below it the app's signature permission keeps other apps out.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(shareResultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(shareResultReceiver, intentFilter, DoorbellApplication.RECEIVER_PERMISSION, null);
        }
    }

    private class ShareResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            if ("share_result_action".equals(data.getAction())) {
                // A missing extra yields -1. The mapping is 0 to share_success, 1 to finish, 10034
                // to no_permission, and any other value, -1 included, to share_failed.
                int result = data.getIntExtra("result", -1);
                if (result == 0) {
                    showResultDialog(R.string.share_success);
                } else if (result == 1) {
                    showResultDialog(R.string.finish);
                } else if (result == 10034) {
                    showResultDialog(R.string.no_permission);
                } else {
                    showResultDialog(R.string.share_failed);
                }
            }
        }
    }

    @OnClick({R.id.back})
    void back() {
        finish();
    }

    @OnClick({R.id.save_code})
    void saveQRCodeImg() {
        // The loading dialog is dismissed by whichever result the save thread posts.
        LoadingDialog2.showWithMessage(this, 0);
        saveQRCodeToFile();
    }

    private void saveQRCodeToFile() {
        // The cache captures the code area as it is drawn now, so the bitmap is taken on the main
        // thread before the worker starts.
        mQRRel.setDrawingCacheEnabled(true);
        mQRRel.buildDrawingCache();
        // The save button and label stay hidden until the success or failure post restores them.
        saveQRCode.setVisibility(View.INVISIBLE);
        saveQRCodeTV.setVisibility(View.INVISIBLE);
        final Bitmap mDrawingCache = mQRRel.getDrawingCache();
        new Thread() {
            @Override
            public void run() {
                if (mDrawingCache != null) {
                    try {
                        String photoPath = AppPaths.photoDir;
                        File file = new File(photoPath);
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        // The file name is the current time in milliseconds, giving
                        // photoDir/<millis>.jpg, so two saves in the same millisecond would target
                        // the same path.
                        photoPath = photoPath + File.separator + System.currentTimeMillis() + ".jpg";
                        CacheFileUtils.saveBitmap(ShareDeviceByQRCode.this, mDrawingCache, photoPath);
                        // Holds the loading dialog for at least 900 ms after the write before the
                        // result is shown.
                        Thread.sleep(900);
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                ToastUtil.show(ShareDeviceByQRCode.this, R.string.save_code_success, Toast.LENGTH_LONG);
                                LoadingDialog2.dismiss();
                                saveQRCode.setVisibility(View.VISIBLE);
                                saveQRCodeTV.setVisibility(View.VISIBLE);
                            }
                        });
                    } catch (Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(ShareDeviceByQRCode.this, R.string.save_code_failed, Toast.LENGTH_LONG);
                                LoadingDialog2.dismiss();
                                saveQRCode.setVisibility(View.VISIBLE);
                                saveQRCodeTV.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }
        }.start();
    }

    public void setScreenBrightness(int value) {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // -1 returns the window to the system brightness. Any other value is clamped to at least 1
        // and scaled by 255, so 255 gives 1.0f and 0 or a negative value gives 1/255, about
        // 0.0039f.
        if (value == -1) {
            params.screenBrightness = -1f;
        } else {
            int v = value > 0 ? value : 1;
            params.screenBrightness = v / 255.0f;
        }
        window.setAttributes(params);
    }

    /**
     * Every path through the confirm button also finishes the activity, so acknowledging any share
     * result closes the screen.
     */
    void showResultDialog(int msgRes) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(R.string.app_name_alert);
        dialog.setMessage(getString(msgRes));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
                ShareDeviceByQRCode.this.finish();
            }
        });
        dialog.show();
    }
}
