/*
 * A screen that renames a Device passed in the launching Intent under "DEVICE_EXTRA". onCreate
 * binds the views and puts the current name into the text field. The complete button's handler
 * trims the input and, if it is non-empty and different, sends it to the server through ApiClient.
 * The reply is handled inside runOnUiThread, so it may arrive on any thread. On result 0 the local
 * Device is updated, a broadcast carrying the new name is sent, and the screen closes. Any other
 * result shows an error toast and leaves the screen open.
 */
package com.dravivia.doorbell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import api.ApiClient;
import api.ValueListener;
import app.base.BaseActivity;

import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.widget.LoadingDialog2;
import com.dravivia.doorbell.widget.ToastUtil;

import org.jetbrains.annotations.Nullable;

public class RenameDevice extends BaseActivity {

    /**
     * Set in onCreate from the Intent, read by startTransfer() and renameDevice(), and renamed in
     * place after a successful reply.
     */
    Device device;

    @BindView(2131296380)
    TextView title;

    @BindView(R.id.v_left_imgb)
    ImageButton btnLeft;

    @BindView(R.id.etRename)
    EditText mRenameET;

    @OnClick(R.id.v_left_imgb)
    void back() {
        finish();
    }

    @BindView(R.id.btRight)
    Button btnRight;

    @OnClick(R.id.btnComplete)
    void startTransfer(){
        // Example: an input of "  Porch " when the current name is "Porch" trims to "Porch",
        // equals the current name, and returns with no request. An all-space input trims to empty
        // and also returns, with no message.
        String name = mRenameET.getText().toString().trim();
        if(TextUtils.isEmpty(name) || name.equals(device.getName())){
            return;
        }
        renameDevice(name);
    }
    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This asks for dark status-bar icons. It replaces the decor view's whole set of
        // visibility flags with this single flag.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(2131492991);
        // Binding must come after setContentView, because the views are looked up in the layout
        // that call installs.
        ButterKnife.bind(this);

        device = getIntent().getParcelableExtra("DEVICE_EXTRA");
        title.setText(2131821235);
        mRenameET.setText(device.getName());
        // The right-hand title button stays in the layout but is hidden. INVISIBLE still reserves
        // its space.
        btnRight.setVisibility(View.INVISIBLE);
    }

    private void renameDevice(String s) {

        ApiClient.ApiClientHolder.getInstance().updateDeviceName(this, s, device.getId(), new ValueListener() {
            @Override
            public void onValue(final int result, final @Nullable Object object) {
                // The dialog dismissal, the Device update and the toasts all touch the UI, so they
                // run on the main thread.
                RenameDevice.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog2.dismiss();
                        if(result == 0){
                            // The saved and broadcast name is read again from the text field here,
                            // not taken from s. It is whatever the field holds when the reply is
                            // handled.
                            device.setName(mRenameET.getText().toString().trim());
                            // Let other screens know the device got a new name
                            Intent intent = new Intent();
                            intent.setAction(DoorbellApplication.ACTION_DEVICE_RENAMED);
                            intent.putExtra("name", mRenameET.getText().toString().trim());
                            sendBroadcast(intent);
                            ToastUtil.show(RenameDevice.this, 2131821106, Toast.LENGTH_LONG);
                            // finish() runs only on success, after the broadcast has been sent.
                            finish();
                        }else{
                            ToastUtil.show(RenameDevice.this, 2131821163, Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        });
    }
}
