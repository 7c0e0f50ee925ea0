/*
 * Hosts the settings screen for one device, passed in as a parcelable extra, and shows its panels
 * as pages of a ViewPager2 with swiping turned off, so only the tab row changes pages. onCreate
 * builds the fragments list in a fixed order: the info page, then an optional detection page
 * chosen by motion type, an optional cloud-service page and an optional share page, hiding the tab
 * of each page it leaves out. The page-change callback keeps currentFragment, the title, the tab
 * icons and the right button in step with the visible page. onRightBtnClick forwards the right
 * button to that page's action callback. A receiver registered in onCreate and unregistered in
 * onDestroy refreshes the device's status and mode, and shows a dialog if the device is deleted.
 */
package com.dravivia.doorbell.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.fragment.DeviceInfoFrag;
import com.dravivia.doorbell.fragment.SetPIRForDistanceLevel3Frag;
import com.dravivia.doorbell.fragment.SetPIRForDistanceLevel4Frag;
import com.dravivia.doorbell.fragment.SetPIRForHumanDetectionMonitorType6;
import com.dravivia.doorbell.fragment.SetPIRForHumanDetectionMonitorType6New;
import com.dravivia.doorbell.fragment.SetPIRForHumanDetectionMonitorType7;
import com.dravivia.doorbell.fragment.SetPIRForHumanDetectionTriangleBostonNewTypeFrag2;
import com.dravivia.doorbell.fragment.SetPIRForHumanDetectionTriangleBostonTypeFrag2New;
import com.dravivia.doorbell.fragment.SetPIRForHumanDetectionTriangleT8WNewTypeFrag;
import com.dravivia.doorbell.fragment.SetPIRForHumanDetectionTriangleTypeFrag;
import com.dravivia.doorbell.fragment.SetPIRForHumenDetectionTriangleV55Frag;
import com.dravivia.doorbell.fragment.SetPIRForSemicircleAndScaleFrag;
import com.dravivia.doorbell.pay.PurchaseOnlineActivity;
import com.dravivia.doorbell.widget.ToastUtil;

import app.adapter.FragmentPageAdapter;
import app.base.ActivityStack;
import app.base.BaseActivity;
import app.base.WifiUtils;
import app.model.PurchaseServiceFragment;
import app.sharing.ShareDeviceFragment;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.right_btn)
    TextView mRightBtn;

    @BindView(R.id.device_info_views)
    RelativeLayout mDeviceInfoViews;
    @BindView(R.id.cd_keys_views)
    RelativeLayout mCDKEYViews;
    @BindView(R.id.pir_setting_views)
    RelativeLayout mPIRSettingViews;
    @BindView(R.id.share_device_views)
    RelativeLayout mShareDeviceViews;

    @BindView(R.id.device_info_img)
    ImageView mDeviceInfoTabImg;
    @BindView(R.id.devcie_detection_img)
    ImageView mDeviceDetectionTabImg;
    @BindView(R.id.device_redeem_img)
    ImageView mDeviceRedeemTabImg;
    @BindView(R.id.device_share_img)
    ImageView mDeviceShareTabImg;

    /**
     * Copy taken from the launching intent; the receiver writes status and mode into it, and
     * onRightBtnClick reads them, so that check follows the latest broadcast rather than the state
     * at launch.
     */
    Device device;
    ViewPager2 viewPager;
    /**
     * Starts as the info page, which matches page 0, and is replaced in onPageSelected;
     * onRightBtnClick dispatches on its runtime type.
     */
    Fragment currentFragment;

    /**
     * Each page reference stays null when its page is not added; the tab handlers find a page's
     * position by looking the reference up in fragments.
     */
    Fragment shareFragment;
    Fragment cloudServiceFragment;
    Fragment detectionFragment;
    DeviceInfoFrag deviceInfoFragment;
    /**
     * Kept so showDeviceDeletedDialog can skip a second dialog while one is showing, and so the
     * button handler can dismiss it.
     */
    AlertDialog dialog;

    /**
     * List order equals page position: onPageSelected maps a position to a fragment with get, and
     * the tab clicks map a fragment to a position with indexOf.
     */
    List<Fragment> fragments = new ArrayList<>();

    /**
     * Single no-argument hook; the right button calls onAction on whatever the current page's
     * getActionCallback returns.
     */
    public interface ActionCallback {
        void onAction();
    }

    /**
     * Copied from the device in onCreate; any value other than 0 hides the cloud-service page even
     * when getCloudService() is 1.
     */
    int closeCloudStorageInlet = 0;

    /**
     * Created with the activity so the same instance registered in onCreate is the one
     * unregistered in onDestroy.
     */
    DeviceStatusReceiver receiver = new DeviceStatusReceiver();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for dark status-bar icons, for drawing over a light background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_device_setting);
        ButterKnife.bind(this);

        // Precondition: the launching intent must carry a Device under DEVICE_EXTRA, because the
        // next line reads from it at once.
        device = getIntent().getParcelableExtra("DEVICE_EXTRA");
        closeCloudStorageInlet = device.getCloseCloudStorageInlet();
        // Registered before the pages are built, so status changes that arrive while the screen is
        // open are written into device.
        registerDeviceReceiver();
        mTitle.setText(R.string.device_setting);

        viewPager = findViewById(R.id.pager);
        // With swiping off, pages change only through setCurrentItem in the tab click handlers.
        viewPager.setUserInputEnabled(false);

        deviceInfoFragment = new DeviceInfoFrag();
        deviceInfoFragment.setListener(new DeviceInfoFrag.Listener() {

        });
        fragments.add(deviceInfoFragment);
        // The info page is always added first, so position 0 and currentFragment agree before any
        // page change.
        currentFragment = deviceInfoFragment;

        if (device.isHasPir()) {
            // The motion type picks the detection page: types 1, 3, 4, 5, 6 and 7 each get their
            // own fragment, and type 3 is split again by motion level 4 versus any other level.
            // Every other type falls to the semicircle-and-scale page; for example, type 3 with
            // level 2 gets the level-3 distance page, and type 2 gets the semicircle page.
            if (device.getMotionType() == 1) {
                detectionFragment = new SetPIRForHumenDetectionTriangleV55Frag();
            } else if (device.getMotionType() == 3) {
                if (device.getMotionLevel() == 4) {
                    detectionFragment = new SetPIRForDistanceLevel4Frag();
                } else {
                    detectionFragment = new SetPIRForDistanceLevel3Frag();
                }
            } else if (device.getMotionType() == 4) {
                detectionFragment = new SetPIRForHumanDetectionTriangleBostonTypeFrag2New();
            } else if (device.getMotionType() == 5) {
                detectionFragment = new SetPIRForHumanDetectionTriangleT8WNewTypeFrag();
            }else if(device.getMotionType()==6){
                detectionFragment = new SetPIRForHumanDetectionMonitorType6New();
            } else if (device.getMotionType() == 7){
                detectionFragment = new SetPIRForHumanDetectionMonitorType7();
            } else {
                detectionFragment = new SetPIRForSemicircleAndScaleFrag();
            }
            fragments.add(detectionFragment);
        } else {
            // Without PIR there is no detection page, so its tab is hidden and detectionFragment
            // stays null.
            mPIRSettingViews.setVisibility(View.GONE);
        }


        // Example: cloud service 1 with inlet 0 adds the page, while cloud service 1 with inlet 1,
        // or cloud service 0, hides the redeem tab instead.
        if (device.getCloudService() == 1 && closeCloudStorageInlet == 0) {
            cloudServiceFragment = new PurchaseServiceFragment();
            fragments.add(cloudServiceFragment);
        } else {
            mCDKEYViews.setVisibility(View.GONE);
        }

        // Only the owner gets the share page; for anyone else the share tab is removed from the
        // layout.
        if (device.isOwner()) {
            shareFragment = new ShareDeviceFragment();
            fragments.add(shareFragment);
        } else {
            mShareDeviceViews.setVisibility(View.GONE);
        }

        // The adapter is built once the list is complete. With every optional page present the
        // positions are info 0, detection 1, cloud 2 and share 3, and each page left out shifts
        // the later ones down by one.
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
                // The position indexes the same list the adapter was built from.
                currentFragment = fragments.get(position);
                // Each branch sets the title, swaps the tab icons so that only the selected tab
                // shows its selected image, and sets up the right button for that page.
                if (currentFragment instanceof DeviceInfoFrag) {
                    mTitle.setText(R.string.device_setting);
                    mDeviceInfoTabImg.setImageResource(R.mipmap.selected_device_info);
                    mDeviceDetectionTabImg.setImageResource(R.mipmap.devices_detection);
                    mDeviceRedeemTabImg.setImageResource(R.mipmap.select_devcie_redeem);
                    mDeviceShareTabImg.setImageResource(R.mipmap.unselected_devices_share);
                    // On the info page the right button stays invisible, though its label is set
                    // to save.
                    mRightBtn.setVisibility(View.INVISIBLE);
                    mRightBtn.setText(R.string.save);
                } else if (currentFragment instanceof ShareDeviceFragment) {
                    mTitle.setText(R.string.share_device);
                    mDeviceInfoTabImg.setImageResource(R.mipmap.select_device_info);
                    mDeviceDetectionTabImg.setImageResource(R.mipmap.devices_detection);
                    mDeviceRedeemTabImg.setImageResource(R.mipmap.select_devcie_redeem);
                    mDeviceShareTabImg.setImageResource(R.mipmap.selected_devices_share);
                    mRightBtn.setVisibility(View.INVISIBLE);
                } else if (currentFragment instanceof PurchaseServiceFragment) {
                    mTitle.setText(R.string.redeem_code);
                    mDeviceInfoTabImg.setImageResource(R.mipmap.select_device_info);
                    mDeviceDetectionTabImg.setImageResource(R.mipmap.devices_detection);
                    mDeviceRedeemTabImg.setImageResource(R.mipmap.selected_device_redeem);
                    mDeviceShareTabImg.setImageResource(R.mipmap.unselected_devices_share);
                    mRightBtn.setVisibility(View.INVISIBLE);
                } else {
                    // Any page not matched above is the detection page, the only other kind placed
                    // in fragments.
                    final String languageCode = WifiUtils.getLanguageCode();
                    // Motion type 6 under an English locale gets the literal title; every other
                    // case uses the string resource.
                    if (device.getMotionType()==6 && languageCode.equals("en")) {
                        mTitle.setText("Settings");
                    } else {
                        mTitle.setText(R.string.device_detection);
                    }

                    mDeviceInfoTabImg.setImageResource(R.mipmap.select_device_info);
                    mDeviceDetectionTabImg.setImageResource(R.mipmap.detection_selected);
                    mDeviceRedeemTabImg.setImageResource(R.mipmap.select_devcie_redeem);
                    mDeviceShareTabImg.setImageResource(R.mipmap.unselected_devices_share);
                    // Only the owner sees the preview button on the detection page; for others it
                    // is removed from the layout.
                    if (device.isOwner()) {
                        mRightBtn.setVisibility(View.VISIBLE);
                        mRightBtn.setText(R.string.preview);
                    } else {
                        mRightBtn.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * The tabs of pages that were left out are hidden in onCreate, so these tab handlers are
     * reached only for pages present in fragments.
     */
    @OnClick(R.id.device_info_views)
    void clickDeviceInfoTab() {
        viewPager.setCurrentItem(fragments.indexOf(deviceInfoFragment), true);
    }

    @OnClick(R.id.pir_setting_views)
    void clickDetectionTab() {
        viewPager.setCurrentItem(fragments.indexOf(detectionFragment), true);
    }

    /**
     * The redeem tab opens a separate purchase screen for this device rather than switching to the
     * cloud-service page.
     */
    @OnClick(R.id.cd_keys_views)
    void clickRedeemTab() {
        Intent intent = new Intent(this, PurchaseOnlineActivity.class);
        intent.putExtra("DEVICE_EXTRA", device);
        startActivity(intent);
    }

    @OnClick(R.id.share_device_views)
    void clickShareTab() {
        viewPager.setCurrentItem(fragments.indexOf(shareFragment), true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the app's activity stack and unregisters the receiver
        // registered in onCreate.
        ActivityStack.getInstance().removeActivity(this);
        unregisterReceiver(receiver);
    }

    @OnClick(R.id.left_btn)
    void onLeftBtnClick() {
        finish();
    }

    @OnClick(R.id.right_btn)
    void onRightBtnClick() {
        // On the info page the status checks are skipped. On every other page, an offline device
        // (status 0) or a device in mode 6 gets a toast, and the page's action never runs.
        if (currentFragment instanceof DeviceInfoFrag) {
        } else {
            if (device.getStatus() == 0) {//通知设备不在线
                ToastUtil.showToast(this, R.string.device_offline, 1);
                return;
            } else if (device.getMode() == 6) {
                ToastUtil.showToast(this, R.string.stop_preview_at_security_mode, 1);
                return;
            }
        }

        // Dispatches on runtime type to the current page's action callback; a page matching none
        // of the listed types, such as the share or purchase page, does nothing.
        if (currentFragment instanceof SetPIRForSemicircleAndScaleFrag) {
            ((SetPIRForSemicircleAndScaleFrag) currentFragment).getActionCallback().onAction();
        } else if (currentFragment instanceof SetPIRForHumanDetectionTriangleTypeFrag) {
            ((SetPIRForHumanDetectionTriangleTypeFrag) currentFragment).getActionCallback().onAction();
        } else if (currentFragment instanceof SetPIRForDistanceLevel4Frag) {
            ((SetPIRForDistanceLevel4Frag) currentFragment).getActionCallback().onAction();
        } else if (currentFragment instanceof SetPIRForDistanceLevel3Frag) {
            ((SetPIRForDistanceLevel3Frag) currentFragment).getActionCallback().onAction();
        } else if (currentFragment instanceof DeviceInfoFrag) {
            ((DeviceInfoFrag) currentFragment).getActionCallback().onAction();
        } else if (currentFragment instanceof SetPIRForHumanDetectionTriangleBostonNewTypeFrag2) {
            ((SetPIRForHumanDetectionTriangleBostonNewTypeFrag2) currentFragment).getActionCallback().onAction();
        } else if (currentFragment instanceof SetPIRForHumanDetectionTriangleT8WNewTypeFrag) {
            ((SetPIRForHumanDetectionTriangleT8WNewTypeFrag) currentFragment).getActionCallback().onAction();
        } else if (currentFragment instanceof SetPIRForHumanDetectionTriangleBostonTypeFrag2New) {
            ((SetPIRForHumanDetectionTriangleBostonTypeFrag2New) currentFragment).getActionCallback().onAction();
        } else if (currentFragment instanceof SetPIRForHumenDetectionTriangleV55Frag) {
            ((SetPIRForHumenDetectionTriangleV55Frag) currentFragment).getActionCallback().onAction();
        } else if (currentFragment instanceof SetPIRForHumanDetectionMonitorType6) {
            ((SetPIRForHumanDetectionMonitorType6) currentFragment).getActionCallback().onAction();
        } else if (currentFragment instanceof SetPIRForHumanDetectionMonitorType6New) {
            ((SetPIRForHumanDetectionMonitorType6New) currentFragment).getActionCallback().onAction();
        } else if (currentFragment instanceof SetPIRForHumanDetectionMonitorType7) {
            ((SetPIRForHumanDetectionMonitorType7) currentFragment).getActionCallback().onAction();
        }
    }

    /**
     * Listens for device-list updates and for deletion notices.
     */
    void registerDeviceReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DoorbellApplication.ACTION_DEVICES_UPDATE);
        intentFilter.addAction("ACTION_DEVICE_HAS_BEEN_DELETED");
        // The three-argument overload exists from API 26. Not exported means broadcasts from other
        // apps cannot reach this receiver.
        // The flag acts from API 33; below it the app's signature permission keeps other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter, DoorbellApplication.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * An inner class, so it reads and writes the activity's device field directly.
     */
    class DeviceStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // An update broadcast carries a device list; only the entry whose serial number
            // matches this screen's device has its status and mode copied over, and
            // onRightBtnClick checks both later.
            if (intent.getAction().equals(DoorbellApplication.ACTION_DEVICES_UPDATE)) {
                ArrayList<Device> devices = intent.getParcelableArrayListExtra("devices");
                // A null or empty list is ignored.
                if (devices != null && devices.size() > 0) {
                    for (int i = 0; i < devices.size(); i++) {
                        // This local variable shadows the outer field, which is why the field is
                        // reached through DeviceSettingActivity.this.
                        Device device = devices.get(i);
                        if (device.getSn().equals(DeviceSettingActivity.this.device.getSn())) {
                            DeviceSettingActivity.this.device.setStatus(device.getStatus());
                            DeviceSettingActivity.this.device.setMode(device.getMode());
                        }
                    }
                }
            }

            // A deletion notice names the device by its udid extra; the dialog appears only when
            // that equals this device's serial number.
            if ("ACTION_DEVICE_HAS_BEEN_DELETED".equals(intent.getAction())) {
                String udid = intent.getStringExtra("udid");
                if (device.getSn().equals(udid)) {
                    showDeviceDeletedDialog(udid);
                }
            }
        }
    }

    /**
     * Finds the deleted device's name in the shared device list by building a Device that holds
     * only the serial number and passing it to indexOf, so a match depends on how Device equality
     * compares entries.
     */
    private void showDeviceDeletedDialog(final String sn) {
        //如果dialog正在显示，直接return
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // If the shared list is null or empty, or holds no match, this dialog is created but never
        // shown, and the screen stays open.
        dialog = new AlertDialog.Builder(this).create();
        if (DoorbellApplication.deviceList != null && DoorbellApplication.deviceList.size() > 0) {
            Device deviceMatch = new Device();
            deviceMatch.setSn(sn);
            int index = DoorbellApplication.deviceList.indexOf(deviceMatch);
            if (index >= 0) {
                String deviceName = DoorbellApplication.deviceList.get(index).getName();
                dialog.setTitle(getResources().getString(R.string.device_has_been_deleted_tip) + deviceName);
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_dialog_positive_button), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Before closing, broadcasts a request for other components to fetch
                        // unread customer-service messages.
                        sendBroadcast(new Intent("TO_GET_UNREAD_CUSTOMER_SERVICE_MSG"));
                        //关闭dialog
                        DeviceSettingActivity.this.dialog.dismiss();
                        // Finishes only when the deleted serial number still matches this screen's
                        // device.
                        if (sn.equals(device.getSn())) {
                            finish();
                        }
                    }
                });
                // Touches outside do not cancel the dialog, so the user must press the button that
                // may close the screen.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }
}
