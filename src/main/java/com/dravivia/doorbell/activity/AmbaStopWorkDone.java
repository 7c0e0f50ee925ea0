/*
 * Runs the follow-up of a stopped AMBA live stream. AmbaStopWorkThread posts it to the live view's
 * uiHandler once the audio queue and socket are freed. It then resets the voice and answer
 * controls and acts on the stop state that thread was created with, reading and writing the live
 * view's fields directly.
 */
package com.dravivia.doorbell.activity;

import android.view.View;

import com.dravivia.doorbell.p2p.P2PSession;
import com.dravivia.doorbell.widget.LoadingDialog;

class AmbaStopWorkDone implements Runnable {

    final AmbaStopWorkThread ambaStopWorkThread;


    AmbaStopWorkDone(AmbaStopWorkThread ambaStopWorkThread) {
        this.ambaStopWorkThread = ambaStopWorkThread;
    }

    @Override
    public void run() {
        ambaStopWorkThread.liveView.mVoice.setCompoundDrawables(null, ambaStopWorkThread.liveView.voiceTopDrawable, null, null);
        ambaStopWorkThread.liveView.mVoiceLand.setImageResource(2131624580);
        ambaStopWorkThread.liveView.mAnswer.setBackgroundResource(2131624473);
        ambaStopWorkThread.liveView.mAnswerLand.setBackgroundResource(2131624473);
        // Only state 5 keeps the loading dialog up, since that case goes on to wake and reconnect
        // instead of ending.
        if (ambaStopWorkThread.state != 5) {
            LoadingDialog.dismiss();
        }
        // States 2 and 4 close the screen, 1 (the history button's stop) opens the history, and 5
        // wakes and reconnects. State 3 and any other value only show the placeholder background.
        switch (ambaStopWorkThread.state) {
            case 2:
            case 4:
                ambaStopWorkThread.liveView.finish();
                break;
            case 1:
                ambaStopWorkThread.liveView.mPlayBackground.setVisibility(View.VISIBLE);
                ambaStopWorkThread.liveView.openHistoricalVideos();
                break;
            case 3:
            default:
                ambaStopWorkThread.liveView.mPlayBackground.setVisibility(View.VISIBLE);
                break;
            case 5:
                // The working state is set before message 17 is queued, so the handler already
                // sees SendingWakeup when it runs.
                ambaStopWorkThread.liveView.workingState = LiveViewForAMBADevice.WorkingState.SendingWakeup;
                ambaStopWorkThread.liveView.uiHandler.sendEmptyMessage(17);
                // The view is registered as listener before the peer is dropped and reconnected by
                // serial number, so it gets the session's callbacks for the new link.
                P2PSession.getInstance(ambaStopWorkThread.liveView).addListener(ambaStopWorkThread.liveView);
                P2PSession.getInstance(ambaStopWorkThread.liveView).disconnectToPeer(ambaStopWorkThread.liveView.device.getSn());
                P2PSession.getInstance(ambaStopWorkThread.liveView).connectToPeer(ambaStopWorkThread.liveView.device.getSn());
        }
    }
}
