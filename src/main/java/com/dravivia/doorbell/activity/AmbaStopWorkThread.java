package com.dravivia.doorbell.activity;

import app.base.AppPaths;
import app.base.Logger;
import app.base.WifiUtils;

/**
 * Same teardown as StopWorkThread, for LiveViewForAMBADevice, ending in AmbaStopWorkDone.
 */
class AmbaStopWorkThread extends Thread {
    final LiveViewForAMBADevice liveView;
    final int state;


    AmbaStopWorkThread(final LiveViewForAMBADevice liveView, final int state) {
        this.liveView = liveView;
        this.state = state;
    }

    @Override
    public void run() {
        // Exits as soon as any one of the eleven worker flags is false, not once all are.
        while (liveView.videoThreadFlag && liveView.audioThreadFlag && liveView.decodeThreadFlag
                && liveView.playThreadFlag && liveView.talkThreadFlag && liveView.heartbeatThreadFlag
                && liveView.recordThreadFlag && liveView.commandThreadFlag && liveView.snapshotThreadFlag
                && liveView.sendThreadFlag && liveView.receiveThreadFlag) {
            // busy-wait while every worker flag is still set
        }
        Logger.d("VVV", "stopWork: flag=1");
        // The snapshot is saved before the audio queue and socket are released.
        liveView.saveLiveHomeImage(WifiUtils.getCachePath(liveView) + AppPaths.liveHomeDir + liveView.device.getSn() + ".livehome", false, 2);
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
        // Posted because AmbaStopWorkDone changes views and may finish the activity.
        liveView.uiHandler.post(new AmbaStopWorkDone(this));
    }

}
