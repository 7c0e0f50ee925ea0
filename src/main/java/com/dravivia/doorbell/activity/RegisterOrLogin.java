/*
 * Runs the sign-in and sign-up screen, switching one activity between a login panel and a register
 * panel. A login is checked locally, sent through ApiClient, and on success the session fields go
 * to PrefsUtil before Devices opens. A registration goes through an agreement dialog and local
 * checks, then ApiClient, then CommunicationRegisterUtil, while an ActionDialog with a 60-second
 * resend countdown asks the user to verify the email. The countdown handler, the dialog listeners
 * and the communication listener share the fields actionDialog, step, codeSent and
 * countdownSeconds, so a verify dialog must exist before any of them run.
 */
package com.dravivia.doorbell.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.sth.APPUpdateUtil;
import com.dravivia.doorbell.widget.ActionDialog;
import com.dravivia.doorbell.widget.AppUpdateDialog;
import com.dravivia.doorbell.widget.AutoFitTextView;
import com.dravivia.doorbell.widget.CenteredImageSpan;
import com.dravivia.doorbell.widget.LoadingDialog2;
import com.dravivia.doorbell.widget.ToastUtil;
import com.dravivia.doorbell.widget.dialog.MessageDialog;
import com.dravivia.onlinehelp.net.dialogue.CommunicationRegisterUtil;
import com.dravivia.onlinehelp.net.dialogue.CommunicationUtil;

import api.ApiClient;
import api.ValueListener;
import app.base.ActivityStack;
import app.base.AppInitializer;
import app.base.AppPaths;
import app.base.BaseActivity;
import app.base.Logger;
import app.base.PrefsUtil;
import app.base.ScreenUtils;
import app.base.WifiUtils;
import app.config.ServerConfig;
import communication.CommunicationListener;

import java.util.HashMap;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterOrLogin extends BaseActivity {
    /**
     * Starts from the "show_privacy_this_time" extra and becomes true once the user taps Agree;
     * while true, checkAgreementThenRegister goes straight to doRegister.
     */
    private Boolean privacyAccepted = false;
    /**
     * Read from the "login_or_register" extra in onCreate, which defaults to false; only true
     * shows the register panel at start.
     */
    private boolean loginOrRegister = true;
    int maxHeight = 1080;

    @BindView(R.id.rl_login)
    RelativeLayout RlLogin;
    @BindView(R.id.rl_register)
    ScrollView RlRegister;
    @BindView(R.id.email_login_edit_text)
    EditText mEmailForLogin;
    @BindView(R.id.pwd_login_edit_text)
    EditText mPasswordForLogin;
    @BindView(R.id.imgbPwdSW)
    ImageButton mPswSW;
    @BindView(R.id.email_register_edit_text)
    EditText mEmail;
    @BindView(R.id.pwdc_register_edit_text)
    EditText mPasswordC;
    @BindView(R.id.pwd_register_edit_text)
    EditText mPassword;
    @BindView(R.id.v_title_tv)
    TextView mTVTitle;
    @BindView(R.id.imgBigPic)
    ImageView mBigBG;
    @BindView(R.id.ckUserAgreement)
    CheckBox mUserAgreementCB;
    @BindView(R.id.ckLoginUserAgreement)
    CheckBox mUserLoginAgreementCB;
    @BindView(R.id.tvUserAgreement)
    TextView mUserAgreementTV;
    @BindView(R.id.tvLoginUserAgreement)
    TextView mUserLoginAgreementTV;
    @BindView(R.id.uaLayout)
    RelativeLayout mUserAgreementViews;
    @BindView(R.id.btnGoFindPsw)
    TextView btnGoFindPsw;
    @BindView(R.id.llInputUserName)
    RelativeLayout mLoginUserNameRL;
    @BindView(R.id.eid_login_edit_text_name)
    TextView mLoginUserNameHintTV;
    @BindView(R.id.llInputPassword)
    RelativeLayout mLoginPasswordRL;
    @BindView(R.id.pwd_login_edit_text_name)
    TextView mLoginPasswordHintTV;
    @BindView(R.id.ckRememberMe)
    CheckBox mRememberMeCK;
    @BindView(R.id.rlRegisterPassword)
    RelativeLayout mRegisterPasswordRL;
    @BindView(R.id.pwd_register_edit_text_name)
    TextView mRegisterPasswordHintTV;
    @BindView(R.id.llRegisterUserNameC)
    RelativeLayout mRegisterIDConfirmRL;
    @BindView(R.id.eidc_register_edit_text_name)
    TextView mRegisterIDConfirmHintTV;
    @BindView(R.id.llRegisterUserName)
    RelativeLayout mRegisterIDRL;
    @BindView(R.id.eid_register_edit_text_name)
    TextView mRegisterIDHintTV;
    @BindView(R.id.swift_login)
    TextView mSwitchLogin;
    @BindView(R.id.swift_register)
    TextView mSwitchRegister;
    @BindView(R.id.title_right_img)
    ImageView mImgTitle;
    @BindView(R.id.tvGoogleLogin)
    ImageButton googleLogin;
    @BindView(R.id.tvFacebookLogin)
    ImageButton facebookLogin;
    @BindView(R.id.imb_support)
    ImageView supportIcon;
    @BindView(R.id.support)
    LinearLayout mSupportViews;
    @BindView(R.id.goHelpCenter)
    AutoFitTextView mGoHelpCenter;

    APPUpdateUtil appUpdateUtil;

    /**
     * Lets only the first onSuccess of the communication listener switch the screen;
     * sendRegisterRequest and the dialog's close button set it back to false.
     */
    private boolean codeSent = false;
    boolean loginInProgress = false;
    /**
     * Stage passed to actionDialog.setStep: showVerifyDialog sets 1, the end of a countdown moves
     * 1 to 2, and a tap on the primary button moves 2 to 3.
     */
    int step = 0;
    /**
     * Assigned only in showVerifyDialog; the countdown handler, startCountdown and the lookup
     * callbacks all use it without a null check.
     */
    ActionDialog actionDialog = null;
    // message id of the resend countdown tick
    public static int MSG_COUNTDOWN = 18;
    /**
     * Ticks once a second by re-posting MSG_COUNTDOWN to itself; the no-argument Handler binds to
     * the looper of the thread that builds the activity, so ticks run where views may be touched.
     */
    @SuppressLint("HandlerLeak")
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (MSG_COUNTDOWN == msg.what) {
                // From 60, the text goes "59 s", "58 s" and so on; after 60 ticks it reaches 0, no
                // further message is posted, and the button is enabled again as a resend button.
                countdownSeconds--;
                if (countdownSeconds <= 0) {
                    actionDialog.setPrimaryEnabled(true);
                    actionDialog.setPrimaryText(getString(R.string.ek4v32_resend));
                    actionDialog.setPrimaryBackground(R.drawable.bg_get_code_active);
                    // Only the first countdown after showVerifyDialog advances the stage; later
                    // countdowns leave step unchanged.
                    if (step == 1) {
                        step = 2;
                        actionDialog.setStep(step);
                    }
                } else {
                    actionDialog.setPrimaryText(countdownSeconds+" s");
                    countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN,1000);
                }
            }
        }
    };
    /**
     * Seconds left before resend is allowed; startCountdown resets it to 60 and each handler tick
     * takes one away.
     */
    int countdownSeconds = 60;

    /**
     * Sets up the window, binds the views with ButterKnife, chooses the panel from the intent
     * extras, restores the remembered email, and attaches the focus listeners; it ends by starting
     * the update check and the animated support icon.
     */
    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_register_login);
        ButterKnife.bind(this);

        // Draws the layout under a transparent status bar with dark status icons on Lollipop and
        // later.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(0);
        }

        this.loginOrRegister = getIntent().getBooleanExtra("login_or_register", false);
        privacyAccepted = getIntent().getBooleanExtra("show_privacy_this_time", false);

        mUserAgreementTV.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mUserAgreementTV.getPaint().setAntiAlias(true);//抗锯齿
        mUserAgreementTV.setText(Html.fromHtml(getResources().getString(R.string.doorbell_service_agreement)));

        mUserLoginAgreementTV.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mUserLoginAgreementTV.getPaint().setAntiAlias(true);//抗锯齿
        mUserLoginAgreementTV.setText(Html.fromHtml(getResources().getString(R.string.doorbell_service_agreement)));

        // The login title is set first and replaced only when the register panel is shown; with
        // the extra false, the panels keep their layout visibility.
        mTVTitle.setText("Welcome \n" + getResources().getString(R.string.Login));
        if (loginOrRegister) {
            RlLogin.setVisibility(View.GONE);
            RlRegister.setVisibility(View.VISIBLE);
            mSupportViews.setVisibility(View.VISIBLE);

            mTVTitle.setText("Welcome \n" + getResources().getString(R.string.ek4v32_account_register));
            initCommunication();
        }
        mUserAgreementCB.setChecked(true);

        if (DoorbellApplication.isDarkMode()) {
            mImgTitle.setImageResource(R.mipmap.logo_customer_service_dark_mode);
        } else {
            mImgTitle.setImageResource(R.mipmap.logo_customer_service);
        }

        AppInitializer.instance.init(this);

        // The stored username fills the login field only when the remember-me flag saved by the
        // last successful login was true; any preference error is ignored and the fields stay
        // empty.
        try {
            String email = PrefsUtil.getString(this, "login_username", "");
            PrefsUtil.getString(this, "login_pwd", "");

            Boolean checked = PrefsUtil.getBoolean(this,"LOGIN_REMEMBER_ME_CHECKED",false);
            if (checked) {
                mEmailForLogin.setText(email);
            }
            mRememberMeCK.setChecked(checked);
        } catch (Exception e) {
        }


        // Unticking remember-me clears the stored password at once; the ticked state itself is
        // saved only after a successful login.
        mRememberMeCK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    PrefsUtil.putString(RegisterOrLogin.this, "login_pwd", "");
                }
            }
        });

        // Each login field shows its floating label and focused background while focused and hides
        // the label when focus leaves.
        mEmailForLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mLoginUserNameRL.setBackgroundResource(R.drawable.bg_login_input_focused);
                    mLoginUserNameHintTV.setVisibility(View.VISIBLE);
                } else {
                    mLoginUserNameRL.setBackgroundResource(R.drawable.bg_login_input_no_focus);
                    mLoginUserNameHintTV.setVisibility(View.GONE);
                }
            }
        });

        mPasswordForLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mLoginPasswordRL.setBackgroundResource(R.drawable.bg_login_input_focused);
                    mLoginPasswordHintTV.setVisibility(View.VISIBLE);
                } else {
                    mLoginPasswordRL.setBackgroundResource(R.drawable.bg_login_input_no_focus);
                    mLoginPasswordHintTV.setVisibility(View.GONE);
                }
            }
        });
        // On focus the email field shows the suggested-format hint; on losing focus it checks the
        // part after the last "@" for a doubled ending.
        mEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEmail.setBackgroundResource(R.drawable.bg_login_input_focused);
                    mRegisterIDHintTV.setTextColor(getResources().getColor(R.color.tab_selected));
                    mRegisterIDHintTV.setText(R.string.suggested_format);
                    mRegisterIDHintTV.setVisibility(View.VISIBLE);
                } else {
                    String email = mEmail.getText().toString();
                    int index1 = email.lastIndexOf("@");

                    if (index1 > -1) {
                        String part2 = email.substring(index1);
                        String[] parts = part2.split("\\.");
                        if (parts.length > 2 && parts[parts.length-1].equals(parts[parts.length-2])) {
                            mEmail.setBackgroundResource(R.drawable.bg_login_input_error);
                            mRegisterIDHintTV.setTextColor(getResources().getColor(R.color.warning_red));
                            String str = parts[parts.length-1] + "." + parts[parts.length-2];
                            mRegisterIDHintTV.setText(String.format(getResources().getString(R.string.login_register_diagnose_email),str));
                            mRegisterIDHintTV.setVisibility(View.VISIBLE);
                        } else {
                            mEmail.setBackgroundResource(R.drawable.bg_login_input_no_focus);
                            mRegisterIDHintTV.setVisibility(View.GONE);
                        }
                    } else {
                        mEmail.setBackgroundResource(R.drawable.bg_login_input_no_focus);
                        mRegisterIDHintTV.setVisibility(View.GONE);
                    }

                }
            }
        });
        // The listener consumes every long press and long click is turned off, so long press on
        // this field opens nothing.
        mEmail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mEmail.setLongClickable(false);
        // doRegister compares this field with the email, so it holds the repeated email and gets
        // the same doubled-ending check as the email field.
        mPasswordC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mPasswordC.setBackgroundResource(R.drawable.bg_login_input_focused);
                    mRegisterIDConfirmHintTV.setTextColor(getResources().getColor(R.color.tab_selected));
                    mRegisterIDConfirmHintTV.setText(R.string.re_enter_email_alert);
                    mRegisterIDConfirmHintTV.setVisibility(View.VISIBLE);
                } else {
                    String email = mPasswordC.getText().toString();
                    int index1 = email.lastIndexOf("@");
                    if (index1 > -1) {
                        String part2 = email.substring(index1);
                        String[] parts = part2.split("\\.");
                        if (parts.length > 2 && parts[parts.length-1].equals(parts[parts.length-2])) {
                            mPasswordC.setBackgroundResource(R.drawable.bg_login_input_error);
                            mRegisterIDConfirmHintTV.setTextColor(getResources().getColor(R.color.warning_red));
                            String str = parts[parts.length-1] + "." + parts[parts.length-2];
                            mRegisterIDConfirmHintTV.setText(String.format(getResources().getString(R.string.login_register_diagnose_email),str));
                            mRegisterIDConfirmHintTV.setVisibility(View.VISIBLE);
                        } else {
                            mPasswordC.setBackgroundResource(R.drawable.bg_login_input_no_focus);
                            mRegisterIDConfirmHintTV.setVisibility(View.GONE);
                        }
                    } else {

                        mPasswordC.setBackgroundResource(R.drawable.bg_login_input_no_focus);
                        mRegisterIDConfirmHintTV.setVisibility(View.GONE);
                    }

                }
            }
        });

        // Long press is consumed and disabled here too, so the repeated email cannot be filled
        // through the long-press menu.
        mPasswordC.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mPasswordC.setLongClickable(false);

        mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mPassword.setBackgroundResource(R.drawable.bg_login_input_focused);
                    mRegisterPasswordHintTV.setVisibility(View.VISIBLE);
                } else {
                    mPassword.setBackgroundResource(R.drawable.bg_login_input_no_focus);
                    mRegisterPasswordHintTV.setVisibility(View.GONE);
                }
            }
        });
        // Both run once per creation; onStop cancels the update check.
        checkForUpdate();
        loadSupportIcon();
    }

    @OnClick(R.id.support)
    void goHelpCenter() {
        Intent intent = new Intent(this, CustomerServiceForSignInLogin.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnGoFindPsw)
    void goFindPsw() {
        Intent intent = new Intent(this, LostPassword.class);
        startActivity(intent);
    }

    @OnClick(R.id.tvLoginUserAgreement)
    void goLookUserLoginAgreement() {
        showUserAgreement();
    }

    @OnClick(R.id.tvUserAgreement)
    void goLookUserAgreement() {
        showUserAgreement();
    }

    /**
     * Opens a transparent dialog whose WebView loads the agreement URL with an "AppName" request
     * header carrying the app name.
     */
    private void showUserAgreement() {
        final Dialog dialog = new Dialog(this, R.style.Dialog_transparent);
        View layout = getLayoutInflater().inflate(R.layout.activity_user_agreement_layout, null);
        dialog.setContentView(layout);
        WebView mLoadUrlWebView = layout.findViewById(R.id.mLoadUrlWebView);
        HashMap<String, String> map = new HashMap<>();
        map.put("AppName", getResources().getString(R.string.app_name));
        mLoadUrlWebView.loadUrl(AppPaths.USER_AGREEMENT_URL, map);
        dialog.show();
    }

    /**
     * Shows the login panel and hides the register panel and the support area; it does not touch
     * the text already typed.
     */
    void goLogin() {
        mTVTitle.setText("Welcome \n" + getResources().getString(R.string.Login));
        RlLogin.setVisibility(View.VISIBLE);
        RlRegister.setVisibility(View.GONE);
        mSupportViews.setVisibility(View.GONE);
    }

    /**
     * Shows the register panel and the support area and calls initCommunication again, so each
     * switch to register makes a new CommunicationRegisterUtil and asks again for the server
     * address.
     */
    void showRegisterView() {
        mTVTitle.setText("Welcome \n" + getResources().getString(R.string.ek4v32_account_register));
        RlRegister.setVisibility(View.VISIBLE);
        mSupportViews.setVisibility(View.VISIBLE);
        RlLogin.setVisibility(View.GONE);
        initCommunication();
    }

    /**
     * The input type is compared with the bare visible-password variation, so any other type,
     * including the starting password type, switches to visible and the next tap switches back.
     */
    @OnClick(R.id.imgbPwdSW)
    void setPswLookable() {
        if (mPasswordForLogin.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            mPasswordForLogin.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mPswSW.setImageResource(R.mipmap.login_icon_visible);
        } else {
            mPasswordForLogin.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
            mPswSW.setImageResource(R.mipmap.login_icon_invisible);
        }
        // Changing the input type can move the cursor, so it is put back after the last character.
        String pwd = mPasswordForLogin.getText().toString();
        if (!TextUtils.isEmpty(pwd)) {
            mPasswordForLogin.setSelection(pwd.length());
        }
    }

    @OnClick(R.id.imgbClear)
    void deleteUserNameInput() {
        mEmailForLogin.setText("");
    }

    /**
     * Draws the drawable as a 32×24 dp centred image over one character of spannableInfo and
     * replaces the TextView text with it; a null drawable or text leaves the view unchanged.
     */
    public void setIconSpan(Context context, TextView textView, Drawable drawable, SpannableString spannableInfo, int length) {
        if (null == drawable || null == spannableInfo) {
            return;
        }
        drawable.setBounds(ScreenUtils.dp2px(context, 0), 0, ScreenUtils.dp2px(context, 32), ScreenUtils.dp2px(context, 24));
        CenteredImageSpan span = new CenteredImageSpan(drawable);
        // The span covers the character just before the last length characters; for a 40-character
        // text and length 2 it spans index 37 to 38.
        spannableInfo.setSpan(span, spannableInfo.length() - 1 - length, spannableInfo.length() - length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText("");
        textView.append(spannableInfo);
    }

    /**
     * Runs the local register checks in order and stops at the first failure with its toast; only
     * input that passes all of them shows the loading dialog and reaches registerRequest.
     */
    void doRegister() {
        String email = mEmail.getText().toString().trim();
        String pwd = mPassword.getText().toString().trim();
        String pwdC = mPasswordC.getText().toString().trim();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdC)) {
            ToastUtil.showToastRes(this, R.string.Empty_tips, Toast.LENGTH_LONG);
            return;
        }
        if (!WifiUtils.isValidEmail(email)) {
            ToastUtil.showToastRes(this, R.string.Emailformat_error, Toast.LENGTH_LONG);
            return;
        }
        // Unlike login, registration sets no lower email length, only the upper limit of 64
        // characters.
        if (email.length() > 64) {
            ToastUtil.showToastRes(this, R.string.Email_count_tips, Toast.LENGTH_LONG);
            return;
        }
        // The second field must equal the email; the password itself is not typed twice.
        if (!pwdC.equals(email)) {
            ToastUtil.showToastRes(this, R.string.Password_not_same, Toast.LENGTH_LONG);
            return;
        }
        // Passwords must be 5 to 16 characters after trimming; for example "abcd" (4) and a
        // 17-character entry are both rejected.
        if (pwd.length() < 5 || pwd.length() > 16) {
            ToastUtil.showToastRes(this, R.string.Password_count_tips, Toast.LENGTH_LONG);
            return;
        }

        LoadingDialog2.showWithMessage(this, R.string.requesting);
        registerRequest(email, pwd);
    }

    /**
     * Same checks as registration except the email must be 5 to 64 characters; the trimmed values
     * go to loginRequest behind the loading dialog.
     */
    @OnClick(R.id.btnLogin)
    void submitLogin() {
        String email = mEmailForLogin.getText().toString().trim();
        String pwd = mPasswordForLogin.getText().toString().trim();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(pwd)) {
            ToastUtil.showToastRes(this, R.string.Empty_tips, Toast.LENGTH_LONG);
            return;
        }
        if (!WifiUtils.isValidEmail(email)) {
            ToastUtil.showToastRes(this, R.string.Emailformat_error, Toast.LENGTH_LONG);
            return;
        }
        if (email.length() < 5 || email.length() > 64) {
            ToastUtil.showToastRes(this, R.string.Email_count_tips, Toast.LENGTH_LONG);
            return;
        }
        if (pwd.length() < 5 || pwd.length() > 16) {
            ToastUtil.showToastRes(this, R.string.Password_count_tips, Toast.LENGTH_LONG);
            return;
        }
        LoadingDialog2.showWithMessage(this, R.string.requesting);
        loginRequest(email, pwd);
    }

    @OnClick(R.id.btnRegister)
    void submitRegister() {
        checkAgreementThenRegister();
    }

    @OnClick(R.id.swift_login)
    void switchLogin() {
        goLogin();
    }

    @OnClick(R.id.swift_register)
    void switchRegister() {
        showRegisterView();
    }


    @BindView(R.id.tvMessageCount)
    TextView mMessageRedDot;

    /**
     * The unread badge is asked for again each time the screen comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshUnreadCount();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (appUpdateUtil != null) appUpdateUtil.cancel();
    }

    /**
     * 弹出用户协议
     */
    private void checkAgreementThenRegister() {
        // Without earlier acceptance, a dialog asks for agreement; Agree sets privacyAccepted
        // before doRegister, so later taps skip the dialog, while the agreement and privacy links
        // open UserAgreementActivity.
        if (privacyAccepted) {
            doRegister();
        } else {
            MessageDialog messageDialog = new MessageDialog(RegisterOrLogin.this, getString(R.string.Tips), getString(R.string.Cancel));
            messageDialog.setMessage(getResources().getString(R.string.Agree_service_clause));
            messageDialog.setPositiveButton(getResources().getString(R.string.Agree), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                    privacyAccepted = true;
                    doRegister();
                }
            });
            messageDialog.setAgreementClickListener(this::onAgreementClick);
            messageDialog.setPrivacyClickListener(this::onPrivacyClick);
            messageDialog.show();
        }
    }

    /**
     * Type 0 opens the agreement text and onPrivacyClick below passes type 1 for the privacy text,
     * both read by UserAgreementActivity.
     */
    private void onAgreementClick(View view) {
        Intent intent = new Intent(this, UserAgreementActivity.class);
        intent.putExtra(DoorbellApplication.EXTRA_AGREEMENT_TYPE, 0);
        startActivity(intent);
    }

    private void onPrivacyClick(View view) {
        Intent intent = new Intent(this, UserAgreementActivity.class);
        intent.putExtra(DoorbellApplication.EXTRA_AGREEMENT_TYPE, 1);
        startActivity(intent);
    }

    /**
     * Sends the login and handles the JSON reply on the listener's thread, moving every view
     * change and the loading-dialog dismissal onto the UI thread.
     */
    private void loginRequest(final String email, final String pwd) {
        DoorbellApplication.loginAccount = email;
        // The account and its local part are set before the request, so they hold the typed email
        // even if the login fails.
        ServerConfig.Companion.setExtraData(WifiUtils.getLocalPart(DoorbellApplication.loginAccount));

        // The email is lower-cased with Locale.US so the result does not depend on the device
        // language; the password is sent as typed.
        ApiClient.holder.get().login(this, email.toLowerCase(Locale.US), pwd, new ValueListener() {
            @Override
            public void onValue(int statusCode, @Nullable Object responseObject) {
                // A status of -1 means no reply arrived and is shown as a network failure.
                if (statusCode == -1) {
                    runOnUiThread(() -> {
                        LoadingDialog2.dismiss();
                        ToastUtil.showToastRes(RegisterOrLogin.this, R.string.request_failed_check_network, Toast.LENGTH_LONG);
                    });
                } else {
                    try {
                        JSONObject object = (JSONObject) responseObject;
                        int code = object.getInt("resultCode");
                        // Success needs resultCode 0 and a content object; without session_id the
                        // callback returns and nothing further changes.
                        if (code == 0 && object.has("content")) {
                            if (!object.getJSONObject("content").has("session_id")) {
                                return;
                            } else {
                                String sessionId = object.getJSONObject("content").getString("session_id");
                                String username = object.getJSONObject("content").getString("username");
                                int userId = object.getJSONObject("content").getInt("uid");
                                // An empty session id stores nothing and does not leave the
                                // screen.
                                if (!TextUtils.isEmpty(sessionId)) {
                                    PrefsUtil.putString(RegisterOrLogin.this, "login_username", username);
                                    PrefsUtil.putInt(RegisterOrLogin.this, "login_user_id", userId);
                                    PrefsUtil.putString(RegisterOrLogin.this, "login_pwd", pwd);
                                    PrefsUtil.putString(RegisterOrLogin.this, "session_id", sessionId);
                                    // The "master" value is read without a has check, so a missing
                                    // key throws JSONException and ends in the network-failure
                                    // toast below.
                                    PrefsUtil.putInt(RegisterOrLogin.this, "MASTER", object.getJSONObject("content").getInt("master"));
                                    if (object.getJSONObject("content").has("chat_role")) {
                                        PrefsUtil.putInt(RegisterOrLogin.this, "LOGIN_ROLE", object.getJSONObject("content").getInt("chat_role"));
                                    }

                                    if (object.getJSONObject("content").has("master")) {
                                        int master = object.getJSONObject("content").getInt("master");
                                        PrefsUtil.putInt(RegisterOrLogin.this, "LOGIN_USER_ROLE", master);
                                        DoorbellApplication.masterRole = master;
                                    }

                                    // The remember-me state is saved only here, on success, and
                                    // finish() removes this screen so back does not return to it.
                                    runOnUiThread(() -> {
                                        PrefsUtil.putBoolean(RegisterOrLogin.this,"LOGIN_REMEMBER_ME_CHECKED",mRememberMeCK.isChecked());

                                        LoadingDialog2.dismiss();
                                        startActivity(new Intent(RegisterOrLogin.this, Devices.class));
                                        DoorbellApplication.firstRun = false;
                                        WifiUtils.dialogShowing = false;
                                        DoorbellApplication.needsSync = false;
                                        finish();
                                    });
                                }
                            }
                        } else {
                            // Any non-zero resultCode or a reply without content lands here; codes
                            // without a branch show the server's "msg" text.
                            runOnUiThread(() -> {
                                LoadingDialog2.dismiss();

                                try {
                                    if (code == 10016) { //账号未激活
                                        // The 100 ms delay lets the loading dialog close before
                                        // the verify dialog opens, which starts in mode 1 and
                                        // looks the email up at once.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToastRes(RegisterOrLogin.this, R.string.need_verify, Toast.LENGTH_LONG);
                                                showVerifyDialog(email, 1);
                                            }
                                        }, 100);

                                    }else if (code == 10005) {
                                        ToastUtil.showToastRes(RegisterOrLogin.this, R.string.Account_error, Toast.LENGTH_LONG);

                                    }else if (code == 10004) {
                                        ToastUtil.showToastRes(RegisterOrLogin.this, R.string.account_banned, Toast.LENGTH_LONG);
                                    } else{
                                        ToastUtil.showToastText(  RegisterOrLogin.this, object.getString("msg"), Toast.LENGTH_LONG);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        runOnUiThread(() -> {
                            LoadingDialog2.dismiss();
                            ToastUtil.showToastRes(RegisterOrLogin.this, R.string.request_failed_check_network, Toast.LENGTH_LONG);
                        });
                    }
                }
            }
        });
    }

    /**
     * Stores the account, then hands the reply to onRegisterResult together with the email that
     * was sent.
     */
    private void registerRequest(final String email, final String pwd) {
        DoorbellApplication.loginAccount = email;
        ApiClient.holder.get().register(this, email, pwd,
                (statusCode, responseObject) -> onRegisterResult(email, statusCode, responseObject));
    }

    /**
     * Reset before each query and left at 0 when the reply lacks a positive count or cannot be
     * parsed.
     */
    int unreadCount = 0;

    /**
     * Asks for the unread message count and updates the badge on the UI thread; every parse error
     * is swallowed so the badge logic still runs.
     */
    private void refreshUnreadCount() {
        unreadCount = 0;
        ApiClient.holder.get().getUnreadCount(this, new ValueListener() {
            @Override
            public void onValue(int statusCode, @Nullable Object responseObject) {
                try {
                    JSONObject object = (JSONObject) responseObject;

                    if (object.getInt("resultCode") == 0) {
                        if (object.has("content")) {
                            if (null != object.getJSONObject("content") && object.getJSONObject("content").getInt("count") > 0) {
                                unreadCount = object.getJSONObject("content").getInt("count");
                            }
                        }
                    }
                } catch (Exception ignore) {
                }

                runOnUiThread(() -> {
                    if (unreadCount > 0) {
                        // The badge is shown only while this activity is on top; a count of 0
                        // hides it whatever the top activity.
                        if (ActivityStack.getInstance().getTopActivity() instanceof RegisterOrLogin) {
                            mMessageRedDot.setVisibility(View.VISIBLE);
                            mMessageRedDot.setText("" + unreadCount);
                        }
                    } else {
                        mMessageRedDot.setText("");
                        mMessageRedDot.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    private void loadSupportIcon() {
        Glide.with(this).asGif().load(R.mipmap.support_icon).fitCenter()
                .into(supportIcon);
    }

    /**
     * The callback may arrive off the UI thread, so showAppUpdateDialog moves to it before showing
     * anything.
     */
    private void checkForUpdate() {
        appUpdateUtil = new APPUpdateUtil();
        appUpdateUtil.startWork(this, (versionInt, updateContent) -> showAppUpdateDialog(versionInt, updateContent));
    }

    private void showAppUpdateDialog(String versionInt, String updateContent) {
        Logger.log("APPUpdateUtil","versionInt" + versionInt + "  updateContent" + updateContent);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The update dialog is skipped if another activity has come on top since the check
                // began.
                if (ActivityStack.getInstance().getTopActivity() instanceof RegisterOrLogin) {
                    Logger.log("APPUpdateUtil","show app update dialog");
                    AppUpdateDialog.show(RegisterOrLogin.this, RegisterOrLogin.this.getResources().getString(R.string.service_version) + "(" + versionInt + ")", updateContent, 0);
                }
            }
        });
    }

    /**
     * Filled asynchronously by initCommunication; until the reply arrives they stay "" and 0, and
     * sendRegisterRequest passes whatever they hold.
     */
    String serverIp = "";
    int serverPort = 0;
    CommunicationRegisterUtil registerUtil = null;

    /**
     * Starts the server-address query and, without waiting for it, makes a new registerUtil wired
     * to communicationListener; sendRegisterRequest needs this to have run.
     */
    private void initCommunication() {
        ApiClient.holder.get().getServerAddress(this, new ValueListener() {
            @Override
            public void onValue(int statusCode, @Nullable Object responseObject) {
                if (statusCode == 0) {
                    try {
                        JSONObject object = (JSONObject) responseObject;

                        if (object.has("content")) {
                            JSONObject content = object.getJSONObject("content");
                            if (content.has("ip")) {
                                serverIp = content.getString("ip");
                            }
                            if (content.has("port")) {
                                serverPort = content.getInt("port");
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        });

        registerUtil = new CommunicationRegisterUtil();
        registerUtil.setListener(communicationListener);
    }

    /**
     * Builds the verify dialog for email and wires its three buttons; mode 1 starts with a lookup,
     * any other mode starts the countdown directly.
     */
    private void showVerifyDialog(String email, int mode) {
        String content = String.format(getResources().getString(R.string.need_active_account), email);

        actionDialog = new ActionDialog();
        actionDialog.show(this);
        actionDialog.setSecondaryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with the secondary button returns to the login panel with the email
                // already filled in.
                actionDialog.dismiss();
                goLogin();
                mSwitchRegister.setText(R.string.ek4v32_account_register);
                mEmailForLogin.setText(email);
            }
        });
        actionDialog.setPrimaryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a code has been sent, the primary button only repeats that the mail was
                // sent.
                if (codeSent) {
                    ToastUtil.showToastRes(RegisterOrLogin.this, R.string.mail_send_ok, Toast.LENGTH_LONG);
                } else {
                    actionDialog.setPrimaryBackground(R.drawable.bg_get_code_disabled);
                    checkEmailRegistered(email);

                    if (step == 2) {
                        step = 3;
                        actionDialog.setStep(step);
                    }
                }
            }
        });
        // The close button shuts the register connection and resets codeSent so a later register
        // can switch the screen again.
        actionDialog.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != registerUtil) {
                    registerUtil.close();
                }

                codeSent = false;
                actionDialog.dismiss();
            }
        });
        // step is reset to 1 each time a dialog opens, even in mode 1 where the dialog itself is
        // set to stage 3.
        step = 1;
        actionDialog.content.setText(Html.fromHtml(content));
        // Mode 1 comes from a login with code 10016; mode 2 comes from showRegisterVerifyDialog
        // after a successful register request.
        if(mode == 1){
            countdownSeconds = 60;
            actionDialog.setStep(3);

            checkEmailRegistered(email);
        }else{
            actionDialog.setStep(step);
            startCountdown();
        }
    }

    private void showRegisterVerifyDialog(String email) {
        showVerifyDialog(email,2);
    }

    /**
     * Shows the loading dialog and asks the server which emails match; the answer picks a
     * suggestion, a taken-email toast or a failure toast, each shown on the UI thread.
     */
    private void checkEmailRegistered(String email) {
        LoadingDialog2.showWithMessage(RegisterOrLogin.this, R.string.requesting);

        ApiClient.holder.get().queryEmails(this, email, new ValueListener() {
            @Override
            public void onValue(int statusCode, @Nullable Object responseObject) {
                if (statusCode == 0) {
                    try {
                        JSONObject object = (JSONObject) responseObject;
                        if (object.has("content")) {
                            if (object.getJSONObject("content").has("emails")) {
                                JSONArray emails = object.getJSONObject("content").getJSONArray("emails");
                                runOnUiThread(() -> {
                                    showEmailList(emails, email);
                                });
                            } else if (object.has("resultCode") && object.getInt("resultCode") == 10033) {
                                runOnUiThread(() -> {
                                    showEmailTaken();
                                });
                            }
                        }

                    } catch (JSONException e) {
                        // A parse error gets a second look for resultCode 10033 so that case still
                        // shows its toast.
                        try {
                            JSONObject object = (JSONObject) responseObject;
                            if (object.has("resultCode") && object.getInt("resultCode") == 10033) {
                                runOnUiThread(() -> {
                                    showEmailLookupError();
                                });
                            }
                        } catch (JSONException ignore) {}
                    }

                    // On a status of 0 the loading dialog is closed whichever branch ran; other
                    // statuses close it in showLookupFailed.
                    runOnUiThread(() -> {
                        dismissLoading();
                    });
                } else {
                    runOnUiThread(() -> {
                        showLookupFailed();
                    });
                }
            }

            // Only the first address is offered; the countdown starts whether or not the list has
            // entries.
            private void showEmailList(JSONArray emails, String email) {
                if (null != emails && emails.length() > 0) {
                    try {
                        String suggestion = (String) emails.get(0);
                        String wrongIcon = getResources().getString(R.string.ICON_WRONG_EMAIL);
                        String str = String.format(getResources().getString(R.string.need_active_account_other_email), email, suggestion) + wrongIcon;
                        SpannableString spannableString = new SpannableString(Html.fromHtml(str));
                        // The copy icon is drawn over the character just before the trailing icon
                        // text, as worked out in setIconSpan.
                        setIconSpan(RegisterOrLogin.this, actionDialog.content, RegisterOrLogin.this.getDrawable(R.mipmap.copy), spannableString, wrongIcon.length());
                        // Tapping the dialog text copies the suggested address to the clipboard as
                        // plain text.
                        actionDialog.content.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                                ClipData clipData = ClipData.newPlainText("text/plain", suggestion);
                                clipboardManager.setPrimaryClip(clipData);
                                ToastUtil.showToastRes(RegisterOrLogin.this, R.string.ek4v32_saved_tips, Toast.LENGTH_SHORT);
                            }
                        });
                    } catch (JSONException ignore) {

                    }
                }
                startCountdown();
            }

            private void showEmailTaken() {
                ToastUtil.showToastRes(RegisterOrLogin.this, R.string.ek4v32_email_already_active, Toast.LENGTH_LONG);
            }

            private void showEmailLookupError() {
                ToastUtil.showToastRes(RegisterOrLogin.this, R.string.ek4v32_email_already_active, Toast.LENGTH_LONG);
            }

            private void dismissLoading() {
                LoadingDialog2.dismiss();
            }

            private void showLookupFailed() {
                LoadingDialog2.dismiss();
                ToastUtil.showToastRes(RegisterOrLogin.this, R.string.request_failed, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Called after the server accepts the registration; the verify dialog opens 100 ms later,
     * while the register connection starts at once with the address known at that moment.
     */
    private void sendRegisterRequest(String email) {
        LoadingDialog2.dismiss();

        new Handler().postDelayed(() -> {
            showRegisterVerifyDialog(email);
        }, 100);

        codeSent = false;
        registerUtil.startRegister(serverIp, serverPort, email);
    }

    /**
     * Disables the primary button and shows "60 s"; removing pending ticks first stops two
     * countdowns from running at double speed.
     */
    private void startCountdown() {
        countdownSeconds = 60;
        actionDialog.setPrimaryEnabled(false);
        actionDialog.setPrimaryText(countdownSeconds+" s");

        countdownHandler.removeMessages(MSG_COUNTDOWN);
        countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
    }

    private void showRequestFailed() {
        LoadingDialog2.dismiss();
        ToastUtil.showToastRes(RegisterOrLogin.this, R.string.request_failed_check_network, Toast.LENGTH_LONG);
    }

    /**
     * Used for resultCode 10010 from registration.
     */
    private void showServerBusy() {
        LoadingDialog2.dismiss();
        ToastUtil.showToastRes(RegisterOrLogin.this, R.string.Emailformat_error, Toast.LENGTH_LONG);
    }

    /**
     * Shows the server's own "msg" text; if it is missing, only the stack trace is printed after
     * the loading dialog closes.
     */
    private void showServerMessage(JSONObject object) {
        LoadingDialog2.dismiss();
        try {
            ToastUtil.showToastText(RegisterOrLogin.this, object.getString("msg"), Toast.LENGTH_LONG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showNetworkFailure() {
        LoadingDialog2.dismiss();
        ToastUtil.showToastRes(RegisterOrLogin.this, R.string.request_failed_check_network, Toast.LENGTH_LONG);
    }

    /**
     * Runs on the listener's thread and forwards each outcome to the UI thread: 0 starts
     * verification, 10002 puts the email into the login field, 10010 and other codes show their
     * messages, and parse errors count as network failure.
     */
    private void onRegisterResult(String email,int statusCode, Object responseObject) {
        loginInProgress = false;
        if (statusCode == -1) {
            runOnUiThread(() -> showRequestFailed());
        } else {
            try {
                JSONObject object = (JSONObject) responseObject;
                Log.d(">>>$", object.toString());
                if (object.has("resultCode") && object.getInt("resultCode") == 0) {
                    runOnUiThread(() -> sendRegisterRequest(email));
                } else if (object.has("resultCode") && object.getInt("resultCode") == 10002) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog2.dismiss();
                            ToastUtil.showToastRes(RegisterOrLogin.this, R.string.Account_exist, Toast.LENGTH_LONG);

                            mEmailForLogin.setText(email);
                        }
                    });
                } else if (object.has("resultCode") && object.getInt("resultCode") == 10010) {
                    runOnUiThread(() -> showServerBusy());
                } else {
                    runOnUiThread(() -> showServerMessage(object));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                runOnUiThread(() -> showNetworkFailure());
            }
        }
    }

    /**
     * Receives the result of registerUtil.startRegister; the first success after a reset closes
     * the dialog, drops the connection and returns to login with accountInfo in the email field.
     */
    private CommunicationListener communicationListener = new CommunicationListener() {
        @Override
        public void onSuccess(@NonNull String videoCert, String accountInfo) {
            if (!codeSent) {
                try {
                    actionDialog.dismiss();

                    runOnUiThread(() -> {
                        goLogin();
                        CommunicationUtil.instance.forContext(getApplication()).disconnect();
                        mEmailForLogin.setText(accountInfo);
                        ToastUtil.showToastRes(RegisterOrLogin.this, R.string.mail_send_ok, Toast.LENGTH_LONG);
                    });

                    if (null != registerUtil) {
                        registerUtil.close();
                    }

                } catch (Exception ignore) {
                }
            }
            // Set even when the block above is skipped, so every later success is ignored until
            // codeSent is reset.
            codeSent = true;
        }
    };
}
