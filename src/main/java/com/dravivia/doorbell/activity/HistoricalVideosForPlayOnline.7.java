package com.dravivia.doorbell.activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.coderfly.mediacodec.EZCloudStoragePlayer;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.CoverDownloadState;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.TypeMode;
import com.dravivia.doorbell.widget.CountDownView;
import com.dravivia.doorbell.widget.SurfaceViewDrawShape;
import com.dravivia.doorbell.widget.AdsConsentManager;
import com.dravivia.doorbell.widget.ListDialog;
import com.dravivia.doorbell.widget.LoadingDialog2;
import com.dravivia.doorbell.widget.ToastUtil;

import adapter.HistoryAdapter;
import app.adapter.DeviceAdapter;
import app.adapter.DownloadAdapter;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

import app.base.AppPaths;
import app.base.BaseActivity;
import app.base.CacheFileUtils;
import app.base.Logger;
import common.PermissionUtils;
import app.base.ScreenUtils;
import app.base.WifiUtils;

import controller.DeviceController;

/**
 * 回看云空间 页面
 */
public class HistoricalVideosForPlayOnline extends BaseActivity implements HistoryAdapter.OnHistoryActionListener, DeviceAdapter.OnDeviceSelectListener, DeviceController.DeviceListener {


    @BindView(R.id.ads_holder)
    FrameLayout adsHolder;

    @BindView(R.id.close)
    TextView adsClose;

    @BindView(R.id.count_down_view)
    CountDownView countDownView;

    @BindView(R.id.background)
    View adsBG;

    @BindView(R.id.loading)
    ProgressBar adsLoading;

    @BindView(R.id.vip)
    TextView adsVip;

    @BindView(R.id.play_progress_bar)
    ProgressBar mPlayProgressBar;
    /**
     * 播放或暂停
     */
    @BindView(R.id.play_img)
    ImageButton mPlayOrPause;
    /**
     * 全选
     */
    @BindView(R.id.select_all)
    ImageButton mSelectAll;

    @BindView(R.id.img_date_inditor)
    ImageView mImgDateInditor;

    /**
     * 已经播放的时间
     */
    @BindView(R.id.time_pro)
    TextView mTimePro;

    /**
     * 全部视频
     */
    @BindView(R.id.type_all)
    ImageButton mTypeAll;

    /**
     * 门铃视频
     */
    @BindView(R.id.type_doorbell)
    ImageButton mTypeDoorbell;

    /**
     * PIR视频
     */
    @BindView(R.id.type_pir)
    ImageButton mTypePir;

    /**
     * Phone视频
     */
    @BindView(R.id.type_phone)
    ImageButton mTypePhone;


    @BindView(R.id.category_views)
    RelativeLayout mCategoryViews;

    @BindView(R.id.calendar_views)
    LinearLayout mCalendarViews;

    /**
     * 播放的总时间
     */
    @BindView(R.id.duration)
    TextView mDuration;


    /**
     * 屏幕控件
     */
    @BindView(R.id.surface_view_draw_shape)
    SurfaceViewDrawShape mSurfaceViewDrawShape;

    /**
     * recycle view控件
     */
    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;

    /**
     * 播放imageview封面
     */
    @BindView(R.id.image_view_play_img)
    ImageView mImageViewPlayImg;

    /**
     * adapter
     */
    HistoryAdapter adapter;
    DeviceController presenter;

    private List<HistoricalMsg> cloudList;
    List<HistoricalMsg> historicalMsgs;
    private List<Device> devices;
    private List<HistoricalMsg> allMsgs;
    // 当前视频类型
    private TypeMode typeMode;
    // true 日历视图正在显示
    boolean allSelected;
    HistoricalMsg currentMsg;
    AlertDialog alertDialog;
    byte[] coverHeader;
    int dayCount2;
    SimpleDateFormat dateFormat;
    SimpleDateFormat dateTimeFormat;
    SimpleDateFormat timeFormat;
    long lastRefreshTime;
    /**
     * 是否在编辑模式
     */
    boolean editMode;
    private int checkedCount;
    List<HistoricalMsg> pendingMsgs;
    DownloadAdapter coverAdapter;
    boolean firstLoad;
    EZCloudStoragePlayer player;
    volatile boolean leavingForPreview = false; // 正在跳转到双摄预览页
    float cachedPercent;
    float lastProgress;
    boolean hasStoragePermission;
    private Runnable delayRunnable;

    String cachedCoverPath;
    boolean controlsVisible;
    HistoricalMsg firstMsg;
    boolean allSelected2;
    HistoricalMsg currentMsg2;
    Handler workHandler;
    boolean isPlaying; // 当前是否在播放中
    private long adIntervalMillis;
    boolean adEnabled;
    int pageSize;
    private AdsConsentManager adLoader;
    AudioTrack audioTrack;

    void collectAndDownload() {
        historicalMsgs.clear();
        StringBuilder send = new StringBuilder();

        boolean playing = false;
        boolean allOwner = true;
        for (HistoricalMsg item : cloudList) {
            if (item.isCheck()) {
                if (!item.isOwner()) {
                    allOwner = false;
                }

                // The names are joined with commas and no leading comma, so three items give
                // "a,b,c".
                if ("".equals(send.toString())) {
                    send.append(item.getFileName());
                } else {
                    send.append("," + item.getFileName());
                }

                // The clip currently playing cannot be part of a delete.
                if (player != null && isPlaying && item.equals(currentMsg2)) {
                    playing = true;
                }
                historicalMsgs.add(item);
            }
        }

        // The ownership check comes before the playing check, so a member sees the ownership
        // message first. Nothing is deleted unless every checked item is owned.
        if (allOwner == false) {
            ToastUtil.show(this, R.string.member_del_remind, Toast.LENGTH_SHORT);
            return;
        }
        if (playing) {
            ToastUtil.show(this, R.string.stop_preview_before_delete, Toast.LENGTH_SHORT);
            return;
        }
        if (!historicalMsgs.isEmpty()) {
            LoadingDialog2.showWithMessage(this, R.string.dlg_waiting);
            deleteHistoryMsgs(send.toString());
        } else {
            ToastUtil.show(this, R.string.select_del_item, Toast.LENGTH_SHORT);
        }
    }

    @OnClick(R.id.back)
    void back() {
        exitActivity();
    }

    protected void releasePlayer() {
        // isPlaying is cleared first, and player ends up null even when no player existed.
        isPlaying = false;
        if (player != null) {
            player.stop();
            player.release();
        }
        player = null;
        System.gc();
    }

    private void generateCovers() {

        int height = mRecycleView.getHeight();
        int itemHeight = ScreenUtils.dpToPx(this, 93.0F);
        // Covers are fetched only for rows that fit on screen, plus one partly visible row. For
        // example, a height of 1000 px with 279 px rows gives 1000 / 279 + 1 = 4.
        int last = height / itemHeight + 1;
        // The count is capped at the list size so get(i) stays in range.
        if (cloudList.size() <= last) {
            last = cloudList.size();
        }


        for (int i = 0; i < last; i++) {
            if (cloudList.get(i).getCoverDownloadState() == CoverDownloadState.Downloaded) {
                continue;
            }

            String temp = cloudList.get(i).getFileName();
            if (temp.contains(".v6ts")) {
                temp = temp.replace(".v6ts", ".jpg");
            } else if (temp.contains(".ts2")) {
                temp = temp.replace(".ts2", ".jpg");
            } else if (temp.contains(".ts4")) {
                temp = temp.replace(".ts4", ".jpg");
            } else if (temp.contains(".mAudioTS")) {
                temp = temp.replace(".mAudioTS", ".jpg");
            } else {
                // Any other extension is cut at the first dot, so the cover name ends up with no
                // extension at all.
                temp = temp.substring(0, temp.indexOf("."));
            }


            startCoverDownload(temp, cloudList.get(i));
        }
    }

    private void postPlayerCallback(int state, Object data) {
        // The data argument is not used; only the state goes to the UI thread.
        runOnUiThread(() -> handlePlayerCallback(state));
    }

    public void startCoverDownload(String fileName, HistoricalMsg item) {
        // No cover is fetched while AppPaths.cloudBaseUrl is empty.
        if (AppPaths.cloudBaseUrl.equals("")) {
            return;
        }
        HistoricalCoverDownloadThread downThread = new HistoricalCoverDownloadThread(this, item, fileName);
        downThread.start();
    }

    /**
     * 点击item项,去播放云端回看的视频
     *
     * @param item
     */
    @Override
    public void onItemClick(HistoricalMsg item) {
        if (allSelected) {
            allSelected = false;
            hideViewWithAnim(mCalendarViews);
            mImgDateInditor.setImageResource(R.drawable.arrow_down);
        }


        lastProgress = 0;
        controlsVisible = false;
        if (editMode) {
            item.setCheck(!item.isCheck());
            // checkedCount follows each toggle so it matches the checked items.
            checkedCount += item.isCheck() ? 1 : -1;
            adapter.notifyDataSetChanged();
            allSelected2 = allChecked();
            if (allSelected2) {
                mSelectAll.setImageResource(R.drawable.list_selected);
            } else {
                mSelectAll.setImageResource(R.drawable.list_normal);
            }

        } else {

            // Taps less than 600 ms after the previous play request are ignored.
            if (System.currentTimeMillis() - lastRefreshTime < 600) {
                return;
            }
            lastRefreshTime = System.currentTimeMillis();

            if (adEnabled) {
                // A running ad countdown blocks playback taps.
                if (countDownView.getVisibility() == View.VISIBLE) {
                    return;
                }

                // Once the ad budget is used up, a tap shows the ad area and requests an ad
                // instead of playing. It returns without playing even when ads cannot be
                // requested.
                if (adIntervalMillis <= 0) {
                    if (adLoader.canRequestAds()) {
                        adsHolder.setVisibility(View.VISIBLE);
                        adsClose.setVisibility(View.GONE);
                        adsLoading.setVisibility(View.VISIBLE);
                        adsVip.setVisibility(View.VISIBLE);
                        requestAd();


                    }

                    return;
                }

                adsHolder.setVisibility(View.GONE);
                adsClose.setVisibility(View.GONE);
                countDownView.setVisibility(View.GONE);
                adsBG.setVisibility(View.GONE);
                adsLoading.setVisibility(View.GONE);
                adsVip.setVisibility(View.GONE);
                DoorbellApplication.adView.destroy();
                // Each played clip takes getDuration() / 1000 off adIntervalMillis; a duration of
                // 15000 takes off 15.
                long duration = item.getDuration() / 1000;
                adIntervalMillis -= duration;
            }

            // Only the first entry of devices decides the dual-camera path. That path plays in its
            // own screen, and entitlement there is read from currentMsg2.
            if (devices.get(0).getDualcamera() == 1) {
                if (currentMsg2.isExpire() || !currentMsg2.isVip()) {
                    openPurchase(false);
                } else {
                    leavingForPreview = true;
                    Intent i = new Intent(this, HistoryVideoForTwoCameraPreviewActivity.class);
                    i.putExtra(DoorbellApplication.EXTRA_DEVICES, new ArrayList<>(devices));
                    i.putExtra("history", item);
                    startActivity(i);
                }

                return;
            }

            if (mImageViewPlayImg.getVisibility() == View.GONE) {
                mImageViewPlayImg.setVisibility(View.VISIBLE);
            }

            // A cached cover is shown before the video's credentials are loaded.
            if (item.getCoverDownloadState() == CoverDownloadState.Downloaded) {
                byte[] all = WifiUtils.readFileBytes(item.getCoverPicPath());
                if (all != null) {
                    // 封面文件前面是固定长度的头部,跳过后才是图片数据
                    Bitmap bm = BitmapFactory.decodeByteArray(all, coverHeader.length, all.length - coverHeader.length);
                    if (bm != null) {
                        mImageViewPlayImg.setImageBitmap(bm);
                    }
                }
            }

            loadOssCredentials(item);
        }
    }

    HistoricalMsg parseHistoricalMsg(JSONObject object) {
        HistoricalMsg item;
        String deviceSn;
        String fileName;
        try {
            item = new HistoricalMsg();
            // While select-all is on, newly parsed items arrive already checked and in edit mode,
            // and checkedCount counts them.
            if (allSelected2) {
                checkedCount++;
                item.setCheck(true);
                item.setEditMode(true);
            }
            // deviceSn, fileName, length and type must be present or the whole item is null; the
            // other keys are optional and guarded by has().
            deviceSn = object.getString("deviceSn");
            item.setDeviceSn(deviceSn);
            Device device = new Device();
            device.setSn(deviceSn);
            List<Device> allDevices = DoorbellApplication.deviceList;
            // Ownership is copied from the global device list, matched through a Device that
            // carries only the serial. With no match the owner flag keeps its default.
            if (allDevices != null && !allDevices.isEmpty()) {
                int index = DoorbellApplication.deviceList.indexOf(device);
                if (index >= 0) {
                    item.setOwner(DoorbellApplication.deviceList.get(index).isOwner());
                }
            }
            if (object.has("deviceName")) {
                item.setDeviceName(object.getString("deviceName"));
            }
            fileName = object.getString("fileName");
            item.setFileName(fileName);
            item.setLength(object.getLong("length"));
            // "type" is required: getString throws when it is absent, which drops the item. "pir"
            // maps to PIR, "wifi" to Phone, and any other value to Doorbell.
            if ("pir".equals(object.getString("type"))) {
                item.setType(TypeMode.PIR);
            } else if ("wifi".equals(object.getString("type"))) {
                item.setType(TypeMode.Phone);
            } else {
                item.setType(TypeMode.Doorbell);
            }
            if (object.has("duration")) {
                item.setDuration(object.getLong("duration"));
            }
            if (object.has("pk")) {
                item.setpKey(object.getString("pk"));
            }
            if (object.has("bucket")) {
                item.setBucket(object.getString("bucket"));
            }
            if (object.has("endpoint")) {
                item.setEndpoint(object.getString("endpoint"));
            }
            if (object.has("accept")) {
                item.setAccept(object.getInt("accept"));
            }
            if (object.has("expire")) {
                item.setExpire(object.getInt("expire") == 1);
            }
            if (object.has("is_vip")) {
                item.setVip(object.getBoolean("is_vip"));
            }
            if (object.has("ossFromId")) {
                item.setOssFromId(object.getInt("ossFromId"));
            }
        } catch (JSONException e) {
            return null;
        }

        String time;
        try {
            String[] parts = fileName.split("/");
            Logger.d(">>>str", fileName);
            String name = parts[parts.length - 1];

            String coverName;
            // The cover name swaps the video extension for ".livehome" and is prefixed with the
            // device serial. An existing file at that path marks the cover as downloaded, so
            // generateCovers skips it.
            if (name.contains(".v6ts")) {
                coverName = name.replace(".v6ts", ".livehome");
            } else if (name.contains(".ts2")) {
                coverName = name.replace(".ts2", ".livehome");
            } else if (name.contains(".ts4")) {
                coverName = name.replace(".ts4", ".livehome");
            } else if (name.contains(".js2")) {
                coverName = name.replace(".js2", ".livehome");
            } else if (name.contains(".mAudioTS")) {
                coverName = name.replace(".mAudioTS", ".livehome");
            } else {
                // A name with no dot makes indexOf return -1 and substring throw, so the item is
                // dropped as null.
                coverName = name.substring(0, name.indexOf("."));
            }
            String coverFile = deviceSn + coverName;
            item.setCoverPicPath(WifiUtils.getCachePath(this) + AppPaths.coverDir + coverFile);
            if (new File(WifiUtils.getCachePath(this) + AppPaths.coverDir + coverFile).exists()) {
                item.setCoverDownloadState(CoverDownloadState.Downloaded);
            }

            // 文件名形如 yyyyMMddHHmmss.xxx
            String stamp;
            if (name.contains(".v6ts")) {
                stamp = name.replace(".v6ts", "");
            } else if (name.contains(".ts2")) {
                stamp = name.replace(".ts2", "");
            } else if (name.contains(".ts4")) {
                stamp = name.replace(".ts4", "");
            } else if (name.contains(".mAudioTS")) {
                stamp = name.replace(".mAudioTS", "");
            } else if (name.contains(".js2")) {
                stamp = name.replace(".js2", "");
            } else {
                stamp = name.substring(0, name.indexOf("."));
            }
            // The first 14 characters of the stamp are split 4-2-2 and 2-2-2 into "yyyy-MM-dd
            // HH:mm:ss" form. A shorter stamp throws, and the catch below turns that into a null
            // item.
            time = stamp.substring(0, 4) + "-" + stamp.substring(4, 6) + "-" + stamp.substring(6, 8) + " "
                    + stamp.substring(8, 10) + ":" + stamp.substring(10, 12) + ":" + stamp.substring(12, 14);
            item.setTime(time);
        } catch (Exception e) {
            return null;
        }

        // dateTimeFormat has to accept the text built above; if it does not, the item is dropped.
        try {
            Date date = dateTimeFormat.parse(time);
            item.setDate(date);
            item.setTimePopular(timeFormat.format(date));
            String local = CacheFileUtils.getDownloadPath(item.getDeviceSn(), item.getTime());
            if (new File(local).exists()) {
                item.setHasDownload(true);
            }
            return item;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An empty list counts as all checked.
     */
    private boolean allChecked() {

        final List<HistoricalMsg> temp = cloudList;
        for (int i = 0; i < temp.size(); i++) {
            if (!temp.get(i).isCheck()) {
                return false;
            }
        }

        return true;
    }


    @Override
    public void onItemDelete(HistoricalMsg item) {
        if (allSelected) {
            allSelected = false;
            hideViewWithAnim(mCalendarViews);
            mImgDateInditor.setImageResource(R.drawable.arrow_down);
        }
        showSaveDialog(item);
    }

    @Override
    public void onItemDownload(HistoricalMsg item) {
        int sdk = Build.VERSION.SDK_INT;
        // The runtime storage permission is only asked for on API 23 to 28. afterPermissionRequest
        // runs 200 ms after the request is made.
        if (sdk >= 23 && sdk < 29 && PermissionUtils.Companion.isDenied(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            ToastUtil.show(this, 2131821205, Toast.LENGTH_LONG);
            PermissionUtils.Companion.request(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            hasStoragePermission = false;
            new Handler().postDelayed(() -> afterPermissionRequest(), 200L);
        } else {
            workHandler.removeCallbacks(delayRunnable);
            // Only unexpired VIP items may be downloaded; anything else opens the purchase screen.
            if (!item.isExpire() && item.isVip()) {
                firstMsg = item;
                downloadAndPlay();
            } else {
                openPurchase(false);
            }
        }
        // Surface drawing stops on both branches.
        mSurfaceViewDrawShape.setRunning(false);
    }


    @OnClick(R.id.all_download)
    void allDownload() {
        pendingMsgs.clear();
        if (cloudList == null || cloudList.size() < 1) {
            return;
        }
        for (HistoricalMsg item : cloudList) {
            if (item.isCheck()) {
                pendingMsgs.add(item);
            }
        }

        if (pendingMsgs.size() > 0) {
            coverAdapter = new DownloadAdapter(this, pendingMsgs);
            ListDialog.show(this, coverAdapter, new ListDialog.OnActionListener() {
                @Override
                public void onConfirm() {
                    // Confirming empties pendingMsgs; indexOf then finds nothing, so the
                    // cached-file chain in downloadNext stops.
                    pendingMsgs.clear();
                    ListDialog.dismiss();
                }
            });
            // Downloads start with the first checked item; downloadNext walks through the rest.
            firstMsg = pendingMsgs.get(0);
            downloadNext();
        }
    }

    private void downloadAndPlay() {
        String local = CacheFileUtils.getLocalPath(this, firstMsg);
        // A cached local file is copied to the temp path only once. The item is then marked
        // downloaded in both cloudList and allMsgs.
        if (CacheFileUtils.isCached(local)) {
            File cloud = new File(CacheFileUtils.getTempPath(firstMsg));
            if (!cloud.exists()) {
                CacheFileUtils.copyFile(this, new File(local), cloud);
                int index = cloudList.indexOf(firstMsg);
                if (index > -1) {
                    cloudList.get(index).setHasDownload(true);
                    allMsgs.get(allMsgs.indexOf(firstMsg)).setHasDownload(true);
                    adapter.notifyDataSetChanged();
                }
            }

            showProgressDialog();
        } else {
            showCancelDialog();
            // Playback is paused before a network download starts, and the button goes back to the
            // play icon.
            if (isPlaying && player != null) {
                isPlaying = false;
                player.pause(true);
                mPlayOrPause.setImageResource(R.drawable.list_play);
            }

            presenter.requestDownload(firstMsg, true);
        }
    }

    private void downloadNext() {
        String local = CacheFileUtils.getLocalPath(this, firstMsg);
        // Cached files finish at once. The chain then moves to the next pending item whose
        // progress is 0, but only while the list dialog is showing. Uncached files go through
        // presenter.requestDownload.
        if (CacheFileUtils.isCached(local)) {
            File cloud = new File(CacheFileUtils.getTempPath(firstMsg));
            if (!cloud.exists()) {
                CacheFileUtils.copyFile(this, new File(local), cloud);

                if (ListDialog.isShowing() && coverAdapter != null) {
                    int index = pendingMsgs.indexOf(firstMsg);
                    if (index > -1) {
                        pendingMsgs.get(index).setDownloadPro(100);
                        coverAdapter.notifyDataSetChanged();
                        for (HistoricalMsg item : pendingMsgs) {
                            if (item.getDownloadPro() == 0) {
                                firstMsg = item;
                                downloadNext();
                                break;
                            }
                        }
                    }
                }
            }

            ToastUtil.show(this, R.string.goal_local_exist, Toast.LENGTH_LONG);
        } else {
            if (isPlaying && player != null) {
                isPlaying = false;
                player.pause(true);
                mPlayOrPause.setImageResource(R.drawable.list_play);
            }

            presenter.requestDownload(firstMsg, true);
        }
    }

    void updateProgress(float f0, float f1) {
        // While controlsVisible is set, player progress is not drawn, so it cannot fight the
        // controls.
        if (controlsVisible) {
            return;
        }
        float currentPro = 0;

        // The shown position never moves backwards within a clip; onItemClick resets lastProgress
        // to 0 so a new clip can start from zero.
        if (f0 < lastProgress) {
            f0 = lastProgress;
        }
        lastProgress = f0;
        if (currentMsg2 != null) {

            // The position is clamped to the clip length in whole seconds; getDuration() / 1000
            // drops the remainder, so 60500 caps it at 60.
            if (f0 > currentMsg2.getDuration() / 1000) {
                f0 = currentMsg2.getDuration() / 1000;
            }
            mTimePro.setText(WifiUtils.formatHours(f0));
            // Percent played compares seconds with milliseconds: a position of 12 s on a clip
            // whose duration is 60000 gives 12 * 1000 * 100 / 60000 = 20.
            currentPro = f0 * 1000 * 100 / currentMsg2.getDuration();
        } else {
            mTimePro.setText("00:00");
            mDuration.setText("00:00");
        }


        {
            // cachedPercent is scaled from a fraction to 0..100 and clamped both ways; 0.456 shows
            // as 45.
            int secondaryProgress = (int) (cachedPercent * 100);
            if (secondaryProgress < 0) {
                secondaryProgress = 0;
            }

            if (secondaryProgress > 100) {
                secondaryProgress = 100;
            }

            mPlayProgressBar.setSecondaryProgress(secondaryProgress);
        }

        {
            int progress = (int) currentPro > 100 ? 100 : (int) currentPro;
            mPlayProgressBar.setProgress(progress);
        }

        String timePro = mTimePro.getText().toString();
        String duration = mDuration.getText().toString();
        // The clip counts as finished when the bar reaches 100 or the elapsed text equals the
        // duration text, whichever comes first.
        if (mPlayProgressBar.getProgress() == 100
                || (!TextUtils.isEmpty(duration) && duration.equals(timePro))) {
            resetProgress(true);
        }
    }

    void selectType(int type) {
        mTypeAll.setBackgroundColor(getResources().getColor(R.color.white));
        mTypeAll.setImageResource(R.drawable.all_normal);
        mTypeDoorbell.setBackgroundColor(getResources().getColor(R.color.white));
        mTypeDoorbell.setImageResource(R.drawable.doorbell_normal);
        mTypePir.setBackgroundColor(getResources().getColor(R.color.white));
        mTypePir.setImageResource(R.drawable.pir_normal);
        mTypePhone.setBackgroundColor(getResources().getColor(R.color.white));
        mTypePhone.setImageResource(R.drawable.phone_normal);
        switch (type) {
            case R.id.type_all:
                mTypeAll.setImageResource(R.drawable.all_selected);
                typeMode = TypeMode.All;
                // pageSize goes with the chosen filter: 0 for all, 3 for doorbell, 1 for phone, 2
                // for PIR. An unknown id leaves typeMode and pageSize as they were, although every
                // button has already been reset to normal.
                pageSize = 0;

                break;
            case R.id.type_doorbell:
                mTypeDoorbell.setImageResource(R.drawable.doorbell_selected);
                typeMode = TypeMode.Doorbell;
                pageSize = 3;

                break;
            case R.id.type_phone:
                mTypePhone.setImageResource(R.drawable.phone_selected);
                typeMode = TypeMode.Phone;

                pageSize = 1;
                break;
            case R.id.type_pir:
                mTypePir.setImageResource(R.drawable.pir_selected);
                typeMode = TypeMode.PIR;

                pageSize = 2;
                break;
            default:
                break;
        }
        mCategoryViews.setVisibility(View.GONE);

        // Videos are reloaded on the UI thread, and only once devices is set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (devices != null) {
                    loadDeviceVideos(cachedCoverPath, devices, true);
                }
            }
        });
    }

    @OnClick(R.id.type_all)
    void clickActionDevicesAll() {
        selectType(R.id.type_all);
    }

    @OnClick(R.id.type_doorbell)
    void clickActionDevicesDoor() {
        selectType(R.id.type_doorbell);
    }

    @OnClick(R.id.type_pir)
    void clickActionDevicesPir() {
        selectType(R.id.type_pir);
    }

    @OnClick(R.id.type_phone)
    void clickActionDevicesPhone() {
        selectType(R.id.type_phone);
    }
}
