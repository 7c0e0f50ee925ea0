/*
 * Shows the recordings stored on a doorbell's SD card, asks the device for them by day and by
 * month, and lets the user filter, delete and play them. Requests go out through DeviceCommander,
 * and the replies come back as broadcasts to the inner FileEventReceiver, which parses them into
 * fileList. filterFiles then copies the matching items into displayedFiles, the list the adapter
 * shows. Playback uses a complete cached file when there is one; otherwise it fetches an HTTP
 * playback config and then an object-store token by broadcast, and only then starts the player.
 * Only the first entry of devices is used, and leaving the page for anything but playback finishes
 * it.
 */
package com.dravivia.doorbell.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravivia.aiwit.R;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.bean.CoverDownloadState;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.HistoricalMsgForSDCard;
import com.dravivia.doorbell.bean.TypeMode;
import command.DeviceCommander;
import com.dravivia.doorbell.presenter.DownloadPresenter;
import com.dravivia.doorbell.widget.DividerItemDecoration;
import com.dravivia.doorbell.widget.LoadingDialog2;
import com.dravivia.doorbell.widget.SignCalendar;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.SdCardHistoryAdapter;
import app.base.BaseActivity;
import app.base.CacheFileUtils;
import app.base.HttpHelper;
import app.base.Logger;
import app.base.PrefsUtil;

/**
 * 历史消息页面
 */
public class HistoricalVideosSupportSDCardPro extends BaseActivity implements SdCardHistoryAdapter.OnSdCardActionListener {

    @BindView(R.id.btn_right)
    ImageButton mRightBtn;
    @BindView(R.id.recycle_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.activity_title)
    TextView mTitle;
    @BindView(R.id.action_date)
    TextView mDateTitle;
    @BindView(R.id.action_device)
    TextView textViewForDevice;
    @BindView(R.id.calendar_views)
    RelativeLayout mCalendarViews;
    @BindView(R.id.category_views)
    RelativeLayout mCategoryViews;
    @BindView(R.id.calendar)
    SignCalendar mCalendar;
    @BindView(R.id.calendar_date)
    TextView mCalendarDate;
    @BindView(R.id.action_date_img)
    ImageView mImgDateInditor;
    @BindView(R.id.action_device_img)
    ImageView mImgDeviceInditor;
    @BindView(R.id.action_date_views)
    RelativeLayout mActionViewsDate;
    @BindView(R.id.action_device_views)
    RelativeLayout mActionViewsDevices;
    @BindView(R.id.edit_views)
    RelativeLayout mEditViews;
    @BindView(R.id.select_all)
    ImageButton mSelectAll;
    @BindView(R.id.type_all)
    ImageButton mTypeAll;
    @BindView(R.id.type_doorbell)
    ImageButton mTypeDoorbell;
    @BindView(R.id.type_pir)
    ImageButton mTypePir;

    @BindView(R.id.type_phone)
    ImageButton mTypePhone;
    @BindView(R.id.type_all_line)
    View mTypeAllLine;
    @BindView(R.id.type_doorbell_line)
    View mTypeDoorbellLine;
    @BindView(R.id.type_pir_line)
    View mTypePirLine;
    @BindView(R.id.type_phone_line)
    View mTypePhoneLine;

    @BindView(R.id.type_doorbell_views)
    RelativeLayout mTypeDoorbellViews;
    /** The selected recording's cover, once it has come. */
    @BindView(R.id.play_default_img)
    ImageView mImageViewPlayImg;

    /**
     * Year of the month shown in the calendar. It is kept together with calendarMonth and used to
     * build the "YYYY-MM" strings for month requests and for the event marks.
     */
    int calendarYear;
    /**
     * The calendar's month, counted from 1 (January is 1), unlike java.util.Calendar.MONTH.
     */
    int calendarMonth;
    LinearLayoutManager layoutManager;
    SdCardHistoryAdapter adapter;

    /**
     * Created in onCreate before registerReceivers, and unregistered in onDestroy.
     */
    FileEventReceiver fileEventReceiver;
    /**
     * The item last tapped outside edit mode. playbackInfo is built from it and later given the
     * endpoint and bucket from the token broadcast.
     */
    HistoricalMsgForSDCard selectedFile;
    HistoricalMsg playbackInfo;

    boolean editMode = false;
    /**
     * Message 17 asks the device for a connection again and then reposts itself 8000 ms later, so
     * it repeats until onDestroy removes all messages. requestFileListIfNeeded starts the loop.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 17:
                    DeviceCommander.requestConnection(PrefsUtil.getString(HistoricalVideosSupportSDCardPro.this, "login_username", ""),
                            devices.get(0).getSn());
                    messageHandler.sendEmptyMessageDelayed(17, 8000L);
                    break;
            }
        }
    };
    AlertDialog busyDialog;
    List<Device> devices;
    /**
     * Day whose file list is requested, as "YYYY-MM-DD". It starts as today in initViews and is
     * replaced when a calendar day is tapped.
     */
    private String selectedDate;
    private TypeMode filterType = TypeMode.All;
    /**
     * When this is non-null, filterFiles also requires the file's udid to equal this device's
     * serial.
     */
    private Device selectedDevice = null;
    /**
     * Makes requestFileListIfNeeded act only once, even though each device status broadcast calls
     * it again.
     */
    boolean hasSendListFiles = false;
    /**
     * Every file parsed from the day's list responses, sorted newest first by filterFiles. Deletes
     * and page-0 responses change it in place.
     */
    private List<HistoricalMsgForSDCard> fileList = new ArrayList<>();
    /**
     * The filtered part of fileList that the adapter was given in initViews. It is only ever
     * cleared and refilled in place, and each change is followed by notifyDataSetChanged.
     */
    private List<HistoricalMsgForSDCard> displayedFiles = new ArrayList<>();
    /**
     * Days of the shown month that have recordings, as "YYYY-MM-DD". It is cleared before each
     * month request.
     */
    List<String> eventDates = new ArrayList<>();
    /**
     * Parses the date and time digits joined from a file name, and also formats the timestamp sent
     * with the OSS token request.
     */
    SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The month's event days are fetched the first time the date panel opens; after that, only a
     * month change fetches them again.
     */
    boolean dateListRequested = false;
    /**
     * Set on the OkHttp thread and read by the receiver on the main thread, hence volatile. An OSS
     * token broadcast starts playback only while this is true.
     */
    volatile boolean ossConfigPending = false;
    /**
     * True after the busy dialog has ended the page. onDestroy then skips closeConnection.
     */
    boolean exiting = false;
    /**
     * Set when the player is launched so that onPause does not close this page. onResume clears it
     * again.
     */
    boolean playbackStarted = false;

    boolean allSelected = false;
    /** Written in front of each cover file, as the list skips it when decoding. */
    byte[] coverPrefix = "LiveHome".getBytes();
    /**
     * Checked items sent in the last delete request. They are kept until the delete result
     * broadcast removes them from both lists.
     */
    List<HistoricalMsgForSDCard> selectedItems = new ArrayList<>();

    @OnClick(R.id.btn_left)
    void back() {
        finish();
    }

    @OnClick(R.id.action_date_views)
    void clickActionViewsDate() {
        // 0 is View.VISIBLE, so a visible panel is hidden. Otherwise the calendar opens and the
        // type panel closes, so at most one panel is open.
        if (mCalendarViews.getVisibility() == 0) {
            mCalendarViews.setVisibility(View.GONE);
            mImgDateInditor.setImageResource(R.mipmap.action_arrow_down);
        } else {
            mCalendarViews.setVisibility(View.VISIBLE);
            mCategoryViews.setVisibility(View.GONE);

            mImgDeviceInditor.setImageResource(R.mipmap.action_arrow_down);
            mImgDateInditor.setImageResource(R.mipmap.action_arrow_up);

            // The loading dialog shown here is dismissed by the list result broadcast.
            if (!dateListRequested) {
                dateListRequested = true;
                LoadingDialog2.showWithMessage(HistoricalVideosSupportSDCardPro.this, 0);
                requestMonthFiles();
            }
        }
    }

    /** Opens or closes the type filter. */
    @OnClick(R.id.action_device_views)
    void clickActionViewsDevices() {
        if (mCategoryViews.getVisibility() == View.VISIBLE) {
            mCategoryViews.setVisibility(View.GONE);
            mImgDeviceInditor.setImageResource(R.mipmap.action_arrow_down);
        } else {
            mCategoryViews.setVisibility(View.VISIBLE);
            mCalendarViews.setVisibility(View.GONE);
            mImgDeviceInditor.setImageResource(R.mipmap.action_arrow_up);
            mImgDateInditor.setImageResource(R.mipmap.action_arrow_down);
        }
    }

    @OnClick(R.id.calendar_cancel)
    void setCalendarGone() {
        mCalendarViews.setVisibility(View.GONE);
        mImgDateInditor.setImageResource(R.mipmap.action_arrow_down);
    }

    @OnClick(R.id.category_cancel)
    void setCategoryGone() {
        mCategoryViews.setVisibility(View.GONE);
        mImgDeviceInditor.setImageResource(R.mipmap.action_arrow_down);
    }

    @OnClick(R.id.btn_right)
    void clickSelectBtn() {
        toggleEditMode();
    }

    private void toggleEditMode() {
        // Edit mode can't be entered while the filtered list is empty. The flag is set on every
        // item of fileList, including items hidden by the filter, so switching filters keeps the
        // state consistent.
        if (displayedFiles.size() > 0) {//没有数据就不让编辑
            editMode = !editMode;
            for (HistoricalMsgForSDCard fi : fileList) {
                fi.setEditMode(editMode);
            }
            adapter.setEditMode(editMode);
            adapter.notifyDataSetChanged();
            if (editMode) {//编辑模式
                mEditViews.setVisibility(View.VISIBLE);
                mRightBtn.setImageResource(R.mipmap.select_cancel);

            } else {//浏览模式
                mRightBtn.setImageResource(R.mipmap.select_sel);
                mEditViews.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.select_all)
    void clickSelectAll() {
        // Only the items now displayed are checked or unchecked. Items hidden by the filter keep
        // their state.
        allSelected = !allSelected;
        if (allSelected) {
            mSelectAll.setImageResource(R.mipmap.his_all_check);
        } else {
            mSelectAll.setImageResource(R.mipmap.his_all_uncheck);
        }
        for (HistoricalMsgForSDCard fi : displayedFiles) {
            fi.setChecked(allSelected);
        }
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.delete)
    void clickDelete() {
        // Only checked items that are displayed are deleted. The names are sent to the first
        // device, and the lists change only when ACTION_DELETE_FILES_RESULT reports err_no 0.
        selectedItems.clear();
        for (HistoricalMsgForSDCard fi : displayedFiles) {
            if (fi.isChecked()) {
                selectedItems.add(fi);
            }
        }
        if (selectedItems != null && selectedItems.size() > 0) {
            LoadingDialog2.showWithMessage(HistoricalVideosSupportSDCardPro.this, R.string.loading);
            JSONArray array = new JSONArray();
            for (int i = 0; i < selectedItems.size(); i++) {
                array.put(selectedItems.get(i).getName());
            }
            DeviceCommander.deleteFiles(devices.get(0).getSn(), array);
        } else {
            Toast.makeText(HistoricalVideosSupportSDCardPro.this, R.string.message_delete_tips, Toast.LENGTH_SHORT).show();
        }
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

    void selectType(int typeId) {
        // Every type button is reset to its unchecked look first, so exactly one of the four known
        // ids ends up highlighted.
        mTypeAll.setBackgroundColor(getResources().getColor(R.color.trans_color));
        mTypeAll.setImageResource(R.mipmap.his_type_all);
        mTypeAllLine.setVisibility(View.INVISIBLE);
        mTypeDoorbell.setBackgroundColor(getResources().getColor(R.color.trans_color));
        mTypeDoorbell.setImageResource(R.mipmap.his_type_doorbell);
        mTypeDoorbellLine.setVisibility(View.INVISIBLE);
        mTypePir.setBackgroundColor(getResources().getColor(R.color.trans_color));
        mTypePir.setImageResource(R.mipmap.his_type_pir);
        mTypePirLine.setVisibility(View.INVISIBLE);
        mTypePhone.setBackgroundColor(getResources().getColor(R.color.trans_color));
        mTypePhone.setImageResource(R.mipmap.his_type_phone);
        mTypePhoneLine.setVisibility(View.INVISIBLE);
        switch (typeId) {
            case R.id.type_all:
                mTypeAll.setBackgroundColor(getResources().getColor(R.color.his_checked_bg));
                mTypeAll.setImageResource(R.mipmap.his_type_all_check);
                mTypeAllLine.setVisibility(View.VISIBLE);
                filterType = TypeMode.All;
                break;
            case R.id.type_doorbell:
                mTypeDoorbell.setBackgroundColor(getResources().getColor(R.color.his_checked_bg));
                mTypeDoorbell.setImageResource(R.mipmap.his_type_doorbell_check);
                mTypeDoorbellLine.setVisibility(View.VISIBLE);
                filterType = TypeMode.Doorbell;

                break;
            case R.id.type_pir:
                mTypePir.setBackgroundColor(getResources().getColor(R.color.his_checked_bg));
                mTypePir.setImageResource(R.mipmap.his_type_pir_check);
                mTypePirLine.setVisibility(View.VISIBLE);
                filterType = TypeMode.PIR;
                break;
            case R.id.type_phone:
                mTypePhone.setBackgroundColor(getResources().getColor(R.color.his_checked_bg));
                mTypePhone.setImageResource(R.mipmap.his_type_phone_check);
                mTypePhoneLine.setVisibility(View.VISIBLE);
                filterType = TypeMode.Phone;

                break;
        }
        // The new filter is applied to the files already loaded, without a new request to the
        // device.
        filterFiles(filterType);
        mCategoryViews.setVisibility(View.GONE);
    }

    private void closePage() {
        // Both dialogs are closed before finishing. exiting is set only when the busy dialog was
        // showing, and that suppresses closeConnection in onDestroy.
        if (LoadingDialog2.isShowing()) {
            LoadingDialog2.dismiss();
        }

        if (busyDialog != null && busyDialog.isShowing()) {
            busyDialog.dismiss();
            exiting = true;
        }
        finish();
    }

    private void loadPlaybackConfig(String udid, String fileName) {
        String session_id = PrefsUtil.getString(HistoricalVideosSupportSDCardPro.this, "session_id", "");
        // The URL is the config base followed by session id, file name and device udid, joined by
        // slashes.
        String path = String.format("%s%s/%s/%s",
                HttpHelper.PLAYBACK_CONFIG_URL,
                session_id,
                fileName,
                udid);
        Request request = HttpHelper.newRequestBuilder().url(path).get().build();
        Call call = HttpHelper.getClient(this).newCall(request);
        Logger.debug(">>>*","request:path"+path);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp callbacks run off the main thread, so the toast is posted to the UI
                // thread.
                runOnUiThread(() -> Toast.makeText(HistoricalVideosSupportSDCardPro.this, R.string.net_error, Toast.LENGTH_LONG).show());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read as a string and parsed. Malformed JSON or a missing key is
                // caught below, and the tap then has no visible effect.
                String rs = response.body().string();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(rs);
                    Logger.debug(">>>:*","onResponse: jsonObject"+jsonObject.toString());
                    int result_code = jsonObject.getInt("resultCode");
                    // A non-zero resultCode does nothing. A zero code needs content.oss_config
                    // with ossFromId, endpoint and bucket; the value of ossFromId is not used.
                    if (result_code == 0) {
                        JSONObject contentObj = jsonObject.getJSONObject("content");
                        JSONObject oss_config = contentObj.getJSONObject("oss_config");

                        oss_config.getInt("ossFromId");
                        String endpoint = oss_config.getString("endpoint");
                        String bucket = oss_config.getString("bucket");

                        if (!TextUtils.isEmpty(endpoint) && !TextUtils.isEmpty(bucket)) {
                            // This flag is set before the token request, so that the
                            // ACTION_OSS_TOKEN_RESULT broadcast which follows is taken as the
                            // answer to this tap.
                            ossConfigPending = true;
                            DeviceCommander.requestOssToken(udid, fileName, endpoint, bucket, fileNameFormat.format(new Date()));
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The covers of the listed recordings: those on disk are shown, the others fetched from the device's object
     * store (cover/sn/name.jpg) with credentials for its bucket. A device without an object store has none.
     */
    private void loadCovers() {
        Device device = devices.get(0);
        // Without an endpoint the device has no object store, so covers are neither checked nor
        // fetched.
        if (TextUtils.isEmpty(device.getEndpoint())) return;
        List<HistoricalMsgForSDCard> missing = new ArrayList<>();
        for (HistoricalMsgForSDCard file : fileList) {
            // Each file gets its cache path even when the cover has not been downloaded, so the
            // adapter knows where a cover will be.
            file.setCoverPicPath(CacheFileUtils.getCoverPath(this, file.getUdid(), file.getName()));
            if (CacheFileUtils.exists(file.getCoverPicPath())) {
                file.setCoverDownloadState(CoverDownloadState.Downloaded);
            } else {
                missing.add(file);
            }
        }
        adapter.notifyDataSetChanged();
        // Credentials are requested only when at least one cover is missing. The callback then
        // starts one download thread per missing file.
        if (missing.isEmpty()) return;
        DownloadPresenter.fetchCredentials(this, device.getBucket(), device.getEndpoint(), null, () -> {
            for (HistoricalMsgForSDCard file : missing) {
                String name = file.getName();
                // The object key drops everything from the last dot of the file name. For example,
                // "A_B.mp4" on device S becomes "cover/S/A_B.jpg".
                new SdCardCoverDownloadThread(this, "cover/" + file.getUdid() + "/" + name.substring(0, name.lastIndexOf('.')) + ".jpg", file).start();
            }
        });
    }

    private void requestMonthFiles() {
        // Builds "YYYY-MM" with a two-digit month: month 3 gives a "-03" suffix, month 11 gives
        // "-11". A reply to this request is handled in the receiver's calendar branch, because its
        // type is not 1.
        String sdate = calendarYear + "-";
        if (calendarMonth < 10) {
            sdate += "0" + calendarMonth;
        } else {
            sdate += calendarMonth;
        }
        eventDates.clear();
        // Old marks are removed before the request, so the marks reflect only the month now
        // requested.
        mCalendar.clearMarks();
        DeviceCommander.listFiles(devices.get(0).getSn(),
                0,
                10,
                0, sdate);

    }

    private void registerListeners() {
        mCalendar.setOnCalendarClickListener((aYear, aMonth, aDay) -> onCalendarDayClicked(aYear, aMonth, aDay));
        mCalendar.setOnCalendarDateChangedListener((aYear, aMonth) -> onCalendarMonthChanged(aYear, aMonth));
    }

    private void initViews() {
        // The adapter gets displayedFiles itself, so later in-place changes show after
        // notifyDataSetChanged. The last argument tells it whether the device has an object store.
        adapter = new SdCardHistoryAdapter(this, devices.get(0), displayedFiles, this,
                !TextUtils.isEmpty(devices.get(0).getEndpoint()));
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, R.color.gray_divider, 1));
        mRecyclerView.setAdapter(adapter);


        //初始化日历
        final Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        selectedDate = "" + year;
        // Calendar.MONTH counts from 0, so 1 is added, and single-digit months and days are
        // padded. For example, month index 2 with day 7 gives "-03-07".
        int month = cal.get(Calendar.MONTH) + 1;
        if (month < 10) {
            selectedDate += "-" + "0" + month;
        } else {
            selectedDate += "-" + month;
        }
        int day = cal.get(Calendar.DAY_OF_MONTH);
        if (day < 10) {
            selectedDate += "-" + "0" + day;
        } else {
            selectedDate += "-" + day;
        }

        calendarYear = cal.get(Calendar.YEAR);
        calendarMonth = cal.get(Calendar.MONTH) + 1;


        mDateTitle.setText(selectedDate);

        updateCalendarDateText();
        registerListeners();

        // Only the owner sees the edit button, so other users can't enter edit mode or delete.
        mRightBtn.setVisibility(devices.get(0).isOwner() ? View.VISIBLE : View.GONE);

        // Devices without a ring button get no doorbell filter.
        if (!devices.get(0).isHasRingButton()) {
            mTypeDoorbellViews.setVisibility(View.GONE);
        }

    }

    private void onCalendarDayClicked(final int aYear, final int aMonth, final String aDate) {
        selectedDate = aDate;
        // aDate is expected as "YYYY-MM-DD". A tap on a day outside the month shown in the
        // calendar is ignored.
        String[] date = selectedDate.split("-");
        int month = Integer.parseInt(date[1]);
        int year = Integer.parseInt(date[0]);
        if (month == calendarMonth && year == calendarYear) {
            mDateTitle.setText(selectedDate);
            mCalendarViews.setVisibility(View.GONE);

            mImgDateInditor.setImageResource(R.mipmap.action_arrow_down);
            // The old day's files are cleared before the request. If the reply is empty, the list
            // stays empty and shows the no-file toast.
            fileList.clear();
            displayedFiles.clear();
            adapter.notifyDataSetChanged();
            LoadingDialog2.showWithMessage(HistoricalVideosSupportSDCardPro.this, 0);
            DeviceCommander.listFiles(devices.get(0).getSn(),
                    0,
                    10,
                    0, selectedDate);
        }
    }

    private void onCalendarMonthChanged(final int aYear, final int aMonth) {
        calendarYear = aYear;
        calendarMonth = aMonth;
        // The loading dialog shown here is dismissed by the month's list result broadcast.
        LoadingDialog2.showWithMessage(HistoricalVideosSupportSDCardPro.this, 0);
        requestMonthFiles();
        updateCalendarDateText();
    }

    /**
     * Sorts newest first: it returns -1 when the first argument is later. It returns 0 for equal
     * times, and it returns -1 when either time fails to parse.
     */
    private int compareFileTime(final HistoricalMsgForSDCard a, final HistoricalMsgForSDCard b) {
        try {
            Date date1 = displayDateFormat.parse(a.getTime());
            Date date2 = displayDateFormat.parse(b.getTime());
            // The arguments are reversed, so the later date comes first.
            return date2.compareTo(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return -1;
    }

    private void onBusyDialogOk(final DialogInterface dialog, final int which) {
        // This leaves the page without closing the device connection, because exiting suppresses
        // closeConnection in onDestroy.
        busyDialog.dismiss();
        exiting = true;
        finish();
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DoorbellApplication.ACTION_LIST_FILES_RESULT);
        filter.addAction(DoorbellApplication.ACTION_OSS_TOKEN_RESULT);
        filter.addAction("ACTION_FINISH_ACTIVITY");
        filter.addAction(DoorbellApplication.ACTION_DEVICES_STATUS_CHANGED);
        filter.addAction(DoorbellApplication.ACTION_DELETE_FILES_RESULT);
        // From API 33 on, the receiver is registered as not exported. Older versions instead
        // require senders to hold the app's receiver permission.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(fileEventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(fileEventReceiver, filter, DoorbellApplication.RECEIVER_PERMISSION, null);
        }
    }

    private synchronized void requestFileListIfNeeded() {
        Logger.info(">>>>>>>>>>>>>:", "hasSendListFiles="+hasSendListFiles);
        // The list is requested only when the first device has status 2 or mode 5. Otherwise the
        // next device status broadcast calls this again.
        if (devices.get(0).getStatus() == 2 ||
                devices.get(0).getMode() == 5) {

            if (!hasSendListFiles) {
                Logger.info(">>>>>>>>>>>>>:", "hasSendListFiles="+hasSendListFiles);
                DeviceCommander.listFiles(devices.get(0).getSn(),
                        0,
                        10,
                        0, selectedDate);

                // A connection request goes with the first list request, and message 17 then
                // repeats it every 8000 ms.
                DeviceCommander.requestConnection(PrefsUtil.getString(HistoricalVideosSupportSDCardPro.this,
                        "login_username", ""),
                        devices.get(0).getSn());

                hasSendListFiles = true;
                messageHandler.sendEmptyMessageDelayed(17, 8000L);
            }
        }
    }

    private void updateCalendarDateText() {
        if (calendarMonth < 10) {
            mCalendarDate.setText(calendarYear + "-" + "0" + calendarMonth);
        } else {
            mCalendarDate.setText(calendarYear + "-" + calendarMonth);
        }
    }

    private void filterFiles(final TypeMode type) {
        //过滤前排下序
        Collections.sort(fileList, (f1, f2) -> compareFileTime(f1, f2));
        displayedFiles.clear();
        if (fileList != null && fileList.size() > 0) {
            for (final HistoricalMsgForSDCard file : fileList) {
                // All ignores the type. Doorbell, Phone and PIR keep only files whose parsed type
                // equals the selected one.
                switch (type) {
                    case All:
                        if (selectedDevice != null) {
                            if (file.getUdid().equals(selectedDevice.getSn())) {
                                displayedFiles.add(file);
                            }
                        } else {
                            displayedFiles.add(file);
                        }
                        break;
                    case Doorbell:
                    case Phone:

                    case PIR:
                        if (selectedDevice != null) {
                            if (file.getUdid().equals(selectedDevice.getSn()) && file.getType() == type) {
                                displayedFiles.add(file);
                            }
                        } else {
                            if (file.getType() == type) {
                                displayedFiles.add(file);
                            }
                        }
                        break;

                }

            }
        }
        adapter.notifyDataSetChanged();
    }

    /**显示设备忙提示*/
    private void showDeviceBusyDialog() {
        // A second busy reply while the dialog is open does not stack another dialog.
        if (busyDialog != null && busyDialog.isShowing()) return;

        busyDialog = new AlertDialog.Builder(HistoricalVideosSupportSDCardPro.this).create();
        busyDialog.setMessage(getString(R.string.device_busy));
        busyDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.OK),
                (dialog, which) -> onBusyDialogOk(dialog, which));
        busyDialog.setCanceledOnTouchOutside(true);
        busyDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_historical_msgs_support_sd);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        //设备信息从其他页面传过来
        if (intent.hasExtra(DoorbellApplication.EXTRA_DEVICES)) {
            devices = intent.getParcelableArrayListExtra(DoorbellApplication.EXTRA_DEVICES);
        } else {
            devices = DoorbellApplication.deviceList;
        }
        // With no device the page ends at once. Every later step reads devices.get(0).
        if (devices == null || devices.size() == 0) {
            finish();
            return;
        }

        mTitle.setText(R.string.message_title);
        textViewForDevice.setText(devices.get(0).getName());
        initViews();
        // The receiver exists before registration, and registration comes before the first
        // request, so its reply can't be missed.
        fileEventReceiver=new FileEventReceiver();
        registerReceivers();

        LoadingDialog2.showWithMessage(HistoricalVideosSupportSDCardPro.this, 0);
        requestFileListIfNeeded();
        // Broadcasts the serial of the shown device to other listeners.
        Intent intent2=new Intent(DoorbellApplication.ACTION_DEVICE_SELECTED);
        intent2.putExtra("sn",devices.get(0).getSn());
        sendBroadcast(intent2);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!exiting) DeviceCommander.closeConnection(devices.get(0).getSn());
        // Unregistering throws if the receiver was never registered, for example when onCreate
        // finished early, so the exception is swallowed.
        try {
            unregisterReceiver(fileEventReceiver);
        } catch (Exception e) {
        }
        // Stops the 8000 ms reconnect loop of message 17.
        messageHandler.removeCallbacksAndMessages(null);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through closePage, so open dialogs are dismissed before finishing.
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause not caused by launching playback closes the page, for example pressing Home.
        if (!playbackStarted) {
            closePage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        playbackStarted=false;
    }

    @Override
    public void onItemSelected(HistoricalMsgForSDCard file) {
        if (editMode) {//编辑模式
            // In edit mode a tap checks only the tapped file and unchecks all other displayed
            // files. The select-all button still checks them all.
            file.setChecked(true);
            for (int i = 0; i < displayedFiles.size(); i++) {
                if (!displayedFiles.get(i).equals(file)) {
                    displayedFiles.get(i).setChecked(false);
                }

            }
            adapter.notifyDataSetChanged();
        } else {//点击播放文件
            selectedFile = file;

            playbackInfo = new HistoricalMsg();
            playbackInfo.setDeviceSn(selectedFile.getUdid());
            playbackInfo.setBucket(selectedFile.getBucket());
            // The file's object path is "download/udid/name". The cache path used below is derived
            // from playbackInfo.
            playbackInfo.setFilePath(String.format("download/%s/%s", selectedFile.getUdid(), selectedFile.getName()));
            playbackInfo.setEndpoint(selectedFile.getEndpoint());
            playbackInfo.setDuration(selectedFile.getDuration());
            playbackInfo.setTime(selectedFile.getTime());
            playbackInfo.setDeviceName(devices.get(0).getName());
            playbackInfo.setLength(selectedFile.getFileSize());
            playbackInfo.setType(selectedFile.getType());
            playbackInfo.setShareFrom("");

            // A cached copy that exists and is complete plays at once. Otherwise the playback
            // config is fetched, and the token broadcast starts playback later.
            if (CacheFileUtils.exists(CacheFileUtils.getCachePath(HistoricalVideosSupportSDCardPro.this, playbackInfo))
                    &&
                    CacheFileUtils.isFileComplete(CacheFileUtils.getCachePath(HistoricalVideosSupportSDCardPro.this, playbackInfo), playbackInfo)) {
                Intent intent = new  Intent(HistoricalVideosSupportSDCardPro.this, HistoricalVideosSupportSDCardPlayback.class);
                intent.putExtra("extra_playback_his_msg", playbackInfo);
                startActivity(intent);
                playbackStarted = true;
            } else {
                loadPlaybackConfig(file.getUdid(), file.getName());
            }
        }

    }

    @Override
    public void onItemDownload(HistoricalMsgForSDCard file) {

    }

    /**
     * Handles every broadcast registered in registerReceivers: list results, OSS tokens, finish
     * requests, device status changes and delete results.
     */
    class FileEventReceiver extends BroadcastReceiver {

        private void showNoSdCardToast() {
            Toast.makeText(HistoricalVideosSupportSDCardPro.this, R.string.device_no_sdCard, Toast.LENGTH_LONG).show();
            // A device without an SD card has nothing to show, so the page is closed after the
            // toast.
            HistoricalVideosSupportSDCardPro.this.closePage();
        }

        private void refreshCalendarEvents() {
            // Marks every collected event day each time it is called, not only the newly added
            // one.
            mCalendar.addMarks(eventDates, R.mipmap.his_event_bg);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (DoorbellApplication.ACTION_LIST_FILES_RESULT.equals(intent.getAction())) {
                String rs = intent.getStringExtra("result");
                if (TextUtils.isEmpty(rs)) return;

                try {
                    JSONObject jsonObject = new JSONObject(rs);
                    // On err_no 0 the keys udid, appid, state, mode and type must all be present.
                    // If any is missing, the exception is caught below and the message is dropped
                    // before the loading dialog is dismissed.
                    int err = jsonObject.getInt("err_no");
                    if (err == 0) {//成功获取到列表,文件列表 或者 月份文件拥有列表
                        String udid = jsonObject.getString("udid");
                        jsonObject.getString("appid");
                        jsonObject.getInt("state");
                        jsonObject.getInt("mode");
                        int file_type = jsonObject.getInt("type");
                        LoadingDialog2.dismiss();
                        // type 0 means the device has no SD card. type 1 is a day's file list, and
                        // any other value is the month's list of days with recordings.
                        if (file_type == 0) {//设备没有sdCard
                            HistoricalVideosSupportSDCardPro.this.runOnUiThread(() -> {
                                showNoSdCardToast();
                            });
                        } else {
                            JSONArray files = jsonObject.getJSONArray("files");
                            if (files != null && files.length() > 0) {
                                if (file_type == 1) {//file list
                                    int pageIndex = jsonObject.getInt("page");
                                    // Page 0 replaces the list; later pages append to it.
                                    if (pageIndex == 0) {//第一页时清除旧的数据
                                        fileList.clear();
                                    }
                                    for (int i = 0; i < files.length(); i++) {
                                        JSONObject jj = files.getJSONObject(i);
                                        String fileName = jj.getString("name");
                                        long size = jj.getLong("size");
                                        int du = jj.getInt("du");
                                        final HistoricalMsgForSDCard file = new HistoricalMsgForSDCard();
                                        file.setUdid(udid);
                                        file.setName(fileName);
                                        file.setFileSize(size);
                                        file.setDuration(du);
                                        // The name is split on underscores once ".mp4" is removed.
                                        // Fields 0 and 1 are the date and time digits, field 3 is
                                        // the event flag and field 4 is the type letter. A name
                                        // with fewer fields, or with digits that don't parse,
                                        // throws, and the rest of this message is skipped.
                                        fileName=fileName.toLowerCase(Locale.US);
                                        fileName = fileName.replace(".mp4", "");
                                        String[] fields = fileName.split("_");
                                        String time = fields[0] + fields[1];
                                        Date time2 = fileNameFormat.parse(time);
                                        displayDateFormat.format(time2);
                                        file.setTime(displayDateFormat.format(time2));//时间
                                        // Field 3 equal to "0" marks a recording that was not made
                                        // for an event; any other value counts as an event.
                                        if ("0".equals(fields[3])) {
                                            file.setEventRecord(false);
                                        } else {
                                            file.setEventRecord(true);
                                        }

                                        // Only the letters p, w and k are kept. A file with any
                                        // other type letter is skipped and never reaches fileList.
                                        if ("p".equals(fields[4])) {//移动侦测
                                            file.setType(TypeMode.PIR);
                                        } else if ("w".equals(fields[4])) {
                                            file.setType(TypeMode.Phone);
                                        } else if ("k".equals(fields[4])) {//门铃按键
                                            file.setType(TypeMode.Doorbell);
                                        } else {
                                            continue;
                                        }


                                        fileList.add(file);
                                    }

                                    //刷新页面
                                    editMode = false;
                                    allSelected = false;
                                    mSelectAll.setImageResource(R.mipmap.his_all_uncheck);
                                    mEditViews.setVisibility(View.GONE);
                                    mRightBtn.setImageResource(R.mipmap.select_sel);

                                    filterFiles(filterType);
                                    // Covers are checked only after filtering, so the adapter
                                    // shows its refreshed list first.
                                    loadCovers();

                                } else {
                                    //显示有事件的日历
                                    for (int i = 0; i < files.length(); i++) {
                                        JSONObject day = files.getJSONObject(i);
                                        // Each name is a day of the month, one or two digits. It
                                        // is padded and joined to the month shown in the calendar;
                                        // for example, day "5" of month 3 gives a "-03-05" suffix.
                                        String dd = day.getString("name");
                                        if (TextUtils.isEmpty(dd)) continue;
                                        String calendar_date;
                                        if (calendarMonth < 10) {
                                            calendar_date = calendarYear + "-" + "0" + calendarMonth;
                                        } else {
                                            calendar_date = calendarYear + "-" + calendarMonth;
                                        }
                                        String selectDate = null;
                                        if (dd.length() == 1) {
                                            selectDate = calendar_date + "-" + "0" + dd;
                                        } else {
                                            selectDate = calendar_date + "-" + dd;
                                        }
                                        eventDates.add(selectDate);

                                        HistoricalVideosSupportSDCardPro.this.runOnUiThread(() -> {
                                            refreshCalendarEvents();
                                        });
                                    }
                                }
                            } else {
                                // An empty day list gives a toast. An empty month list adds no
                                // marks and shows nothing.
                                if (file_type == 1) {//文件列表没有文件给个提示
                                    Toast.makeText(HistoricalVideosSupportSDCardPro.this, R.string.message_no_file, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // Recorded for every successful list reply, whatever its type.
                        DoorbellApplication.lastListedDeviceSn = devices.get(0).getSn();
                    } else if (err == -3) {
                        showDeviceBusyDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (DoorbellApplication.ACTION_OSS_TOKEN_RESULT.equals(intent.getAction())) {
                LoadingDialog2.dismiss();
                String result = intent.getStringExtra("result");

                if (TextUtils.isEmpty(result)) return;
                // A token that arrives without a pending config request from this page is ignored.
                // The loading dialog is still dismissed.
                if (ossConfigPending) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        String endpoint = jsonObject.getString("endpoint");
                        String bucket = jsonObject.getString("bucket");
                        // The flag is cleared before playback starts, so a repeated token
                        // broadcast does not open the player twice.
                        ossConfigPending = false;

                        playbackInfo.setEndpoint(endpoint);
                        playbackInfo.setBucket(bucket);

                        Intent intent2 = new Intent(HistoricalVideosSupportSDCardPro.this, HistoricalVideosSupportSDCardPlayback.class);
                        intent2.putExtra("extra_playback_his_msg", playbackInfo);
                        startActivity(intent2);
                        playbackStarted = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if ("ACTION_FINISH_ACTIVITY".equals(intent.getAction())) {
                HistoricalVideosSupportSDCardPro.this.closePage();
            } else if (intent.getAction().equals(DoorbellApplication.ACTION_DEVICES_STATUS_CHANGED)) {
                ArrayList<Device> ds = intent.getParcelableArrayListExtra("devices");
                if (ds != null && ds.size() > 0) {
                    for (int i = 0; i < ds.size(); i++) {
                        Device fd = ds.get(i);
                        Device d;
                        // Only devices already in the list have their status and mode updated.
                        // Each match then retries the one-time list request.
                        if (devices.contains(fd)) {
                            int pos = devices.indexOf(fd);
                            d = devices.get(pos);
                            d.setStatus(fd.getStatus());
                            d.setMode(fd.getMode());
                            requestFileListIfNeeded();
                        }
                    }
                }
            } else if (intent.getAction().equals(DoorbellApplication.ACTION_DELETE_FILES_RESULT)) {
                // A missing err_no counts as -1, so it shows the error toast.
                int errno = intent.getIntExtra("err_no", -1);
                LoadingDialog2.dismiss();
                if (errno == 0) {
                    // Deleted items are removed from both the filtered and the full list, and then
                    // selectedItems is emptied.
                    displayedFiles.removeAll(selectedItems);
                    fileList.removeAll(selectedItems);
                    adapter.notifyDataSetChanged();
                    selectedItems.removeAll(selectedItems);
                } else {
                    Toast.makeText(HistoricalVideosSupportSDCardPro.this, R.string.net_error, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
