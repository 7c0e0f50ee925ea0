/*
 * Shows the About screen: sets its layout, makes back close it, and fills the version line by
 * formatting DoorbellApplication.appVersion into a string resource.
 */
package com.dravivia.doorbell.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;

import app.base.BaseActivity;

/** The me tab's About: the app's name and version. */
public class About extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or the findViewById lookups below would return null.
        setContentView(R.layout.activity_about);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, DoorbellApplication.appVersion));
    }
}
