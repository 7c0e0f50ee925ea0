/*
 * When a StopWorkThread posts it, refreshes the voice icons and, based on that thread's
 * targetState, finishes the activity, shows the play background (also opening historical videos
 * for state 1), or reconnects to the device.
 */
package com.dravivia.doorbell.activity;

import android.view.View;

import com.dravivia.doorbell.p2p.P2PSession;
import com.dravivia.doorbell.widget.LoadingDialog;

import command.DeviceCommander;

class StateUpdateTask implements Runnable {
    final LiveViewForTwoWayIntercom$StopWorkThread stopWork;

    StateUpdateTask(LiveViewForTwoWayIntercom$StopWorkThread stopWorkThread){
        this.stopWork=stopWorkThread;
    }

    @Override
    public void run() {
        this.stopWork.owner.updateVoiceIcons();
        // State 5 leaves the loading dialog showing while the reconnect below starts; every other
        // state dismisses it.
        if (this.stopWork.targetState != 5) {
            LoadingDialog.dismiss();
        }
        // Example: state 2 or 4 finishes the activity, state 1 shows the background and opens
        // history, state 3 only shows the background, and state 5 falls through to the reconnect.
        if (this.stopWork.targetState == 2 || this.stopWork.targetState == 4) {
            this.stopWork.owner.finish();
        } else if (this.stopWork.targetState == 1) {
            this.stopWork.owner.mPlayBackground.setVisibility(View.VISIBLE);
            this.stopWork.owner.openHistoricalVideos();
        } else if (this.stopWork.targetState != 5) {
            this.stopWork.owner.mPlayBackground.setVisibility(View.VISIBLE);
        } else {
            // Reconnect to the device over P2P
            DeviceCommander.wakeUp(this.stopWork.owner.device.getSn());
            // The owner is registered as a listener before the disconnect and connect calls; the
            // existing link to this serial is dropped before a new connection is requested.
            P2PSession.getInstance(this.stopWork.owner).addListener(this.stopWork.owner);
            P2PSession.getInstance(this.stopWork.owner).disconnectToPeer(this.stopWork.owner.device.getSn());
            P2PSession.getInstance(this.stopWork.owner).connectToPeer(this.stopWork.owner.device.getSn());
        }
    }
}
