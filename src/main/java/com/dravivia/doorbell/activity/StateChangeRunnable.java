/*
 * Reacts to the state code a finished StopWorkThread carries. States 1 and any unknown code show
 * the play background, 2 and 4 finish the activity, and 5 wakes the device and reconnects the P2P
 * session to it.
 */
package com.dravivia.doorbell.activity;

import android.view.View;

import com.dravivia.doorbell.p2p.P2PSession;
import com.dravivia.doorbell.widget.LoadingDialog;

import command.DeviceCommander;

class StateChangeRunnable implements Runnable {
    final  LiveViewForTwoDetection$StopWorkThread stopWorkThread;

    StateChangeRunnable(LiveViewForTwoDetection$StopWorkThread stopWorkThread) {
        this.stopWorkThread = stopWorkThread;
    }

    @Override
    public void run() {
        // Every state except 5 dismisses the loading dialog; 5 leaves it as it is while
        // reconnecting.
        if (this.stopWorkThread.state != 5) {
            LoadingDialog.dismiss();
        }
        switch (this.stopWorkThread.state) {

            case 1:
                this.stopWorkThread.detection.mPlayBackground.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 4:
                this.stopWorkThread.detection.finish();
                return;
            case 5:
                DeviceCommander.wakeUp(this.stopWorkThread.detection.device.getSn());
                // The detection is added as a listener before disconnectToPeer and connectToPeer
                // run for the same serial number.
                P2PSession.getInstance(this.stopWorkThread.detection).addListener(
                        this.stopWorkThread.detection);
                P2PSession.getInstance(this.stopWorkThread.detection).disconnectToPeer(this.stopWorkThread.detection.device.getSn());
                P2PSession.getInstance(this.stopWorkThread.detection).connectToPeer(this.stopWorkThread.detection.device.getSn());
                break;
            default:
                this.stopWorkThread.detection.mPlayBackground.setVisibility(View.VISIBLE);
        }
    }
}
