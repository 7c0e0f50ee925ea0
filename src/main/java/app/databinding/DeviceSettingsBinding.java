/*
 * Exposes 113 views of one inflated layout as public final fields, each assigned once by the
 * protected constructor. The static inflate methods pass the inflater and a binding component to
 * ViewDataBinding.inflateInternal with a fixed layout resource id and no parent.
 * DeviceSettingsBindingImpl, the subclass shown, finds the views by id and passes them back to
 * this constructor by position. Because the hand-off is positional, the parameter list, the
 * assignments and the Impl's argument list must keep the same order and the same types.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dravivia.doorbell.widget.VoiceBubbleSeekBar;
import com.dravivia.doorbell.widget.view.ICloudCircleProgressView;
import com.github.ybq.android.spinkit.SpinKitView;

public abstract class DeviceSettingsBinding extends ViewDataBinding {
  @NonNull
  public final TextView AiOption;

  /**
   * A FrameLayout from slot 113, the last slot of the 114-entry bindings array.
   */
  @NonNull
  public final FrameLayout Camera;

  @NonNull
  public final RelativeLayout CameraRrs;

  /**
   * A platform android.widget.Switch from slot 98, unlike the SwitchCompat fields further down.
   * The Impl's cast throws ClassCastException if the layout declares another class at that id.
   */
  @NonNull
  public final Switch CamraSwich;

  @NonNull
  public final RelativeLayout CaseHistory;

  /**
   * Slot 1, the first slot the viewIdMap assigns.
   */
  @NonNull
  public final ImageView CaseHistoryIcon;

  @NonNull
  public final ImageButton Caseview;

  /**
   * An ICloudCircleProgressView from slot 75. Changing its class in the layout means changing this
   * field, the constructor parameter and the Impl's cast together.
   */
  @NonNull
  public final ICloudCircleProgressView CircelCloudView;

  @NonNull
  public final RelativeLayout CloudServieRRs;

  @NonNull
  public final TextView CloudServieTv1;

  @NonNull
  public final TextView CloudServieTv2;

  @NonNull
  public final ImageView DeviceImage1;

  @NonNull
  public final TextView DeviceLabels;

  @NonNull
  public final TextView DeviceName;

  @NonNull
  public final TextView DeviceNumber;

  @NonNull
  public final RelativeLayout DeviceNumberRRs;

  @NonNull
  public final TextView DeviceTv1;

  @NonNull
  public final TextView FrzeStateign;

  @NonNull
  public final RelativeLayout FrzeStatusRRs;

  @NonNull
  public final TextView InfTv;

  @NonNull
  public final ImageView Info;

  /**
   * A RelativeLayout from slot 10, the slot the Impl keys by the named id container instead of a
   * numeric constant.
   */
  @NonNull
  public final RelativeLayout Intent;

  @NonNull
  public final LinearLayout LAdDevice1;

  @NonNull
  public final ImageView LeftCameraPre;

  @NonNull
  public final TextView LiveTime;

  @NonNull
  public final ImageView LiveTimeIcon;

  @NonNull
  public final RelativeLayout NightVisionRRs;

  @NonNull
  public final RelativeLayout NightVisionRRs2;

  @NonNull
  public final TextView NightVisionTv;

  @NonNull
  public final TextView NightVisionTv1;

  @NonNull
  public final RelativeLayout PIR;

  @NonNull
  public final LinearLayout PIRHide;

  @NonNull
  public final RelativeLayout PIRRRs;

  @NonNull
  public final LinearLayout PIRTitleRrs;

  @NonNull
  public final LinearLayout PIRTm;

  @NonNull
  public final ImageView PIRTmImg;

  /**
   * Typed ImageView, from slot 23; PIRTmTv1 below is also an ImageView, from slot 25.
   */
  @NonNull
  public final ImageView PIRTmTv;

  @NonNull
  public final ImageView PIRTmTv1;

  @NonNull
  public final LinearLayout PIRTmtvRrs;

  /**
   * The only ConstraintLayout field, from slot 4.
   */
  @NonNull
  public final ConstraintLayout PIRTop;

  @NonNull
  public final ImageView PIRTopImg;

  @NonNull
  public final RelativeLayout PIRTop2;

  /**
   * An android.widget.Switch from slot 62, while PIRswitch1, PIRswitch2 and PIRswitch3 are
   * SwitchCompat from slots 16, 19 and 14.
   */
  @NonNull
  public final Switch PIRswitch;

  @NonNull
  public final SwitchCompat PIRswitch1;

  @NonNull
  public final SwitchCompat PIRswitch2;

  /**
   * Declared between PIRswitch2 and PIRswitch3, and the constructor takes it at the same position,
   * where the Impl passes slot 18. Reordering the parameters without reordering the Impl's
   * arguments would hand views to the wrong fields or make the casts fail.
   */
  @NonNull
  public final TextView PIRtitle1;

  @NonNull
  public final SwitchCompat PIRswitch3;

  @NonNull
  public final TextView PIRtitle2;

  @NonNull
  public final RelativeLayout PIRtitlerrs;

  @NonNull
  public final LinearLayout PushNoticiPop;

  @NonNull
  public final LinearLayout PushNoticiRrs;

  @NonNull
  public final TextView Push_NoticiTv1;

  @NonNull
  public final ImageView PushnoticiBack;

  @NonNull
  public final TextView PushnoticiMore;

  @NonNull
  public final TextView PushnoticiMore1;

  @NonNull
  public final ImageView PushnoticiTopImg;

  /**
   * A SwitchCompat from slot 21.
   */
  @NonNull
  public final SwitchCompat PushnotociTopSwitch;

  @NonNull
  public final LinearLayout RTmTv;

  @NonNull
  public final ImageView RemaineImg;

  @NonNull
  public final TextView RemaineTv;

  @NonNull
  public final TextView TimArea;

  @NonNull
  public final TextView TimArea1;

  @NonNull
  public final TextView TimArea2;

  @NonNull
  public final RelativeLayout TimAreaRrs;

  @NonNull
  public final TextView TimTv;

  @NonNull
  public final TextView TimTv1;

  @NonNull
  public final RelativeLayout TimTvRrs;

  @NonNull
  public final RelativeLayout TimTvRrs1;

  @NonNull
  public final TextView UAmpli;

  @NonNull
  public final TextView UAmpli1;

  @NonNull
  public final RelativeLayout UAmpliRrs;

  @NonNull
  public final ImageView Umbrella;

  @NonNull
  public final RelativeLayout UmbrellaRrs;

  @NonNull
  public final TextView UthumbTv;

  @NonNull
  public final TextView UthumbTv1;

  @NonNull
  public final TextView UthumbTv2;

  @NonNull
  public final TextView UthumbTv3;

  /**
   * A SpinKitView from slot 39. The same id is mapped by WebPageBindingImpl to its ProgressBar
   * animLoading, and each binding resolves ids only within its own root.
   */
  @NonNull
  public final SpinKitView animLoading;

  /**
   * A NestedScrollView from slot 35.
   */
  @NonNull
  public final NestedScrollView devicesView;

  @NonNull
  public final LinearLayout doorObject;

  /**
   * A RecyclerView from slot 86; swaronrecyclavie is the second RecyclerView, from slot 29. The
   * binding only hands out the views and executeBindings writes nothing, so adapters and layout
   * managers are left to whoever holds the binding.
   */
  @NonNull
  public final RecyclerView gridview;

  @NonNull
  public final LinearLayout humanbodySensing;

  @NonNull
  public final RelativeLayout humanbodySensingRrs;

  @NonNull
  public final ImageView imagesetting;

  @NonNull
  public final LinearLayout linear24Device;

  @NonNull
  public final ImageView movesound;

  /**
   * A VoiceBubbleSeekBar from slot 67.
   */
  @NonNull
  public final VoiceBubbleSeekBar seekBar;

  @NonNull
  public final TextView sensitivity;

  @NonNull
  public final RelativeLayout sensitivityRRs;

  @NonNull
  public final RecyclerView swaronrecyclavie;

  @NonNull
  public final RelativeLayout swaronsst;

  /**
   * A TextView from slot 41. The view carrying the named id title goes to umbTv, not to this
   * field.
   */
  @NonNull
  public final TextView textView;

  @NonNull
  public final RelativeLayout tongzhichrrs;

  @NonNull
  public final RelativeLayout u12RRs;

  @NonNull
  public final TextView u12Tv;

  @NonNull
  public final LinearLayout u12switch;

  @NonNull
  public final RelativeLayout uRrs;

  @NonNull
  public final ImageView ulbTv41;

  @NonNull
  public final TextView umTv;

  @NonNull
  public final TextView umTv1;

  /**
   * A TextView from slot 24, the slot the Impl keys by the named id title.
   */
  @NonNull
  public final TextView umbTv;

  /**
   * An ImageButton from slot 32; Caseview is the other ImageButton, from slot 44.
   */
  @NonNull
  public final ImageButton video;

  @NonNull
  public final RelativeLayout videoLeft;

  @NonNull
  public final TextView videoLefttv1;

  @NonNull
  public final ImageView videoPPRrs;

  @NonNull
  public final ImageView videoRemeste;

  @NonNull
  public final TextView videoRemestetv1;

  /**
   * A ProgressBar from slot 52; videoRemeste is an ImageView from slot 9 and videoRemestetv1 a
   * TextView from slot 53.
   */
  @NonNull
  public final ProgressBar videoRemestetv2;

  @NonNull
  public final TextView videoStatus;

  @NonNull
  public final TextView videoTime;

  @NonNull
  public final TextView viewTvname;

  /**
   * A Button from slot 111, and the only android.widget.Button field.
   */
  @NonNull
  public final Button voicemailList;

  /**
   * The last field and the last constructor parameter, yet it is filled from slot 45. Field order
   * follows no slot order, so look up a view's slot in the Impl's argument list, not by position
   * here.
   */
  @NonNull
  public final RelativeLayout xnxRrs;

  /**
   * The Impl passes 0 for _localFieldCount, and that value reaches ViewDataBinding unchanged. The
   * 113 views after the three leading values are matched purely by position. A view added or
   * removed must be added or removed here, in the assignments and in the Impl's call, all at the
   * same index.
   */
  protected DeviceSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView AiOption, FrameLayout Camera, RelativeLayout CameraRrs, Switch CamraSwich,
      RelativeLayout CaseHistory, ImageView CaseHistoryIcon, ImageButton Caseview,
      ICloudCircleProgressView CircelCloudView, RelativeLayout CloudServieRRs,
      TextView CloudServieTv1, TextView CloudServieTv2, ImageView DeviceImage1,
      TextView DeviceLabels, TextView DeviceName, TextView DeviceNumber,
      RelativeLayout DeviceNumberRRs, TextView DeviceTv1, TextView FrzeStateign,
      RelativeLayout FrzeStatusRRs, TextView InfTv, ImageView Info, RelativeLayout Intent,
      LinearLayout LAdDevice1, ImageView LeftCameraPre, TextView LiveTime,
      ImageView LiveTimeIcon, RelativeLayout NightVisionRRs, RelativeLayout NightVisionRRs2,
      TextView NightVisionTv, TextView NightVisionTv1, RelativeLayout PIR, LinearLayout PIRHide,
      RelativeLayout PIRRRs, LinearLayout PIRTitleRrs, LinearLayout PIRTm, ImageView PIRTmImg,
      ImageView PIRTmTv, ImageView PIRTmTv1, LinearLayout PIRTmtvRrs, ConstraintLayout PIRTop,
      ImageView PIRTopImg, RelativeLayout PIRTop2, Switch PIRswitch, SwitchCompat PIRswitch1,
      SwitchCompat PIRswitch2, TextView PIRtitle1, SwitchCompat PIRswitch3, TextView PIRtitle2,
      RelativeLayout PIRtitlerrs, LinearLayout PushNoticiPop, LinearLayout PushNoticiRrs,
      TextView Push_NoticiTv1, ImageView PushnoticiBack, TextView PushnoticiMore,
      TextView PushnoticiMore1, ImageView PushnoticiTopImg, SwitchCompat PushnotociTopSwitch,
      LinearLayout RTmTv, ImageView RemaineImg, TextView RemaineTv, TextView TimArea,
      TextView TimArea1, TextView TimArea2, RelativeLayout TimAreaRrs, TextView TimTv,
      TextView TimTv1, RelativeLayout TimTvRrs, RelativeLayout TimTvRrs1, TextView UAmpli,
      TextView UAmpli1, RelativeLayout UAmpliRrs, ImageView Umbrella, RelativeLayout UmbrellaRrs,
      TextView UthumbTv, TextView UthumbTv1, TextView UthumbTv2, TextView UthumbTv3,
      SpinKitView animLoading, NestedScrollView devicesView, LinearLayout doorObject,
      RecyclerView gridview, LinearLayout humanbodySensing,
      RelativeLayout humanbodySensingRrs, ImageView imagesetting, LinearLayout linear24Device,
      ImageView movesound, VoiceBubbleSeekBar seekBar, TextView sensitivity,
      RelativeLayout sensitivityRRs, RecyclerView swaronrecyclavie, RelativeLayout swaronsst,
      TextView textView, RelativeLayout tongzhichrrs, RelativeLayout u12RRs, TextView u12Tv,
      LinearLayout u12switch, RelativeLayout uRrs, ImageView ulbTv41, TextView umTv,
      TextView umTv1, TextView umbTv, ImageButton video, RelativeLayout videoLeft,
      TextView videoLefttv1, ImageView videoPPRrs, ImageView videoRemeste,
      TextView videoRemestetv1, ProgressBar videoRemestetv2, TextView videoStatus,
      TextView videoTime, TextView viewTvname, Button voicemailList, RelativeLayout xnxRrs) {
    super(_bindingComponent, _root, _localFieldCount);
    this.AiOption = AiOption;
    this.Camera = Camera;
    this.CameraRrs = CameraRrs;
    this.CamraSwich = CamraSwich;
    this.CaseHistory = CaseHistory;
    this.CaseHistoryIcon = CaseHistoryIcon;
    this.Caseview = Caseview;
    this.CircelCloudView = CircelCloudView;
    this.CloudServieRRs = CloudServieRRs;
    this.CloudServieTv1 = CloudServieTv1;
    this.CloudServieTv2 = CloudServieTv2;
    this.DeviceImage1 = DeviceImage1;
    this.DeviceLabels = DeviceLabels;
    this.DeviceName = DeviceName;
    this.DeviceNumber = DeviceNumber;
    this.DeviceNumberRRs = DeviceNumberRRs;
    this.DeviceTv1 = DeviceTv1;
    this.FrzeStateign = FrzeStateign;
    this.FrzeStatusRRs = FrzeStatusRRs;
    this.InfTv = InfTv;
    this.Info = Info;
    this.Intent = Intent;
    this.LAdDevice1 = LAdDevice1;
    this.LeftCameraPre = LeftCameraPre;
    this.LiveTime = LiveTime;
    this.LiveTimeIcon = LiveTimeIcon;
    this.NightVisionRRs = NightVisionRRs;
    this.NightVisionRRs2 = NightVisionRRs2;
    this.NightVisionTv = NightVisionTv;
    this.NightVisionTv1 = NightVisionTv1;
    this.PIR = PIR;
    this.PIRHide = PIRHide;
    this.PIRRRs = PIRRRs;
    this.PIRTitleRrs = PIRTitleRrs;
    this.PIRTm = PIRTm;
    this.PIRTmImg = PIRTmImg;
    this.PIRTmTv = PIRTmTv;
    this.PIRTmTv1 = PIRTmTv1;
    this.PIRTmtvRrs = PIRTmtvRrs;
    this.PIRTop = PIRTop;
    this.PIRTopImg = PIRTopImg;
    this.PIRTop2 = PIRTop2;
    this.PIRswitch = PIRswitch;
    this.PIRswitch1 = PIRswitch1;
    this.PIRswitch2 = PIRswitch2;
    this.PIRtitle1 = PIRtitle1;
    this.PIRswitch3 = PIRswitch3;
    this.PIRtitle2 = PIRtitle2;
    this.PIRtitlerrs = PIRtitlerrs;
    this.PushNoticiPop = PushNoticiPop;
    this.PushNoticiRrs = PushNoticiRrs;
    this.Push_NoticiTv1 = Push_NoticiTv1;
    this.PushnoticiBack = PushnoticiBack;
    this.PushnoticiMore = PushnoticiMore;
    this.PushnoticiMore1 = PushnoticiMore1;
    this.PushnoticiTopImg = PushnoticiTopImg;
    this.PushnotociTopSwitch = PushnotociTopSwitch;
    this.RTmTv = RTmTv;
    this.RemaineImg = RemaineImg;
    this.RemaineTv = RemaineTv;
    this.TimArea = TimArea;
    this.TimArea1 = TimArea1;
    this.TimArea2 = TimArea2;
    this.TimAreaRrs = TimAreaRrs;
    this.TimTv = TimTv;
    this.TimTv1 = TimTv1;
    this.TimTvRrs = TimTvRrs;
    this.TimTvRrs1 = TimTvRrs1;
    this.UAmpli = UAmpli;
    this.UAmpli1 = UAmpli1;
    this.UAmpliRrs = UAmpliRrs;
    this.Umbrella = Umbrella;
    this.UmbrellaRrs = UmbrellaRrs;
    this.UthumbTv = UthumbTv;
    this.UthumbTv1 = UthumbTv1;
    this.UthumbTv2 = UthumbTv2;
    this.UthumbTv3 = UthumbTv3;
    this.animLoading = animLoading;
    this.devicesView = devicesView;
    this.doorObject = doorObject;
    this.gridview = gridview;
    this.humanbodySensing = humanbodySensing;
    this.humanbodySensingRrs = humanbodySensingRrs;
    this.imagesetting = imagesetting;
    this.linear24Device = linear24Device;
    this.movesound = movesound;
    this.seekBar = seekBar;
    this.sensitivity = sensitivity;
    this.sensitivityRRs = sensitivityRRs;
    this.swaronrecyclavie = swaronrecyclavie;
    this.swaronsst = swaronsst;
    this.textView = textView;
    this.tongzhichrrs = tongzhichrrs;
    this.u12RRs = u12RRs;
    this.u12Tv = u12Tv;
    this.u12switch = u12switch;
    this.uRrs = uRrs;
    this.ulbTv41 = ulbTv41;
    this.umTv = umTv;
    this.umTv1 = umTv1;
    this.umbTv = umbTv;
    this.video = video;
    this.videoLeft = videoLeft;
    this.videoLefttv1 = videoLefttv1;
    this.videoPPRrs = videoPPRrs;
    this.videoRemeste = videoRemeste;
    this.videoRemestetv1 = videoRemestetv1;
    this.videoRemestetv2 = videoRemestetv2;
    this.videoStatus = videoStatus;
    this.videoTime = videoTime;
    this.viewTvname = viewTvname;
    this.voicemailList = voicemailList;
    this.xnxRrs = xnxRrs;
  }

  /**
   * Uses DataBindingUtil's process-wide default component, which is null unless the app has set
   * one, and leaves the inflation to the deprecated overload.
   */
  @NonNull
  public static DeviceSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DeviceSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToParent false, so the root of the returned binding is
    // detached and the caller must add binding.getRoot() to a container. The constant fills the
    // layout resource id argument. The generic result of inflateInternal is returned as
    // DeviceSettingsBinding, so that layout's binding must be a subclass of this one.
    return ViewDataBinding.inflateInternal(inflater, 2131493182, null, false, component);
  }
}
