/*
 * Stops the two-channel live view on its own thread. Once the workers end, it saves a preview
 * image for each channel, releases the audio queue and closes the UDP socket. It then posts a
 * StopWorkRunnableDual to uiHandler for the view changes.
 */
package com.dravivia.doorbell.activity;

import java.net.DatagramSocket;

import media.AudioPacketQueue;

import app.base.WifiUtils;
import app.base.AppPaths;
import app.base.Logger;

class StopWorkThreadDual extends Thread {
   final LiveViewForArgus2Channel channel;
   final int stopMode;

   StopWorkThreadDual(LiveViewForArgus2Channel channel, int stopMode) {
      this.channel = channel;
      this.stopMode = stopMode;
   }

   public void run() {
      LiveViewForArgus2Channel activity;
      // Waits until every worker has ended: the queue and the socket are freed below.
      this.channel.awaitWorkers();

      Logger.d("VVV", "stopWork: flag=1");
      activity = this.channel;
      activity.saveLiveHomeImage(WifiUtils.getCachePath(activity) + AppPaths.previewDir + this.channel.device.getSn() + ".livehome", false, 2);
      // The second image's path differs from the first only by a "2" after the serial. For
      // example, serial ABC gives ABC.livehome and ABC2.livehome.
      this.channel.saveSecondFrame(WifiUtils.getCachePath(this.channel) + AppPaths.previewDir + this.channel.device.getSn() + "2" + ".livehome", false, 2);
      Logger.d("VVV", "stopWork: flag=2");
      // The audio queue is released only if it was created.
      AudioPacketQueue queue = this.channel.audioQueue;
      if (queue != null) {
         queue.release();
      }

      Logger.d("VVV", "stopWork: flag=3");
      Logger.d("VVV", "stopWork: flag=4");
      // A socket that was never opened is skipped.
      DatagramSocket socket = this.channel.udpSocket;
      if (socket != null) {
         socket.close();
      }

      Logger.d("VVV", "stopWork: flag=5");
      this.channel.uiHandler.post(new StopWorkRunnableDual(this));
   }
}
