package com.dravivia.doorbell.activity;

import java.net.DatagramSocket;

import audio.AudioPacketQueue;
import app.base.Logger;

/**
 * Waits for worker activity to end, releases the audio queue and UDP socket, then hands state to
 * the handler.
 */
class StopWorkThread extends Thread {
    final int state;
    final  LiveViewForTwoDetection detection;

    StopWorkThread(LiveViewForTwoDetection detection, int state) {
        this.detection = detection;
        this.state = state;
    }

    @Override
    public void run() {
        // Busy-wait as long as every one of the flags is still set
        boolean flag = true;
        // The loop exits as soon as any single flag reads false. It has no sleep or yield between
        // checks.
        while (flag) {
            if (this.detection.videoReceiveActive && this.detection.audioReceiveActive
                    && this.detection.videoDecodeActive && this.detection.audioPlayActive
                    && this.detection.audioRecordActive && this.detection.audioSendActive
                    && this.detection.jpegReceiveActive && this.detection.speedCheckActive
                    && this.detection.heartbeatActive && this.detection.commandActive) {
                flag = true;
                continue;
            }
            flag = false;
        }
        Logger.d("VVV", "stopWork: flag=1");
        Logger.d("VVV", "stopWork: flag=2");
        // Both null checks allow stopping before the queue or socket was ever created.
        AudioPacketQueue audioPacketQueue = this.detection.audioPacketQueue;
        if (audioPacketQueue != null) {
            audioPacketQueue.release();
        }
        Logger.d("VVV", "stopWork: flag=4");
        DatagramSocket udpSocket = this.detection.udpSocket;
        if (udpSocket != null) {
            udpSocket.close();
        }
        Logger.d("VVV", "stopWork: flag=5");
        // Posting moves the dialog, view and activity work in StateChangeRunnable onto the
        // handler's thread. state is passed through unchanged.
        this.detection.handler.post(
                new StateChangeRunnable(this));
    }
}
