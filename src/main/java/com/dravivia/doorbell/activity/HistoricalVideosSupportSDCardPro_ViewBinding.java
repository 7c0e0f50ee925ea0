/*
 * Wires one screen's views to its activity in a single constructor pass, looking each id up inside
 * the given root view and storing it straight into a field of the target. Some views are stored
 * only, some are stored and also get a click listener, and a few only get a listener. Each
 * listener calls a no-argument method on the target through the library's debouncing click
 * wrapper. The constructor must run after the layout is inflated, since every lookup searches the
 * existing view tree.
 */
package com.dravivia.doorbell.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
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
 * Binds the layout's views into the fields of HistoricalVideosSupportSDCardPro and routes clicks to
 * its handler methods. Every lookup here is required, so the inflated layout must contain each id
 * used below, with a matching view class.
 */
public class HistoricalVideosSupportSDCardPro_ViewBinding implements Unbinder {

    /**
     * Binds every view and listener before returning, so the target's fields are ready as soon as
     * construction finishes. The target fields must be visible to this class, because they are
     * assigned directly. If a lookup fails partway through, the fields set before it stay
     * assigned, the later ones stay unset, and the exception propagates to the caller.
     */
    @UiThread
    public HistoricalVideosSupportSDCardPro_ViewBinding(final HistoricalVideosSupportSDCardPro target, View source) {
        // The quoted description is only used in the error message when the id is missing or the
        // view has another class. It does not affect a successful lookup.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.activity_title, "field 'mTitle'", TextView.class);
        target.mCalendarDate = Utils.findRequiredViewAsType(source, R.id.calendar_date, "field 'mCalendarDate'", TextView.class);
        target.mCalendar = Utils.findRequiredViewAsType(source, R.id.calendar, "field 'mCalendar'", SignCalendar.class);
        target.mCalendarViews = Utils.findRequiredViewAsType(source, R.id.calendar_views, "field 'mCalendarViews'", RelativeLayout.class);
        target.mCategoryViews = Utils.findRequiredViewAsType(source, R.id.category_views, "field 'mCategoryViews'", RelativeLayout.class);
        // One lookup serves both the field and the click handler, and the local variable is then
        // reused for each later id of this kind. The cast comes after the raw lookup, so a view of
        // the wrong class fails here before any listener is attached.
        View view = Utils.findRequiredView(source, R.id.action_device_views, "field 'mActionViewsDevices' and method 'clickActionViewsDevices'");
        target.mActionViewsDevices = Utils.castView(view, R.id.action_device_views, "field 'mActionViewsDevices'", RelativeLayout.class);
        // The debouncing wrapper drops a click that arrives before its posted re-enable has run.
        // That gate is shared by every such listener, so two quick taps on different bound views
        // can result in only one handler call.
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
        // In this binding the title bar's right button is tied to the selection handler, while the
        // left button is wired further down with no field.
        view = Utils.findRequiredView(source, R.id.btn_right, "field 'mRightBtn' and method 'clickSelectBtn'");
        target.mRightBtn = Utils.castView(view, R.id.btn_right, "field 'mRightBtn'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSelectBtn();
            }
        });
        // The four category buttons follow the same pattern, each routed to its own handler. Only
        // their field types are checked, so the layout may use any ImageButton subclass for them.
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
        // These lookups take no class argument, so any view type is accepted and nothing is cast.
        // The fields are therefore plain View references.
        target.mTypeAllLine = Utils.findRequiredView(source, R.id.type_all_line, "field 'mTypeAllLine'");
        target.mTypeDoorbellLine = Utils.findRequiredView(source, R.id.type_doorbell_line, "field 'mTypeDoorbellLine'");
        target.mTypePirLine = Utils.findRequiredView(source, R.id.type_pir_line, "field 'mTypePirLine'");
        target.mTypePhoneLine = Utils.findRequiredView(source, R.id.type_phone_line, "field 'mTypePhoneLine'");
        target.mEditViews = Utils.findRequiredViewAsType(source, R.id.edit_views, "field 'mEditViews'", RelativeLayout.class);
        target.textViewForDevice = Utils.findRequiredViewAsType(source, R.id.action_device, "field 'textViewForDevice'", TextView.class);
        target.mDateTitle = Utils.findRequiredViewAsType(source, R.id.action_date, "field 'mDateTitle'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mTypeDoorbellViews = Utils.findRequiredViewAsType(source, R.id.type_doorbell_views, "field 'mTypeDoorbellViews'", RelativeLayout.class);
        target.mImageViewPlayImg = Utils.findRequiredViewAsType(source, R.id.play_default_img, "field 'mImageViewPlayImg'", ImageView.class);
        // These ids get a listener but no field, so the target never holds a reference to them.
        // The variable's name does not restrict the view class; any clickable view with the id
        // works.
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
    }

    @UiThread
    public void unbind() {}
}
