/*
 * Finishes the stop sequence on the thread behind uiHandler. It hides the Wi-Fi tips, dismisses
 * the loading dialog, and then acts on the stop mode carried by the StopWorkThread that posted it.
 */
package com.dravivia.doorbell.activity;

import android.view.View;

import com.dravivia.doorbell.p2p.P2PSession;
import com.dravivia.doorbell.widget.LoadingDialog;

import command.DeviceCommander;

class StopWorkRunnable implements Runnable {
   final LiveViewForArgus$StopWorkThread thread;

   StopWorkRunnable(LiveViewForArgus$StopWorkThread thread) {
      this.thread = thread;
   }

   public void run() {
      this.thread.argus.hideWiFiTips();
      // Mode 5 keeps the loading dialog showing while the reconnect starts.
      if (this.thread.stopMode != 5) {
         LoadingDialog.dismiss();
      }

      LiveViewForArgus$StopWorkThread stopThread = this.thread;
      int mode = stopThread.stopMode;
      // Modes 2 and 4 close the activity. Mode 1 shows the background and opens the history. Mode 5
      // reconnects. Any other value only shows the background.
      if (mode != 2 && mode != 4) {
         if (mode == 1) {
            stopThread.argus.mPlayBackground.setVisibility(View.VISIBLE);
            this.thread.argus.openHistoricalVideos();
         } else if (mode == 5) {
            // Reconnect to the device over P2P
            DeviceCommander.wakeUp(stopThread.argus.device.getSn());
            // The activity is added as a listener before the disconnect and connect calls, so it
            // is registered by the time they run for the same serial.
            P2PSession.getInstance(this.thread.argus).addListener(this.thread.argus);
            P2PSession.getInstance(this.thread.argus).disconnectToPeer(this.thread.argus.device.getSn());
            P2PSession.getInstance(this.thread.argus).connectToPeer(this.thread.argus.device.getSn());
         } else {
            stopThread.argus.mPlayBackground.setVisibility(View.VISIBLE);
         }
      } else {
         stopThread.argus.finish();
      }

   }
}
