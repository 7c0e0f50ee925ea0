package com.dravivia.doorbell.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.activity.AddDevicesMenuOld;
import com.dravivia.doorbell.adapter.DeviceAdapter;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.widget.ItemTouchCallback;
import com.dravivia.onlinehelp.views.QuestionsList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import app.base.PrefsUtil;

/**
 * The device list tab: a card per device of the account (DeviceAdapter), fetched from the server on each resume and
 * again when asked (a device added or the order saved elsewhere); the device layer's pushes (status, battery, mode)
 * redraw it. A long press on a card drags it; the new order is saved on the server. The header opens the support
 * questions and the add-device catalogue; a guide to the support button shows over the list once.
 */
public class MainDeviceListFrag extends Fragment implements DeviceAdapter.ItemClick, DeviceAdapter.OnDragViewClick {
    /** The cards' devices: the app's one device list. */
    public static List<Device> devices = DoorbellApplication.deviceList;

    RelativeLayout mRecyclerViews;
    RelativeLayout mAddDeviceViews;
    RecyclerView mRecyclerView;
    RelativeLayout mainDevicesLayout;
    RelativeLayout mSupportViews;
    TextView mFeedbackRedDot;
    RelativeLayout mAdvertiseLayoutBG;
    RelativeLayout mAdvertiseLayout;
    ImageView supportGuidIcon;
    ImageView ivClose;

    private Unbinder unbinder;
    private DeviceAdapter adapter;
    private ItemTouchHelper itemTouchHelper;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DoorbellApplication.REFRESH_DEVICE_LIST_ACTION.equals(action)) {
                loadDevices();
                return;
            }
            if (DoorbellApplication.ACTION_DEVICE_MODE_CHANGED.equals(action)) {
                Device device = DoorbellApplication.getDevice(intent.getStringExtra("udid"));
                if (device != null) device.setMode(intent.getIntExtra("mode", device.getMode()));
            }
            // ACTION_DEVICE_LIST_CHANGED: the device layer has replaced the list already
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_main_device_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        adapter = new DeviceAdapter(getActivity(), devices, this, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
        itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback(adapter));
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        if (!PrefsUtil.getBoolean(getContext(), "support_guide_shown", false)) {
            mAdvertiseLayoutBG.setVisibility(View.VISIBLE);
        }
        ivClose.setOnClickListener(v -> {
            mAdvertiseLayoutBG.setVisibility(View.GONE);
            PrefsUtil.putBoolean(getContext(), "support_guide_shown", true);
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(DoorbellApplication.ACTION_DEVICE_LIST_CHANGED);
        filter.addAction(DoorbellApplication.ACTION_DEVICE_MODE_CHANGED);
        filter.addAction(DoorbellApplication.REFRESH_DEVICE_LIST_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireContext().registerReceiver(receiver, filter, DoorbellApplication.RECEIVER_PERMISSION, null);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDevices();
    }

    @Override
    public void onDestroyView() {
        requireContext().unregisterReceiver(receiver);
        adapter.clearTimer();
        unbinder.unbind();
        super.onDestroyView();
    }

    /** Fetches the account's devices, in the order saved on the server, and redraws the cards. */
    private void loadDevices() {
        Context context = requireContext().getApplicationContext();
        ApiClient.Companion.getInstance().getDevicesAndCheckSession(context, (code, value) -> {
            JSONObject reply = (JSONObject) value;
            if (code != 0 || reply.optInt("resultCode", -1) != 0 || adapter == null) return;
            JSONArray list = reply.optJSONObject("content").optJSONArray("list");
            List<Device> fetched = new ArrayList<>();
            for (int i = 0; list != null && i < list.length(); i++) fetched.add(Device.fromJson(list.optJSONObject(i)));
            devices.clear();
            devices.addAll(fetched);
            adapter.notifyDataSetChanged();
        });
    }

    /** The header's add button: the catalogue of the models one can add. */
    void addDevice() {
        startActivity(new Intent(getActivity(), AddDevicesMenuOld.class));
    }

    /** The header's support button: the user's questions to support. */
    void goFeedback() {
        startActivity(new Intent(getActivity(), QuestionsList.class));
    }

    @Override
    public void OnDragViewClick(RecyclerView.ViewHolder holder) {
        itemTouchHelper.startDrag(holder);
    }

    @Override
    public void OnDragFinish(String orderJsonArray) {
        ApiClient.Companion.getInstance().updateDeviceOrder(requireContext().getApplicationContext(), orderJsonArray, (code, value) -> {
        });
    }

    // The cards offer no delete, motion or power-mode actions here; a support chat they open needs nothing more.
    @Override
    public void deleteClick(Device device) {
    }

    @Override
    public void pirSettingClick(Device device) {
    }

    @Override
    public void powerModeChanged(Device device, boolean isChecked) {
    }

    @Override
    public void msgClick(Device device) {
    }
}
