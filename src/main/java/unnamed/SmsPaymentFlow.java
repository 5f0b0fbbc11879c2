package unnamed;

/**
 * Checks an order in the background and reports to the listener: false for an unpaid order, and
 * true for a paid one once its report has been sent.
 */
public final class SmsPaymentFlow {
   private final String orderName;
   private final String checkUrl;
   private final String reportUrl;
   private final ResultListener listener;

   public SmsPaymentFlow(String orderName, String checkUrl, String reportUrl, ResultListener listener) {
      this.orderName = orderName;
      this.checkUrl = checkUrl;
      this.reportUrl = reportUrl;
      this.listener = listener;
   }

   public final void start() {
      new Thread(new CheckTask2(this, this.orderName, this.checkUrl, this)).start();
   }

   /**
    * A paid order is reported before the listener hears true; an unpaid one gets false at once,
    * with no report.
    */
   final void onSmsResult(boolean paid) {
      if(paid) {
         new Thread(new LoadTask(this, this.orderName, this.reportUrl, this)).start();
      } else {
         this.listener.onResult(false);
      }

   }

   final void onFinish() {
      this.listener.onResult(true);
   }
}
