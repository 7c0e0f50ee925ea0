/*
 * Runs the password-recovery screen. The user first requests an emailed verification code, then
 * submits email, code and a new password to reset the account. Both requests go through ApiClient
 * with a callback that re-posts the result to the UI thread, where a handler reads the JSON,
 * dismisses the loading dialog and shows a toast or dialog. A successful code request starts a
 * 60-second countdown driven by countdownHandler, during which the get-code button is not
 * clickable, and onDestroy removes any pending countdown messages. A successful reset finishes the
 * activity.
 */
package com.dravivia.doorbell.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import api.ApiClient;
import app.base.BaseActivity;
import app.base.ScreenUtils;
import app.base.WifiUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.widget.LoadingDialog2;
import com.dravivia.doorbell.widget.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are injected by ButterKnife in onCreate, so every bound field below is null until that
 * call and must not be used before it.
 */
public class LostPassword extends BaseActivity {

    @BindView(R.id.btn_lelft)
    ImageButton btnLeft;
    @BindView(R.id.emailET)
    EditText mEmailET;
    @BindView(R.id.mailCodeET)
    EditText mMailCodeET;
    @BindView(R.id.PSWET)
    EditText mPSWET;
    @BindView(R.id.PswSw)
    ImageButton mPswSW;
    @BindView(R.id.getCodeBtn)
    TextView mGetCodeBtn;
    @BindView(R.id.ImgBig)
    ImageView mBigBG;
    @BindView(R.id.img_title)
    ImageView mImgTitle;
    /**
     * Holds the code-sent dialog so that another success while it is showing does not open a
     * second one.
     */
    AlertDialog dialog;

    @OnClick(R.id.btn_lelft)
    void back() {
        finish();
    }

    /**
     * Validates the email before any request: empty and malformed input each get their own toast
     * and no network call. Only a valid address shows the waiting dialog, which handleCodeResponse
     * later dismisses.
     */
    @OnClick(R.id.getCodeBtn)
    void getMailCode() {
        String mail = mEmailET.getText().toString().trim();
        if (TextUtils.isEmpty(mail)) {
            ToastUtil.showToast(LostPassword.this, R.string.STR_INPUT_MAIL_NULL, Toast.LENGTH_LONG);
        } else if (!WifiUtils.isValidEmail(mail)) {
            ToastUtil.showToast(LostPassword.this,R.string.STR_EMAIL_FORMAT_ERROR,Toast.LENGTH_LONG);
        } else {
            LoadingDialog2.showWithMessage(LostPassword.this, R.string.STR_WAITING);
            requestMailCode(mail);
        }
    }

    /**
     * The callback only forwards to postCodeResponse, which moves the handling onto the UI thread.
     */
    private void requestMailCode(String mail) {
        /* API接口发送验证码 */
        ApiClient.Companion.getInstance().sendEmailCode(this, mail, (code, data) -> {
            postCodeResponse(code, data);
        });
    }

    private void handleCodeResponse(int code, Object data) {
        // Dismissed first so the loading dialog closes on every outcome, success or failure.
        LoadingDialog2.dismiss();
        // Code 0 means the request completed, and data is then cast to JSONObject. Any other
        // code is shown as a failed request.
        if (code == 0) {
            JSONObject jsonObject = (JSONObject) data;
            // Starts at -1 so a missing or non-integer resultCode falls into the default branch
            // and shows the generic failure toast.
            int resultCode = -1;
            if (jsonObject.has("resultCode")) {
                try {
                    resultCode = jsonObject.getInt("resultCode");
                } catch (JSONException e) {
                }
            }
            switch (resultCode) {
                // Shows the sent dialog and locks the button. The first tick comes one second
                // later, so the button reads "60 S" for a second, then "59 S", and so on.
                case 0:
                    showResultDialog();
                    countdownSeconds = 60;
                    mGetCodeBtn.setText(countdownSeconds + " S");
                    mGetCodeBtn.setBackgroundResource(R.drawable.button_countdowm_bg);
                    mGetCodeBtn.setClickable(false);
                    countdownHandler.sendEmptyMessageDelayed(countdownMessage, 1000);
                    break;
                // Only the listed result codes get specific messages; any other value, including
                // the -1 default, is treated as a generic failure.
                case 10004:
                    ToastUtil.showToast(LostPassword.this, R.string.REQ_FAIL_OFTEN, 1);
                    break;
                case 10006:
                case 10010:
                    // Broadcasts the re-login action so any registered receiver can react, then
                    // tells the user to log in again.
                    sendBroadcast(new Intent().setAction("TO_RELOGIN_ACTION"));
                    ToastUtil.showToast(LostPassword.this, R.string.REQ_RE_LOGIN, 1);
                    break;
                default:
                    ToastUtil.showToast(LostPassword.this, R.string.REQ_FAIL, Toast.LENGTH_LONG);
                    break;
            }
        } else { //请求失败
            ToastUtil.showToast(LostPassword.this, R.string.REQ_FAIL, 1);
        }
    }

    /**
     * Posts to the UI thread because handleCodeResponse changes views and may show a dialog.
     */
    private void postCodeResponse(int code, Object data) {
        runOnUiThread(() -> {
            handleCodeResponse(code, data);
        });
    }

    /**
     * The what value that tags countdown messages; the handler ignores any message carrying a
     * different value.
     */
    public static int countdownMessage = 0x12;
    /**
     * Seconds left on the get-code button: reset to 60 on each successful code request and
     * decremented once per tick.
     */
    int countdownSeconds = 60;

    /* 验证码倒计时 */
    @SuppressLint("HandlerLeak")
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick decrements first, then either schedules the next tick one second later or,
            // once the count reaches 0, makes the button clickable again and restores its label
            // and background. Starting from 60 this takes 60 ticks, about a minute.
            if (countdownMessage == msg.what) {
                countdownSeconds--;
                if (countdownSeconds <= 0) {
                    mGetCodeBtn.setClickable(true);
                    mGetCodeBtn.setText(R.string.STR_GET_CODE);
                    mGetCodeBtn.setBackgroundResource(R.drawable.button_countdowm_new_bg);
                } else {
                    mGetCodeBtn.setText(countdownSeconds + " S");
                    countdownHandler.sendEmptyMessageDelayed(countdownMessage, 1000);
                }
            }
        }
    };

    /**
     * Outcome of the last reset response: 0 only when resultCode is present and equals 0,
     * otherwise -1.
     */
    int resetResultCode = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_lost_password);
        ButterKnife.bind(this);

        // From Lollipop on, the layout extends under a transparent status bar with dark status-bar
        // icons, replacing the flags set just above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        int ImgWidth = ScreenUtils.getScreenSize(this)[0];
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBigBG.getLayoutParams();
        // Keeps the header image at a 1056:1125 width-to-height ratio across the screen width.
        // Multiplying before dividing keeps integer precision; for example, a width of 1080 gives
        // 1215000 / 1056 = 1150.
        layoutParams.height = 1125 * ImgWidth / 1056;
        mBigBG.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) btnLeft.getLayoutParams();
        // The back button is pushed down by the status-bar height because the layout draws beneath
        // the status bar.
        layoutParams1.topMargin = DoorbellApplication.statusBarHeight;
        btnLeft.setLayoutParams(layoutParams1);
        btnLeft.setVisibility(View.VISIBLE);

        // The title image is chosen by the brand variant flag.
        boolean brandVariant = DoorbellApplication.isBrandVariant();
        if (brandVariant)
            mImgTitle.setImageResource(R.mipmap.img_title);
        else
            mImgTitle.setImageResource(R.mipmap.forget_password_item_2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks so the handler does not update the button after the
        // activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    @OnClick(R.id.PswSw)
    void setPswLookable() {
        // Any input type other than visible-password, including the one the layout starts with, is
        // treated as hidden and switched to visible.
        if (mPSWET.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            mPSWET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mPswSW.setImageResource(R.mipmap.ic_seepassword_open);
        } else {
            mPSWET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPswSW.setImageResource(R.mipmap.ic_seepassword_close);
        }
        // After the switch, the cursor is put back at the end of the typed text; this is skipped
        // when the field is empty.
        String resultStr = mPSWET.getText().toString();
        if (!TextUtils.isEmpty(resultStr)) {
            mPSWET.setSelection(resultStr.length());
        }
    }

    /* 确定按钮 */
    @OnClick(R.id.okBtn)
    void submit() {
        // Checks run in the order email, code, password, and the first failure shows a toast and
        // stops, so only fully valid input reaches the network.
        String mail = mEmailET.getText().toString().trim();
        if (TextUtils.isEmpty(mail)) {
            ToastUtil.showToast(this, R.string.STR_EMAIL_FORMAT_ERROR, Toast.LENGTH_LONG);
        }else if (!WifiUtils.isValidEmail(mail)) {
            ToastUtil.showToast(LostPassword.this,R.string.STR_EMAIL_FORMAT_ERROR,Toast.LENGTH_LONG);
        } else {
            String mailCode = mMailCodeET.getText().toString().trim();
            if (TextUtils.isEmpty(mailCode)) {
                ToastUtil.showToast(this, R.string.STR_INPUT_MAIL_CODE_NULL, Toast.LENGTH_LONG);
            } else if (mailCode.length() != 6) {
                ToastUtil.showToast(LostPassword.this, R.string.STR_INPUT_MAIL_CODE_NULL,Toast.LENGTH_LONG);
            } else {
                String psw = mPSWET.getText().toString().trim();
                // The password length after trimming must be 5 to 16 inclusive, so "abcd" (4
                // characters) and any 17-character string are both rejected.
                if (psw.length() < 5 || psw.length() > 16) {
                    ToastUtil.showToast(LostPassword.this, R.string.STR_INPUT_PASSWORD_ERROR, Toast.LENGTH_LONG);
                } else {
                    LoadingDialog2.showWithMessage(LostPassword.this, R.string.STR_WAITING);
                    requestPasswordReset(mail, psw, mailCode);
                }
            }
        }
    }

    /**
     * As with the code request, the callback only forwards to the UI-thread post.
     */
    private void requestPasswordReset(String mail, String password, String mailCode) {
        //确认按钮的处理事件
        ApiClient.Companion.getInstance().resetPassword(this, mail, password, mailCode, (code, data) -> {
            postResetResponse(code, data);
        });
    }

    private void postResetResponse(int code, Object data) {
        runOnUiThread(() -> {
            handleResetResponse(code, data);
        });
    }

    private void handleResetResponse(int code, Object resultObject) {
        LoadingDialog2.dismiss();
        if (code == 0) {
            try {
                // Reset before parsing so a result from an earlier attempt cannot leave a stale 0.
                resetResultCode = -1;
                String errorMsg = "";
                JSONObject jsonObject = (JSONObject) resultObject;
                if (jsonObject.has("resultCode") && jsonObject.getInt("resultCode") == 0) {
                    resetResultCode = 0;
                }
                // The server's msg text is what the user sees when the reset is not accepted.
                if (jsonObject.has("msg")) {
                    errorMsg = jsonObject.getString("msg");
                }
                if (resetResultCode == 0) {
                    ToastUtil.showToast(this, R.string.STR_SUCCESSFUL, 1);
                    finish();
                } else {
                    ToastUtil.showToastMessage(this, errorMsg, 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else { //请求失败
            ToastUtil.showToast(this, R.string.REQ_FAIL, 1);
        }
    }

    private void showResultDialog() {
        // Returns early while the dialog is already showing, so repeated successes do not stack
        // dialogs.
        if (dialog != null && dialog.isShowing()) return;
        dialog = new AlertDialog.Builder(LostPassword.this).create();
        dialog.setTitle(getString(R.string.forget_password_activity6));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), (dialog, which) -> {
            dialogDismiss(dialog, which);
        });
        // An outside tap does not cancel the dialog, so the user has to press OK.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void dialogDismiss(DialogInterface dialog, int which) {
        // Dismisses the stored dialog field; it is the same dialog the button callback passes in,
        // since showResultDialog builds it.
        this.dialog.dismiss();
    }

}
