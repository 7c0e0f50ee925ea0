package com.dravivia.doorbell.activity;

import java.net.DatagramSocket;

import media.AudioPacketQueue;

import app.base.AppPaths;
import app.base.Logger;
import app.base.WifiUtils;

/**
 * Shuts down live work off the UI thread, then hands targetState to StateUpdateTask on the UI
 * handler.
 */
class StopWorkThread extends Thread {
    final int targetState;
    final LiveViewForTwoWayIntercom owner;

    StopWorkThread(LiveViewForTwoWayIntercom liveViewForTwoWayIntercom, int i) {
        this.owner = liveViewForTwoWayIntercom;
        this.targetState = i;
    }

    @Override
    public void run() {
        // Busy-wait as long as all of these flags are still set
        boolean z = true;
        // The loop ends as soon as any one flag is false.
        while (z) {
            z = this.owner.encoderRunning && this.owner.sendingActive && this.owner.videoRunning && this.owner.isAudioActive && this.owner.audioRunning && this.owner.audioActive && this.owner.isLandscapeZoom && this.owner.isPaused && this.owner.isStatsRunning && this.owner.isFullScreen && this.owner.receiving;
        }
        Logger.d("VVV", "stopWork: flag=1");
        // The snapshot is taken before the frame parser and socket are shut down.
        this.owner.saveSnapshot(WifiUtils.getCachePath(this.owner) + AppPaths.snapshotDir + this.owner.device.getSn() + ".livehome", false, 2);
        Logger.d("VVV", "stopWork: flag=2");
        AudioPacketQueue frameParser = this.owner.frameParser;
        // Null checks allow stopping before these were created.
        if (frameParser != null) {
            frameParser.stop();
        }
        Logger.d("VVV", "stopWork: flag=3");
        Logger.d("VVV", "stopWork: flag=4");
        DatagramSocket controlSocket = this.owner.controlSocket;
        if (controlSocket != null) {
            controlSocket.close();
        }
        Logger.d("VVV", "stopWork: flag=5");
        // Posted last, so the UI step runs only after the resources above are released.
        this.owner.uiHandler.post(new StateUpdateTask(this));
    }
}
