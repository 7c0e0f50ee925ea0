/*
 * Stops an AMBA live stream off the calling thread. It waits for the view's workers, saves a
 * preview image named after the device serial, frees the audio queue and UDP socket, then posts
 * AmbaStopWorkDone to the UI handler.
 */
package com.dravivia.doorbell.activity;

import app.base.AppPaths;
import app.base.Logger;
import app.base.WifiUtils;

class AmbaStopWorkThread extends Thread {
    final LiveViewForAMBADevice liveView;
    /**
     * Stop reason handed on to AmbaStopWorkDone, which picks the follow-up from it.
     */
    final int state;


    AmbaStopWorkThread(final LiveViewForAMBADevice liveView, final int state) {
        this.liveView = liveView;
        this.state = state;
    }

    @Override
    public void run() {
        // Waits until every worker has ended: the queue and the socket are freed below.
        liveView.awaitWorkers();
        Logger.d("VVV", "stopWork: flag=1");
        liveView.saveLiveHomeImage(WifiUtils.getCachePath(liveView) + AppPaths.previewDir + liveView.device.getSn() + ".livehome", false, 2);
        Logger.d("VVV", "stopWork: flag=2");
        if (null != liveView.audioQueue) {
            liveView.audioQueue.release();
        }
        Logger.d("VVV", "stopWork: flag=3");
        Logger.d("VVV", "stopWork: flag=4");
        if (null != liveView.udpSocket) {
            liveView.udpSocket.close();
        }
        Logger.d("VVV", "stopWork: flag=5");
        liveView.uiHandler.post(new AmbaStopWorkDone(this));
    }

}
