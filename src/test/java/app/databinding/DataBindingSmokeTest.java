package app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dravivia.aiwit.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Inflates every layout the app's DataBinderMapperImpl maps and checks that each binding fills
 * every view field it declares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBindingSmokeTest {

  private static final int[] LAYOUTS = {
      R.layout.activity_browser,
      R.layout.activity_historical2_channel_msgs_mediaplayer_play_online,
      R.layout.activity_historical2_msgs_mediaplayer_play_online,
      R.layout.activity_history_video_preview_g50,
      R.layout.activity_notify_browser,
      R.layout.activity_setting_main,
      R.layout.activity_splash,
      R.layout.dialog_calendar_bottom,
      R.layout.frag_main_device_list,
      R.layout.frag_sp_h5,
      R.layout.item_device,
      R.layout.item_device_family_header,
      R.layout.item_historical2_channel_msg,
      R.layout.item_historical_video_g50,
      R.layout.layout_device_feature_config,
      R.layout.layout_device_feature_motion,
      R.layout.layout_network_error,
      R.layout.main_setting_info,
      R.layout.rv_item_device_props,
  };

  private LayoutInflater inflater() {
    return LayoutInflater.from(
        new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
  }

  @Test
  public void everyMappedLayoutBindsAllItsViews() throws Exception {
    for (int layout : LAYOUTS) {
      ViewDataBinding binding = DataBindingUtil.inflate(inflater(), layout, null, false);
      String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(layout);
      assertNotNull(name, binding);
      assertNull(name, binding.getRoot().getTag());
      for (Field field : binding.getClass().getFields()) {
        if (!Modifier.isStatic(field.getModifiers())) {
          assertNotNull(name + "." + field.getName(), field.get(binding));
        }
      }
    }
  }

  @Test
  public void includedLayoutIsBoundAndNumericIdsKeepTheirValues() {
    ActivityBrowserBinding browser =
        DataBindingUtil.inflate(inflater(), R.layout.activity_browser, null, false);
    assertSame(browser.errorLayout.getRoot(), browser.errorLayout.errorContent);
    assertEquals(R.id.errorLayout, browser.errorLayout.errorContent.getId());
    assertEquals(2131298713, R.id.webView);
    assertEquals(2131493182, R.layout.main_setting_info);
    assertNotNull(ActivitySplashBinding.inflate(inflater()).skipButton);
    assertNotNull(DeviceSettingsBinding.inflate(inflater()).CircelCloudView);
  }
}
