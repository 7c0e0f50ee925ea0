/*
 * Resolves Android data-binding requests for this module's layouts into concrete ViewDataBinding
 * objects. A layout resource ID is first translated through layoutIds into a small local code from
 * 1 to 19. getDataBinder then switches on that code, checks that the root view's tag matches the
 * expected "layout/<name>_0" string, and constructs the matching binding class. getLayoutId works
 * the other way, turning such a tag string back into a layout resource ID through the lazily built
 * LayoutTagMap. Both tables are filled once in static initializers and only read afterwards, and
 * they must list the same layouts for a tag to lead back to a binder.
 */
package com.dravivia.aiwit;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.ActivityBrowserBinding;
import app.databinding.ActivityHistorical2ChannelMsgsMediaplayerPlayOnlineBinding;
import app.databinding.ActivityHistorical2MsgsMediaplayerPlayOnlineBinding;
import app.databinding.ActivityHistoryVideoPreviewG50Binding;
import app.databinding.WebPageBindingImpl;
import app.databinding.ActivitySettingMainBinding;
import app.databinding.ActivitySplashBinding;
import app.databinding.DialogCalendarBottomBinding;
import app.databinding.FragMainDeviceListBinding;
import app.databinding.FragSpH5Binding;
import app.databinding.DeviceDetailBindingImpl;
import app.databinding.WebPanelBindingImpl;
import app.databinding.CardItemBindingImpl;
import app.databinding.ItemHistoricalVideoG50Binding;
import app.databinding.LayoutDeviceFeatureConfigBinding;
import app.databinding.LayoutDeviceFeatureMotionBinding;
import app.databinding.LayoutNetworkErrorBinding;
import app.databinding.DeviceSettingsBindingImpl;
import app.databinding.RvItemDevicePropsBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All lookup state is static and read-only after class initialization, so every instance of this
 * mapper answers identically and holds no per-instance data.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local codes for each supported layout start at 1 because SparseIntArray.get returns 0 for a
   * missing key, and getDataBinder treats 0 as a layout this mapper does not handle. Adding a
   * layout needs a new unique code here plus matching entries in layoutIds, in the switch and in
   * LayoutTagMap.
   */
  private static final int LAYOUT_ACTIVITYBROWSER = 1;
  private static final int LAYOUT_ACTIVITYHISTORICAL2CHANNELMSGSMEDIAPLAYERPLAYONLINE = 2;
  private static final int LAYOUT_ACTIVITYHISTORICAL2MSGSMEDIAPLAYERPLAYONLINE = 3;
  private static final int LAYOUT_ACTIVITYHISTORYVIDEOPREVIEWG50 = 4;
  private static final int LAYOUT_ACTIVITYNOTIFYBROWSER = 5;
  private static final int LAYOUT_ACTIVITYSETTINGMAIN = 6;
  private static final int LAYOUT_ACTIVITYSPLASH = 7;
  private static final int LAYOUT_DIALOGCALENDARBOTTOM = 8;
  private static final int LAYOUT_FRAGMAINDEVICELIST = 9;
  private static final int LAYOUT_FRAGSPH5 = 10;
  private static final int LAYOUT_ITEMDEVICE = 11;
  private static final int LAYOUT_ITEMDEVICEFAMILYHEADER = 12;
  private static final int LAYOUT_ITEMHISTORICAL2CHANNELMSG = 13;
  private static final int LAYOUT_ITEMHISTORICALVIDEOG50 = 14;
  private static final int LAYOUT_LAYOUTDEVICEFEATURECONFIG = 15;
  private static final int LAYOUT_LAYOUTDEVICEFEATUREMOTION = 16;
  private static final int LAYOUT_LAYOUTNETWORKERROR = 17;
  private static final int LAYOUT_MAINSETTINGINFO = 18;
  private static final int LAYOUT_RVITEMDEVICEPROPS = 19;

  /**
   * Maps R.layout resource IDs to the local codes above; the initial capacity of 19 equals the
   * number of entries put in the static block below.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(19);

  static {
    // Each put pairs one layout resource with its code; a layout left out here falls through
    // getDataBinder to the null result even if a switch case exists for its code.
    layoutIds.put(R.layout.activity_browser, LAYOUT_ACTIVITYBROWSER);
    layoutIds.put(R.layout.activity_historical2_channel_msgs_mediaplayer_play_online, LAYOUT_ACTIVITYHISTORICAL2CHANNELMSGSMEDIAPLAYERPLAYONLINE);
    layoutIds.put(R.layout.activity_historical2_msgs_mediaplayer_play_online, LAYOUT_ACTIVITYHISTORICAL2MSGSMEDIAPLAYERPLAYONLINE);
    layoutIds.put(R.layout.activity_history_video_preview_g50, LAYOUT_ACTIVITYHISTORYVIDEOPREVIEWG50);
    layoutIds.put(R.layout.activity_notify_browser, LAYOUT_ACTIVITYNOTIFYBROWSER);
    layoutIds.put(R.layout.activity_setting_main, LAYOUT_ACTIVITYSETTINGMAIN);
    layoutIds.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    layoutIds.put(R.layout.dialog_calendar_bottom, LAYOUT_DIALOGCALENDARBOTTOM);
    layoutIds.put(R.layout.frag_main_device_list, LAYOUT_FRAGMAINDEVICELIST);
    layoutIds.put(R.layout.frag_sp_h5, LAYOUT_FRAGSPH5);
    layoutIds.put(R.layout.item_device, LAYOUT_ITEMDEVICE);
    layoutIds.put(R.layout.item_device_family_header, LAYOUT_ITEMDEVICEFAMILYHEADER);
    layoutIds.put(R.layout.item_historical2_channel_msg, LAYOUT_ITEMHISTORICAL2CHANNELMSG);
    layoutIds.put(R.layout.item_historical_video_g50, LAYOUT_ITEMHISTORICALVIDEOG50);
    layoutIds.put(R.layout.layout_device_feature_config, LAYOUT_LAYOUTDEVICEFEATURECONFIG);
    layoutIds.put(R.layout.layout_device_feature_motion, LAYOUT_LAYOUTDEVICEFEATUREMOTION);
    layoutIds.put(R.layout.layout_network_error, LAYOUT_LAYOUTNETWORKERROR);
    layoutIds.put(R.layout.main_setting_info, LAYOUT_MAINSETTINGINFO);
    layoutIds.put(R.layout.rv_item_device_props, LAYOUT_RVITEMDEVICEPROPS);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Declares the androidx base-adapters mapper as this mapper's single dependency, so bindings
    // defined there are resolved alongside these.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Single-root variant: for a known layout it either returns a new binding wrapping view or
   * throws, and for a layout ID not in layoutIds it returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For an ID that is not in the table this yields 0, so an unrelated layout resource skips the
    // whole block and reaches the final return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read once before the switch because every case validates it; a null tag means
      // the view carries no binding tag and is rejected with a RuntimeException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBROWSER: {
          // Calling equals on the literal lets a tag of any type, including a non-String, simply
          // fail the comparison instead of throwing; the same string is a key in LayoutTagMap.
          if ("layout/activity_browser_0".equals(tag)) {
            return new ActivityBrowserBinding(component, view);
          }
          // A tag that is present but different, such as one belonging to another layout, is
          // reported together with the received value.
          throw new IllegalArgumentException("The tag for activity_browser is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHISTORICAL2CHANNELMSGSMEDIAPLAYERPLAYONLINE: {
          if ("layout/activity_historical2_channel_msgs_mediaplayer_play_online_0".equals(tag)) {
            return new ActivityHistorical2ChannelMsgsMediaplayerPlayOnlineBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_historical2_channel_msgs_mediaplayer_play_online is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHISTORICAL2MSGSMEDIAPLAYERPLAYONLINE: {
          if ("layout/activity_historical2_msgs_mediaplayer_play_online_0".equals(tag)) {
            return new ActivityHistorical2MsgsMediaplayerPlayOnlineBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_historical2_msgs_mediaplayer_play_online is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHISTORYVIDEOPREVIEWG50: {
          if ("layout/activity_history_video_preview_g50_0".equals(tag)) {
            return new ActivityHistoryVideoPreviewG50Binding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_history_video_preview_g50 is invalid. Received: " + tag);
        }
        // The class built is fixed per case by this switch and need not share the layout's name,
        // as here where activity_notify_browser yields WebPageBindingImpl.
        case  LAYOUT_ACTIVITYNOTIFYBROWSER: {
          if ("layout/activity_notify_browser_0".equals(tag)) {
            return new WebPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_notify_browser is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGMAIN: {
          if ("layout/activity_setting_main_0".equals(tag)) {
            return new ActivitySettingMainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCALENDARBOTTOM: {
          if ("layout/dialog_calendar_bottom_0".equals(tag)) {
            return new DialogCalendarBottomBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_calendar_bottom is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMAINDEVICELIST: {
          if ("layout/frag_main_device_list_0".equals(tag)) {
            return new FragMainDeviceListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_main_device_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGSPH5: {
          if ("layout/frag_sp_h5_0".equals(tag)) {
            return new FragSpH5Binding(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_sp_h5 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICE: {
          if ("layout/item_device_0".equals(tag)) {
            return new DeviceDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICEFAMILYHEADER: {
          if ("layout/item_device_family_header_0".equals(tag)) {
            return new WebPanelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device_family_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHISTORICAL2CHANNELMSG: {
          if ("layout/item_historical2_channel_msg_0".equals(tag)) {
            return new CardItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_historical2_channel_msg is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHISTORICALVIDEOG50: {
          if ("layout/item_historical_video_g50_0".equals(tag)) {
            return new ItemHistoricalVideoG50Binding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_historical_video_g50 is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDEVICEFEATURECONFIG: {
          if ("layout/layout_device_feature_config_0".equals(tag)) {
            return new LayoutDeviceFeatureConfigBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_device_feature_config is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDEVICEFEATUREMOTION: {
          if ("layout/layout_device_feature_motion_0".equals(tag)) {
            return new LayoutDeviceFeatureMotionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_device_feature_motion is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTNETWORKERROR: {
          if ("layout/layout_network_error_0".equals(tag)) {
            return new LayoutNetworkErrorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_network_error is invalid. Received: " + tag);
        }
        case  LAYOUT_MAINSETTINGINFO: {
          if ("layout/main_setting_info_0".equals(tag)) {
            return new DeviceSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for main_setting_info is invalid. Received: " + tag);
        }
        case  LAYOUT_RVITEMDEVICEPROPS: {
          if ("layout/rv_item_device_props_0".equals(tag)) {
            return new RvItemDevicePropsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_item_device_props is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout ID maps to no local code, since every matched case either
    // returns a binding or throws.
    return null;
  }

  /**
   * Multi-root variant: a null or empty array returns null, and a known layout whose first view
   * has no tag throws; no case here builds a binding from several views, so every other path
   * returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; the remaining views in the array are not checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root-view tag to its layout resource ID, returning 0 for a null or
   * unknown tag; for example "layout/frag_sp_h5_0" yields R.layout.frag_sp_h5.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The null check before unboxing matters because HashMap.get returns null for a missing key,
    // and unboxing that null would throw NullPointerException.
    Integer tmpVal = LayoutTagMap.layoutTagIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holder class so the tag table is built only when getLayoutId first touches it, following
   * Java's lazy class initialization, rather than when the outer class loads.
   */
  private static class LayoutTagMap {

    /**
     * Keys are the exact tag strings getDataBinder compares against, and values are R.layout IDs;
     * the capacity of 19 matches the entries below.
     */
    static final HashMap<String, Integer> layoutTagIds = new HashMap<>(19);

    static {
      layoutTagIds.put("layout/activity_browser_0", R.layout.activity_browser);
      layoutTagIds.put("layout/activity_historical2_channel_msgs_mediaplayer_play_online_0", R.layout.activity_historical2_channel_msgs_mediaplayer_play_online);
      layoutTagIds.put("layout/activity_historical2_msgs_mediaplayer_play_online_0", R.layout.activity_historical2_msgs_mediaplayer_play_online);
      layoutTagIds.put("layout/activity_history_video_preview_g50_0", R.layout.activity_history_video_preview_g50);
      layoutTagIds.put("layout/activity_notify_browser_0", R.layout.activity_notify_browser);
      layoutTagIds.put("layout/activity_setting_main_0", R.layout.activity_setting_main);
      layoutTagIds.put("layout/activity_splash_0", R.layout.activity_splash);
      layoutTagIds.put("layout/dialog_calendar_bottom_0", R.layout.dialog_calendar_bottom);
      layoutTagIds.put("layout/frag_main_device_list_0", R.layout.frag_main_device_list);
      layoutTagIds.put("layout/frag_sp_h5_0", R.layout.frag_sp_h5);
      layoutTagIds.put("layout/item_device_0", R.layout.item_device);
      layoutTagIds.put("layout/item_device_family_header_0", R.layout.item_device_family_header);
      layoutTagIds.put("layout/item_historical2_channel_msg_0", R.layout.item_historical2_channel_msg);
      layoutTagIds.put("layout/item_historical_video_g50_0", R.layout.item_historical_video_g50);
      layoutTagIds.put("layout/layout_device_feature_config_0", R.layout.layout_device_feature_config);
      layoutTagIds.put("layout/layout_device_feature_motion_0", R.layout.layout_device_feature_motion);
      layoutTagIds.put("layout/layout_network_error_0", R.layout.layout_network_error);
      layoutTagIds.put("layout/main_setting_info_0", R.layout.main_setting_info);
      layoutTagIds.put("layout/rv_item_device_props_0", R.layout.rv_item_device_props);
    }
  }
}
