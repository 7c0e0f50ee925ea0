package com.dravivia.doorbell.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.CoverDownloadState;
import com.dravivia.doorbell.bean.DayEvent;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.TypeMode;
import com.dravivia.doorbell.widget.CircleProgressBar;
import com.dravivia.doorbell.widget.SignCalendar;
import com.dravivia.doorbell.widget.SpacingItemDecoration;
import com.dravivia.doorbell.widget.ToastUtil;
import com.dravivia.doorbell.widget.UiHelper;
import com.dravivia.doorbell.widget.dialog.CalendarDialog;
import com.dravivia.doorbell.widget.timeruler.TimeRulerView;

import app.adapter.DeviceAdapter;
import app.adapter.HistoricalMsgGridAdapter;
import cloud.CloudStorageManager;
import controller.DeviceController;
import app.databinding.ActivityBinding;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import timeline.TimelineItem;
import app.base.BaseActivity;
import util.PrefsUtils;
import app.base.ScreenUtils;

/**
 * 在线播放历史视屏
 */
public class Historical2VideosForPlayOnline extends BaseActivity implements HistoricalMsgGridAdapter.MsgGridActionListener, DeviceAdapter.OnDeviceSelectListener, DeviceController.DeviceListener {

    @BindView(R.id.image_view_play_img)
    ImageView mImageViewPlayImg;
    @BindView(R.id.img_date_inditor)
    ImageView mImgDateInditor;
    @BindView(R.id.tv_video_date)
    TextView mVideoDate;
    @BindView(R.id.recycleView)
    RecyclerView mRecycleView;
    @BindView(R.id.recycle_view_for_devices)
    RecyclerView mRecycleViewForDevices;
    @BindView(R.id.img_device_inditor)
    ImageView mImgDeviceInditor;
    @BindView(R.id.right_btn)
    ImageButton mRightBtn;
    @BindView(R.id.rightCloud)
    ImageButton rightCloud;
    @BindView(R.id.rightServiceBtn)
    ImageButton mRightServiceBtn;
    @BindView(R.id.tv_video_count)
    TextView mVideoCount;
    @BindView(R.id.playBack5)
    ImageButton mPlayBack5;
    @BindView(R.id.playFont5)
    ImageButton mPlayFont5;
    @BindView(R.id.play_views)
    RelativeLayout mPlayViews;
    @BindView(R.id.typeDoorbell)
    ImageButton mTypeDoorbell;
    @BindView(R.id.typePir)
    ImageButton mTypePir;
    HistoricalMsgGridAdapter adapter;
    LinearLayoutManager historyLayoutManager;
    LinearLayoutManager deviceLayoutManager;
    DeviceAdapter deviceAdapter;
    private ActivityBinding binding;

    //分页控制
    int pageIndex;
    int totalCount;
    private long lastActionTime;
    int maxPages;

    private String selectedDate;
    HistoricalMsg currentMsg;
    AudioTrack audioTrack;
    OSSAsyncTask ossTask;
    float cachedPosition;
    float cachedOffset;
    CircleProgressBar circleProgressBar;
    TextView progressText;
    ImageButton cancelButton;
    TextView dateText;
    ImageView doneIcon;
    Dialog playSelectDialog;
    Dialog loadingDialog;
    private CalendarDialog calendarDialog;
    private int calendarYear;
    private int calendarMonth;
    private int currentMonth;
    List<DayEvent> dayEvents;
    private int calendarDay;
    private List<HistoricalMsg> allMsgs;    // 全部数据
    private List<HistoricalMsg> msgList;    //当前界面列表
    private TypeMode typeMode;
    SimpleDateFormat timeFormat;
    private String fromDevicesKey;
    Handler uiHandler;
    int delayFirst;
    int delayRemaining;
    long purchaseDelayTime;
    private List<Device> devices;
    String cloudToken;
    AlertDialog alertDialog;
    private ArrayList<TimelineItem> cursorTimes;
    private int pendingScrollPosition; // 动画结束后需要滚动到的位置
    private boolean hasPendingRefresh; //是否有待刷新
    private boolean cursorDirty;
    private boolean cursorFromScroll;  // 滚动时 true，受 cursorDirty 约束
    private CloudStorageManager.CloudStorageListener cloudListener;
    private boolean isPlayingTrial;
    private int currentSegmentIndex;
    private long cursorBoundary;
    boolean isAlertShown;
    private int checkedCount;
    boolean isCalendarShown;
    private final ArrayList<String> dayKeys = new ArrayList<>();
    private ArrayList<TimelineItem> dayPhotoList = new ArrayList<>();
    private final ArrayList<String> deletedFileNames = new ArrayList<>();
    boolean editMode, allSelected;
    List<HistoricalMsg> selectedMsgs;
    boolean isPlaying;
    private CloudStorageManager cloudFilter;
    boolean isFirstPage;
    boolean fromTypeSwitch;

    /**
     * Bound to the first device. The callback is registered after the device is set.
     */
    private void initCloudStorage() {
        cloudFilter = new CloudStorageManager();
        cloudFilter.setDevice(devices.get(0));
        registerStorageCallback();
    }

    /**
     * 智能跳转（传统方案）
     */
    private void scrollToPosition(RecyclerView recyclerView, int targetPosition) {
        int firstVisible = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastVisible = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));

        if (targetPosition < firstVisible) {
            // 目标在可见区域上方，向上平滑滚动
            recyclerView.smoothScrollToPosition(targetPosition);
        } else if (targetPosition <= lastVisible) {
            // 目标在可见区域内，计算精确偏移量
            int offset = targetPosition - firstVisible;
            // Guards getChildAt against an offset outside the attached children.
            if (offset >= 0 && offset < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(offset).getTop();
                // Scrolling by the child's top brings the target row to the top edge.
                recyclerView.smoothScrollBy(0, top); // 平滑滚动到目标位置
            }
        } else {
            // 目标在可见区域下方，向下平滑滚动
            recyclerView.smoothScrollToPosition(targetPosition);
            // 标记需要滚动到目标位置
            pendingScrollPosition = targetPosition;
            // Cleared again when the list next goes idle.
            hasPendingRefresh = true; // 设置刷新标志
        }
    }

    /**
     * Simulated progress: each call adds 10, so updateProgress(0) shows 10%. Steps follow every 50
     * ms through continueProgress until 100 is reached.
     */
    private void updateProgress(int startValue) {
        int progress = startValue + 10;
        // 更新进度
        int currentProgress = progress;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                circleProgressBar.setProgress(currentProgress);
                progressText.setText(currentProgress + "%");
            }
        });

        // At 100 or more the dialog switches to the done state and is dismissed 500 ms later.
        if (progress < 100) {
            // 继续更新
            uiHandler.postDelayed(() -> continueProgress(currentProgress), 50);
        } else {
            // 进度达到100%时，切换UI
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressText.setVisibility(View.GONE);
                    doneIcon.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    dateText.setText(R.string.video_date_reset);
                    ToastUtil.show(Historical2VideosForPlayOnline.this, R.string.video_date_reset, Toast.LENGTH_LONG);
                }
            });
            uiHandler.postDelayed(() -> dismissProgressDialog(), 500);
        }
    }

    /**
     * An empty msgList counts as all checked.
     */
    private boolean isAllChecked() {
        boolean checkedAll = true;
        for (HistoricalMsg _msg : msgList) {
            if (!_msg.isCheck()) {
                checkedAll = false;
                break;
            }
        }
        return checkedAll;
    }

    private void loadVisibleCovers() {
        int rvHeight = mRecycleView.getHeight();
        int coverHeight = ScreenUtils.dpToPx(this, 93);
        // One row more than fully fits, to cover a partly shown row. For example, a 930 px list
        // with 279 px covers gives 930 / 279 + 1 = 4. Before layout the height is 0, so only 1 is
        // loaded.
        int showCount = rvHeight / coverHeight + 1;
        // Capped so an empty or short list is never read past its end.
        if (msgList.size() <= showCount) {
            showCount = msgList.size();
        }
        for (int i = 0; i < showCount; i++) {
            if (msgList.get(i).getCoverDownloadState() != CoverDownloadState.Downloaded) {
                String name = msgList.get(i).getFileName();
                // Known video extensions map to the .jpg cover name. Any other name is cut at its
                // first dot.
                if (name.contains(".v6ts")) {
                    name = name.replace(".v6ts", ".jpg");
                } else if (name.contains(".ts2")){
                    name = name.replace(".ts2", ".jpg");
                } else if (name.contains(".ts4")){
                    name = name.replace(".ts4", ".jpg");
                } else if (name.contains(".mAudioTS")){
                    name = name.replace(".mAudioTS", ".jpg");
                } else {
                    name = name.substring(0, name.indexOf("."));
                }
                startDownload(name, msgList.get(i));
            }
        }
    }

    private void initDeviceData() {
        CalendarDialog.Companion calendarCompanion = CalendarDialog.Companion;
        // The calendar's shared event and selected-day state is reset before devices load.
        calendarCompanion.setDayEvents(new ArrayList<>());
        calendarCompanion.setSelectedDays(new int[0]);
        UiHelper.showWithMessage(this, R.string.searching_for_device_list);
        new Thread() {
            @Override
            public void run() {
                if (devices != null) {
                    // The date is passed without dashes, in yyyyMMdd form.
                    loadDevices(selectedDate.replace("-", ""), devices, false);
                }
            }
        }.start();
        String delays;
        // The device picker arrow is hidden when there are fewer than two devices.
        if (devices.size() < 2) {
            mImgDeviceInditor.setVisibility(View.GONE);
        }
        // The purchase delay is stored per serial of the first device as "first_remaining_time".
        // It is applied only when splitting on "_" yields exactly three parts.
        delays = PrefsUtils.getString(this, "Purchase_Delay_" + devices.get(0).getSn(), "");
        if (delays != null && delays.length() > 0) {
            String[] keys = delays.split("_");
            if (keys != null && keys.length == 3) {
                delayFirst = Integer.parseInt(keys[0]);
                delayRemaining = Integer.parseInt(keys[1]);
                purchaseDelayTime = Long.parseLong(keys[2]);
            }
        }
    }

    private void showPlaySelectDialog(HistoricalMsg msg) {
        // A second tap while the dialog is open is ignored.
        if (playSelectDialog != null && playSelectDialog.isShowing()) {
            return;
        }
        playSelectDialog = new Dialog(this, R.style.loading_dialog);
        playSelectDialog.setCancelable(false);
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.play_select, null);
        playSelectDialog.setContentView(layout);
        Window window = playSelectDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.dpToPx(this, 300);
        params.height = ScreenUtils.dpToPx(this, 140);
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        Button leftBtn = layout.findViewById(R.id.left_btn);
        Button rightBtn = layout.findViewById(R.id.confirm_btn);
        leftBtn.setOnClickListener(v -> onPlaySelectCancel(v));
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen message is returned with result code 10001 under action "from video
                // list", and the activity closes.
                Intent intent = new Intent("from video list");
                intent.putExtra("msg", msg);
                setResult(10001, intent);
                finish();
                playSelectDialog.dismiss();
            }
        });
        playSelectDialog.show();
    }

    private void showCoverProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        // showLoadingDialog uses the same loadingDialog field, so only one of the two dialogs is
        // shown at a time. The progress views are rebound to whichever dialog was built last, and
        // updateProgress writes to those.
        loadingDialog = new Dialog(this, R.style.loading_dialog);
        loadingDialog.setCancelable(false);
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.preview_cover_progress, null);
        loadingDialog.setContentView(layout);
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.dpToPx(this, 200);
        params.height = ScreenUtils.dpToPx(this, 200);
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        circleProgressBar = layout.findViewById(R.id.circleProgressBar);
        progressText = layout.findViewById(R.id.progressText);
        cancelButton = layout.findViewById(R.id.cancel);
        dateText = layout.findViewById(R.id.date_text_id);
        doneIcon = layout.findViewById(R.id.done_icon);
        cancelButton.setOnClickListener(v -> onCoverProgressCancel(v));
        loadingDialog.show();
        // Only this dialog starts the simulated progress; showLoadingDialog leaves it at its
        // initial state.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                updateProgress(0); // 模拟进度更新
            }
        });
    }

    private void showLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = new Dialog(this, R.style.loading_dialog);
        loadingDialog.setCancelable(false);
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.preview_cover_progress, null);
        loadingDialog.setContentView(layout);
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.dpToPx(this, 200);
        params.height = ScreenUtils.dpToPx(this, 200);
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        circleProgressBar = layout.findViewById(R.id.circleProgressBar);
        progressText = layout.findViewById(R.id.progressText);
        cancelButton = layout.findViewById(R.id.cancel);
        dateText = layout.findViewById(R.id.date_text_id);
        doneIcon = layout.findViewById(R.id.done_icon);
        cancelButton.setOnClickListener(v -> onLoadingCancel(v));
        loadingDialog.show();
    }

    private void showConfirmDialog() {
        // Playback, the player and any pending download are stopped before the subscribe prompt
        // appears.
        playOrPause();
        releasePlayer();
        cancelPendingDownload();

        // Set even when the dialog is already showing and the method returns early.
        isAlertShown = true;
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.subscribe);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancle), (dialog, which) -> onSubscribeCancel(dialog, which));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.daily_event_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPurchase(false);
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void initViews() {
        int[] screenSizes = ScreenUtils.getScreenSize(this);
        // 16:9 player height from screenSizes[0]. For example, 1080 gives 1080 * 9 / 16 = 607
        // after integer division.
        int playerHeight = screenSizes[0] * 9 / 16;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayViews.getLayoutParams();
        params.height = playerHeight;
        mPlayViews.setLayoutParams(params);
        calendarDialog = new CalendarDialog();

        CalendarDialog.Companion.setEnabled(true);
        Calendar calendar = Calendar.getInstance();
        selectedDate = calendar.get(Calendar.YEAR) + "";
        // Calendar.MONTH is zero-based, hence the +1. Month and day are zero-padded, so 3 becomes
        // "03", giving yyyy-MM-dd.
        int month = calendar.get(Calendar.MONTH) + 1;
        if (month < 10) {
            selectedDate = selectedDate + "-" + "0" + month;
        } else {
            selectedDate = selectedDate + "-" + month;
        }
        calendarDay = calendar.get(Calendar.DAY_OF_MONTH);

        if (calendarDay < 10) {
            selectedDate = selectedDate + "-" + "0" + calendarDay;
        } else {
            selectedDate = selectedDate + "-" + calendarDay;
        }
        currentMonth = month;

        // Clears the calendar's shared static selection.
        SignCalendar.selectedDate = "";

        calendarYear = calendar.get(Calendar.YEAR);
        calendarMonth = calendar.get(Calendar.MONTH) + 1;
        mImgDeviceInditor.setImageResource(R.drawable.icon_arrow_list);
        updateDateTitle();
        mVideoDate.setText(selectedDate.replace("-", "/"));
        adapter = new HistoricalMsgGridAdapter(this, msgList, this, ("FROM_CUSTOMER_SERVICE".equals(fromDevicesKey)), false);
        historyLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(historyLayoutManager);
        mRecycleView.setAdapter(adapter);
        ((SimpleItemAnimator) mRecycleView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private void resetFlags() {
                cursorDirty = false;
                cursorFromScroll = false;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int first = historyLayoutManager.findFirstVisibleItemPosition();
                int last = historyLayoutManager.findLastVisibleItemPosition();
                int visibleItems = last - first;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (hasPendingRefresh) {
                        hasPendingRefresh = false;
                    }
                    // cursorTimes is read by list position, so it must stay in the same order as
                    // msgList. The ruler only follows the list when cursorDirty is false, and
                    // cursorFromScroll marks that change as coming from the list scroll.
                    if (!cursorTimes.isEmpty() && first >= 0 && first <= cursorTimes.size() - 1) {
                        long scrollCursor = cursorTimes.get(first).getTime();
                        if (!cursorDirty) {
                            cursorFromScroll = true;
                            binding.timeRuler.setCursorTimeValue(scrollCursor);
                        }
                    }
                    // Both flags are cleared 20 ms later rather than here, so cursorFromScroll is
                    // still true for a short while after the cursor was set above.
                    mRecycleView.postDelayed(this::resetFlags, 20);
                    // visibleItems is last minus first, so covers load here only when at least two
                    // rows are visible.
                    if (visibleItems > 0) {
                        for (int i = first; i <= last; i++) {
                            // first..last can run past the end of msgList, so such positions are
                            // skipped instead of indexed.
                            if (msgList == null || msgList.isEmpty() || msgList.size() <= i) {
                                continue;
                            }
                            if (msgList.get(i).getCoverDownloadState() != CoverDownloadState.Downloaded) {
                                String name = msgList.get(i).getFileName();
                                String imgName;
                                if (name.contains(".v6ts")) {
                                    imgName = name.replace(".v6ts", ".jpg");
                                } else if (name.contains(".ts2")){
                                    imgName = name.replace(".ts2", ".jpg");
                                } else if (name.contains(".ts4")){
                                    imgName = name.replace(".ts4", ".jpg");
                                } else if (name.contains(".mAudioTS")){
                                    imgName = name.replace(".mAudioTS", ".jpg");
                                }else {
                                    imgName = name.substring(0, name.indexOf("."));
                                }
                                startDownload(imgName, msgList.get(i));
                            }
                        }
                    }
                    // load the next page of 30 when the list nears its end
                    if (totalCount > 30) {
                        // Paging: once the list holds more than one page (30 items), the next page
                        // loads when the last visible row comes within 3 rows of the end of the
                        // loaded pages. For example, with pageIndex 1 this fires at position 27 or
                        // later, and pageIndex is raised before loadPage runs.
                        if (last >= pageIndex * 30 - 3) {
                            loadPage(++pageIndex);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        binding.timeRuler.setOnScrollListener(new TimeRulerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(int newState) {
                // State 0 is taken as the ruler coming to rest. During trial playback the cursor
                // is snapped to a neighbouring segment: past cursorBoundary it goes to the
                // previous one, otherwise to the next, clamped to 0 and lastIdx.
                if (newState == 0) {
                    if (isPlayingTrial && !cursorTimes.isEmpty()) {
                        int lastIdx = cursorTimes.size() - 1;
                        long value = binding.timeRuler.getCursorTimeValue();
                        if (value > cursorBoundary) {
                            binding.timeRuler.setCursorTimeValue(
                                    cursorTimes.get(Math.max(currentSegmentIndex - 1, 0)).getTime());
                        } else {
                            binding.timeRuler.setCursorTimeValue(
                                    cursorTimes.get(Math.min(currentSegmentIndex + 1, lastIdx)).getTime());
                        }
                    }
                }
            }

            @Override
            public void onScrolled(int dx, int dy) {
            }
        });
        binding.timeRuler.setOnCursorListener(time -> seekToCursorTime(time));

        deviceAdapter = new DeviceAdapter(this, devices, this);
        deviceLayoutManager = new LinearLayoutManager(this);
        mRecycleViewForDevices.setLayoutManager(deviceLayoutManager);
        mRecycleViewForDevices.addItemDecoration(new SpacingItemDecoration(ScreenUtils.dpToPx(this, 1)));
        mRecycleViewForDevices.setAdapter(deviceAdapter);

        // A single device that the user does not own hides the right button.
        if (devices != null && devices.size() == 1) {
            if (!devices.get(0).isOwner()) {
                mRightBtn.setVisibility(View.GONE);
            }
        }
        // Customer service mode hides all three top-right buttons.
        if (fromDevicesKey != null && fromDevicesKey.equals("FROM_CUSTOMER_SERVICE")) {
            mRightBtn.setVisibility(View.GONE);
            rightCloud.setVisibility(View.GONE);
            mRightServiceBtn.setVisibility(View.GONE);
        }
        mPlayBack5.setVisibility(View.GONE);
        mPlayFont5.setVisibility(View.GONE);
        initTypeButtons();

        // The event type buttons follow the capabilities of the first device only.
        if (!devices.get(0).isHasRingButton()) {
            mTypeDoorbell.setVisibility(View.GONE);
        }

        if (!devices.get(0).isHasPir()) {
            mTypePir.setVisibility(View.GONE);
        }
        checkTimeOffset();
        registerDeviceCallback(devices);
        // Cloud storage is set up only when it is needed and not already done.
        if (DoorbellApplication.needsCloudInit && !DoorbellApplication.cloudInitDone)
            initCloudStorage();
        mImgDateInditor.setImageResource(R.drawable.icon_arrow_list);
    }

    private void removeDeletedItems(int code) {
        UiHelper.dismiss();
        // Only code 0 changes any data; any other code only dismisses the progress UI.
        if (code == 0) {
            allMsgs.removeAll(selectedMsgs);
            msgList.removeAll(selectedMsgs);
            cursorTimes.removeAll(dayPhotoList);
            dayKeys.removeAll(deletedFileNames);
            // Deleting the message that is playing stops playback and resets the player view.
            if (selectedMsgs.contains(currentMsg)) {
                isPlaying = false;
                updatePlayState(0.0F, 0.0F);
                currentMsg = null;
                mImageViewPlayImg.setVisibility(View.VISIBLE);
                mImageViewPlayImg.setImageResource(R.drawable.icon_zanting);
                if (!allMsgs.isEmpty()) {
                    filterMessages(typeMode);
                }
            }
            // Clamped at 0. For example, totalCount 5 with checkedCount 7 gives 0, not -2.
            totalCount = totalCount >= checkedCount ? totalCount - checkedCount : 0;
            mVideoCount.setText(String.format(getResources().getString(R.string.foxcam_total_photo_count), totalCount));
            checkedCount = 0;
            // The loaded page is now empty but the server still has items, so paging restarts from
            // page 0.
            if (totalCount > 0 && msgList.isEmpty()) {
                pageIndex = 0;
                loadPage(pageIndex);
            } else {
                // Otherwise the ruler is redrawn from the remaining cursors, or emptied and hidden
                // when nothing is left.
                if (!msgList.isEmpty() && !cursorTimes.isEmpty()) {
                    TimelineItem cursor = cursorTimes.get(0);
                    binding.timeRuler.setData(cursorTimes);
                    binding.timeRuler.setCursorTimeValue(cursor.getTime());
                } else {
                    binding.timeRuler.setData(new ArrayList<>());
                    binding.timeRuler.setVisibility(View.GONE);
                }
            }
            // The selection lists are cleared only after the removeAll calls above have used them.
            registerDeviceCallback(devices);
            editMode = false;
            allSelected = false;
            toggleEditMode();
            dayPhotoList.clear();
            deletedFileNames.clear();
            selectedMsgs.clear();
        }
    }
}
