/*
 * Two-channel form of the stop follow-up, run on the thread behind uiHandler. It refreshes the
 * voice icons, dismisses the loading dialog unless the mode is 5, and then acts on the stop mode.
 */
package com.dravivia.doorbell.activity;

import android.view.View;

import com.dravivia.doorbell.p2p.P2PSession;
import com.dravivia.doorbell.widget.LoadingDialog;

import command.DeviceCommander;

class StopWorkRunnableDual implements Runnable {
   final StopWorkThreadDual thread;

   StopWorkRunnableDual(StopWorkThreadDual thread) {
      this.thread = thread;
   }

   public void run() {
      this.thread.channel.updateVoiceIcons();
      if (this.thread.stopMode != 5) {
         LoadingDialog.dismiss();
      }

      StopWorkThreadDual stopThread = this.thread;
      int mode = stopThread.stopMode;
      // Modes 2 and 4 finish the activity, and mode 1 shows both play backgrounds and opens the
      // history. Mode 5 wakes the device and reconnects over P2P. Any other mode only shows both
      // backgrounds.
      if (mode != 2 && mode != 4) {
         if (mode == 1) {
            stopThread.channel.mPlayBackground.setVisibility(View.VISIBLE);
            this.thread.channel.mPlayBackground2.setVisibility(View.VISIBLE);
            this.thread.channel.openHistoricalVideos();
         } else if (mode == 5) {
            // Reconnect to the device over P2P
            DeviceCommander.wakeUp(stopThread.channel.device.getSn());
            // The listener is registered first, then disconnect and connect run for the same
            // serial.
            P2PSession.getInstance(this.thread.channel).addListener(this.thread.channel);
            P2PSession.getInstance(this.thread.channel).disconnectToPeer(this.thread.channel.device.getSn());
            P2PSession.getInstance(this.thread.channel).connectToPeer(this.thread.channel.device.getSn());
         } else {
            stopThread.channel.mPlayBackground.setVisibility(View.VISIBLE);
            this.thread.channel.mPlayBackground2.setVisibility(View.VISIBLE);
         }
      } else {
         stopThread.channel.finish();
      }

   }
}
