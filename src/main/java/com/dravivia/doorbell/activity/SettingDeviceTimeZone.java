/*
 * Lets the user pick a time zone for a doorbell device from a string-array resource and save it to
 * the server. onCreate reads the Device from the intent and builds one bean per zone, with the
 * saved zone pre-checked. It then hands that list to the adapter. Search narrows the view to a
 * second list that holds the same bean objects, so a check made while filtered also shows in the
 * full list. Save sends the choice through ApiClient; on success it updates the shared device
 * list, broadcasts the change and closes the screen.
 */
package com.dravivia.doorbell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.StringListBean;
import com.dravivia.doorbell.widget.SpacingItemDecoration;
import com.dravivia.doorbell.widget.ToastUtil;

import api.ApiClient;
import api.ValueListener;

import app.adapter.StringListAdapter;
import app.base.BaseActivity;
import app.base.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public class SettingDeviceTimeZone extends BaseActivity {
    StringListAdapter adapter;
    /**
     * Master list in resource order; the check flags on its beans are the only record of which
     * zone is selected.
     */
    List<StringListBean> allTimezones = new ArrayList<>();
    /**
     * Reused buffer for search results, cleared on each search; it holds references to beans in
     * allTimezones, not copies.
     */
    List<StringListBean> filteredTimezones = new ArrayList<>();
    @BindView(R.id.btnRight)
    Button mBtnRight;
    @BindView(R.id.btnSearch)
    Button mButton;
    @BindView(R.id.editText)
    EditText mEditText;
    @BindView(R.id.wifiList)
    RecyclerView mWiFiListRV;
    LinearLayoutManager layoutManager;
    Device device;
    /**
     * savedTimezone is the value the device holds now; selectedTimezone stays empty until the user
     * taps a row, so Save does nothing before a tap.
     */
    String savedTimezone = "", selectedTimezone = "";
    @BindView(R.id.title)
    TextView title;

    /**
     * Appends to allTimezones without clearing it, so it must run only once and after
     * savedTimezone is set; run earlier, it would leave every row unchecked.
     */
    private void loadAllTimezones() {
        String[] timezones = getResources().getStringArray(R.array.timezone);
        if (timezones != null && timezones.length > 0) {
            for (int i = 0; i < timezones.length; i++) {
                StringListBean bean = new StringListBean();
                // Exact, case-sensitive match, so a saved value spelled differently from the
                // resource entry marks no row.
                if (timezones[i].equals(savedTimezone)) {
                    bean.setCheck(true);
                }
                bean.setContent(timezones[i]);
                allTimezones.add(bean);
            }
        }
    }

    private void setupViews() {
        title.setText(R.string.str_select_timezone);
        mBtnRight.setText(R.string.str_save);

        // Non-owners can browse and tap rows, but the Save button is hidden from them.
        if (!device.isOwner()) {
            mBtnRight.setVisibility(View.INVISIBLE);
        }
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the search box restores the full list at once; typing text does not
                // filter until the search button is pressed.
                if (TextUtils.isEmpty(s.toString())) {
                    adapter.setItems(allTimezones);
                }
            }
        });

        adapter = new StringListAdapter(this, new StringListAdapter.OnStringSelectListener() {
            @Override
            public void onStringSelected(StringListBean item) {
                // Moves the check to the tapped zone by rewriting every bean in the full list, and
                // the filtered view shares those objects. Example: zone A is checked and the user
                // taps B, so A becomes false and B true.
                selectedTimezone = item.getContent();
                for (int i = 0; i < allTimezones.size(); i++) {
                    if (allTimezones.get(i).getContent().equals(selectedTimezone)) {
                        allTimezones.get(i).setCheck(true);
                    } else {
                        allTimezones.get(i).setCheck(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        layoutManager = new LinearLayoutManager(this);
        mWiFiListRV.setLayoutManager(layoutManager);

        // Sets a 1 dp gap between rows, converted to pixels for this screen.
        mWiFiListRV.addItemDecoration(new SpacingItemDecoration(ScreenUtils.dp2px(this, 1.0F)));

        mWiFiListRV.setAdapter(adapter);
        adapter.setItems(allTimezones);
    }

    /**
     * Expects text already lowercased. Each zone is lowercased with Locale.US, so case mapping
     * does not depend on the device language, and it is kept when it contains the text anywhere.
     * Example: "new" keeps every entry whose lowercase form includes "new"; if nothing matches,
     * the list shows empty.
     */
    private void filterTimezones(String text) {
        filteredTimezones.clear();
        for (int i = 0; i < allTimezones.size(); i++) {
            String timezone = allTimezones.get(i).getContent();
            if (timezone.toLowerCase(Locale.US).contains(text)) {
                filteredTimezones.add(allTimezones.get(i));
            }
        }
        adapter.setItems(filteredTimezones);
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.btnSearch)
    void goSearch() {
        String text = mEditText.getText().toString();
        // An empty box leaves the current list as it is.
        if (!TextUtils.isEmpty(text)) {
            text = text.toLowerCase(Locale.US);
            filterTimezones(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_setting_device_timezone);

        ButterKnife.bind(this);

        // The caller must pass a Device under DEVICE_EXTRA. It is read before the list is built
        // because loadAllTimezones needs savedTimezone.
        device = getIntent().getParcelableExtra("DEVICE_EXTRA");
        savedTimezone = device.getTimezone();
        loadAllTimezones();
        setupViews();
    }

    @OnClick(R.id.btnRight)
    void saveProperty() {
        // Sends nothing when no row was tapped or when the tapped zone equals the saved one.
        if (!TextUtils.isEmpty(selectedTimezone) && !selectedTimezone.equals(savedTimezone)) {
            ApiClient.ApiClientHolder.getInstance().updateDeviceTimezone(this, device.getSn(), selectedTimezone + "", new ValueListener() {

                @Override
                public void onValue(int errCode, @Nullable Object values) {
                    if (errCode == 0) {
                        // Updated first so that the shared list and the broadcast carry the new
                        // zone, and so a repeat Save of the same zone sends nothing.
                        savedTimezone = selectedTimezone;
                        // UI work goes through runOnUiThread so it runs on the main thread,
                        // whatever thread calls onValue.
                        runOnUiThread(() -> showSavedToast());

                        if (DoorbellApplication.deviceList != null
                                && DoorbellApplication.deviceList.size() > 0) {
                            for (int i = 0; i < DoorbellApplication.deviceList.size(); i++) {
                                // Matches by Device.equals; only the first match is updated and
                                // announced, with the zone and the serial as extras.
                                if (DoorbellApplication.deviceList.get(i).equals(device)) {
                                    DoorbellApplication.deviceList.get(i).setTimezone(savedTimezone);
                                    Intent intent = new Intent(DoorbellApplication.timezoneChangedAction);
                                    intent.putExtra("timezone", savedTimezone);
                                    intent.putExtra("sn", device.getSn());
                                    sendBroadcast(intent);
                                    break;
                                }
                            }
                        }

                        // The screen closes only on success; a failure keeps it open with the
                        // choice intact.
                        runOnUiThread(() -> closeScreen());
                    } else {
                        runOnUiThread(() -> showSaveFailedToast());
                    }
                }

                private void showSavedToast() {
                    ToastUtil.showToast(SettingDeviceTimeZone.this, R.string.str_timzone_saved, Toast.LENGTH_LONG);
                }

                private void showSaveFailedToast() {
                    ToastUtil.showToast(SettingDeviceTimeZone.this, R.string.str_timzone_save_failed, Toast.LENGTH_LONG);
                }

                private void closeScreen() {
                    finish();
                }
            });
        }
    }
}
