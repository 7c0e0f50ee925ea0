/*
 * A background thread that tears down a LiveViewForTwoDetection's work. After the workers end, it
 * releases the audio queue and closes the UDP socket if they exist. It then hands its state code
 * to the detection's UI handler.
 */
package com.dravivia.doorbell.activity;

import java.net.DatagramSocket;

import media.AudioPacketQueue;
import app.base.Logger;

class LiveViewForTwoDetection$StopWorkThread extends Thread {
    final int state;
    final  LiveViewForTwoDetection detection;

    LiveViewForTwoDetection$StopWorkThread(LiveViewForTwoDetection detection, int state) {
        this.detection = detection;
        this.state = state;
    }

    @Override
    public void run() {
        // Waits until every worker has ended: the queue and the socket are freed below.
        this.detection.awaitWorkers();
        Logger.d("VVV", "stopWork: flag=1");
        Logger.d("VVV", "stopWork: flag=2");
        AudioPacketQueue audioPacketQueue = this.detection.audioQueue;
        if (audioPacketQueue != null) {
            audioPacketQueue.release();
        }
        Logger.d("VVV", "stopWork: flag=4");
        DatagramSocket udpSocket = this.detection.udpSocket;
        if (udpSocket != null) {
            udpSocket.close();
        }
        Logger.d("VVV", "stopWork: flag=5");
        // The state reaction is posted to uiHandler rather than run here, so it executes on that
        // handler's thread only after cleanup is done.
        this.detection.uiHandler.post(
                new StateChangeRunnable(this));
    }
}
