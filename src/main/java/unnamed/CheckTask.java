package unnamed;

/**
 * Pings one host off the caller's thread and records 1 (it answered) or 2 (it failed) at
 * results[host].
 */
final class CheckTask implements Runnable {
   private final ServerManager manager;
   private final int[] results;
   private final int host;

   CheckTask(ServerManager manager, int[] results, int host) {
      this.manager = manager;
      this.results = results;
      this.host = host;
   }

   public final void run() {
      // Each task writes only its own slot, so tasks for different hosts can share one results
      // array.
      this.results[this.host] = ServerManager.pingHostAt(this.manager, this.host) ? 1 : 2;
   }
}
