package com.dravivia.doorbell.activity;

import java.net.DatagramSocket;

import media.AudioPacketQueue;

import app.base.WifiUtils;
import app.base.AppPaths;
import app.base.Logger;

/**
 * Tears down a LiveViewForArgus2Channel session off the handler's thread. stopMode is only passed
 * through to StopWorkRunnableDual.
 */
class StopWorkThreadDual extends Thread {
   final LiveViewForArgus2Channel channel;
   final int stopMode;

   StopWorkThreadDual(LiveViewForArgus2Channel channel, int stopMode) {
      this.channel = channel;
      this.stopMode = stopMode;
   }

   public void run() {
      LiveViewForArgus2Channel activity;
      // Spin while every one of these flags is still set
      do {
         activity = this.channel;
      } while (activity.audioRunning && activity.isLedOn && activity.isAudioReady && activity.isDecoding && activity.isVideoReady && activity.audioDecoding && activity.forceRelay && activity.isRtcpRunning && activity.isMuted && activity.isDebugOn && activity.hasVideo);

      // Reached once at least one flag is false.
      Logger.d("VVV", "stopWork: flag=1");
      activity = this.channel;
      activity.saveFirstFrame(WifiUtils.getCachePath(activity) + AppPaths.previewDir + this.channel.device.getSn() + ".livehome", false, 2);
      // The second channel's preview adds "2" after the serial, for example "ABC123.livehome" and
      // "ABC1232.livehome", so the two files never overwrite each other.
      this.channel.saveSecondFrame(WifiUtils.getCachePath(this.channel) + AppPaths.previewDir + this.channel.device.getSn() + "2" + ".livehome", false, 2);
      Logger.d("VVV", "stopWork: flag=2");
      // Both audio queues are released, each only if it was created.
      AudioPacketQueue queue = this.channel.audioBuffer;
      if (queue != null) {
         queue.release();
      }

      queue = this.channel.audioCodecBuffer;
      if (queue != null) {
         queue.release();
      }

      Logger.d("VVV", "stopWork: flag=3");
      Logger.d("VVV", "stopWork: flag=4");
      DatagramSocket socket = this.channel.backupSocket;
      if (socket != null) {
         socket.close();
      }

      Logger.d("VVV", "stopWork: flag=5");
      // UI updates and finish are left to StopWorkRunnableDual on the handler's thread.
      this.channel.handler.post(new StopWorkRunnableDual(this));
   }
}
