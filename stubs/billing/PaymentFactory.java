package billing;

import app.payment.PaymentService;

/**
 * Stand-in for the payment SDK's factory, not the real SDK: it hands out the unpaid stand-in
 * PaymentService.
 */
public class PaymentFactory {
   public static PaymentService getService() {
      return new PaymentService();
   }
}
