/*
 * Shows one device's settings as a tabbed pager whose pages depend on the Device parcel from the
 * launching intent: device info always, then motion detection, service purchase and sharing when
 * the device supports or allows them. The fragments list fixes page order, and each tab click
 * looks up its fragment's position there, so tabs and pages stay matched when some are left out. A
 * page-change callback keeps currentFragment, the title, tab icons and right button in step with
 * the shown page. A receiver copies fresh status and mode onto the device, which the right-button
 * handler checks before passing the save to the motion fragment.
 */
package com.dravivia.doorbell.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.adapter.FragmentPageAdapter;
import app.base.BaseActivity;
import app.model.PurchaseServiceFragment;
import app.sharing.ShareDeviceFragment;

import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.fragment.DeviceInfoFrag;
import com.dravivia.doorbell.fragment.SetPIRForDistanceLevel3Frag;
import com.dravivia.doorbell.fragment.SetPIRForDistanceLevel4Frag;
import com.dravivia.doorbell.fragment.SetPIRForHumanDetectionTriangleBostonNewTypeFrag2;
import com.dravivia.doorbell.fragment.SetPIRForHumanDetectionTriangleBostonTypeFrag2New;
import com.dravivia.doorbell.fragment.SetPIRForHumanDetectionTriangleT8WNewTypeFrag;
import com.dravivia.doorbell.fragment.SetPIRForHumanDetectionTriangleTypeFrag;
import com.dravivia.doorbell.fragment.SetPIRForHumenDetectionTriangleV55Frag;
import com.dravivia.doorbell.fragment.SetPIRForSemicircleAndScaleFrag;
import com.dravivia.doorbell.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingNewActivityOld extends BaseActivity {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.right_btn)
    TextView mRightBtn;
    /**
     * Not bound by annotation; onCreate looks it up after setContentView, so it is null until
     * then.
     */
    ViewPager2 viewPager;
    @BindView(R.id.rl_DeviceInfoTabView)
    RelativeLayout mDeviceInfoViews;
    @BindView(R.id.rl_RedeemTabView)
    RelativeLayout mCDKEYViews;
    @BindView(R.id.rl_DetectionTabView)
    RelativeLayout mPIRSettingViews;
    @BindView(R.id.rl_ShareTabView)
    RelativeLayout mShareDeviceViews;
    @BindView(R.id.img_DeviceInfoTab)
    ImageView mDeviceInfoTabImg;
    @BindView(R.id.img_DetectionTab)
    ImageView mDeviceDetectionTabImg;
    @BindView(R.id.img_RedeemTab)
    ImageView mDeviceRedeemTabImg;
    @BindView(R.id.img_ShareTab)
    ImageView mDeviceShareTabImg;

    /**
     * Pages in display order and also the adapter's backing list: info is always index 0, and PIR,
     * redeem and share follow only if onCreate added them, so their positions shift from device to
     * device.
     */
    List<Fragment> fragments = new ArrayList<>();
    //当前在显示的fragment
    Fragment currentFragment;
    /**
     * Each page field stays null when the device lacks that page; the tab click handlers and
     * onPageSelected find pages by these references rather than by fixed positions.
     */
    Fragment deviceInfoFragment;
    Fragment pirFragment;
    Fragment redeemFragment;
    Fragment shareFragment;
    /**
     * Device from the launching intent; DeviceStatusReceiver updates its status and mode in place,
     * and onRightBtnClick reads them.
     */
    Device device;

    /**
     * Created with the activity so the same instance reaches both registerReceiver and
     * unregisterReceiver.
     */
    DeviceStatusReceiver statusReceiver = new DeviceStatusReceiver();

    @OnClick(R.id.rl_DeviceInfoTabView)
    void clickDeviceInfoTab() {
        // Position comes from indexOf because earlier pages may be absent; true animates the page
        // change.
        viewPager.setCurrentItem(fragments.indexOf(deviceInfoFragment), true);
    }

    @OnClick(R.id.rl_RedeemTabView)
    void clickRedeemTab() {
        // For example, a device without PIR, with cloud service 1 and not owned gives the list
        // [info, redeem], so this moves to position 1.
        viewPager.setCurrentItem(fragments.indexOf(redeemFragment), true);
    }

    @OnClick(R.id.rl_DetectionTabView)
    void clickDetectionTab() {
        viewPager.setCurrentItem(fragments.indexOf(pirFragment), true);
    }

    @OnClick(R.id.rl_ShareTabView)
    void clickShareTab() {
        viewPager.setCurrentItem(fragments.indexOf(shareFragment), true);
    }

    /**
     * The not-exported flag acts from API 33 (TIRAMISU). Older versions register with the app's
     * signature permission, which keeps other apps' broadcasts out the same way.
     */
    void registerDeviceReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DoorbellApplication.ACTION_DEVICE_LIST_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(statusReceiver, filter, DoorbellApplication.RECEIVER_PERMISSION, null);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag asks for dark status bar icons over a light background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_device_setting_new);
        // Must run before mTitle or any tab view is used, since the binding fills those fields.
        ButterKnife.bind(this);
        // The extra must be present: device is dereferenced below with no null check.
        device = getIntent().getParcelableExtra("DEVICE_EXTRA");
        // Paired with unregisterReceiver in onDestroy.
        registerDeviceReceiver();

        mTitle.setText(R.string.lbl_title_device_info);
        viewPager = (ViewPager2) findViewById(R.id.viewpager);
        // Swiping is off, so pages change only through the tab click handlers.
        viewPager.setUserInputEnabled(false);
        deviceInfoFragment = new DeviceInfoFrag();
        fragments.add(deviceInfoFragment);
        // Matches the first page shown, so onRightBtnClick has a value before any page change.
        currentFragment = deviceInfoFragment;

        // Motion type picks the PIR page: 1 gives the V55 page, 3 gives the level 4 or level 3
        // distance page by motion level, 4 and 5 each have their own page, and any other value
        // gets the semicircle page. Without PIR the detection tab is hidden and no page is added.
        if (device.isHasPir()) {
            if (device.getMotionType() == 1) {
                pirFragment = new SetPIRForHumenDetectionTriangleV55Frag();
            } else if (device.getMotionType() == 3) {
                if (device.getMotionLevel() == 4) {
                    pirFragment = new SetPIRForDistanceLevel4Frag();
                } else {
                    pirFragment = new SetPIRForDistanceLevel3Frag();
                }
            } else if (device.getMotionType() == 4) {
                pirFragment = new SetPIRForHumanDetectionTriangleBostonTypeFrag2New();
            } else if (device.getMotionType() == 5) {
                pirFragment = new SetPIRForHumanDetectionTriangleT8WNewTypeFrag();
            } else {
                pirFragment = new SetPIRForSemicircleAndScaleFrag();
            }
            fragments.add(pirFragment);
        } else {
            mPIRSettingViews.setVisibility(View.GONE);
        }

        // Only cloud service value 1 adds the purchase page; any other value hides the redeem tab.
        if (device.getCloudService() == 1) {
            redeemFragment = new PurchaseServiceFragment();
            fragments.add(redeemFragment);
        } else {
            mCDKEYViews.setVisibility(View.GONE);
        }

        // Only the owner gets the share page; for anyone else the share tab is hidden.
        if (device.isOwner()) {
            shareFragment = new ShareDeviceFragment();
            fragments.add(shareFragment);
        } else {
            mShareDeviceViews.setVisibility(View.GONE);
        }


        // The list is complete at this point and holds one to four pages, with info first.
        FragmentPageAdapter adapter = new FragmentPageAdapter(this, fragments);
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The position indexes the same list the adapter uses, so this is the shown
                // fragment. Each branch sets the title, gives its own tab the selected icon and
                // highlight background and resets the other three, so one tab looks selected at a
                // time.
                currentFragment = fragments.get(position);
                if (currentFragment instanceof DeviceInfoFrag) {
                    mTitle.setText(R.string.lbl_title_device_info);
                    mDeviceInfoTabImg.setImageResource(R.drawable.tab_ic_device_info_p);
                    mDeviceDetectionTabImg.setImageResource(R.drawable.tab_ic_pir_n);
                    mDeviceRedeemTabImg.setImageResource(R.drawable.tab_ic_redeem);
                    mDeviceShareTabImg.setImageResource(R.drawable.tab_ic_share);
                    mDeviceInfoTabImg.setBackgroundResource(R.drawable.shape_tab_p_bg);
                    mDeviceDetectionTabImg.setBackground(null);
                    mDeviceRedeemTabImg.setBackground(null);
                    mDeviceShareTabImg.setBackground(null);
                    mRightBtn.setVisibility(View.INVISIBLE);
                } else if (currentFragment instanceof ShareDeviceFragment) {
                    mTitle.setText(R.string.action_share_device);
                    mDeviceInfoTabImg.setImageResource(R.drawable.tab_ic_device_info_n);
                    mDeviceDetectionTabImg.setImageResource(R.drawable.tab_ic_pir_n);
                    mDeviceRedeemTabImg.setImageResource(R.drawable.tab_ic_redeem);
                    mDeviceShareTabImg.setImageResource(R.drawable.tab_ic_share_n);
                    mRightBtn.setVisibility(View.INVISIBLE);
                    mDeviceInfoTabImg.setBackground(null);
                    mDeviceDetectionTabImg.setBackground(null);
                    mDeviceRedeemTabImg.setBackground(null);
                    mDeviceShareTabImg.setBackgroundResource(R.drawable.shape_tab_p_bg);
                } else if (currentFragment instanceof PurchaseServiceFragment) {
                    mTitle.setText(R.string.action_pay_for_service_title);
                    mDeviceInfoTabImg.setImageResource(R.drawable.tab_ic_device_info_n);
                    mDeviceDetectionTabImg.setImageResource(R.drawable.tab_ic_pir_n);
                    mDeviceRedeemTabImg.setImageResource(R.drawable.tab_ic_redeem_p);
                    mDeviceShareTabImg.setImageResource(R.drawable.tab_ic_share);
                    mRightBtn.setVisibility(View.INVISIBLE);
                    mDeviceInfoTabImg.setBackground(null);
                    mDeviceDetectionTabImg.setBackground(null);
                    mDeviceRedeemTabImg.setBackgroundResource(R.drawable.shape_tab_p_bg);
                    mDeviceShareTabImg.setBackground(null);
                } else {
                    mTitle.setText(R.string.lbl_motionDetection);
                    mDeviceInfoTabImg.setImageResource(R.drawable.tab_ic_device_info_n);
                    mDeviceDetectionTabImg.setImageResource(R.drawable.tab_ic_pir);
                    mDeviceRedeemTabImg.setImageResource(R.drawable.tab_ic_redeem);
                    mDeviceShareTabImg.setImageResource(R.drawable.tab_ic_share);
                    mDeviceInfoTabImg.setBackground(null);
                    mDeviceDetectionTabImg.setBackgroundResource(R.drawable.shape_tab_p_bg);
                    mDeviceRedeemTabImg.setBackground(null);
                    mDeviceShareTabImg.setBackground(null);
                    if (device.isOwner()) {
                        mRightBtn.setVisibility(View.VISIBLE);
                        mRightBtn.setText(R.string.action_save_device_detection);
                    } else {
                        mRightBtn.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    //视图销毁的时候，解绑
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate; unregistering a receiver that is not registered
        // throws, so the two calls must stay paired.
        unregisterReceiver(statusReceiver);
    }

    @OnClick(R.id.left_btn)
    void onLeftBtnClick() {
        finish();
    }


    /**
     * Inner class so it can reach the activity's device field directly.
     */
    class DeviceStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the device-list change action is handled; other actions are ignored.
            if (intent.getAction().equals(DoorbellApplication.ACTION_DEVICE_LIST_CHANGED)) {
                List<Device> devices = intent.getParcelableArrayListExtra("devices");
                // A null or empty list leaves the device unchanged.
                if (devices == null || devices.size() <= 0) {
                    return;
                }
                for (int i = 0; i < devices.size(); i++) {
                    Device item = devices.get(i);
                    // Matched by getSn. Every matching entry is copied, so with duplicate serials
                    // the last one wins. Only status and mode are taken, the two values
                    // onRightBtnClick checks.
                    if (item.getSn().equals(device.getSn())) {
                        device.setStatus(item.getStatus());
                        device.setMode(item.getMode());
                    }
                }
            }
        }
    }

    @OnClick(R.id.right_btn)
    void onRightBtnClick() {
        // On every page except device info the save is stopped first when status is 0, showing the
        // offline message, or when mode is 6, showing the light message.
        if (!(currentFragment instanceof DeviceInfoFrag)) {
            if (device.getStatus() == 0) {
                ToastUtil.show(this, R.string.deviceOffline, Toast.LENGTH_LONG);
                return;
            }
            if (device.getMode() == 6) {
                ToastUtil.show(this, R.string.lightIsOn, Toast.LENGTH_LONG);
                return;
            }
        }
        // Each listed fragment type exposes getActionCallback, and onAction runs that page's save;
        // a fragment that matches none of the types gets no action.
        if (currentFragment instanceof SetPIRForSemicircleAndScaleFrag) {
            ((SetPIRForSemicircleAndScaleFrag) currentFragment).getActionCallback().onAction();
        } else if (currentFragment instanceof SetPIRForHumanDetectionTriangleTypeFrag) {
            ((SetPIRForHumanDetectionTriangleTypeFrag) currentFragment).getActionCallback().onAction();
        } else if (currentFragment instanceof SetPIRForDistanceLevel4Frag) {
            ((SetPIRForDistanceLevel4Frag) currentFragment).getActionCallback().onAction();
        } else if (currentFragment instanceof SetPIRForDistanceLevel3Frag) {
            ((SetPIRForDistanceLevel3Frag) currentFragment).getActionCallback().onAction();
        } else if (currentFragment instanceof SetPIRForHumanDetectionTriangleBostonNewTypeFrag2) {
            ((SetPIRForHumanDetectionTriangleBostonNewTypeFrag2) currentFragment).getActionCallback().onAction();
        } else if (currentFragment instanceof SetPIRForHumanDetectionTriangleT8WNewTypeFrag) {
            ((SetPIRForHumanDetectionTriangleT8WNewTypeFrag) currentFragment).getActionCallback().onAction();
        } else if (currentFragment instanceof SetPIRForHumanDetectionTriangleBostonTypeFrag2New) {
            ((SetPIRForHumanDetectionTriangleBostonTypeFrag2New) currentFragment).getActionCallback().onAction();
        } else if (currentFragment instanceof SetPIRForHumenDetectionTriangleV55Frag) {
            ((SetPIRForHumenDetectionTriangleV55Frag) currentFragment).getActionCallback().onAction();
        }
    }

}
