/*
 * Completes a stop on the UI thread: StopWorkThread posts this through uiHandler once its workers
 * have ended and the audio queue and socket are closed. The runnable reads that thread's state and
 * its activity through stopWorkThread.
 */
package com.dravivia.doorbell.activity;

import android.view.View;

import com.dravivia.doorbell.p2p.P2PSession;
import com.dravivia.doorbell.widget.LoadingDialog;

import command.DeviceCommander;

//停止工作后在主线程执行
class LiveViewForPanTiltDevice$StopWorkThread$PostStopRunnable implements Runnable {
    /**
     * Gives access to both the state code and the owning activity through this$0.
     */
    final LiveViewForPanTiltDevice$StopWorkThread stopWorkThread;

    LiveViewForPanTiltDevice$StopWorkThread$PostStopRunnable(LiveViewForPanTiltDevice$StopWorkThread stopWorkThread) {
        this.stopWorkThread = stopWorkThread;
    }

    /**
     * Runs on the main thread after the stop work. updateVoiceIcons() always runs first, and then
     * state picks the next step.
     */
    @Override
    public void run() {
        stopWorkThread.this$0.updateVoiceIcons();

        // Every state except 5 closes the loading dialog; state 5 leaves it showing while the
        // reconnection below begins.
        if (stopWorkThread.state != 0x5) {
            LoadingDialog.dismiss();
        }

        // States 2 and 4 end the activity with no further UI changes; the branches are exclusive,
        // so only one of them runs.
        if ((stopWorkThread.state == 0x2) || (stopWorkThread.state == 0x4)) {
            stopWorkThread.this$0.finish();
        }

        else if (stopWorkThread.state == 0x1) {
            stopWorkThread.this$0.mPlayBackground.setVisibility(View.VISIBLE);

            stopWorkThread.this$0.openHistoricalVideos();
        }

        else if (stopWorkThread.state == 0x5) {
            // State 5 wakes the device, then restarts the peer connection.
            DeviceCommander.wakeUp(stopWorkThread.this$0.device.getSn());
            P2PSession.getInstance(stopWorkThread.this$0).addListener(stopWorkThread.this$0);
            P2PSession.getInstance(stopWorkThread.this$0).disconnectToPeer(stopWorkThread.this$0.device.getSn());
            P2PSession.getInstance(stopWorkThread.this$0).connectToPeer(stopWorkThread.this$0.device.getSn());
        }

        else {
            // Any other state, such as 0 or 3, only shows the play background.
            stopWorkThread.this$0.mPlayBackground.setVisibility(View.VISIBLE);
        }
    }
}
