/*
 * Lets the user change an account password by entering an email, the old password and the new one
 * typed twice. ButterKnife binds the views in onCreate, where a username passed in the intent
 * fills in the email field and locks it. Three toggle buttons switch each password field between
 * two input types. submit checks the input locally, shows a loading dialog and sends the change
 * through ApiClient. handleResponse then runs on the UI thread: it dismisses the dialog, shows a
 * toast for the result and on success either logs out or closes the screen.
 */
package com.dravivia.doorbell.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import api.ApiClient;
import app.base.ActivityStack;
import app.base.BaseActivity;
import app.base.PrefsUtil;

import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.widget.LoadingDialog2;
import com.dravivia.doorbell.widget.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPassword extends BaseActivity {
    @BindView(R.id.mPSW)
    EditText mOldPSW;
    @BindView(R.id.nPSW1)
    EditText mNewPSW1;
    @BindView(R.id.nPSW2)
    EditText mNewPSW2;
    @BindView(R.id.nEmail)
    EditText mEmail;
    @BindView(R.id.passwordSwitch1)
    ImageButton mPswSW1;
    @BindView(R.id.passwordSwitch2)
    ImageButton mPswSW2;
    @BindView(R.id.passwordSwitch3)
    ImageButton mPswSW3;
    @BindView(R.id.title_img_model)
    ImageView mImgTitle;
    @BindView(R.id.btn_left)
    ImageButton btnLeft;
    /**
     * Taken from the "username" intent extra; when non-empty it locks the email field and makes a
     * successful change log out instead of just closing.
     */
    String username;

    /**
     * Reset to -1 before each parse, so a reply without resultCode falls into the generic failure
     * toast.
     */
    int resultCode = -1;
    /**
     * Overwritten only when a reply has msg, so it can still hold the text of an earlier reply.
     */
    String message = "";

    @OnClick(R.id.btn_left)
    void back() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(2131492965);
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This call replaces the whole flag set, so the flag set before setContentView is repeated here.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // With the status bar transparent and the layout drawn under it, the back button's top
        // margin is set to the status bar height so the button sits below the bar.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnLeft.getLayoutParams();
        lp.topMargin = DoorbellApplication.statusBarHeight;
        btnLeft.setLayoutParams(lp);
        btnLeft.setVisibility(View.VISIBLE);
        mImgTitle.setImageResource(DoorbellApplication.useDefaultLogo() ? 2131623980 : 2131624630);
        if (getIntent().hasExtra("username")) {
            username = getIntent().getStringExtra("username");
        }
        if (!TextUtils.isEmpty(username)) {
            mEmail.setText(username);
            mEmail.setEnabled(false);
        }
    }

    /**
     * Any input type other than 144, including whatever the layout set, switches to 144 with one
     * icon; 144 switches back to 129 with the other icon.
     */
    @OnClick(R.id.passwordSwitch1)
    void setPswLookable1() {
        if (mOldPSW.getInputType() != 144) {
            mOldPSW.setInputType(144);
            mPswSW1.setImageResource(2131624743);
        } else {
            mOldPSW.setInputType(129);
            mPswSW1.setImageResource(2131624741);
        }

        // After the type change the cursor is placed at the end of the text; empty text is left
        // alone.
        String str = mOldPSW.getText().toString();
        if (!TextUtils.isEmpty(str)) {
            mOldPSW.setSelection(str.length());
        }
    }

    /**
     * Same toggle as setPswLookable1, for the first new-password field.
     */
    @OnClick(R.id.passwordSwitch2)
    void setPswLookable2() {
        if (mNewPSW1.getInputType() != 144) {
            mNewPSW1.setInputType(144);
            mPswSW2.setImageResource(2131624743);
        } else {
            mNewPSW1.setInputType(129);
            mPswSW2.setImageResource(2131624741);
        }

        String str = mNewPSW1.getText().toString();
        if (!TextUtils.isEmpty(str)) {
            mNewPSW1.setSelection(str.length());
        }
    }

    /**
     * Same toggle as setPswLookable1, for the confirmation field.
     */
    @OnClick(R.id.passwordSwitch3)
    void setPswLookable3() {
        if (mNewPSW2.getInputType() != 144) {
            mNewPSW2.setInputType(144);
            mPswSW3.setImageResource(2131624743);
        } else {
            mNewPSW2.setInputType(129);
            mPswSW3.setImageResource(2131624741);
        }

        String str = mNewPSW2.getText().toString();
        if (!TextUtils.isEmpty(str)) {
            mNewPSW2.setSelection(str.length());
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty email, new
     * passwords that differ, a new password outside 5 to 16 characters, then an old password
     * outside the same range, which reuses the length message. All lengths are measured after
     * trim; for example, new passwords " abcd " pass the match check but fail the length check at
     * 4.
     */
    @OnClick(R.id.btn_submit)
    void submit() {
        String email = mEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showToast(this, 2131820588, 1);
        } else {
            String password1 = mNewPSW1.getText().toString().trim();
            String password2 = mNewPSW2.getText().toString().trim();
            if (!password2.equals(password1)) {
                ToastUtil.showToast(this, 2131820593, 1);
            } else if (password1.length() >= 5 && password1.length() <= 16) {
                String password = mOldPSW.getText().toString().trim();
                if (password.length() < 5 || password.length() > 16) {
                    ToastUtil.showToast(this, 2131820611, 1);
                    return;
                }

                // The dialog stays up until handleResponse dismisses it, whether the request
                // succeeds or fails.
                LoadingDialog2.showWithMessage(this, 2131821015);
                requestPasswordChange(email, password, password1);
            } else {
                ToastUtil.showToast(this, 2131820611, 1);
            }
        }
    }

    private void requestPasswordChange(String email, String oldPassword, String newPassword) {
        ModifyPassword password = this;
        // handleResponse posts its work to the UI thread, so the thread this callback runs on does
        // not matter.
        ApiClient.holder.get().changePassword(this, email, oldPassword, newPassword, (status, response) -> password.handleResponse(status, response));
    }

    /**
     * Status 0 means there is a JSONObject reply to read. In it, resultCode 0 is success, 10005
     * has its own message, and any other code, including a missing one (-1), gets a generic
     * failure toast. Any non-zero status shows one toast without reading the response.
     */
    private void handleResponse(int status, Object response) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog2.dismiss();
                if (status == 0) {
                    try {
                        JSONObject json = (JSONObject) response;
                        resultCode = -1;
                        if (json.has("resultCode")) {
                            resultCode = json.getInt("resultCode");
                        }

                        if (json.has("msg")) {
                            message = json.getString("msg");
                        }

                        if (resultCode == 0) {
                            ToastUtil.showToast(ModifyPassword.this, 2131820607, 1);
                            // When the screen was opened with a username, the stored session id is
                            // blanked and MASTER is set to 0 before ActivityStack.logout runs;
                            // otherwise the screen just closes.
                            if (!TextUtils.isEmpty(username)) {
                                PrefsUtil.putString(ModifyPassword.this, "session_id", "");
                                PrefsUtil.putInt(ModifyPassword.this, "MASTER", 0);
                                ActivityStack.getInstance().logout(ModifyPassword.this);
                            } else {
                                finish();
                            }
                        } else if (resultCode == 10005) {
                            ToastUtil.showToast(ModifyPassword.this, 2131820599, Toast.LENGTH_LONG);
                        } else {
                            ToastUtil.showToast(ModifyPassword.this, 2131821105, Toast.LENGTH_LONG);
                        }
                    } catch (JSONException e) {
                        // A malformed field only prints the trace: the dialog is already gone and
                        // no toast is shown.
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(ModifyPassword.this, 2131821163, Toast.LENGTH_LONG);
                }
            }
        });
    }
}
