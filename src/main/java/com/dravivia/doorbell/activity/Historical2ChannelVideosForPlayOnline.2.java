package com.dravivia.doorbell.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioTrack;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import timeline.TimelineItem;
import cn.coderfly.mediacodec.EZCloudStoragePlayer;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.CoverDownloadState;
import com.dravivia.doorbell.bean.DayEvent;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.TypeMode;
import com.dravivia.doorbell.widget.AdsConsentManager;
import com.dravivia.doorbell.widget.CircleProgressBar;
import com.dravivia.doorbell.widget.SignCalendar;
import com.dravivia.doorbell.widget.SpacingItemDecoration;
import com.dravivia.doorbell.widget.UiHelper;
import com.dravivia.doorbell.widget.dialog.CalendarDialog;
import com.dravivia.doorbell.widget.timeruler.TimeRulerView;

import app.adapter.DeviceAdapter;
import app.adapter.HistoricalMsgAdapter;
import adapter.RecordAdapter;
import app.base.BaseActivity;
import app.base.Logger;
import app.base.PrefsUtil;
import app.base.ScreenUtils;
import app.databinding.HistoricalBinding;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import billing.BillingManager;

import controller.DeviceController;

/**
 * 历史消息页
 */
public class Historical2ChannelVideosForPlayOnline extends BaseActivity implements HistoricalMsgAdapter.HistoricalAdapterListener, DeviceAdapter.OnDeviceSelectListener, DeviceController.PlayerListener {
    OSSAsyncTask ossTask;
    AudioTrack audioTrack;
    private boolean isSeeking;
    private boolean cursorFollowing;
    private boolean isCloudMode;
    private int seekPosition;
    LinearLayoutManager videoLayoutManager;
    HistoricalMsgAdapter adapter;
    private String selectedDate;
    HistoricalMsg currentMsg;
    LinearLayoutManager deviceLayoutManager;
    DeviceAdapter deviceAdapter;
    HistoricalMsg currentMsg2;
    DeviceController deviceController;
    Dialog loadingDialog;
    CircleProgressBar circleProgress;
    TextView dayTitle;
    TextView durationText;
    ImageButton backButton;
    private HistoricalBinding binding;
    ImageView coverImage;
    private Timer hideTimer;
    private TimerTask hideTask;
    @BindView(R.id.img_play)
    ImageView mImageViewPlayImg;
    @BindView(R.id.imgDateInditor)
    ImageView mImgDateInditor;
    @BindView(R.id.imgDeviceInditor)
    ImageView mImgDeviceInditor;
    @BindView(R.id.playBack5)
    ImageButton mPlayBack5;
    @BindView(R.id.playFont5)
    ImageButton mPlayFont5;
    @BindView(R.id.playOrPause)
    ImageButton mPlayOrPause;
    @BindView(R.id.playViews)
    RelativeLayout mPlayViews;
    @BindView(R.id.mRecycleView)
    RecyclerView mRecycleView;
    @BindView(R.id.mRecycleViewForDevices)
    RecyclerView mRecycleViewForDevices;
    @BindView(R.id.rightBtn)
    ImageButton mRightBtn;
    @BindView(R.id.rightServiceBtn)
    ImageButton mRightServiceBtn;
    @BindView(R.id.typeDoorbell)
    ImageButton mTypeDoorbell;
    @BindView(R.id.typePir)
    ImageButton mTypePir;
    @BindView(R.id.video_count)
    TextView mVideoCount;
    @BindView(R.id.videoDate)
    TextView mVideoDate;
    private int currentYear;
    EZCloudStoragePlayer cloudPlayer;
    private int currentMonth;
    @BindView(R.id.rightCloud)
    ImageButton rightCloud;
    private int currentDay;
    private int selectedMonth;
    AlertDialog alertDialog;
    Dialog loadingDialog2;
    private CalendarDialog calendarDialog;
    RecordAdapter recordAdapter;
    private String fromSource;
    int delayHours;
    int remainingCount;
    long lastPurchaseTime;
    boolean editMode;
    boolean isPlaying;
    boolean playPaused;
    boolean allSelected;
    List<HistoricalMsg> checkedMsgs;
    private List<Device> devices;
    private List<HistoricalMsg> allMsgs;
    private List<HistoricalMsg> displayedMsgs;
    private TypeMode typeMode;
    private ArrayList<TimelineItem> timelineItems;
    private BillingManager cameraSession;
    boolean videoLoaded;
    private final ArrayList<String> dateList = new ArrayList<>();
    private final ArrayList<String> checkedDates = new ArrayList<>();
    private ArrayList<TimelineItem> selectedEvents;
    private long cursorTime;
    private int cursorIndex;
    private boolean autoSnapCursor;
    private int checkedCount;
    List<DayEvent> dayEvents;
    int dayEventSize;
    float playProgress;
    private Runnable playbackStartTask;
    boolean isExiting;
    SimpleDateFormat dateFormat;
    boolean cloudActive;
    private BillingManager.BillingListener historyCursorListener;
    String loginedUserId;
    int dayCount;
    int eventCount;
    int cachedHeight;
    private AdsConsentManager adsManager;

    /**
     * 供网页广告调用，打开购买页面
     */
    class AdvertisingJsBridge {
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void click_advertising() {
            Logger.d("nice","打开支付界面==================================》");
            openPurchaseScreen(true);
        }
    }

    /**
     * 加载历史视频信息，并读取购买延迟信息
     */
    private void loadHistoryAndDelay() {
        // Clear the calendar's marked dates first so marks from an earlier load are not shown
        // while the new history is loading.
        CalendarDialog.DatePickerController controller = CalendarDialog.controller;
                    controller.setDateList(new ArrayList<>());
                    controller.setDayMarks(new int[0]);
            UiHelper.showLoading(this, 2131821015);
        // The history request runs on a separate thread; the code below it runs right away without
        // waiting for the result.
        new Thread() {
            @Override
            public void run() {
                if (devices != null) {
                    // The request takes the date without dashes, so "yyyy-MM-dd" becomes
                    // "yyyyMMdd".
                    requestHistory(selectedDate.replace("-",""), devices,false);
                }
            }
        }.start();
        // Expects devices to hold at least one entry, because the first device is read directly.
        if(devices.size()<2){
            mImgDeviceInditor.setVisibility(View.GONE);
        }
        // The stored value has the form "hours_count_time", for example "12_3_1700000000000",
        // which gives delayHours 12, remainingCount 3 and lastPurchaseTime 1700000000000.
        String parameter = PrefsUtil.getString(this, "Purchase_Delay_"+devices.get(0).getSn(), "");
        if (parameter !=null && parameter.length()>0)
        {
            String[] split = parameter.split("_");
            // The fields are set only when there are exactly three parts; otherwise they keep
            // their current values.
            if(split!=null&&split.length==3){
                delayHours=Integer.parseInt(split[0]);
                remainingCount=Integer.parseInt(split[1]);
                lastPurchaseTime=Long.parseLong(split[2]);
            }
        }

    }

    /**
     * 显示全屏模式
     * @param fullscreen 是否全屏
     */
    private void setFullScreenFlag(boolean fullscreen) {
        if (fullscreen) {
            // 隐藏状态条
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // 显示状态条
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void showResultDialog(HistoricalMsg msg) {
        // Only one result dialog can be open at a time; a second call while it is showing does
        // nothing.
        if (loadingDialog2 != null && loadingDialog2.isShowing()) {
            return;
        }

        loadingDialog2 = new Dialog(this, 2131886899);
        loadingDialog2.setCancelable(false);

        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(2131493045, null);

        loadingDialog2.setContentView(view);

        Window dialogWindow = loadingDialog2.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = ScreenUtils.dp2px(this, 300F);
        layoutParams.height = ScreenUtils.dp2px(this, 140F);
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setGravity(Gravity.CENTER);
        Button cancal = view.findViewById(R.id.cancal);
        cancal.setOnClickListener(this::onCancelClick);
        Button views = view.findViewById(R.id.views);
        views.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller receives result code 10001 with the chosen message under "msg".
                Intent intent = new Intent("from video list");
                intent.putExtra("msg",msg);
                setResult(10001,intent);
                finish();
                loadingDialog2.dismiss();
            }
        });
        loadingDialog2.show();
    }

    private void showLoadingDialog() {
        // The same guard applies here: the progress views below are bound only when a new dialog
        // is created.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        loadingDialog = new Dialog(this, 2131886899);
        loadingDialog.setCancelable(false);

        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(2131493052, null);

        loadingDialog.setContentView(view);

        Window dialogWindow = loadingDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = ScreenUtils.dp2px(this, 200F);
        layoutParams.height = ScreenUtils.dp2px(this, 200F);
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setGravity(Gravity.CENTER);

        circleProgress =  view.findViewById(R.id.imgRoundProgressbar);
        dayTitle = view.findViewById(R.id.event);
        backButton= view.findViewById(R.id.back);
        durationText = view.findViewById(R.id.download_file_size);
        coverImage = view.findViewById(R.id.imgCover);
        backButton.setOnClickListener(this::onDeleteClick);
        loadingDialog.show();
    }

    /**
     * 暂停播放并弹出购买提示框
     */
    private void showExitDialog() {
        // Playback is stopped and the download is cancelled before the guard, so they run even
        // when the dialog is already showing.
        playOrPause();
        releasePlayer();
        cancelOssDownload();
        isExiting=true;
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(2131820768);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(2131820705),
                (dialog, which) -> onConfirmClick(dialog, which));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(2131820544),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        openPurchaseScreen(false);
                    }
                });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }

    private void initPlayerForDevice(){
        cameraSession = new BillingManager();
        // The session is built for the first device only.
        cameraSession.setDevice(devices.get(0));
        bindStorageListener();
    }

    /**
     * 滚动到指定索引的位置
     * @param recyclerView 需要维护的历史消息列表
     * @param position 需要定位的项索引
     */
    private void scrollToPosition(RecyclerView recyclerView, int position) {
        // First and last come from the attached children, so they cover only the rows currently
        // laid out.
        int firstPos = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastPos = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (position < firstPos) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastPos) {
            // Example: with rows 4 to 9 attached, position 6 is child 2, and scrolling by its top
            // brings it to the top of the list.
            int top = position - firstPos;
            if (top >= 0 && top < recyclerView.getChildCount()) {
                View child = recyclerView.getChildAt(top);
                recyclerView.smoothScrollBy(0, child.getTop());
            }
        } else {
            // Scrolling down this way only brings the target into view at the bottom. The target
            // is recorded and isSeeking is set; the scroll listener clears the flag once the list
            // is idle.
            recyclerView.smoothScrollToPosition(position);
            seekPosition = position;
            isSeeking = true;
        }
    }

    /**
     * 初始化各插件
     */
    private void initViews()
    {

        // 播放器视图,高度在竖屏下依据宽度 16:9 自适应
        int w = ScreenUtils.getScreenSize(this)[0];
        // Integer division, for example a width of 1080 gives 1080*9/16 = 607.
        int playerViewHeight = w*9/16;
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) mPlayViews.getLayoutParams();
        layoutParams.height=playerViewHeight;
        mPlayViews.setLayoutParams(layoutParams);

        calendarDialog=new CalendarDialog();

        CalendarDialog.controller.setNeedRefresh(true);

        Calendar calendar = Calendar.getInstance();

        selectedDate =calendar.get(Calendar.YEAR)+"";
        // Calendar.MONTH is zero-based, so 1 is added. Single digits are padded with a zero, for
        // example "-03-07".
        int month=calendar.get(Calendar.MONTH) + 1;
        if(month<10){
            selectedDate+="-0"+month;
        }else {
            selectedDate+="-"+month;
        }
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (currentDay<10){

            selectedDate+="-0"+currentDay;
        }else{
            selectedDate+="-"+currentDay;
        }

        selectedMonth=month;
        SignCalendar.signDates = "";
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        mImgDeviceInditor.setImageResource(2131623941);

        updateDateTitle();
        mVideoDate.setText(selectedDate.replace("-","/"));
        // 历史消息区域
        adapter = new HistoricalMsgAdapter(this , displayedMsgs, this,"FROM_CUSTOMER_SERVICE".equals(fromSource),false);
        videoLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecycleView.setLayoutManager(videoLayoutManager);
        mRecycleView.setAdapter(adapter);
        ((SimpleItemAnimator)mRecycleView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int firstPos = videoLayoutManager.findFirstVisibleItemPosition();

                int lastPos = videoLayoutManager.findLastVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isSeeking) {
                        isSeeking = false;
                    }


                    // The timeline cursor follows the first visible row. This assumes timeline
                    // items and list rows share the same index.
                    if (!timelineItems.isEmpty() && firstPos >= 0 && firstPos <= timelineItems.size() - 1) {
                        long cursorTime = timelineItems.get(firstPos).getStartTime();
                        if (!isCloudMode) {
                            cursorFollowing = true;
                            binding.timeRulerView.setCursorTimeValue(cursorTime);
                        }
                    }
                    // Both flags are reset 20 ms after the list stops, whatever path set them.
                    mRecycleView.postDelayed(() -> {
                        isCloudMode = false;
                        cursorFollowing = false;
                    }, 20);
                    //批量手动加载缩略图
                    if (lastPos - firstPos > 0) {
                        for (int y=firstPos;y<=lastPos;y++)
                        {
                            if (displayedMsgs != null && !displayedMsgs.isEmpty() && displayedMsgs.size()>y&& displayedMsgs.get(y).getCoverDownloadState()!= CoverDownloadState.Downloaded) {
                                String fliePre;
                                fliePre = displayedMsgs.get(y).getFileName();
                                String fli;
                                // The video extension is swapped for ".jpg", and the second
                                // channel uses "-2.jpg". For example, "a.ts2" gives "a.jpg" and
                                // "a-2.jpg". Other names are cut at the first dot, so both names
                                // passed are the same.
                                if(fliePre.contains(".v6ts")){
                                    fli= fliePre.replace(".v6ts",".jpg");
                                }else if(fliePre.contains(".ts2")){
                                    fli= fliePre.replace(".ts2",".jpg");
                                }else if(fliePre.contains(".ts4")){
                                    fli= fliePre.replace(".ts4",".jpg");
                                }else if(fliePre.contains(".mAudioTS")){
                                    fli= fliePre.replace(".mAudioTS",".jpg");
                                }else{
                                    fli= fliePre.substring(0,fliePre.indexOf("."));
                                }
                                startParallelDownloads(fli,fli.replace(".jpg","-2.jpg"),displayedMsgs.get(y));
                            }
                        }
                    }

                    // 接近已加载数据的末尾时请求下一页
                    if (eventCount > 30) {
                        // Pages hold 30 events. The next page is requested when the last visible
                        // row is within three of the loaded end. For example, with dayCount 1 the
                        // request fires once row 27 is visible.
                        if (lastPos >= dayCount * 30 - 3) {
                            dayCount++;
                            requestPage(dayCount);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // 时间轴
        binding.timeRulerView.setOnScrollListener(new TimeRulerView.OnScrollListener() {
            @Override
            public void onScrolled(int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(int state) {
                // State 0 means the ruler has stopped. The cursor then snaps to the neighbouring
                // item: a later time than cursorTime selects index - 1, otherwise index + 1,
                // clamped to the list bounds.
                if (state == 0 && autoSnapCursor && !timelineItems.isEmpty()) {
                    int maxPosition = timelineItems.size() - 1;
                    if (binding.timeRulerView.getCursorTimeValue() > cursorTime) {
                        binding.timeRulerView.setCursorTimeValue(timelineItems.get(Math.max(cursorIndex - 1, 0)).getStartTime());
                    } else {
                        binding.timeRulerView.setCursorTimeValue(timelineItems.get(Math.min(cursorIndex + 1, maxPosition)).getStartTime());
                    }
                }
            }
        });
        binding.timeRulerView.setOnCursorListener(cursor -> onCursorTimeChanged(cursor));
        // 设备列表
        deviceAdapter = new DeviceAdapter(this,devices,this);
        deviceLayoutManager = new LinearLayoutManager(this);
        mRecycleViewForDevices.setLayoutManager(deviceLayoutManager);
        mRecycleViewForDevices.addItemDecoration(new SpacingItemDecoration(ScreenUtils.dp2px(this, 1F)));
        mRecycleViewForDevices.setAdapter(deviceAdapter);
        // A single device that the user does not own hides the right button.
        if(devices != null && devices.size() == 1 && !devices.get(0).isOwner()){
            mRightBtn.setVisibility(View.GONE);
        }
        // When opened from customer service, all three header actions are hidden.
        if(fromSource!=null&&fromSource.equals("FROM_CUSTOMER_SERVICE")){
            mRightBtn.setVisibility(View.GONE);
            rightCloud.setVisibility(View.GONE);
            mRightServiceBtn.setVisibility(View.GONE);
        }

        // 广告网页视图初始化
        binding.webView.setBackgroundColor(0);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setSupportZoom(false);
        binding.webView.getSettings().setDomStorageEnabled(true);
        binding.webView.getSettings().setDisplayZoomControls(false);
        binding.webView.getSettings().setUseWideViewPort(true);
        // The page calls click_advertising through the object named "android".
        binding.webView.addJavascriptInterface(new AdvertisingJsBridge(), "android");
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                binding.webView.setVisibility(View.VISIBLE);
            }
        });
        mPlayBack5.setVisibility(View.GONE);
        mPlayFont5.setVisibility(View.GONE);

        initPlayerCallback();

        // 没有门铃按钮或PIR的设备隐藏对应的筛选按钮
        if(!devices.get(0).isHasRingButton()){
            mTypeDoorbell.setVisibility(View.GONE);
        }
        if(!devices.get(0).isHasPir()){
            mTypePir.setVisibility(View.GONE);
        }

        checkTimeOffset();

        requestDayEvents(devices);


        // The cloud player session is set up only when cloud play is enabled and not restricted.
        if (DoorbellApplication.cloudPlayEnabled&&!DoorbellApplication.cloudPlayRestricted){
            initPlayerForDevice();
        }
        mImgDateInditor.setImageResource(2131623941);
    }

    private void loadVisibleCovers() {
        // 根据列表高度估算可见项的数量
        int n = mRecycleView.getHeight()/ ScreenUtils.dp2px(this, 93F);
        int visibleeCoousInt= n+1;
        if (displayedMsgs.size() <= visibleeCoousInt) {
            visibleeCoousInt = displayedMsgs.size();
        }
        String fliePre;
        for (int j=0;j<visibleeCoousInt;j++){
            if(displayedMsgs.get(j).getCoverDownloadState()!= CoverDownloadState.Downloaded){
                if(displayedMsgs.get(j).getFileName().contains(".v6ts")){
                    fliePre= displayedMsgs.get(j).getFileName().replace(".v6ts",".jpg");
                }else if(displayedMsgs.get(j).getFileName().contains(".ts2")){
                        fliePre= displayedMsgs.get(j).getFileName().replace(".ts2",".jpg");
                }else if(displayedMsgs.get(j).getFileName().contains(".ts4")){
                    fliePre= displayedMsgs.get(j).getFileName().replace(".ts4",".jpg");
                }else if(displayedMsgs.get(j).getFileName().contains(".mAudioTS")){
                    fliePre= displayedMsgs.get(j).getFileName().replace(".mAudioTS",".jpg");
                }else{
                    fliePre= displayedMsgs.get(j).getFileName().substring(0,displayedMsgs.get(j).getFileName().indexOf("."));
                }
                startParallelDownloads(fliePre,fliePre.replace(".jpg","-2.jpg"),displayedMsgs.get(j));
            }
        }
    }

/**
 * Returns true for an empty list.
 */
private boolean isAllChecked(){
    boolean check=true;
    for(HistoricalMsg one:displayedMsgs){
        if(!one.isCheck()){
            check=false;
            break;
        }
    }
    return check;
}

    /**
     * 暂停播放后下载当前视频
     */
    private void downloadCurrentMsg() {
        showLoadingDialog();
        // The cloud player is paused before downloading so playback and download do not run
        // together.
        if (isPlaying) {
            EZCloudStoragePlayer player = cloudPlayer;
            if (player != null) {
                isPlaying = false;
                player.pause(true);
                mPlayOrPause.setImageResource(2131624721);
            }
        }
        // A dualcamera value of 1 selects the two-channel download; any other value uses the
        // single channel.
        if (devices.get(0).getDualcamera() == 1) {
            deviceController.downloadDualChannel(currentMsg, true);
        } else {
            deviceController.downloadSingleChannel(currentMsg, true);
        }
    }

    /**
     * 删除完成后更新界面与数据缓存
     * @param result 删除结果，0 为成功
     */
    private void onDeleteFinished(int result) {
        UiHelper.dismissLoading();
        if (result == 0) {
            // The checked items are removed from every cache before the selections are cleared at
            // the end, since those removals depend on them.
            allMsgs.removeAll(checkedMsgs);
            displayedMsgs.removeAll(checkedMsgs);
            timelineItems.removeAll(selectedEvents);
            dateList.removeAll(checkedDates);
            // If the message being played was deleted, the player is reset, and the filter is
            // reapplied when messages remain.
            if (checkedMsgs.contains(currentMsg2)) {
                videoLoaded=false;
                updateProgress(0F,0F);
                currentMsg2 = null;
                mImageViewPlayImg.setVisibility(View.VISIBLE);
                mImageViewPlayImg.setImageResource(2131624947);
                if (!allMsgs.isEmpty()) {
                    applyFilter(typeMode);
                }
            }
            // The count never goes below zero. For example, 5 events with 8 checked gives 0.
            eventCount = eventCount >= checkedCount ? eventCount - checkedCount : 0;
            mVideoCount.setText(String.format(getResources().getString(2131820958), eventCount));
            checkedCount = 0;
            // If events remain but none are displayed, paging restarts from page 0. Otherwise the
            // ruler is reset to the first item, or hidden when nothing is left.
            if (eventCount > 0 && displayedMsgs.isEmpty()) {
                dayCount = 0;
                requestPage(dayCount);
            } else if (!displayedMsgs.isEmpty() && !timelineItems.isEmpty()) {
                TimelineItem timeItem = timelineItems.get(0);
                binding.timeRulerView.setData(timelineItems);
                binding.timeRulerView.setCursorTimeValue(timeItem.getStartTime());
            } else {
                binding.timeRulerView.setData(new ArrayList<>());
                binding.timeRulerView.setVisibility(View.GONE);
            }

            requestDayEvents(devices);

            // The flags are set to false before toggleEditMode is called.
            editMode = false;
            allSelected = false;
            toggleEditMode();
            selectedEvents.clear();
            checkedDates.clear();
            checkedMsgs.clear();
        }
    }
}
