package com.dravivia.doorbell.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dravivia.doorbell.R;
import com.dravivia.doorbell.widget.CutGrideView;
import com.dravivia.doorbell.widget.CutTopView;
import com.dravivia.doorbell.widget.DragPolygonView;
import com.dravivia.doorbell.widget.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import controller.DeviceController;

/**
 * The detection-zone editor over the live picture. Up to three named zones, each a polygon whose corners are
 * dragged (added, ticked and deleted in the list, saved with goSaveDetection), and a grid of cells painted or
 * erased (cleared, reversed, saved with grideViewSave). The device keeps what is saved.
 */
public class LiveViewForTwoDetection extends LiveViewBase {
    CutGrideView detectionGrideView;
    CutTopView detectionCutView1, detectionCutView2, detectionCutView3;
    DragPolygonView dragPolygonView1, dragPolygonView2, dragPolygonView3;
    EditText detectionEdit;
    ImageView fullBack, fullSave, fullDelete, detectionSave, detectionEditImg, detectionSeletecedAllImg,
            detectionRraserImg;
    LinearLayout detectionFunctionLayout, detection_portrait_layout, fullBackLayout, fullSaveLayout;
    ListView detectionListView;
    RelativeLayout surfaceMain, detectionEditLayout, detectionAddLayout, detectionDeleteLayout;
    TextView settingTips;

    private final List<String> zones = new ArrayList<>();
    private ArrayAdapter<String> zoneList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        zoneList = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, zones);
        detectionListView.setAdapter(zoneList);
        detectionListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        showZones();
    }

    @Override
    int layoutId() {
        return R.layout.activity_live_view_two_detection;
    }

    @Override
    Thread newStopThread(int state) {
        return new LiveViewForTwoDetection$StopWorkThread(this, state);
    }

    @Override
    void showLiveState() {
        show(settingTips, false);
    }

    @Override
    void showOffline() {
        settingTips.setText(R.string.live_device_offline);
        show(settingTips, true);
    }

    private DragPolygonView[] polygons() {
        return new DragPolygonView[]{dragPolygonView1, dragPolygonView2, dragPolygonView3};
    }

    /** Each zone's polygon shows; the others hide. */
    private void showZones() {
        for (int i = 0; i < 3; i++) show(polygons()[i], i < zones.size());
        zoneList.notifyDataSetChanged();
    }

    /** A new zone, named from the edit box (else "Zone n"), over the middle of the picture. */
    void addDetection() {
        if (zones.size() == 3) {
            ToastUtil.show(this, R.string.detection_zones_full, Toast.LENGTH_SHORT);
            return;
        }
        String name = detectionEdit.getText().toString().trim();
        zones.add(name.isEmpty() ? getString(R.string.detection_zone_name, zones.size() + 1) : name);
        detectionEdit.setText("");
        polygons()[zones.size() - 1].reset();
        showZones();
    }

    /** Deletes the ticked zones; the polygons of the others move up with them. */
    void deleteMoreDetection() {
        SparseBooleanArray ticked = detectionListView.getCheckedItemPositions();
        List<float[]> kept = new ArrayList<>();
        for (int i = zones.size() - 1; i >= 0; i--) {
            if (ticked.get(i)) zones.remove(i);
            else kept.add(0, polygons()[i].getPoints());
        }
        for (int i = 0; i < kept.size(); i++) polygons()[i].setPoints(kept.get(i));
        detectionListView.clearChoices();
        showZones();
    }

    /** Shows or hides the naming box. */
    void goEditDetection() {
        show(detectionEditLayout, detectionEditLayout.getVisibility() != View.VISIBLE);
    }

    /** The zones to the device: {polygons: [{name, points: [x0, y0, ... x3, y3]}]}, fractions of the picture. */
    void goSaveDetection() {
        try {
            JSONArray polygons = new JSONArray();
            for (int i = 0; i < zones.size(); i++) {
                JSONArray points = new JSONArray();
                for (float p : polygons()[i].getPoints()) points.put((double) p);
                polygons.put(new JSONObject().put("name", zones.get(i)).put("points", points));
            }
            controller.saveDetectionZones(device.getSn(), new JSONObject().put("polygons", polygons));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The grid's cells to the device: {grid: "0110..."}, row by row. */
    void grideViewSave() {
        try {
            controller.saveDetectionZones(device.getSn(), new JSONObject().put("grid", detectionGrideView.getCells()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    void goSelectView() {
        detectionGrideView.setEraser(false);
        detectionSeletecedAllImg.setSelected(true);
        detectionRraserImg.setSelected(false);
    }

    void goEraserView() {
        detectionGrideView.setEraser(true);
        detectionSeletecedAllImg.setSelected(false);
        detectionRraserImg.setSelected(true);
    }

    void goClearView() {
        detectionGrideView.clear();
    }

    void goReverseView() {
        detectionGrideView.reverse();
    }

    /** Leaves the full-screen grid. */
    void backScreen() {
        ExitFullScreen();
    }

    @Override
    boolean handleMessage(Message msg) {
        if (msg.what != DeviceController.MSG_ZONES_SAVED) return super.handleMessage(msg);
        JSONObject answer = (JSONObject) msg.obj;
        boolean saved = answer != null && answer.optInt("err_no", -1) == 0;
        ToastUtil.show(this, saved ? R.string.detection_saved : R.string.detection_save_failed, Toast.LENGTH_SHORT);
        return true;
    }
}
