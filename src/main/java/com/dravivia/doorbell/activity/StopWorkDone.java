/*
 * Finishes a LiveView stop on the view's uiHandler after LiveView$StopWorkThread has freed the
 * stream. It resets the voice and answer controls, then acts on the stop state. Unlike the AMBA
 * variant, state 5 sends the wake-up through DeviceCommander directly and sets no working state.
 */
package com.dravivia.doorbell.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.dravivia.doorbell.p2p.P2PSession;
import com.dravivia.doorbell.widget.LoadingDialog;

import command.DeviceCommander;

class StopWorkDone implements Runnable {

    final LiveView$StopWorkThread stopWorkThread;


    StopWorkDone(LiveView$StopWorkThread stopWorkThread) {
        this.stopWorkThread = stopWorkThread;
    }

    @Override
    public void run() {
        // The portrait voice button gets a background drawable here, where the landscape one gets
        // an image resource.
        Drawable left = stopWorkThread.liveView.getResources().getDrawable(2131624605);
        stopWorkThread.liveView.mVoice.setBackground(left);
        stopWorkThread.liveView.mVoiceLand.setImageResource(2131624580);
        stopWorkThread.liveView.mAnswer.setBackgroundResource(2131624603);
        stopWorkThread.liveView.mAnswerLand.setBackgroundResource(2131624563);
        // State 5 leaves the loading dialog up because it continues into a reconnect.
        if (stopWorkThread.state != 5) {
            LoadingDialog.dismiss();
        }
        // States 2 and 4 close the screen, 1 (the history button's stop) opens the history, and 5
        // reconnects. State 3 and any other value only show the placeholder background.
        switch (stopWorkThread.state) {
            case 2:
            case 4:
                stopWorkThread.liveView.finish();
                break;
            case 1:
                stopWorkThread.liveView.mPlayBackground.setVisibility(View.VISIBLE);
                stopWorkThread.liveView.openHistoricalVideos();
                break;
            case 3:
            default:
                stopWorkThread.liveView.mPlayBackground.setVisibility(View.VISIBLE);
                break;
            case 5:
                DeviceCommander.wakeUp(stopWorkThread.liveView.device.getSn());
                // The view becomes a session listener before the peer is dropped and reconnected,
                // so it receives the new link's callbacks.
                P2PSession.getInstance(stopWorkThread.liveView).addListener(stopWorkThread.liveView);
                P2PSession.getInstance(stopWorkThread.liveView).disconnectToPeer(stopWorkThread.liveView.device.getSn());
                P2PSession.getInstance(stopWorkThread.liveView).connectToPeer(stopWorkThread.liveView.device.getSn());
        }
    }
}
