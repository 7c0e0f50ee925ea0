/*
 * Connects the views of a combined register and login screen to the fields of a RegisterOrLogin,
 * and sends clicks on ten views to its handler methods. The constructor looks up each view by id
 * in the given root and stores it on the target. For each clickable view it also keeps its own
 * reference, so that the listener can be removed later. unbind() undoes this by clearing the
 * target's fields and detaching every listener. It may run only once per binding, because a second
 * call throws. The constructor and unbind() list the same views, so a view added to one must be
 * added to the other.
 */
package com.dravivia.doorbell.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.doorbell.R;
import com.dravivia.doorbell.widget.AutoFitTextView;

public class RegisterOrLogin_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind() sets it to null, and that null is how a
   * repeated unbind() call is detected.
   */
  private RegisterOrLogin target;

  /**
   * The clickable views are held here only so unbind() can remove their listeners. Three of them
   * (imgbClear, btnLogin, btnRegister) have no matching field on the target.
   */
  private View viewGoFindPsw;

  private View viewSwitchRegister;

  private View viewSwitchLogin;

  private View viewPswSW;

  private View viewUserAgreement;

  private View viewUserLoginAgreement;

  private View viewSupport;

  private View viewDeleteUserName;

  private View viewSubmitLogin;

  private View viewSubmitRegister;

  /**
   * source is the root view to search. Each Utils.findRequired* call throws IllegalStateException,
   * naming the field, if the id is missing. The typed variants also throw if the view is of
   * another class. So a layout that lacks any of these ids fails here, not later with a null
   * field.
   */
  public RegisterOrLogin_ViewBinding(RegisterOrLogin target, View source) {
    this.target = target;

    target.RlRegister = Utils.findRequiredViewAsType(source, R.id.rl_register, "field 'RlRegister'", ScrollView.class);
    target.RlLogin = Utils.findRequiredViewAsType(source, R.id.rl_login, "field 'RlLogin'", RelativeLayout.class);
    View view;
    // The view is fetched once untyped and then cast for the field. The same instance therefore
    // serves both the field and the click binding. The description string is the text shown in the
    // error message if the lookup fails.
    view = Utils.findRequiredView(source, R.id.btnGoFindPsw, "field 'btnGoFindPsw' and method 'goFindPsw'");
    target.btnGoFindPsw = Utils.castView(view, R.id.btnGoFindPsw, "field 'btnGoFindPsw'", TextView.class);
    viewGoFindPsw = view;
    // DebouncingOnClickListener keeps one enabled flag shared by all its instances and re-enables
    // it by posting to the main thread. A second tap on this or any other bound view before that
    // post runs is dropped. For example, a quick double tap on btnLogin calls submitLogin() only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goFindPsw();
      }
    });
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email_register_edit_text, "field 'mEmail'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.pwd_register_edit_text, "field 'mPassword'", EditText.class);
    target.mPasswordC = Utils.findRequiredViewAsType(source, R.id.pwdc_register_edit_text, "field 'mPasswordC'", EditText.class);
    target.mEmailForLogin = Utils.findRequiredViewAsType(source, R.id.email_login_edit_text, "field 'mEmailForLogin'", EditText.class);
    target.mPasswordForLogin = Utils.findRequiredViewAsType(source, R.id.pwd_login_edit_text, "field 'mPasswordForLogin'", EditText.class);
    target.mLoginPasswordRL = Utils.findRequiredViewAsType(source, R.id.llInputPassword, "field 'mLoginPasswordRL'", RelativeLayout.class);
    target.mLoginUserNameRL = Utils.findRequiredViewAsType(source, R.id.llInputUserName, "field 'mLoginUserNameRL'", RelativeLayout.class);
    target.mRegisterIDRL = Utils.findRequiredViewAsType(source, R.id.llRegisterUserName, "field 'mRegisterIDRL'", RelativeLayout.class);
    target.mRegisterIDHintTV = Utils.findRequiredViewAsType(source, R.id.eid_register_edit_text_name, "field 'mRegisterIDHintTV'", TextView.class);
    target.mRegisterIDConfirmRL = Utils.findRequiredViewAsType(source, R.id.llRegisterUserNameC, "field 'mRegisterIDConfirmRL'", RelativeLayout.class);
    target.mRegisterIDConfirmHintTV = Utils.findRequiredViewAsType(source, R.id.eidc_register_edit_text_name, "field 'mRegisterIDConfirmHintTV'", TextView.class);
    target.mRegisterPasswordRL = Utils.findRequiredViewAsType(source, R.id.rlRegisterPassword, "field 'mRegisterPasswordRL'", RelativeLayout.class);
    target.mRegisterPasswordHintTV = Utils.findRequiredViewAsType(source, R.id.pwd_register_edit_text_name, "field 'mRegisterPasswordHintTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.swift_register, "field 'mSwitchRegister' and method 'switchRegister'");
    target.mSwitchRegister = Utils.castView(view, R.id.swift_register, "field 'mSwitchRegister'", TextView.class);
    viewSwitchRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.swift_login, "field 'mSwitchLogin' and method 'switchLogin'");
    target.mSwitchLogin = Utils.castView(view, R.id.swift_login, "field 'mSwitchLogin'", TextView.class);
    viewSwitchLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchLogin();
      }
    });
    target.mLoginPasswordHintTV = Utils.findRequiredViewAsType(source, R.id.pwd_login_edit_text_name, "field 'mLoginPasswordHintTV'", TextView.class);
    target.mLoginUserNameHintTV = Utils.findRequiredViewAsType(source, R.id.eid_login_edit_text_name, "field 'mLoginUserNameHintTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgbPwdSW, "field 'mPswSW' and method 'setPswLookable'");
    target.mPswSW = Utils.castView(view, R.id.imgbPwdSW, "field 'mPswSW'", ImageButton.class);
    viewPswSW = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setPswLookable();
      }
    });
    target.mBigBG = Utils.findRequiredViewAsType(source, R.id.imgBigPic, "field 'mBigBG'", ImageView.class);
    target.mUserAgreementCB = Utils.findRequiredViewAsType(source, R.id.ckUserAgreement, "field 'mUserAgreementCB'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tvUserAgreement, "field 'mUserAgreementTV' and method 'goLookUserAgreement'");
    target.mUserAgreementTV = Utils.castView(view, R.id.tvUserAgreement, "field 'mUserAgreementTV'", TextView.class);
    viewUserAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goLookUserAgreement();
      }
    });
    target.mUserLoginAgreementCB = Utils.findRequiredViewAsType(source, R.id.ckLoginUserAgreement, "field 'mUserLoginAgreementCB'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tvLoginUserAgreement, "field 'mUserLoginAgreementTV' and method 'goLookUserLoginAgreement'");
    target.mUserLoginAgreementTV = Utils.castView(view, R.id.tvLoginUserAgreement, "field 'mUserLoginAgreementTV'", TextView.class);
    viewUserLoginAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goLookUserLoginAgreement();
      }
    });
    target.mUserAgreementViews = Utils.findRequiredViewAsType(source, R.id.uaLayout, "field 'mUserAgreementViews'", RelativeLayout.class);
    // The support row is both stored as a LinearLayout field and made clickable. mGoHelpCenter,
    // bound just after it, is a field only and gets no listener here.
    view = Utils.findRequiredView(source, R.id.support, "field 'mSupportViews' and method 'goHelpCenter'");
    target.mSupportViews = Utils.castView(view, R.id.support, "field 'mSupportViews'", LinearLayout.class);
    viewSupport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goHelpCenter();
      }
    });
    target.mGoHelpCenter = Utils.findRequiredViewAsType(source, R.id.goHelpCenter, "field 'mGoHelpCenter'", AutoFitTextView.class);
    target.mRememberMeCK = Utils.findRequiredViewAsType(source, R.id.ckRememberMe, "field 'mRememberMeCK'", CheckBox.class);
    target.mTVTitle = Utils.findRequiredViewAsType(source, R.id.v_title_tv, "field 'mTVTitle'", TextView.class);
    target.mImgTitle = Utils.findRequiredViewAsType(source, R.id.title_right_img, "field 'mImgTitle'", ImageView.class);
    target.mMessageRedDot = Utils.findRequiredViewAsType(source, R.id.tvMessageCount, "field 'mMessageRedDot'", TextView.class);
    target.supportIcon = Utils.findRequiredViewAsType(source, R.id.imb_support, "field 'supportIcon'", ImageView.class);
    // The facebookLogin and googleLogin buttons are bound as fields only. This binding attaches no
    // click handler to either of them.
    target.facebookLogin = Utils.findRequiredViewAsType(source, R.id.tvFacebookLogin, "field 'facebookLogin'", ImageButton.class);
    target.googleLogin = Utils.findRequiredViewAsType(source, R.id.tvGoogleLogin, "field 'googleLogin'", ImageButton.class);
    // These three views are bound for clicks only. They are never stored on the target, so the
    // activity cannot reach them through its fields.
    view = Utils.findRequiredView(source, R.id.imgbClear, "method 'deleteUserNameInput'");
    viewDeleteUserName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteUserNameInput();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'submitLogin'");
    viewSubmitLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRegister, "method 'submitRegister'");
    viewSubmitRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitRegister();
      }
    });
  }

  /**
   * Subclasses that override unbind() must call this one. The target is copied to a local and the
   * field is nulled first. A second call then finds null and throws, and this binding no longer
   * holds the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    RegisterOrLogin target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these lines every bound field of the activity reads null. Any code that touches them
    // after unbinding must be ready for that.
    target.RlRegister = null;
    target.RlLogin = null;
    target.btnGoFindPsw = null;
    target.mEmail = null;
    target.mPassword = null;
    target.mPasswordC = null;
    target.mEmailForLogin = null;
    target.mPasswordForLogin = null;
    target.mLoginPasswordRL = null;
    target.mLoginUserNameRL = null;
    target.mRegisterIDRL = null;
    target.mRegisterIDHintTV = null;
    target.mRegisterIDConfirmRL = null;
    target.mRegisterIDConfirmHintTV = null;
    target.mRegisterPasswordRL = null;
    target.mRegisterPasswordHintTV = null;
    target.mSwitchRegister = null;
    target.mSwitchLogin = null;
    target.mLoginPasswordHintTV = null;
    target.mLoginUserNameHintTV = null;
    target.mPswSW = null;
    target.mBigBG = null;
    target.mUserAgreementCB = null;
    target.mUserAgreementTV = null;
    target.mUserLoginAgreementCB = null;
    target.mUserLoginAgreementTV = null;
    target.mUserAgreementViews = null;
    target.mSupportViews = null;
    target.mGoHelpCenter = null;
    target.mRememberMeCK = null;
    target.mTVTitle = null;
    target.mImgTitle = null;
    target.mMessageRedDot = null;
    target.supportIcon = null;
    target.facebookLogin = null;
    target.googleLogin = null;

    // Each listener captured the constructor's target parameter, not this.target, so nulling the
    // field above does not stop it. Only removing the listener keeps a later click from calling
    // into the activity.
    viewGoFindPsw.setOnClickListener(null);
    viewGoFindPsw = null;
    viewSwitchRegister.setOnClickListener(null);
    viewSwitchRegister = null;
    viewSwitchLogin.setOnClickListener(null);
    viewSwitchLogin = null;
    viewPswSW.setOnClickListener(null);
    viewPswSW = null;
    viewUserAgreement.setOnClickListener(null);
    viewUserAgreement = null;
    viewUserLoginAgreement.setOnClickListener(null);
    viewUserLoginAgreement = null;
    viewSupport.setOnClickListener(null);
    viewSupport = null;
    viewDeleteUserName.setOnClickListener(null);
    viewDeleteUserName = null;
    viewSubmitLogin.setOnClickListener(null);
    viewSubmitLogin = null;
    viewSubmitRegister.setOnClickListener(null);
    viewSubmitRegister = null;
  }
}
