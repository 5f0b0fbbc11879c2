package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Background update job started by ServerManager.startUpdate; every failure path ends in
 * onUpdateFailed, success hands the response stream to updateConfig.
 */
final class UpdateTask implements Runnable {
   private final GameConfig state;
   private final ServerManager serverManager;

   UpdateTask(ServerManager serverManager, GameConfig state) {
      this.serverManager = serverManager;
      this.state = state;
   }

   public final void run() {
      // -1 means no server chosen yet, so a reachable one is searched for the default area's
      // region and stored for later runs.
      if(this.state.getLastOrderId() == -1) {
         int serverIdx = ServerManager.findReachableServerFor(this.serverManager, this.state.getDefaultArea().getRegionId());
         if(serverIdx != -1) {
            this.state.saveLastOrderId(serverIdx);
         }
      }

      HttpConnection hcon = null;
      DataOutputStream dos = null;
      DataInputStream dis = null;
      // Still -1 after the search means no server answered, so the update is abandoned.
      if(this.state.getLastOrderId() == -1) {
         this.state.onUpdateFailed();
      } else {
         int respCode;
         // Only before a ping to a non-zero host has succeeded; index 0 needs no ping.
         if(this.state.getLastOrderId() != 0 && ServerManager.isFirstTry()) {
            ServerManager.pingHostAt(this.serverManager, this.state.getLastOrderId());
         }

         try {
            hcon = (HttpConnection)Connector.open(new StringBuffer().append("http://").append(ServerManager.getHosts(this.serverManager)[this.state.getLastOrderId()]).append("/bbx/update_v7.2.jsp").toString());
            hcon.setRequestMethod("POST");
            // Non-zero hosts are reached through a proxy, so the real target host 0 is named in
            // X-Online-Host.
            if(this.state.getLastOrderId() != 0) {
               hcon.setRequestProperty("X-Online-Host", ServerManager.getHosts(this.serverManager)[0]);
            }

            dos = hcon.openDataOutputStream();
            // Four UTF strings in this fixed order; the server reads them in the same order.
            dos.writeUTF(this.state.getVersion());
            dos.writeUTF(this.state.getTitle());
            dos.writeUTF(this.state.getSmscAddress());
            dos.writeUTF(this.state.getAreaLabel());
            dos.flush();
            respCode = hcon.getResponseCode();
            if(respCode != 200) {
               this.state.onUpdateFailed();
            } else {
               dis = hcon.openDataInputStream();
               this.state.updateConfig(dis);
            }
         } catch(Exception e) {
            e.printStackTrace();
            this.state.onUpdateFailed();
         } finally {
            try {
               if(dis != null) {
                  dis.close();
               }

               if(dos != null) {
                  dos.close();
               }

               if(hcon != null) {
                  hcon.close();
               }
            } catch(Exception e) {
               e.printStackTrace();
            }
         }

      }
   }
}
