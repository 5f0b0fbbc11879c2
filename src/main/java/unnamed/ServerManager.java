/*
 * Picks a reachable HTTP host for a region so that UpdateTask can send its request there.
 * findReachableServer starts a CheckTask thread for each candidate host and polls a results array
 * shared with those threads. Host 0 is the target: a request sent through any other host carries
 * an X-Online-Host header naming host 0. The static accessors give UpdateTask the private members
 * and the shared firstTry flag.
 */
package unnamed;

import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ServerManager {
   private String[] hosts = new String[]{"203.0.113.1:82", "10.0.0.172:80", "10.0.0.165:80", "10.0.0.200:80"};
   /**
    * Static, so it is shared by all instances; it is cleared after the first successful probe
    * through a host other than 0.
    */
   private static boolean firstTry = true;

   /**
    * The system property payment.hosts, when set, replaces the built-in list with its
    * comma-separated host:port entries.
    */
   public ServerManager() {
      String setting = System.getProperty("payment.hosts");
      if(setting != null) {
         // The number of entries is one more than the number of commas: "a:1, b:2" gives two
         // hosts, "a:1" and "b:2" after trimming.
         int count = 1;

         for(int i = setting.indexOf(','); i != -1; i = setting.indexOf(',', i + 1)) {
            ++count;
         }

         this.hosts = new String[count];
         int start = 0;

         for(int i = 0; i < count; ++i) {
            int end = setting.indexOf(',', start);
            this.hosts[i] = setting.substring(start, end == -1 ? setting.length() : end).trim();
            start = end + 1;
         }
      }

   }

   /**
    * POSTs an empty body and reads the response code. Any code counts as reachable, and only an
    * exception gives false. The stream and the connection are closed in finally.
    */
   private boolean pingHost(int serverIdx) {
      HttpConnection hcon = null;
      DataOutputStream os = null;

      try {
         hcon = (HttpConnection)Connector.open("http://" + this.hosts[serverIdx] + "/v4/getkb.jsp");
         hcon.setRequestMethod("POST");
         if(serverIdx != 0) {
            hcon.setRequestProperty("X-Online-Host", this.hosts[0]);
         }

         os = hcon.openDataOutputStream();
         os.flush();
         hcon.getResponseCode();
         if(firstTry && serverIdx != 0) {
            firstTry = false;
         }

         return true;
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      } finally {
         try {
            if(os != null) {
               os.close();
            }

            if(hcon != null) {
               hcon.close();
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   private int findReachableServer(int regionId) {
      int server = -1;
      int[] serversToTry;
      // Region 1 tries hosts 0 and 1, region 3 only host 3, and every other region hosts 0 and 2.
      if(regionId == 1) {
         serversToTry = new int[]{0, 1};
      } else if(regionId == 3) {
         serversToTry = new int[]{3};
      } else {
         serversToTry = new int[]{0, 2};
      }

      // One slot per host, indexed by host number as CheckTask records it.
      int[] results = new int[this.hosts.length];
      int i = 0;

      int j;
      //ping服务器 异步进行
      while(server == -1 && i < serversToTry.length) {
         j = serversToTry[i];
         new Thread(new CheckTask(this, results, j)).start();
         if(i < serversToTry.length - 1) {
            for(int attempt = 0; results[j] == 0 && attempt < 20; ++attempt) {
               try {
                  Thread.sleep(500L);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
            }

            if(results[j] == 1) {
               server = j;
            }
         }

         ++i;
      }
      //检查是否有可联通的
      i = 0;
      boolean anyUndone;
      // Polls every 500 ms for up to 60 passes, about 30 s, and takes the first candidate whose
      // slot is 1. A slot of 0 counts as pending; any other value counts as finished without
      // success. The result stays -1 if no candidate reaches 1.
      do {
         anyUndone = false;

         for(j = 0; j < serversToTry.length && server == -1; ++j) {
            if(results[serversToTry[j]] == 1) {
               server = serversToTry[j];
            } else if(results[serversToTry[j]] == 0) {
               anyUndone = true;
            }
         }

         try {
            Thread.sleep(500L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         ++i;
      } while(anyUndone && i < 60);

      return server;
   }

   public final void startUpdate(GameConfig config) {
      new Thread(new UpdateTask(this, config)).start();
   }

   /**
    * Package-level bridges to private members, used by UpdateTask; getHosts returns the field's
    * own array.
    */
   static boolean pingHostAt(ServerManager manager, int serverIdx) {
      return manager.pingHost(serverIdx);
   }

   static int findReachableServerFor(ServerManager manager, int regionId) {
      return manager.findReachableServer(regionId);
   }

   static boolean isFirstTry() {
      return firstTry;
   }

   static String[] getHosts(ServerManager manager) {
      return manager.hosts;
   }
}
