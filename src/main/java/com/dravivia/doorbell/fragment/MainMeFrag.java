/*
 * Backs the account and settings screen: it shows the stored login name, opens other screens,
 * clears and measures cache folders, and turns do-not-disturb (DND) on or off through ApiClient.
 * Each server call answers through a callback, and the matching post* method passes the result to
 * runOnUiThread, where a handle* method updates views. DND state lives in the static
 * DoorbellApplication.isMuted, which the handlers write and the mute dialog reads to decide which
 * buttons to offer. The cache size is worked out on a background thread on every onResume and
 * written back on the UI thread. A scanned QR code is Base64-decoded, split and checked against an
 * MD5 signature before it is sent to the server.
 */
package com.dravivia.doorbell.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.activity.About;
import com.dravivia.doorbell.activity.ModifyPassword;
import com.dravivia.doorbell.activity.MyDevicesActivity;
import com.dravivia.doorbell.activity.ScanQRCode;
import com.dravivia.doorbell.activity.UserAccountLogoutActivity;
import com.dravivia.doorbell.activity.UserSupportActivity;
import com.dravivia.doorbell.widget.LoadingDialog2;
import com.dravivia.doorbell.widget.ToastUtil;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import api.ApiClient;

import command.DeviceCommander;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.base.ActivityStack;
import app.base.AppInitializer;
import app.base.AppPaths;
import app.base.CacheFileUtils;
import app.base.CacheUploadTask;
import app.base.Logger;
import app.base.PrefsUtil;
import app.base.ScreenUtils;
import app.base.WifiUtils;

public class MainMeFrag extends Fragment {

    @BindView(R.id.dnd_content)
    TextView dndContent;
    @BindView(R.id.dnd_img)
    ImageView dndImg;
    @BindView(R.id.cache_size)
    TextView mCacheSize;
    @BindView(R.id.drawer_email)
    TextView mEmail;
    @BindView(R.id.drawer_email_layout)
    RelativeLayout drawerEmailLayout;
    @BindView(R.id.drawer_user_name_tv)
    TextView userNameTv;
    @BindView(R.id.drawer_user_logo)
    TextView userNameLogo;
    @BindView(R.id.drawer_up)
    RelativeLayout drawerUp;
    @BindView(R.id.drawer_scan)
    RelativeLayout drawerScan;

    /**
     * Created when the fragment is constructed; the logout flow uses it to run the session
     * clearing 500 ms after the confirm tap.
     */
    Handler handler = new Handler();
    /**
     * Last mute_time_diff read from the server, where 0 means not muted. It goes straight to the
     * same formatter that handleDndDurationResult feeds with minutes × 60 (30 minutes → 1800).
     */
    int muteTimeDiff = 0;

    /**
     * Kept in a field so each button listener built in showNotifyMuteDialog can dismiss it; each
     * opening replaces it with a new Dialog.
     */
    Dialog muteDialog;

    /**
     * Only logs the reply and changes no state. It runs only on resultCode 0, casts result to
     * JSONObject and walks its "content" array, logging each listed key an entry has. A wrong type
     * or a missing "content" throws, and the catch logs it.
     */
    private static void logProductInfo(int resultCode, Object result) {
        if (resultCode == 0) {
            try {
                JSONArray array = ((JSONObject) result).getJSONArray("content");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        if (object != null) {
                            if (object.has("product_name")) {
                                Logger.debug("JJJ", object.getString("product_name") + "");
                            }
                            if (object.has("packno")) {
                                Logger.debug("JJJ", object.getString("packno") + "");
                            }
                            if (object.has("have_bind_qty")) {
                                Logger.debug("JJJ", object.getInt("have_bind_qty") + "");
                            }
                            if (object.has("send_qty")) {
                                Logger.debug("JJJ", object.getInt("send_qty") + "");
                            }
                            if (object.has("shop_name")) {
                                Logger.debug("JJJ", object.getString("shop_name") + "");
                            }
                            if (object.has("state")) {
                                Logger.debug("JJJ", object.getInt("state") + "");
                            }
                        }
                    }
                }

            } catch (Exception e) {
                Logger.debug("JJJ", "product info: " + e);
            }
        }
    }

    /**
     * Although it only logs, the reply is still routed through the UI thread like the other
     * callbacks.
     */
    private void postProductInfo(int resultCode, Object result) {
        getActivity().runOnUiThread(() -> {
            MainMeFrag.logProductInfo(resultCode, result);
        });
    }

    /**
     * Used by the custom DND request. The loading dialog is dismissed in every case. On success
     * with value > 0 it does not build the label itself: it asks the server again via
     * loadDndState, so the label shows the remaining time the server reports. value <= 0 clears
     * the label and shows the icon. On failure only a toast appears and isMuted is left unchanged.
     */
    private void handleDndResult(int value, int resultCode) {

        LoadingDialog2.dismiss();

        if (resultCode == 0) {
            ToastUtil.show(getActivity(), R.string.set_successfully, Toast.LENGTH_LONG);
            if (value > 0) {
                DoorbellApplication.isMuted = true;
                loadDndState();
            } else {
                dndContent.setText("");
                dndImg.setVisibility(View.VISIBLE);
                DoorbellApplication.isMuted = false;
            }
        } else {
            ToastUtil.show(getActivity(), R.string.set_failed, Toast.LENGTH_LONG);
        }
    }

    /**
     * Moves UI work onto the main thread; result is not used.
     */
    private void postDndResult(int value, int resultCode, Object result) {
        getActivity().runOnUiThread(() -> {
            handleDndResult(value, resultCode);
        });
    }

    /**
     * Unlike handleDndResult, it builds the label locally from the requested minutes rather than
     * asking the server. For example 120 minutes becomes 7200, which is passed to
     * formatClockWithDayLabel. 0 (the cancel button) clears the label and shows the icon again.
     */
    private void handleDndDurationResult(int duration, int resultCode) {

        LoadingDialog2.dismiss();

        if (resultCode == 0) {
            ToastUtil.show(getActivity(), R.string.set_successfully, Toast.LENGTH_LONG);
            if (duration > 0) {
                DoorbellApplication.isMuted = true;
                dndContent.setText(String.format(
                        getString(R.string.doorbell_do_not_disturb_time_dialog),
                        WifiUtils.formatClockWithDayLabel(getActivity(), duration * 60)));
                dndImg.setVisibility(View.GONE);
            } else {
                dndContent.setText("");
                dndImg.setVisibility(View.VISIBLE);
                DoorbellApplication.isMuted = false;
            }
        } else {
            ToastUtil.show(getActivity(), R.string.set_failed, Toast.LENGTH_LONG);
        }
    }

    /**
     * Moves UI work onto the main thread; result is not used.
     */
    private void postDndDurationResult(int duration, int resultCode, Object result) {
        getActivity().runOnUiThread(() -> {
            handleDndDurationResult(duration, resultCode);
        });
    }

    /**
     * Below API 23 it returns without any feedback. Otherwise it asks PowerManager whether the app
     * is already exempt. If it is, only a success toast is shown. If not, it opens the system
     * request screen for this package through a "package:" URI.
     */
    private void requestIgnoreBatteryOptimization() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        String packageName = getActivity().getPackageName();
        Intent intent = new Intent();
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        boolean isIgnore = pm.isIgnoringBatteryOptimizations(packageName);
        Logger.debug("aaaa", "aaa:" + isIgnore);
        if (!isIgnore) {
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + packageName));
            startActivity(intent);
        } else {
            ToastUtil.show(getContext(),
                    R.string.set_successfully, Toast.LENGTH_LONG);
        }
    }

    //调起邮箱软件发送反馈
    private void sendFeedbackEmail() {
        // Nothing happens, and no message is shown, when no activity handles a plain-text
        // ACTION_SEND. ACTION_SENDTO with a mailto: URI limits the targets to mail apps, and the
        // support address goes in EXTRA_EMAIL wrapped in a chooser.
        if (isEmailAppAvailable(getContext())) {
            Uri uri = Uri.parse("mailto:");
            String[] recipients = {DoorbellApplication.supportEmail};
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_EMAIL, recipients);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Homecam app service request");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent = Intent.createChooser(intent, "Homecam");
            if (null != intent) {
                startActivity(intent);
            }
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void requestDnd(int minutes) {
        ApiClient.holder.getInstance().setDoNotDisturb(getActivity(), minutes, (resultCode, result) -> {
            postDndDurationResult(minutes, resultCode, result);
        });
    }

    @OnClick(R.id.drawer_about_layout)
    void about() {
        Intent intent = new Intent(getActivity(), About.class);
        startActivity(intent);
    }

    @OnClick(R.id.drawer_cache_layout)
    void clearCache() {
        showClearCacheDialog();
    }

    @OnClick(R.id.drawer_logout)
    void logout() {
        showLogoutDialog();
    }

    //密码更新
    @OnClick(R.id.drawer_modify_password)
    void modifyPasswordClick() {
        Intent intent = new Intent(getActivity(), ModifyPassword.class);
        // The stored login name is passed as the "username" extra only when it is non-empty.
        String loginUser = PrefsUtil.getString(getActivity(), "login_username", "");
        if (!TextUtils.isEmpty(loginUser)) {
            intent.putExtra("username", loginUser);
        }
        startActivity(intent);
    }

    @OnClick(R.id.drawer_mydevices)
    void myDevice() {
        Intent intent = new Intent(getActivity(), MyDevicesActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.drawer_my_support)
    void mySupport() {
        Intent intent = new Intent(getContext(), UserSupportActivity.class);
        getContext().startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        String result = "";

        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            if (intent != null) {
                try {
                    IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                    if (scanResult != null) {
                        result = scanResult.getContents();
                    }
                } catch (Exception ex) {
                }
                if (TextUtils.isEmpty(result)) {
                    ToastUtil.show(getActivity(), R.string.scan_qrcode_failed, Toast.LENGTH_LONG);
                } else {
                    try {
                        // A decode error, a wrong part count or a signature mismatch ends silently
                        // with no toast; only an empty scan shows one.
                        byte[] decode = Base64.decode(result, Base64.DEFAULT);
                        String decodeResult = new String(decode);
                        String[] array = decodeResult.split("_");

                        // Exactly three parts are needed. For example "P1_T2_sig" gives packno
                        // "P1", type "T2" and signature "sig", while "A_B_C_D" gives four parts
                        // and is dropped.
                        if (null == array || array.length != 3) {
                            return;
                        }
                        String packno = array[0];
                        String type = array[1];
                        String md5Split = array[2];
                        // 校验二维码签名
                        String tmp = packno + "_" + type + "_QR_SALT_PLACEHOLDER";

                        // The signature must equal the MD5 of packno, "_", type and a fixed
                        // suffix. On a match the original Base64 text, not the decoded one, is
                        // sent on.
                        String md5str = WifiUtils.md5(tmp);
                        if (null != md5str && md5str.equals(md5Split)) {
                            bindScannedDevice(result);
                        }
                    } catch (Exception ex) {
                    }

                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind must run before showUserInfo, because that method writes to the bound
        // views.
        View view = layoutInflater.inflate(R.layout.drawer, null);

        ButterKnife.bind(this, view);

        showUserInfo();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recomputed every time the screen comes back, so the label follows files added or removed
        // elsewhere.
        refreshCacheSize();
    }

    @OnClick(R.id.drawer_scan)
    void scanPage() {

        // If the camera is denied, it shows a toast and requests the permission, and this method
        // then ends. The user taps again once it is granted. The scan result returns to
        // onActivityResult under REQUEST_CODE.
        AppInitializer.PermissionHelper permissionHelper = AppInitializer.permissionHelper;
        boolean isCameraPermisson = permissionHelper.isDenied(getActivity(), Manifest.permission.CAMERA);
        if (isCameraPermisson) {
            ToastUtil.show(getActivity(), R.string.require_camera_permission, Toast.LENGTH_LONG);
            permissionHelper.request(getActivity(), Manifest.permission.CAMERA);
        } else {
            Intent intent = new Intent(getActivity(), ScanQRCode.class);
            intent.putExtra("isMePage", true);
            startActivityForResult(intent, IntentIntegrator.REQUEST_CODE);
        }
    }

    @OnClick(R.id.drawer_battery)
    void setBattery() {
        requestIgnoreBatteryOptimization();
    }

    @OnClick(R.id.setting_layout)
    void setNotifyMute() {
        // The current shared flag chooses the dialog layout: presets when not muted, the custom
        // button when muted.
        showNotifyMuteDialog(getActivity(), DoorbellApplication.isMuted);
    }

    @OnClick(R.id.drawer_up)
    void uploadFile() {

        // The begin/end calls bracket the upload. Because a click handler already runs on the UI
        // thread, runOnUiThread runs the Runnable at once, so the loading dialog closes as soon as
        // upload() returns.
        DoorbellApplication.beginLogUpload();

        LoadingDialog2.showWithMessage(getActivity(), R.string.in_process);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String logPath = getActivity().getFilesDir().getPath() + AppPaths.logDir;
                String filePath = logPath + "log-xxx.log";
                File tmp = new File(filePath);

                new CacheUploadTask(getActivity(), CacheFileUtils.getUriForFile(getActivity(), tmp)).upload(filePath);
                LoadingDialog2.dismiss();

                DoorbellApplication.endLogUpload();
            }
        });
    }

    @OnClick(R.id.user_logout_layout)
    void userLogOutClick() {
        Intent intent = new Intent(getActivity(), UserAccountLogoutActivity.class);
        startActivity(intent);
    }

    /**
     * On confirm it deletes the three cache folders and sets the label to "0 MB" directly instead
     * of measuring again.
     */
    private void showClearCacheDialog() {
        boolean isDebug = DoorbellApplication.isDebug;

        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setTitle(R.string.logout_confirm);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                clearCacheFiles();
                mCacheSize.setText("0 MB");
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Confirming marks the app as logging out and clears the current device at once. After 500 ms
     * on the handler it empties session_id, resets MASTER to 0, closes the loading dialog and asks
     * ActivityStack to log out. The prefs are cleared before that logout call.
     */
    private void showLogoutDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setTitle(R.string.doorbell_log_out);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.logout), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {

                DoorbellApplication.isLoggingOut = true;
                DeviceCommander.setCurrentDevice(null);

                dialog.dismiss();
                LoadingDialog2.showWithMessage(getActivity(), R.string.in_process);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        PrefsUtil.putString(getContext(), "session_id", "");
                        PrefsUtil.putInt(getContext(), "MASTER", 0);

                        LoadingDialog2.dismiss();
                        Context context = getContext();
                        ActivityStack.getInstance().logout(context);
                    }
                }, 500);

            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(2131821165), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Deletes the same three folders that refreshCacheSize adds up, so the "0 MB" label set after
     * clearing matches what a later measurement finds.
     */
    private void clearCacheFiles() {
        boolean isDebug = DoorbellApplication.isDebug;

        WifiUtils.deleteFiles(WifiUtils.getCachePath(getContext()) +
                AppPaths.cacheDir, false);
        WifiUtils.deleteFiles(WifiUtils.getCachePath(getContext()) +
                AppPaths.mediaDir, false);
        WifiUtils.deleteFiles(WifiUtils.getCachePath(getContext()) +
                AppPaths.tempDir, false);
    }

    /**
     * The Activity is captured before the thread starts, and the thread uses it for paths and to
     * post the result back. The temp folder is pruned with deleteOldFiles before it is measured.
     * The byte total is converted to MB and rounded up to 2 decimals: 1,572,864 bytes gives 1.5,
     * while 1000 bytes gives 0.00095… and rounds up to 0.01. Any non-empty cache therefore shows
     * at least 0.01 MB.
     */
    private void refreshCacheSize() {
        final Activity activity = getActivity();
        new Thread() {
            @Override
            public void run() {
                long length1 = WifiUtils.getDirectorySize(new File(WifiUtils.getCachePath(activity) +
                        AppPaths.cacheDir));
                long length2 = WifiUtils.getDirectorySize(new File(WifiUtils.getCachePath(activity) +
                        AppPaths.mediaDir));
                File file = new File(WifiUtils.getCachePath(activity) + AppPaths.tempDir);
                WifiUtils.deleteOldFiles(file);
                long length3 = WifiUtils.getDirectorySize(file);

                double total = (double) (length1 + length2 + length3);
                double dTotal = total / 1024 / 1024;
                BigDecimal bigDecimal = new BigDecimal(dTotal);
                double value = bigDecimal.setScale(2, RoundingMode.UP).doubleValue();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Exactly zero happens only when all three folders are empty. That case
                        // prints "0 MB" instead of the "0.0 MB" that the double concatenation
                        // would give.
                        if (value == 0) {
                            mCacheSize.setText("0 MB");
                        } else {
                            mCacheSize.setText(value + " MB");
                        }
                    }
                });
            }
        }.start();
    }

    @SuppressLint("StringFormatInvalid")
    private void loadDndState() {
        ApiClient.holder.getInstance().getMuteState(getActivity(), (resultCode, result) -> {
            postMuteStatus(resultCode, result);
        });
    }

    /**
     * Sends the still-encoded scan text; the reply is only logged through postProductInfo.
     */
    private void bindScannedDevice(String data) {
        ApiClient.holder.getInstance().queryPackageInfo(getActivity(), data, (resultCode, result) -> {
            postProductInfo(resultCode, result);
        });
    }

    /**
     * Uses the custom DND endpoint; the only caller is the mute dialog's custom button, which
     * passes 15.
     */
    private void setDndMinutes(int minutes) {
        ApiClient.holder.getInstance().setCustomDoNotDisturb(getActivity(), minutes, (resultCode, result) -> {
            postDndResult(minutes, resultCode, result);
        });
    }

    /**
     * The first character of the login name becomes the avatar letter. The isEmpty check means
     * substring(0, 1) never runs on an empty name.
     */
    private void showUserInfo() {
        String userName = PrefsUtil.getString(getContext(), "login_username", "");

        if (!TextUtils.isEmpty(userName)) {
            userNameTv.setText(userName);
            String nameInput = userName.substring(0, 1);
            userNameLogo.setText(nameInput);
        }

        if (!TextUtils.isEmpty(DoorbellApplication.supportEmail)) {
            mEmail.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            mEmail.setText(DoorbellApplication.supportEmail);
            drawerEmailLayout.setVisibility(View.VISIBLE);
            drawerEmailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendFeedbackEmail();
                }
            });
        } else {
            drawerEmailLayout.setVisibility(View.GONE);
        }

        // 隐藏反馈邮箱和上传入口
        drawerEmailLayout.setVisibility(View.GONE);
        // Whatever the branch above decided, both the email row and the upload row end up hidden.
        drawerUp.setVisibility(View.GONE);

    }

    /**
     * Runs only on resultCode 0. If "content" lacks mute_time_diff, nothing changes. Any
     * exception, such as a non-JSONObject result or a missing "content", sets isMuted to false but
     * leaves the label as it was.
     */
    private void handleMuteStatus(int resultCode, Object result) {
        if (resultCode == 0) {
            try {
                JSONObject data = (JSONObject) result;
                Logger.debug("sssss", "mute:" + result);
                JSONObject content = data.getJSONObject("content");
                if (content != null
                        && content.has("mute_time_diff")) {
                    muteTimeDiff = content.getInt("mute_time_diff");
                    if (0 == muteTimeDiff) {
                        DoorbellApplication.isMuted = false;
                        dndContent.setText("");
                        dndImg.setVisibility(View.VISIBLE);
                    } else {
                        DoorbellApplication.isMuted = true;
                        dndContent.setText(
                                String.format(
                                        getResources().getString(R.string.doorbell_do_not_disturb_time_dialog),
                                        WifiUtils.formatClockWithDayLabel(getActivity(), muteTimeDiff)));
                        dndImg.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                DoorbellApplication.isMuted = false;
            }
        }

    }

    private void postMuteStatus(int resultCode, Object result) {
        getActivity().runOnUiThread(() -> {
            handleMuteStatus(resultCode, result);
        });
    }

    /**
     * True when at least one installed activity resolves ACTION_SEND with the type "plain/text".
     */
    public boolean isEmailAppAvailable(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfoList.size() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * When not muted, four preset buttons send 30, 120, 720 or 1440 minutes through requestDnd,
     * and the custom button is hidden. When muted, the presets are hidden and the custom button
     * calls setDndMinutes(15). In both modes cancel sends 0, and dismiss closes the dialog without
     * a request. The dialog spans the screen width and sits at the bottom.
     */
    public void showNotifyMuteDialog(Activity context, final boolean mute) {
        muteDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        muteDialog.setCancelable(false);
        View view = context.getLayoutInflater().inflate(
                R.layout.notify_mute_dialog, null);
        muteDialog.setContentView(view);
        if (!mute) {
            view.findViewById(R.id.dnd_30).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestDnd(30);
                    muteDialog.dismiss();
                }
            });
            view.findViewById(R.id.dnd_120).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestDnd(120);
                    muteDialog.dismiss();
                }
            });
            view.findViewById(R.id.dnd_720).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestDnd(720);
                    muteDialog.dismiss();
                }
            });
            view.findViewById(R.id.dnd_1440).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestDnd(1440);
                    muteDialog.dismiss();
                }
            });
            view.findViewById(R.id.do_not_disturb_custom_btn).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.dnd_30).setVisibility(View.GONE);
            view.findViewById(R.id.dnd_120).setVisibility(View.GONE);
            view.findViewById(R.id.dnd_720).setVisibility(View.GONE);
            view.findViewById(R.id.dnd_1440).setVisibility(View.GONE);
            view.findViewById(R.id.do_not_disturb_custom_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setDndMinutes(15);
                    muteDialog.dismiss();
                }
            });
        }

        view.findViewById(R.id.dnd_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestDnd(0);
                muteDialog.dismiss();
            }
        });

        view.findViewById(R.id.dnd_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                muteDialog.dismiss();
            }
        });

        Window dialogWindow = muteDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenSize(getActivity())[0];
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        muteDialog.setCanceledOnTouchOutside(true);
        muteDialog.show();
    }
}
