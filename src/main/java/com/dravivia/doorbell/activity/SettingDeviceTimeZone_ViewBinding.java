/*
 * Wires the time zone screen's views and clicks to the activity fields and methods named in its
 * messages, and undoes that in unbind. The constructor looks up each view by id in the source view
 * and assigns it to the activity. It also attaches click listeners that call saveProperty,
 * goSearch and back. The three clicked views are kept so that unbind can detach their listeners.
 */
package com.dravivia.doorbell.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.doorbell.R;

public class SettingDeviceTimeZone_ViewBinding implements Unbinder {
    private View backButton;
    private SettingDeviceTimeZone targetActivity;
    private View saveButton;
    private View searchButton;

    public SettingDeviceTimeZone_ViewBinding(final SettingDeviceTimeZone targetActivity, View source) {
        this.targetActivity = targetActivity;

        View view;
        // findRequiredView throws an exception naming the field and method when the layout lacks
        // the id, so a missing view shows up at bind time rather than as a later null.
        view = Utils.findRequiredView(source, R.id.btnRight, "field 'mBtnRight' and method 'saveProperty'");
        targetActivity.mBtnRight = Utils.castView(view, R.id.btnRight, "field 'mBtnRight'", Button.class);
        saveButton = view;
        // DebouncingOnClickListener drops extra taps that arrive before the first one has been
        // handled, so a quick double tap does not run saveProperty twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                targetActivity.saveProperty();
            }
        });
        targetActivity.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        targetActivity.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btnSearch, "field 'mButton' and method 'goSearch'");
        targetActivity.mButton = Utils.castView(view, R.id.btnSearch, "field 'mButton'", Button.class);
        searchButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                targetActivity.goSearch();
            }
        });
        targetActivity.mWiFiListRV = Utils.findRequiredViewAsType(source, R.id.wifiList, "field 'mWiFiListRV'", RecyclerView.class);
        // back gets only a click handler, with no field.
        view = Utils.findRequiredView(source, R.id.back, "method 'back'");
        backButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                targetActivity.back();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {

        // targetActivity doubles as the bound flag, so calling unbind a second time throws.
        SettingDeviceTimeZone t = targetActivity;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        targetActivity = null;

        // Nulling the fields and listeners drops the references between the activity and its views
        // once unbound.
        t.mBtnRight = null;
        t.title = null;
        t.mEditText = null;
        t.mButton = null;
        t.mWiFiListRV = null;

        saveButton.setOnClickListener(null);
        saveButton = null;
        searchButton.setOnClickListener(null);
        searchButton = null;
        backButton.setOnClickListener(null);
        backButton = null;
    }
}
