package com.dravivia.doorbell.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioTrack;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.CoverDownloadState;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.TypeMode;
import com.dravivia.doorbell.widget.CircleProgressBar;
import com.dravivia.doorbell.widget.ListDialog;
import com.dravivia.doorbell.widget.SurfaceViewDrawShape;
import com.dravivia.doorbell.widget.ToastUtil;
import com.dravivia.doorbell.widget.UiHelper;
import com.google.android.gms.ads.nativead.NativeAd;

import api.ApiClient;
import api.ValueListener;

import app.adapter.DeviceAdapter;
import app.adapter.DownloadAdapter;
import app.adapter.HistoryAdapter;
import app.base.AppPaths;
import app.base.BaseActivity;
import app.base.CacheFileUtils;
import app.base.Logger;
import app.base.PrefsUtil;
import app.base.WifiUtils;
import app.billing.BillingManager;
import app.device.DeviceController;
import app.model.CloudStoragePlan;
import app.model.SkuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoricalVideosForPlayOnline extends BaseActivity implements HistoryAdapter.OnHistoryActionListener, DeviceAdapter.OnDeviceSelectListener, DeviceController.PlayerListener {

    @butterknife.BindView(R.id.img_date_inditor)
    ImageView mImgDateInditor;

    @butterknife.BindView(R.id.historical_videos_countTv)
    TextView mVideoCount;


    @butterknife.BindView(R.id.historical_videos_count)
    RelativeLayout mVideoCountViews;

    @butterknife.BindView(R.id.calendar_views)
    LinearLayout mCalendarViews;

    @butterknife.BindView(R.id.history_surface)
    SurfaceViewDrawShape mSurfaceViewDrawShape;

    @butterknife.BindView(2131297069)
    TextView mDuration;

    @butterknife.BindView(2131298002)
    ImageButton mPlayOrPause;

    @butterknife.BindView(2131298058)
    TextView mTimePro;


    Dialog adDialog;
    CircleProgressBar downloadProgress;
    TextView downloadPercentText;
    @butterknife.BindView(R.id.play_progress)
    ProgressBar mPlayProgressBar;

    DownloadAdapter coverAdapter = null;


    /**
     * Length of the prefix that is skipped before a cover file is decoded as an image.
     */
    byte[] coverHeader;

    DeviceController presenter;

    @butterknife.BindView(R.id.rl_edit_views)
    RelativeLayout mEditViews;


    Dialog loadingDialog;

    AlertDialog alertDialog;


    /**
     * Batch download queue. Each entry's download progress drives the list dialog and the choice
     * of the next download.
     */
    List<HistoricalMsg> pendingMsgs;
    @butterknife.BindView(R.id.play_img)
    ImageView mImageViewPlayImg;

    String pendingPath;
    ArrayList<CloudStoragePlan> dayBlocks;
    String originalPrice;


    /**
     * Together with loadingMore, this keeps a later page load from dismissing the loading
     * indicator.
     */
    boolean loadDone;
    private TypeMode typeMode;
    private String selectedDate;
    private List<HistoricalMsg> cloudList;
    private List<HistoricalMsg> allMsgs;
    HistoricalMsg currentMsg;
    private List<Device> devices;
    boolean calendarShown;
    boolean allSelected;
    boolean coverShown;
    boolean firstLoad;
    boolean autoPlay;



    String currentUrl;
    private List<SkuItem> cloudFiles;


    Handler uiHandler;
    boolean adEnabled;
    private long adIntervalMillis;


    boolean isTrial;


    boolean isPlaying;
    HistoricalMsg firstMsg;

    HistoryAdapter adapter;


    boolean editMode;

    private Animation enterAnim;
    int year;
    int month;
    int dayCount;

    HistoricalMsg currentMsg2;


    private volatile boolean active;
    AudioTrack audioTrack;


    Surface previewSurface;


    int dayPosition;
    Handler workHandler;
    private String deviceId;

    OSSAsyncTask downloadTask;


    private TimerTask progressTimerTask;

    long durationMs;

    private final AtomicBoolean cancelFlag;
    private Runnable progressRunnable;
    private Runnable hideRunnable;
    boolean controlsVisible;
    private long freeDurationMillis;


    private NativeAd nativeAd;



    int msgCount;

    int pageSize3;
    int loadedCount;

    int pageCount;
    int pageSize2;
    private Timer progressTimer;
    private BillingManager.BillingListener callback;
    boolean loadingMore;

    /**
     * Runs on the UI thread via postVideoListResult. A non-zero code returns before the list is
     * touched. A JSONException partway through leaves allMsgs and dayBlocks holding only what was
     * parsed before it.
     */
    private void handleVideoListResult(int code, Object data, boolean resetList) {
        // The loading indicator stays up only while a further page is loading after the first load
        // has finished.
        if (!(loadingMore && loadDone)) {
            UiHelper.dismissLoading();
        }
        if (code != 0) return;

        try {
            JSONObject root = (JSONObject) data;
            JSONObject content = root.getJSONObject("content");
            if (content != null && content.has("item_count")) {
                // The item count is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            msgCount = content.getInt("item_count");
                            mVideoCount.setText(String.format(getResources().getString(R.string.video_list_count), msgCount));
                        } catch (JSONException e) {
                        }
                    }
                });
            }
            // resetList starts a new list; otherwise this page's items are appended to allMsgs.
            if (resetList) {
                allMsgs.clear();
            }
            if (content.has("items") && content.getJSONArray("items") != null && content.getJSONArray("items").length() > 0) {
                JSONArray arr = content.getJSONArray("items");
                for (int i = 0; i < arr.length(); i++) {
                    HistoricalMsg m = parseMsg(arr.getJSONObject(i));
                    if (m != null) {
                        allMsgs.add(m);
                    }
                }
            } else {
                // An empty or missing "items" array shows a count of zero and a toast, but leaves
                // any messages already in allMsgs.
                mVideoCountViews.setVisibility(View.VISIBLE);
                mVideoCount.setText(String.format(getResources().getString(R.string.video_list_count), 0));
                ToastUtil.showToast(this, R.string.videos_not_available_tip, Toast.LENGTH_SHORT);
            }
            // Trial cloud-storage plans delivered along with the list
            dayBlocks.clear();
            if (content.has("trial_cloud_storage") && content.getJSONArray("trial_cloud_storage") != null && content.getJSONArray("trial_cloud_storage").length() > 0) {
                JSONArray arr2 = content.getJSONArray("trial_cloud_storage");
                for (int i2 = 0; i2 < arr2.length(); i2++) {
                    JSONObject item = arr2.getJSONObject(i2);
                    CloudStoragePlan p = new CloudStoragePlan();
                    p.setTitle(item.getString("title"));
                    p.setInfo(item.getString("info"));
                    p.setCycleDays(item.getInt("cycle_days"));
                    p.setTrialDays(item.getInt("trial_days"));
                    p.setServiceDays(item.getInt("service_days"));
                    p.setOsPayId(item.getString("os_pay_id"));
                    p.setPrice(item.getString("price"));
                    p.setIsSubscribe(item.getInt("is_subscribe"));
                    p.setHot(item.getInt("hot"));
                    p.setGroup(item.getInt("group"));
                    if (item.has("price2")) {
                        p.setPrice2(item.getString("price2"));
                        // When several plans carry price2, originalPrice ends up with the price of
                        // the last one.
                        originalPrice = item.getString("price");
                    }
                    if (item.has("discount")) {
                        p.setDiscount(item.getInt("discount"));
                    }
                    if (item.has("is_first_sale")) {
                        p.setIsFirstSale(item.getInt("is_first_sale"));
                    }
                    dayBlocks.add(p);
                }
            } else {
                UiHelper.dismissLoading();
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        if (dayCount < 0) {
            // calendarShown is set before loading, so this follow-up load runs at most once per
            // pending path.
            if (!TextUtils.isEmpty(pendingPath) && !calendarShown && dayCount < 0) {
                calendarShown = true;
                loadVideos(pendingPath);
            }
        }
        List<HistoricalMsg> list = allMsgs;
        if (list != null && list.size() > 0) {
            // OSS credentials are chosen by the first message only; the other messages are assumed
            // to share its device, endpoint and source id.
            if (ToastUtil.isOssTokenExpired(allMsgs.get(0), this)) {
                ApiClient.ApiClientHolder.getInstance().getOssToken(HistoricalVideosForPlayOnline.this, allMsgs.get(0).getEndpoint(), allMsgs.get(0).getOssFromId() + "", new ValueListener() {

                    private void refreshType() {
                        filterMessages(typeMode);
                    }

                    @Override
                    public void onValue(int code, @Nullable Object data) {
                        if (code == 0) {
                            try {
                                JSONObject json = (JSONObject) data;
                                JSONObject content = json.getJSONObject("content");
                                if (content != null) {
                                    String AccessKeyId = "";
                                    if (content.has("AccessKeyId")) {
                                        AccessKeyId = content.get("AccessKeyId").toString();
                                    }
                                    String AccessKeySecret = "";
                                    if (content.has("AccessKeySecret")) {
                                        AccessKeySecret = content.get("AccessKeySecret").toString();
                                    }
                                    String Expiration = "";
                                    if (content.has("Expiration")) {
                                        Expiration = content.get("Expiration").toString();
                                    }
                                    String SecurityToken = "";
                                    if (content.has("SecurityToken")) {
                                        SecurityToken = content.get("SecurityToken").toString();
                                    }
                                    // The expiration is cached as the value returned by parseTime,
                                    // not as the server's text.
                                    long time = ToastUtil.parseTime(Expiration, "yyyy-MM-dd'T'HH:mm:ss'Z'");
                                    
                                    JSONObject jsobj = new JSONObject();
                                    jsobj.put("AccessKeyId", AccessKeyId);
                                    jsobj.put("AccessKeySecret", AccessKeySecret);
                                    jsobj.put("Expiration", time);
                                    jsobj.put("SecurityToken", SecurityToken);
                                    // The cache key joins serial, endpoint and source id, so each
                                    // combination keeps its own credentials.
                                    PrefsUtil.putString(HistoricalVideosForPlayOnline.this, allMsgs.get(0).getDeviceSn() + allMsgs.get(0).getEndpoint() + allMsgs.get(0).getOssFromId(), jsobj.toString());
                                    // Later OSS requests read the credentials from these static
                                    // fields.
                                    AppPaths.accessKeyId = AccessKeyId;
                                    AppPaths.accessKeySecret = AccessKeySecret;
                                    AppPaths.securityToken = SecurityToken;
                                }
                            } catch (Exception e) {
                            }
                            // The list is refiltered only after a successful token request, and
                            // not while paging after the first load.
                            if (!(loadingMore && loadDone)) {
                                runOnUiThread(() -> refreshType());
                            }
                        }
                    }
                });
            } else {
                // Reuse the OSS credentials cached for this device and endpoint
                String jsOssCredentials = PrefsUtil.getString(HistoricalVideosForPlayOnline.this, allMsgs.get(0).getDeviceSn() + allMsgs.get(0).getEndpoint() + allMsgs.get(0).getOssFromId(), "");
                // An empty or malformed cached entry throws JSONException. It is ignored, and the
                // AppPaths fields keep their earlier values.
                try {
                    JSONObject jsobj = new JSONObject(jsOssCredentials);
                    String AccessKeyId = "";
                    if (jsobj.has("AccessKeyId")) {
                        AccessKeyId = jsobj.getString("AccessKeyId");
                    }
                    String AccessKeySecret = "";
                    if (jsobj.has("AccessKeySecret")) {
                        AccessKeySecret = jsobj.getString("AccessKeySecret");
                    }
                    String SecurityToken = "";
                    if (jsobj.has("SecurityToken")) {
                        SecurityToken = jsobj.getString("SecurityToken");
                    }
                    AppPaths.accessKeyId = AccessKeyId;
                    AppPaths.accessKeySecret = AccessKeySecret;
                    AppPaths.securityToken = SecurityToken;
                } catch (JSONException e3) {
                }
                if (!(loadingMore && loadDone)) {
                    runOnUiThread(() -> reloadByType());
                }
            }
        } else if (resetList) {
            // A reset that yields no messages also empties the visible list.
            cloudList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing once the task has completed. A cancelled transfer's partial file is deleted so
     * it is not taken for a finished download.
     */
    private void cancelDownload() {
        if (downloadTask != null && !downloadTask.isCompleted()) {
            downloadTask.cancel();
            if (currentMsg != null) {
                String fileName = CacheFileUtils.getDownloadPath(this, currentMsg);
                File file = new File(fileName);
                Logger.d("stopDownloadFileFromOSS", fileName);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    private void postVideoListResult(boolean resetList, int code, Object data) {
        runOnUiThread(() -> handleVideoListResult(code, data, resetList));
    }

    private void clearDrawShape() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mSurfaceViewDrawShape.clearShapes();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Paging variant: items are appended to allMsgs and never cleared here. The plan list is
     * rebuilt as in handleVideoListResult.
     */
    private void handleItemsResult(int code, Object data) {
        if (!(loadingMore && loadDone)) {
            UiHelper.dismissLoading();
        }
        if (code != 0) return;

        try {
            JSONObject root = (JSONObject) data;
            JSONObject content = root.getJSONObject("content");
            if (content.has("items") && content.getJSONArray("items") != null && content.getJSONArray("items").length() > 0) {
                JSONArray arr = content.getJSONArray("items");
                for (int i = 0; i < arr.length(); i++) {
                    HistoricalMsg m = parseMsg(arr.getJSONObject(i));
                    if (m != null) {
                        allMsgs.add(m);
                    }
                }
                filterMessages(typeMode);
            } else {
                mVideoCountViews.setVisibility(View.VISIBLE);
                mVideoCount.setText(String.format(getResources().getString(R.string.video_list_count), 0));
                ToastUtil.showToast(this, R.string.videos_not_available_tip, Toast.LENGTH_SHORT);
                // On an empty page the filter is reapplied only when this is not a late paging
                // request.
                if (!(loadingMore && loadDone)) {
                    filterMessages(typeMode);
                }
            }
            dayBlocks.clear();
            if (content.has("trial_cloud_storage") && content.getJSONArray("trial_cloud_storage") != null && content.getJSONArray("trial_cloud_storage").length() > 0) {
                JSONArray arr2 = content.getJSONArray("trial_cloud_storage");
                for (int i2 = 0; i2 < arr2.length(); i2++) {
                    JSONObject item = arr2.getJSONObject(i2);
                    CloudStoragePlan p = new CloudStoragePlan();
                    p.setTitle(item.getString("title"));
                    p.setInfo(item.getString("info"));
                    p.setCycleDays(item.getInt("cycle_days"));
                    p.setTrialDays(item.getInt("trial_days"));
                    p.setServiceDays(item.getInt("service_days"));
                    p.setOsPayId(item.getString("os_pay_id"));
                    p.setPrice(item.getString("price"));
                    p.setIsSubscribe(item.getInt("is_subscribe"));
                    p.setHot(item.getInt("hot"));
                    p.setGroup(item.getInt("group"));
                    if (item.has("price2")) {
                        p.setPrice2(item.getString("price2"));
                        originalPrice = item.getString("price");
                    }
                    if (item.has("discount")) {
                        p.setDiscount(item.getInt("discount"));
                    }
                    if (item.has("is_first_sale")) {
                        p.setIsFirstSale(item.getInt("is_first_sale"));
                    }
                    dayBlocks.add(p);
                }
            } else {
                UiHelper.dismissLoading();
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        if (dayCount < 0) {
            if (!TextUtils.isEmpty(pendingPath) && !calendarShown && dayCount < 0) {
                calendarShown = true;
                loadVideos(pendingPath);
            }
        }
    }

    private void cancelTimers() {
        // Runs only when both objects exist. They are set to null so the next start creates a
        // fresh Timer, because a cancelled java.util.Timer cannot schedule again.
        if (progressTimer != null && progressTimerTask != null) {
            progressTimer.cancel();
            progressTimerTask.cancel();
            progressTimer = null;
            progressTimerTask = null;
        }
    }

    private void postItemsResult(int code, Object data) {
        runOnUiThread(() -> handleItemsResult(code, data));
    }

    /**
     * Only url is used; it becomes the selected date. Trial accounts get the two-week dot view.
     */
    private void onPlayUrlReady(int w, int h, String url) {
        selectedDate = url;
        if (isTrial) {
            updateTwoWeekDots();
        } else {
            updateWeekDots();
        }
        updateDateText();
    }

    /**
     * w and h are stored as year and month, then the calendar is rebuilt for them; length is not
     * used.
     */
    private void onResolutionChanged(int w, int h, int length) {
        year = w;
        month = h;
        loadCalendarDays(devices);
        updateCalendarView();
    }

    /**
     * Posts to the UI thread and leaves the player in its stopped state, with autoPlay set so the
     * next start plays.
     */
    private void resetProgress(boolean needRemoveCallbacks) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The total length is shown only while the controls are hidden. getDuration() is
                // in milliseconds, so 95000 is formatted from 95 seconds.
                if (currentMsg2 != null && !controlsVisible) {
                    mTimePro.setText(WifiUtils.formatDuration(currentMsg2.getDuration() / 1000));
                }
                autoPlay = true;
                isPlaying = false;
                mPlayOrPause.setImageResource(R.mipmap.play_btn);
                Logger.d("....", "restProgress=" + needRemoveCallbacks);
                // Only when asked, the progress updates are stopped and the bar is forced to full.
                if (needRemoveCallbacks) {
                    uiHandler.removeCallbacks(progressRunnable);
                    mPlayProgressBar.setProgress(100);
                }
                mSurfaceViewDrawShape.setRunning(false);
                showPlayControls();
                clearDrawShape();
            }
        });
    }

    private void markLoadFinished() {
        firstLoad = true;
    }

    /**
     * Updates both the single-download dialog and the batch list dialog. The batch row is found
     * with indexOf(firstMsg), so it depends on HistoricalMsg equality.
     */
    private void updateDownloadProgress(int progressPct) {
        if (loadingDialog != null && loadingDialog.isShowing() && firstMsg != null) {
            downloadProgress.setProgress(progressPct);
            downloadPercentText.setText(progressPct + "%");
        }
        if (ListDialog.isShowing()) {
            if (coverAdapter != null) {
                int index = pendingMsgs.indexOf(firstMsg);
                if (index > -1) {
                    pendingMsgs.get(index).setDownloadPro(progressPct);
                    coverAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * On success the message is marked downloaded in both cloudList and allMsgs so the state
     * survives refiltering.
     */
    private void onDownloadFinished(boolean isSuccess) {
        if (isSuccess) {
            int index = cloudList.indexOf(firstMsg);
            if (index > -1) {
                cloudList.get(index).setHasDownload(true);
                allMsgs.get(allMsgs.indexOf(firstMsg)).setHasDownload(true);
                adapter.notifyDataSetChanged();
            }
            if (loadingDialog != null && loadingDialog.isShowing() && downloadProgress != null && downloadPercentText != null) {
                downloadProgress.setProgress(100);
                downloadPercentText.setText("100%");
            }
        }
        // In the batch dialog the row reaches 100 whether or not the download succeeded, so one
        // failure does not stall the batch.
        if (ListDialog.isShowing() && coverAdapter != null) {
            int idx = pendingMsgs.indexOf(firstMsg);
            if (idx > -1) {
                pendingMsgs.get(idx).setDownloadPro(100);
                coverAdapter.notifyDataSetChanged();
                // Continue with the next message that has not been downloaded yet
                for (HistoricalMsg item : pendingMsgs) {
                    // A progress of 0 marks a message not started. The first such message becomes
                    // firstMsg, and the batch ends once none is left.
                    if (item.getDownloadPro() == 0) {
                        firstMsg = item;
                        downloadNext();
                        return;
                    }
                }
            }
        }
    }

    private void dismissDownloadDialog() {
        loadingDialog.dismiss();
    }

    private static void stopLoading() {
        UiHelper.dismissLoading();
    }

    private static void cancelLoading() {
        UiHelper.dismissLoading();
    }

    private void hideLoadingIfIdle() {
        if (!(loadingMore && loadDone)) {
            UiHelper.dismissLoading();
        }
    }

    /**
     * Shows the first message's cover once, guarded by coverShown. The cover is drawn only when
     * the play image is visible and the file is already downloaded.
     */
    private void showFirstCover() {
        if (cloudList != null && cloudList.size() > 0 && !coverShown) {
            coverShown = true;
            currentMsg2 = cloudList.get(0);
            mDuration.setText(WifiUtils.formatDuration(currentMsg2.getDuration() / 1000));
            if (mImageViewPlayImg.getVisibility() == View.VISIBLE && currentMsg2.getCoverDownloadState() == CoverDownloadState.Downloaded) {
                byte[] coverBytes = WifiUtils.readBytes(currentMsg2.getCoverPicPath());
                if (coverBytes != null) {
                    // The cover file starts with a header that is skipped before decoding
                    Bitmap coverBmp = BitmapFactory.decodeByteArray(coverBytes, coverHeader.length, coverBytes.length - coverHeader.length);
                    if (coverBmp != null) {
                        mImageViewPlayImg.setImageBitmap(coverBmp);
                    }
                }
                if (UiHelper.isLoadingShowing()) {
                    // Loading is dismissed here only before the first load has finished.
                    if (!loadDone) {
                        UiHelper.dismissLoading();
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
        // Reached when no cover was shown: the list is empty or the cover has already been shown.
        runOnUiThread(() -> hideLoadingIfIdle());
    }

    private void onDeleteDialogCancelClick(View view) {
        adDialog.dismiss();
    }

    private void onDownloadCancelClick(View view) {
        loadingDialog.dismiss();
    }

    private void toggleEditMode() {
        // An open calendar is collapsed first so it does not overlap the edit bar.
        if (allSelected) {
            allSelected = false;
            hideViewWithAnim(mCalendarViews);
            mImgDateInditor.setImageResource(R.mipmap.indicator_down);
        }
        mSurfaceViewDrawShape.setRunning(false);
        // Edit mode toggles only when the visible list is not empty. The flag is set on allMsgs so
        // it persists when the filter changes.
        if (!cloudList.isEmpty()) {
            editMode = !editMode;
            for (HistoricalMsg m : allMsgs) {
                m.setEditMode(editMode);
            }
            adapter.setEditMode(editMode);
        }
        adapter.notifyDataSetChanged();
        if (editMode) {
            mEditViews.setVisibility(View.VISIBLE);
        } else {
            mEditViews.setVisibility(View.GONE);
        }
    }

    private void onDeleteClick(View view) {
        // Stops playback before the cached file of currentMsg2 is deleted.
        presenter.stop();
        CacheFileUtils.deleteFile(CacheFileUtils.getCachePath(HistoricalVideosForPlayOnline.this, currentMsg2));
        loadingDialog.dismiss();
    }

    private void checkTimeOffset() {
        // Both sides are in seconds, since serverTime is compared with currentTimeMillis / 1000.
        long diff = (System.currentTimeMillis() / 1000) - DoorbellApplication.serverTime;
        Logger.d("timeOff", "timeOff=" + diff);
        // 86400 seconds is one day. A clock 25 hours off (90000 s) shows the warning, whichever
        // way it is off.
        if (Math.abs(diff) > 86400L) {
            ToastUtil.showToast(this, R.string.time_setting_error, Toast.LENGTH_LONG);
        }
    }

    private void onAlertConfirmClick(DialogInterface dialog, int which) {
        alertDialog.dismiss();
    }
}
