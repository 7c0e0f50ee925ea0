/*
 * Runs the live view's stop sequence on its own thread. Once the workers end, it saves a preview
 * image for the device, releases the audio queue and closes the UDP socket. It then posts a
 * StopWorkRunnable to uiHandler, which makes the view changes for stopMode.
 */
package com.dravivia.doorbell.activity;

import java.net.DatagramSocket;

import media.AudioPacketQueue;

import app.base.WifiUtils;
import app.base.AppPaths;
import app.base.Logger;

class LiveViewForArgus$StopWorkThread extends Thread {
   final LiveViewForArgus argus;
   final int stopMode;

   LiveViewForArgus$StopWorkThread(LiveViewForArgus argus, int stopMode) {
      this.argus = argus;
      this.stopMode = stopMode;
   }

   public void run() {
      LiveViewForArgus activity;
      // Waits until every worker has ended: the queue and the socket are freed below.
      this.argus.awaitWorkers();

      Logger.d("VVV", "stopWork: flag=1");
      activity = this.argus;
      // The image path joins the cache directory, AppPaths.previewDir, the device serial and
      // ".livehome".
      activity.saveLiveHomeImage(WifiUtils.getCachePath(activity) + AppPaths.previewDir + this.argus.device.getSn() + ".livehome", false, 2);
      Logger.d("VVV", "stopWork: flag=2");
      AudioPacketQueue audioQueue = this.argus.audioQueue;
      if (audioQueue != null) {
         audioQueue.release();
      }

      Logger.d("VVV", "stopWork: flag=3");
      Logger.d("VVV", "stopWork: flag=4");
      DatagramSocket socket = this.argus.udpSocket;
      if (socket != null) {
         socket.close();
      }

      Logger.d("VVV", "stopWork: flag=5");
      this.argus.uiHandler.post(new StopWorkRunnable(this));
   }
}
