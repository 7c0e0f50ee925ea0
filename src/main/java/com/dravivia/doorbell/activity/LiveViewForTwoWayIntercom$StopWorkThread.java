/*
 * Runs the slow teardown of a live session off the calling thread, then hands the result back to
 * the UI. run waits for the owner's workers, saves a preview image, releases the audio queue and
 * closes the UDP socket. Only after all of that does it post a StateUpdateTask.
 */
package com.dravivia.doorbell.activity;

import java.net.DatagramSocket;

import media.AudioPacketQueue;

import app.base.AppPaths;
import app.base.Logger;
import app.base.WifiUtils;

class LiveViewForTwoWayIntercom$StopWorkThread extends Thread {
    /**
     * Set by the caller; StateUpdateTask reads it to decide whether to finish, open history, show
     * the background or reconnect.
     */
    final int targetState;
    final LiveViewForTwoWayIntercom owner;

    LiveViewForTwoWayIntercom$StopWorkThread(LiveViewForTwoWayIntercom liveViewForTwoWayIntercom, int i) {
        this.owner = liveViewForTwoWayIntercom;
        this.targetState = i;
    }

    @Override
    public void run() {
        // Waits until every worker has ended: the queue and the socket are freed below.
        this.owner.awaitWorkers();
        Logger.d("VVV", "stopWork: flag=1");
        this.owner.saveLiveHomeImage(WifiUtils.getCachePath(this.owner) + AppPaths.previewDir + this.owner.device.getSn() + ".livehome", false, 2);
        Logger.d("VVV", "stopWork: flag=2");
        AudioPacketQueue frameParser = this.owner.audioQueue;
        if (frameParser != null) {
            frameParser.release();
        }
        Logger.d("VVV", "stopWork: flag=3");
        Logger.d("VVV", "stopWork: flag=4");
        DatagramSocket controlSocket = this.owner.udpSocket;
        if (controlSocket != null) {
            controlSocket.close();
        }
        Logger.d("VVV", "stopWork: flag=5");
        this.owner.uiHandler.post(new StateUpdateTask(this));
    }
}
