package com.dravivia.doorbell.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dravivia.doorbell.R;
import com.dravivia.doorbell.fragment.MainDeviceListFrag;
import com.dravivia.doorbell.fragment.MainHistoryFrag;
import com.dravivia.doorbell.fragment.MainMeFrag;

import app.base.BaseActivity;
import command.DeviceCommander;

/**
 * The main screen, opened after login and by the splash with a saved session. It hosts the device-list, history and
 * me tabs, the device list first; each tab keeps its state while another shows. The splash forwards a push's
 * extras: the device (udid), the push action and its time, and the home-back ad mode.
 */
public class Devices extends BaseActivity {

    private static final String[] TAGS = {"devices", "history", "me"};
    private static final int[] TAB_IDS = {R.id.tab_devices, R.id.tab_history, R.id.tab_me};

    private String udid;
    private String action;
    private long actionTime;
    private int homeBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices);
        udid = getIntent().getStringExtra("udid");
        action = getIntent().getStringExtra("action");
        actionTime = getIntent().getLongExtra("actionTime", 0);
        homeBack = getIntent().getIntExtra("homeBack", 0);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int tab = i;
            findViewById(TAB_IDS[i]).setOnClickListener(v -> showTab(tab));
        }
        if (savedInstanceState == null) showTab(0);
        // the account's connection, for its devices' rings wherever the user is
        DeviceCommander.openSession();
    }

    /** Shows tab (0 devices, 1 history, 2 me), made on its first showing, and hides the others. */
    private void showTab(int tab) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment fragment = manager.findFragmentByTag(TAGS[i]);
            if (i == tab) {
                if (fragment == null) {
                    transaction.add(R.id.devices_container, newTab(i), TAGS[i]);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            ((TextView) findViewById(TAB_IDS[i])).setTypeface(null, i == tab ? Typeface.BOLD : Typeface.NORMAL);
        }
        transaction.commitNow();
    }

    private static Fragment newTab(int tab) {
        if (tab == 0) return new MainDeviceListFrag();
        if (tab == 1) return new MainHistoryFrag();
        return new MainMeFrag();
    }
}
