/*
 * Screen that shares the device passed in DEVICE_EXTRA with another account by e-mail. startShare
 * validates the address and refuses the logged-in user's own address. It then shows a loading
 * dialog and calls ApiClient with the device serial. postShareResponse moves the callback onto the
 * UI thread. handleShareResponse maps the status and resultCode to a toast and closes the screen
 * one second after a success.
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

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.ShareEmail;
import com.dravivia.doorbell.widget.LoadingDialog2;
import com.dravivia.doorbell.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import app.base.BaseActivity;
import app.base.PrefsUtil;
import app.base.WifiUtils;

public class ShareDeviceByEmail extends BaseActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back)
    ImageButton btnLeft;

    @BindView(R.id.ed_input_email)
    EditText mEDEmail;
    @BindView(R.id.btn_right)
    Button btnRight;
    Device device;
    List<ShareEmail> shareEmails = new ArrayList<>();

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_share_device);
        ButterKnife.bind(this);
        // Null if the extra is absent; sendShareRequest reads its serial.
        device = getIntent().getParcelableExtra("DEVICE_EXTRA");
        title.setText(R.string.share_device);
        // INVISIBLE hides the button but keeps its space in the title bar, unlike GONE.
        btnRight.setVisibility(View.INVISIBLE);
    }

    /**
     * 开始分享请求
     */
    @OnClick(R.id.btn_start_share)
    void startShare() {
        String email = mEDEmail.getText().toString().trim();
        // Empty and malformed addresses both get the same input_eamil message.
        if (TextUtils.isEmpty(email)) {
            ToastUtil.show(ShareDeviceByEmail.this, R.string.input_eamil, Toast.LENGTH_LONG);
        } else {
            if (!WifiUtils.isValidEmail(email)) {
                ToastUtil.show(ShareDeviceByEmail.this, R.string.input_eamil, Toast.LENGTH_LONG);
            } else {
                // The default "" makes the self-share check below pass when no login name is
                // stored.
                String loginMail = PrefsUtil.getString(this, "login_username", "");

                // Plain equals after trimming, so the same address typed with different letter
                // case is not caught here.
                if (!TextUtils.isEmpty(loginMail) && email.equals(loginMail)) {
                    ToastUtil.show(ShareDeviceByEmail.this, R.string.cannot_share_self, Toast.LENGTH_LONG);
                } else {
                    LoadingDialog2.showWithMessage(ShareDeviceByEmail.this, R.string.loading);
                    sendShareRequest(email);
                }
            }
        }
    }

    private void sendShareRequest(String email) {
        // postShareResponse is the callback; it hands the result on to the UI thread, where views
        // and the dialog are touched.
        ApiClient.Companion.getInstance().shareDeviceByEmail(this, device.getSn(), email, this::postShareResponse);
    }

    private void postShareResponse(int code, Object responseJson) {
        // runOnUiThread runs the handler at once if already on the UI thread, and posts it
        // otherwise.
        runOnUiThread(() -> handleShareResponse(code, responseJson));
    }

    private void handleShareResponse(int statusCode, Object body) {
        // share_fail is the default message for a non-zero status and for any result code not
        // mapped below.
        int msgId = R.string.share_fail;
        if (statusCode == 0) {
            int retCode = -1;
            try {
                JSONObject json = (JSONObject) body;
                // A body without resultCode keeps -1 and so ends as share_fail.
                if (json.has("resultCode")) {
                    retCode = json.getInt("resultCode");
                }
                if (retCode == 0) {
                    msgId = R.string.share_ok;
                    // On success, the dialog stays up for one second while the share_ok toast
                    // shows, then it is dismissed and the screen closes through back.
                    btnRight.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog2.dismiss();
                            back();
                        }
                    }, 1000);
                } else {
                    LoadingDialog2.dismiss();
                    // For example, 10031 gives cannot_share_self and 10024 gives
                    // email_not_register. 10006 or 10010 also broadcasts TO_RELOGIN_ACTION and
                    // gives token_invalid; any other code gives share_fail.
                    if (retCode == 10031) {
                        msgId = R.string.cannot_share_self;
                    } else if(retCode == 10024) {
                        msgId = R.string.email_not_register;
                    } else if (retCode == 10006 || retCode == 10010) {
                        sendBroadcast(new Intent().setAction("TO_RELOGIN_ACTION"));
                        msgId = R.string.token_invalid;
                    }
                }
                // A single toast serves both the success path and the failure codes.
                ToastUtil.show(ShareDeviceByEmail.this, msgId, Toast.LENGTH_LONG);
            } catch (JSONException e) {
            }
        } else {
            // Any non-zero status skips the body entirely and shows share_fail.
            LoadingDialog2.dismiss();
            ToastUtil.show(ShareDeviceByEmail.this, msgId, Toast.LENGTH_LONG);
        }
    }
}
