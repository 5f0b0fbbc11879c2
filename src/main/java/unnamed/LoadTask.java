/*
 * Runnable that calls Downloader.check, ignores the returned value and then calls onFinish on the
 * given flow.
 */
package unnamed;

final class LoadTask implements Runnable {
   private final String name;
   private final String url;
   private final SmsPaymentFlow callback;

   LoadTask(SmsPaymentFlow owner, String name, String url, SmsPaymentFlow callback) {
      this.name = name;
      this.url = url;
      this.callback = callback;
   }

   public final void run() {
      Downloader.check(this.name, this.url);
      this.callback.onFinish();
   }
}
