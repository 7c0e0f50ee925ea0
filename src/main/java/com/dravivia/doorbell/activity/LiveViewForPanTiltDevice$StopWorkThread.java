package com.dravivia.doorbell.activity;

import java.net.DatagramSocket;

import media.AudioPacketQueue;
import app.base.AppPaths;
import app.base.Logger;
import app.base.WifiUtils;

//停止工作的线程
class LiveViewForPanTiltDevice$StopWorkThread extends Thread {
    final LiveViewForPanTiltDevice this$0;
    final int state;

    LiveViewForPanTiltDevice$StopWorkThread(LiveViewForPanTiltDevice this$0, int state) {
        this.this$0 = this$0;
        this.state = state;
    }

    /**
     * Runs off the main thread. Screen updates wait until the end, when they are posted to the
     * main handler.
     */
    @Override
    public void run() {
        // Waits until every worker has ended: the queue and the socket are freed below.
        this$0.awaitWorkers();
        Logger.d("VVV", "stopWork: flag=1");

        // Saves a snapshot into the preview directory the device list reads, named by the device
        // serial plus ".livehome", before audio is released.
        this$0.saveLiveHomeImage(WifiUtils.getCachePath(this$0) + AppPaths.previewDir + this$0.device.getSn() + ".livehome", false, 0x2);
        Logger.d("VVV", "stopWork: flag=2");

        // The fields are read into locals and null-checked, because either resource may never have
        // been created.
        AudioPacketQueue frameListener = this$0.audioQueue;
        if (frameListener != null) {
            frameListener.release();
        }

        Logger.d("VVV", "stopWork: flag=3");

        Logger.d("VVV", "stopWork: flag=4");

        DatagramSocket audioSocket = this$0.udpSocket;
        if (audioSocket != null) {
            audioSocket.close();
        }

        Logger.d("VVV", "stopWork: flag=5");

        // Hands over to the main thread. The runnable reads state from this thread to choose the
        // follow-up step.
        this$0.uiHandler.post(new LiveViewForPanTiltDevice$StopWorkThread$PostStopRunnable(this));
    }
}
