/*
 * Background thread that waits up to the loader's timeout, one second per step, for its state to
 * reach 1. If time runs out while the state is still 0, it sets the state to -1 and empties the
 * progress bar.
 */
package unnamed;

public final class TimeoutWatcher extends Thread {
   private Downloader loader;

   public TimeoutWatcher(Downloader loader) {
      this.loader = loader;
   }

   public final void run() {
      int elapsed;
      int timeout = Downloader.getTimeout(this.loader);
      // Polls once per second until the state becomes 1 or the timeout runs out.
      for(elapsed = 0; elapsed < timeout && Downloader.getState(this.loader) != 1; ++elapsed) {
         try {
            Thread.sleep(1000L);
         } catch (InterruptedException ignored) {
         }
      }

      // A state other than 0 set during the wait is left unchanged.
      if (elapsed >= timeout && Downloader.getState(this.loader) == 0) {
         Downloader.setState(this.loader, (byte)-1);
         Downloader.getProgressBar(this.loader).fail(0);
      }

   }
}
