/*
 * Shows the application's device list as a single-column list, and opens a history-video screen
 * for a tapped device. onCreateView inflates the layout and binds its views. Each onResume then
 * either builds the list on first use or tells the existing adapter that its data changed, because
 * the adapter reads DoorbellApplication.deviceList. onDeviceClick may refuse to open the history
 * screen for SD-card devices in certain states, showing a toast instead. Otherwise it picks a
 * history activity from the device's features and passes the device in a one-element list.
 */
package com.dravivia.doorbell.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.activity.Historical2VideosForPlayOnline;
import com.dravivia.doorbell.activity.HistoricalVideosForPlayOnlineJs2;
import com.dravivia.doorbell.activity.HistoricalVideosSupportSDCardPro;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.widget.DividerItemDecoration;
import com.dravivia.doorbell.widget.NpaGridLayoutManager;
import com.dravivia.doorbell.widget.ToastUtil;

import app.adapter.DeviceListAdapter;

import java.util.ArrayList;

public class MainHistoryFrag extends Fragment implements DeviceListAdapter.OnDeviceClickListener {
    @BindView(R.id.recycle)
    RecyclerView mRecyclerView;
    /**
     * One per fragment instance (its own RecyclerView); once created, later setups only refresh it
     * instead of rebuilding it.
     */
    public DeviceListAdapter adapter;
    /**
     * Created and added only with the adapter, so repeated resumes do not stack dividers.
     */
    RecyclerView.ItemDecoration itemDecoration;

    private void setupRecyclerView() {
        // A null adapter means this is the first setup; later calls only refresh the data.
        if (adapter == null) {
            LinearLayoutManager layoutManager = new NpaGridLayoutManager(getContext(), 1);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // set a GridLayoutManager with vertical orientation and one column
            mRecyclerView.setLayoutManager(layoutManager);
            itemDecoration = new DividerItemDecoration(getContext(), R.drawable.dividers, 1);
            mRecyclerView.addItemDecoration(itemDecoration);
            // The adapter gets the shared application list and this fragment as its click
            // listener, so taps arrive in onDeviceClick.
            adapter = new DeviceListAdapter(DoorbellApplication.deviceList, this);
            // set the adapter
            mRecyclerView.setAdapter(adapter);
            // Tells RecyclerView that changes to the items do not change its own size.
            mRecyclerView.setHasFixedSize(true);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onDeviceClick(Device device) {
        // The target screens take a list extra, so the single tapped device is wrapped in one.
        ArrayList<Device> deviceList = new ArrayList<>();
        deviceList.add(device);
        Intent intent = new Intent();
        // The checks run in order, and the first match shows a toast and returns without
        // navigating. For example, a device with mode 6 and status 3 gets the refreshing message,
        // because mode is checked first.
        if(device.isSDCardSupport()){
            if(device.getMode() == 6){
                ToastUtil.show(getContext(), R.string.alert_camera_refreshing,Toast.LENGTH_LONG);
                return;
            }else if(device.getStatus() == 3){
                ToastUtil.show(getContext(), R.string.alarm_battery_charging_msg,Toast.LENGTH_LONG);
                return;
            }else if(device.getStatus() == 1 && device.getMode() == 2 && !DoorbellApplication.isDeviceAvailable(device)){
                ToastUtil.show(getContext(), R.string.alarm_battery_low_msg,Toast.LENGTH_LONG);
                return;
            }else if(device.getStatus() <= 0){
                ToastUtil.show(getContext(), R.string.label_offline,Toast.LENGTH_LONG);
                return;
            }
            intent.setClass(getContext(), HistoricalVideosSupportSDCardPro.class);
        }else{
            // Devices without SD-card support go to one of two online-playback screens, chosen by
            // their OEM value.
            if(DoorbellApplication.isEKENZ20Device(device.getOem())||DoorbellApplication.isEKENZ20SDevice(device.getOem())){
                intent.setClass(getContext(), HistoricalVideosForPlayOnlineJs2.class);
            }else {
                intent.setClass(getContext(), Historical2VideosForPlayOnline.class);
            }
        }
        intent.putParcelableArrayListExtra(DoorbellApplication.EXTRA_DEVICES, deviceList);
        intent.putExtra("FROM_WHERE", "FROM_DEVICES");
        getActivity().startActivity(intent);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with no parent means the root's layout parameters are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.frag_device_list, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list shows changes made while the fragment was not visible.
        setupRecyclerView();
    }
}
