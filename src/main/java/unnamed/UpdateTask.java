/*
 * Runs the configuration update on its own thread. When getLastOrderId is -1, it first finds a
 * host index for the region and saves it. It then POSTs four UTF strings to that host and lets the
 * config parse a 200 response. Every failure path, including having no reachable host, ends in
 * onUpdateFailed.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class UpdateTask implements Runnable {
   private final GameConfig config;
   private final ServerManager serverManager;

   UpdateTask(ServerManager serverManager, GameConfig config) {
      this.serverManager = serverManager;
      this.config = config;
   }

   public final void run() {
      if(this.config.getLastOrderId() == -1) {
         int serverIdx = ServerManager.findReachableServerFor(this.serverManager, this.config.getDefaultArea().getRegionId());
         if(serverIdx != -1) {
            this.config.saveLastOrderId(serverIdx);
         }
      }

      HttpConnection hcon = null;
      DataOutputStream dos = null;
      DataInputStream dis = null;
      if(this.config.getLastOrderId() == -1) {
         this.config.onUpdateFailed();
      } else {
         int respCode;
         // Sends one extra probe through a non-zero host while no such probe has yet succeeded;
         // its result is ignored.
         if(this.config.getLastOrderId() != 0 && ServerManager.isFirstTry()) {
            ServerManager.pingHostAt(this.serverManager, this.config.getLastOrderId());
         }

         try {
            hcon = (HttpConnection)Connector.open("http://" + ServerManager.getHosts(this.serverManager)[this.config.getLastOrderId()] + "/bbx/update_v7.2.jsp");
            hcon.setRequestMethod("POST");
            if(this.config.getLastOrderId() != 0) {
               hcon.setRequestProperty("X-Online-Host", ServerManager.getHosts(this.serverManager)[0]);
            }

            // Writes version, title, SMSC address and area label in that order, each
            // length-prefixed by writeUTF.
            dos = hcon.openDataOutputStream();
            dos.writeUTF(this.config.getVersion());
            dos.writeUTF(this.config.getTitle());
            dos.writeUTF(this.config.getSmscAddress());
            dos.writeUTF(this.config.getAreaLabel());
            dos.flush();
            respCode = hcon.getResponseCode();
            // Only status 200 lets updateConfig read the body; any other code fails without
            // reading it.
            if(respCode != 200) {
               this.config.onUpdateFailed();
            } else {
               dis = hcon.openDataInputStream();
               this.config.updateConfig(dis);
            }
         } catch(Exception e) {
            e.printStackTrace();
            this.config.onUpdateFailed();
         } finally {
            // Closes the input, then the output, then the connection; an error while closing is
            // only printed.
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
