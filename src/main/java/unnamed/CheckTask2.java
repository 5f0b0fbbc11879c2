/*
 * Runnable that calls Downloader.check with its name and url and passes the boolean result to
 * onSmsResult on the given flow, on whatever thread runs it.
 */
package unnamed;

final class CheckTask2 implements Runnable {
   private final String name;
   private final String url;
   private final SmsPaymentFlow callback;

   CheckTask2(SmsPaymentFlow owner, String name, String url, SmsPaymentFlow callback) {
      this.name = name;
      this.url = url;
      this.callback = callback;
   }

   public final void run() {
      boolean result = Downloader.check(this.name, this.url);
      this.callback.onSmsResult(result);
   }
}
