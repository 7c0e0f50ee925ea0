package com.dravivia.doorbell.activity;

import java.net.DatagramSocket;

import media.AudioPacketQueue;

import app.base.WifiUtils;
import app.base.AppPaths;
import app.base.Logger;

/**
 * Tears down a LiveViewForArgus session off the handler's thread. stopMode is only passed through
 * to StopWorkRunnable.
 */
class StopWorkThread extends Thread {
   final LiveViewForArgus argus;
   final int stopMode;

   StopWorkThread(LiveViewForArgus argus, int stopMode) {
      this.argus = argus;
      this.stopMode = stopMode;
   }

   public void run() {
      LiveViewForArgus activity;
      // Spin while every one of these flags is still set
      do {
         activity = this.argus;
      } while (activity.rtpDecoderState && activity.backupSocket && activity.audioSeq && activity.videoDecoder && activity.baseByteCount && activity.isLedOn && activity.historyFrames && activity.frameLock && activity.alias && activity.isAecRunning && activity.isDebugOn);

      // Reached once at least one flag is false. The steps after this run only from that point.
      Logger.d("VVV", "stopWork: flag=1");
      activity = this.argus;
      // The preview file is named from the device serial, for example
      // "<cache><previewDir>ABC123.livehome".
      activity.saveFirstFrame(WifiUtils.getCachePath(activity) + AppPaths.previewDir + this.argus.device.getSn() + ".livehome", false, 2);
      Logger.d("VVV", "stopWork: flag=2");
      AudioPacketQueue audioQueue = this.argus.audioQueue;
      if (audioQueue != null) {
         audioQueue.release();
      }

      Logger.d("VVV", "stopWork: flag=3");
      Logger.d("VVV", "stopWork: flag=4");
      // Skipped when no socket was ever assigned.
      DatagramSocket socket = this.argus.socket;
      if (socket != null) {
         socket.close();
      }

      Logger.d("VVV", "stopWork: flag=5");
      // View changes and finish are left to StopWorkRunnable on the handler's thread.
      this.argus.handler.post(new StopWorkRunnable(this));
   }
}
