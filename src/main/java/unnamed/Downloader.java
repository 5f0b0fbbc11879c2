/*
 * Runs one HTTP GET on its own thread and lets a caller block until the answer, a failure or the
 * watcher's timeout settles the outcome. check starts the request thread and a TimeoutWatcher,
 * then polls state. run reads the whole body and reports through finish, which keeps only the
 * first outcome it sees. The static accessors give package code the timeout, the state and the
 * progress bar.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * One HTTP GET watched by a TimeoutWatcher. state is 0 while waiting, 1 when answered and -1
 * when failed or timed out.
 */
public final class Downloader implements Runnable {
   /**
    * Seconds the watcher waits for the answer.
    */
   static final int TIMEOUT = 10;
   private final String name;
   private final String url;
   private int timeout = TIMEOUT;
   /**
    * Volatile so that the 100 ms polling loop in check sees a change made on the request thread or
    * the watcher thread.
    */
   private volatile byte state;
   private boolean found;
   private ProgressBar progressBar = new ProgressBar();

   private Downloader(String name, String url) {
      this.name = name;
      this.url = url;
   }

   /**
    * True only when the answer is 200 and its text contains name.
    */
   static boolean check(String name, String url) {
      Downloader loader = new Downloader(name, url);
      new Thread(loader).start();
      new TimeoutWatcher(loader).start();

      while(loader.state == 0) {
         try {
            Thread.sleep(100L);
         } catch (InterruptedException ignored) {
         }
      }

      // For name "order-1", a 200 answer whose body contains "order-1" gives true; a 200 answer
      // without it, any other code, or state -1 gives false.
      return loader.state == 1 && loader.found;
   }

   public final void run() {
      HttpConnection hcon = null;
      InputStream is = null;

      try {
         hcon = (HttpConnection)Connector.open(this.url);
         hcon.setRequestMethod(HttpConnection.GET);
         int respCode = hcon.getResponseCode();
         is = hcon.openInputStream();
         StringBuffer text = new StringBuffer();
         byte[] buffer = new byte[256];

         // Each read fills at most 256 bytes and advances the progress bar once, so a 600-byte
         // body takes at least three reads and so at least three advances.
         for(int read = is.read(buffer); read != -1; read = is.read(buffer)) {
            text.append(new String(buffer, 0, read, "UTF-8"));
            this.progressBar.advance();
         }

         this.finish((byte)1, respCode == 200 && text.toString().indexOf(this.name) != -1);
      } catch (Exception e) {
         e.printStackTrace();
         this.finish((byte)-1, false);
      }

      // Runs after either outcome and closes whatever was opened.
      try {
         if(is != null) {
            is.close();
         }

         if(hcon != null) {
            hcon.close();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Keeps the first outcome, so an answer after the timeout does not count.
    */
   private synchronized void finish(byte outcome, boolean found) {
      if(this.state == 0) {
         this.found = found;
         this.state = outcome;
      }

   }

   static int getTimeout(Downloader loader) {
      return loader.timeout;
   }

   static byte getState(Downloader loader) {
      return loader.state;
   }

   static void setState(Downloader loader, byte state) {
      loader.state = state;
   }

   static ProgressBar getProgressBar(Downloader loader) {
      return loader.progressBar;
   }
}
