/*
 * Connects OTAUpgrade's bound view fields and click methods to the views of an inflated layout,
 * and undoes this on unbind. The constructor finds each view by id under the source view and
 * assigns it to the matching field, and it throws if a view is missing or has the wrong type. The
 * upgrade and back buttons get debounced click listeners that call UpgradeBtnClick and
 * onBackClick. unbind clears every field and both listeners, and it can succeed only once per
 * binding.
 */
package com.dravivia.doorbell.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.doorbell.R;

public class OTAUpgrade_ViewBinding implements Unbinder {
  /**
   * Held until unbind. It is null afterwards, which is how a second unbind is detected.
   */
  private OTAUpgrade target;

  /**
   * Kept so that unbind can remove the listeners set here.
   */
  private View upgradeBtnView;
  private View backView;

  /**
   * Field lookups follow the declaration order in OTAUpgrade. Each lookup passes a description
   * string that is used in the exception message when the view is absent or of the wrong type.
   */
  public OTAUpgrade_ViewBinding(OTAUpgrade target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mNewVersionInfo = Utils.findRequiredViewAsType(source, R.id.tv_oldinfo, "field 'mNewVersionInfo'", TextView.class);
    target.mRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'mRight'", ImageButton.class);
    target.mImgResult = Utils.findRequiredViewAsType(source, R.id.imgResult, "field 'mImgResult'", ImageView.class);
    // The upgrade button is found once and then cast, because it serves both as a field and as a
    // click target.
    view = Utils.findRequiredView(source, R.id.upgradeBtn, "field 'mBtn' and method 'UpgradeBtnClick'");
    target.mBtn = Utils.castView(view, R.id.upgradeBtn, "field 'mBtn'", Button.class);
    upgradeBtnView = view;
    // The debouncing listener drops a click that arrives before the previous one has finished
    // being posted, so a quick double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.UpgradeBtnClick();
      }
    });
    target.mStatusTop = Utils.findRequiredViewAsType(source, R.id.statusTop, "field 'mStatusTop'", TextView.class);
    // rela_download is bound as a TextView, so the layout element with that id must be a TextView
    // for the cast to succeed.
    target.mRelaDownload = Utils.findRequiredViewAsType(source, R.id.rela_download, "field 'mRelaDownload'", TextView.class);
    target.mProgressBarDownload = Utils.findRequiredViewAsType(source, R.id.progressBarDownload, "field 'mProgressBarDownload'", ProgressBar.class);
    target.mImgDownloadResult = Utils.findRequiredViewAsType(source, R.id.imgDownloadResult, "field 'mImgDownloadResult'", ImageView.class);
    target.mTVDownload = Utils.findRequiredViewAsType(source, R.id.tvDownload, "field 'mTVDownload'", TextView.class);
    target.mRelaUnzip = Utils.findRequiredViewAsType(source, R.id.rela_upgrade, "field 'mRelaUnzip'", RelativeLayout.class);
    target.mProgressBarUnzip = Utils.findRequiredViewAsType(source, R.id.progressBarUpgrade, "field 'mProgressBarUnzip'", ProgressBar.class);
    target.mImgUnzipResult = Utils.findRequiredViewAsType(source, R.id.imgUpgradeResult, "field 'mImgUnzipResult'", ImageView.class);
    target.mTVUnzip = Utils.findRequiredViewAsType(source, R.id.tvUpgrade, "field 'mTVUnzip'", TextView.class);
    target.mRelaUpdate = Utils.findRequiredViewAsType(source, R.id.rela_reboot, "field 'mRelaUpdate'", RelativeLayout.class);
    target.mProgressBarUpdate = Utils.findRequiredViewAsType(source, R.id.progressBarReboot, "field 'mProgressBarUpdate'", ProgressBar.class);
    target.mImgUpdateResult = Utils.findRequiredViewAsType(source, R.id.imgRebootResult, "field 'mImgUpdateResult'", ImageView.class);
    target.mTVUpdate = Utils.findRequiredViewAsType(source, R.id.tvReboot, "field 'mTVUpdate'", TextView.class);
    target.mDeviceBig = Utils.findRequiredViewAsType(source, R.id.idBigImg, "field 'mDeviceBig'", ImageView.class);
    target.mUpgradeCompleteViews = Utils.findRequiredViewAsType(source, R.id.rela_state_info, "field 'mUpgradeCompleteViews'", RelativeLayout.class);
    target.mUpgradeStepViews = Utils.findRequiredViewAsType(source, R.id.upgradeStateView, "field 'mUpgradeStepViews'", RelativeLayout.class);
    // back has no field here; only its click is bound.
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OTAUpgrade target = this.target;
    // Guards against double unbinding; target is cleared before the fields so that a repeated call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mNewVersionInfo = null;
    target.mRight = null;
    target.mImgResult = null;
    target.mBtn = null;
    target.mStatusTop = null;
    target.mRelaDownload = null;
    target.mProgressBarDownload = null;
    target.mImgDownloadResult = null;
    target.mTVDownload = null;
    target.mRelaUnzip = null;
    target.mProgressBarUnzip = null;
    target.mImgUnzipResult = null;
    target.mTVUnzip = null;
    target.mRelaUpdate = null;
    target.mProgressBarUpdate = null;
    target.mImgUpdateResult = null;
    target.mTVUpdate = null;
    target.mDeviceBig = null;
    target.mUpgradeCompleteViews = null;
    target.mUpgradeStepViews = null;

    // The listeners are removed before the view references are dropped, so the views no longer
    // reach the activity.
    upgradeBtnView.setOnClickListener(null);
    upgradeBtnView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
