/*
 * Attaches the views of a history screen with an embedded player to the target activity in one
 * constructor pass. Every id is looked up inside the given root, stored into a target field, and
 * in some cases given a click listener that forwards to a no-argument target method. Beyond the
 * list, calendar and category controls, it also binds a surface, progress views and play,
 * full-screen and download controls. All of the work happens at construction, after the layout has
 * been inflated.
 */
package com.dravivia.doorbell.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.aiwit.R;
import com.dravivia.doorbell.widget.SignCalendar;

/**
 * Many ids here match the other history binding. A layout shared between the two screens must
 * therefore contain the union of both sets of ids, and each id must have the class this binding
 * expects.
 */
public class HistoricalVideos_ViewBinding implements Unbinder {

    /**
     * Field assignments and listener attachments are mixed in declaration order. A missing id
     * throws at that point, leaving earlier fields set and later ones unset. The fields must be
     * visible to this class, because they are written directly.
     */
    @UiThread
    public HistoricalVideos_ViewBinding(final HistoricalVideos target, View source) {
        // If the id is absent, or the view is not the named class, the library throws. Its message
        // includes the quoted field description, and that text is not used otherwise.
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitleView'", RelativeLayout.class);
        target.mActionViews = Utils.findRequiredViewAsType(source, R.id.action_views, "field 'mActionViews'", LinearLayout.class);
        target.mTypeViews = Utils.findRequiredViewAsType(source, R.id.type_views, "field 'mTypeViews'", LinearLayout.class);
        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", RecyclerView.class);
        target.mEditViews = Utils.findRequiredViewAsType(source, R.id.edit_views, "field 'mEditViews'", RelativeLayout.class);
        target.mPlayViews = Utils.findRequiredViewAsType(source, R.id.play_views, "field 'mPlayViews'", RelativeLayout.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.activity_title, "field 'mTitle'", TextView.class);
        target.mCalendar = Utils.findRequiredViewAsType(source, R.id.calendar, "field 'mCalendar'", SignCalendar.class);
        target.mCalendarViews = Utils.findRequiredViewAsType(source, R.id.calendar_views, "field 'mCalendarViews'", RelativeLayout.class);
        target.mCategoryViews = Utils.findRequiredViewAsType(source, R.id.category_views, "field 'mCategoryViews'", RelativeLayout.class);
        // A single lookup yields the view that is both cast into the field and given the listener.
        // The cast runs first, so a class mismatch stops binding before the click handler exists.
        View view = Utils.findRequiredView(source, R.id.action_device_views, "field 'mActionViewsDevices' and method 'clickActionViewsDevices'");
        target.mActionViewsDevices = Utils.castView(view, R.id.action_device_views, "field 'mActionViewsDevices'", RelativeLayout.class);
        // Clicks pass through the library's debouncer, which ignores further clicks on any
        // debounced listener until a re-enable task posted to the main thread has run. Only the
        // first of several taps in that window reaches the target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickActionViewsDevices();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_date_views, "field 'mActionViewsDate' and method 'clickActionViewsDate'");
        target.mActionViewsDate = Utils.castView(view, R.id.action_date_views, "field 'mActionViewsDate'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickActionViewsDate();
            }
        });
        target.mImgDeviceInditor = Utils.findRequiredViewAsType(source, R.id.action_device_img, "field 'mImgDeviceInditor'", ImageView.class);
        target.mImgDateInditor = Utils.findRequiredViewAsType(source, R.id.action_date_img, "field 'mImgDateInditor'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.select_all, "field 'mSelectAll' and method 'clickSelectAll'");
        target.mSelectAll = Utils.castView(view, R.id.select_all, "field 'mSelectAll'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSelectAll();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_right, "field 'mRightBtn' and method 'clickSelectBtn'");
        target.mRightBtn = Utils.castView(view, R.id.btn_right, "field 'mRightBtn'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSelectBtn();
            }
        });
        // The same action_device id is stored here as mCategoryTitle, while the other history
        // binding stores it under another field name. A change to that TextView's id affects both
        // screens.
        target.mCategoryTitle = Utils.findRequiredViewAsType(source, R.id.action_device, "field 'mCategoryTitle'", TextView.class);
        target.mDateTitle = Utils.findRequiredViewAsType(source, R.id.action_date, "field 'mDateTitle'", TextView.class);
        // The full-screen button exists only in this binding, so its id is required in this layout
        // alone.
        view = Utils.findRequiredView(source, R.id.full_screen, "field 'mFullScreen' and method 'goFullScreen'");
        target.mFullScreen = Utils.castView(view, R.id.full_screen, "field 'mFullScreen'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goFullScreen();
            }
        });
        view = Utils.findRequiredView(source, R.id.type_all, "field 'mTypeAll' and method 'clickActionDevicesAll'");
        target.mTypeAll = Utils.castView(view, R.id.type_all, "field 'mTypeAll'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickActionDevicesAll();
            }
        });
        view = Utils.findRequiredView(source, R.id.type_doorbell, "field 'mTypeDoorbell' and method 'clickActionDevicesDoor'");
        target.mTypeDoorbell = Utils.castView(view, R.id.type_doorbell, "field 'mTypeDoorbell'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickActionDevicesDoor();
            }
        });
        view = Utils.findRequiredView(source, R.id.type_pir, "field 'mTypePir' and method 'clickActionDevicesPir'");
        target.mTypePir = Utils.castView(view, R.id.type_pir, "field 'mTypePir'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickActionDevicesPir();
            }
        });
        view = Utils.findRequiredView(source, R.id.type_phone, "field 'mTypePhone' and method 'clickActionDevicesPhone'");
        target.mTypePhone = Utils.castView(view, R.id.type_phone, "field 'mTypePhone'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickActionDevicesPhone();
            }
        });
        // No class is given for the four underline views, so any View passes and no cast happens.
        target.mTypeAllLine = Utils.findRequiredView(source, R.id.type_all_line, "field 'mTypeAllLine'");
        target.mTypeDoorbellLine = Utils.findRequiredView(source, R.id.type_doorbell_line, "field 'mTypeDoorbellLine'");
        target.mTypePirLine = Utils.findRequiredView(source, R.id.type_pir_line, "field 'mTypePirLine'");
        target.mTypePhoneLine = Utils.findRequiredView(source, R.id.type_phone_line, "field 'mTypePhoneLine'");
        target.mRecycleViewForDevices = Utils.findRequiredViewAsType(source, R.id.recycle_view_devices, "field 'mRecycleViewForDevices'", RecyclerView.class);
        target.mCalendarDate = Utils.findRequiredViewAsType(source, R.id.calendar_date, "field 'mCalendarDate'", TextView.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgress'", ProgressBar.class);
        target.mTimePro = Utils.findRequiredViewAsType(source, R.id.progress_tv, "field 'mTimePro'", TextView.class);
        target.mDuration = Utils.findRequiredViewAsType(source, R.id.duration_tv, "field 'mDuration'", TextView.class);
        // The play/pause button is kept in a field as well as being wired. The target can
        // therefore change its look when the playback state changes, in addition to handling the
        // click.
        view = Utils.findRequiredView(source, R.id.play_pause, "field 'mPlayOrPause' and method 'playOrPause'");
        target.mPlayOrPause = Utils.castView(view, R.id.play_pause, "field 'mPlayOrPause'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.playOrPause();
            }
        });
        target.mTopViews = Utils.findRequiredViewAsType(source, R.id.top_views, "field 'mTopViews'", RelativeLayout.class);
        target.mTypePIRViews = Utils.findRequiredViewAsType(source, R.id.type_pir_views, "field 'mTypePIRViews'", RelativeLayout.class);
        // The SurfaceView is only stored here; no surface callbacks are registered by this
        // binding, so any such setup must happen in the target.
        target.mSF = Utils.findRequiredViewAsType(source, R.id.play_surface, "field 'mSF'", SurfaceView.class);
        target.mImageViewPlayImg = Utils.findRequiredViewAsType(source, R.id.play_default_img, "field 'mImageViewPlayImg'", ImageView.class);
        // Click-only bindings: these ids are never stored in fields, so the target can reach them
        // only through the views passed to its handlers' callers.
        View button = Utils.findRequiredView(source, R.id.btn_left, "method 'back'");
        button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        button = Utils.findRequiredView(source, R.id.calendar_cancel, "method 'setCalendarGone'");
        button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setCalendarGone();
            }
        });
        button = Utils.findRequiredView(source, R.id.category_cancel, "method 'setCategoryGone'");
        button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setCategoryGone();
            }
        });
        button = Utils.findRequiredView(source, R.id.delete, "method 'clickDelete'");
        button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickDelete();
            }
        });
        // Download is wired only in this binding. It is the last required id, so a layout missing
        // it fails after every other view has already been assigned.
        button = Utils.findRequiredView(source, R.id.download, "method 'clickDownload'");
        button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickDownload();
            }
        });
    }

    @UiThread
    public void unbind() {}
}
