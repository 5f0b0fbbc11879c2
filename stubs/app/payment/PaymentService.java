package app.payment;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the payment SDK's service, not the real SDK: no purchase is billed. It answers
 * unpaid, so purchase throws; only a test's own call to setPaid makes it answer paid.
 */
public class PaymentService {
   private boolean paid;

   /**
    * For tests only.
    */
   public void setPaid(boolean paid) {
      this.paid = paid;
   }

   /**
    * Returns when the item is paid for and throws when it is not.
    */
   public void purchase(MIDlet midlet, Displayable screen, int price, String item, int mode) throws Exception {
      if(!this.paid) {
         throw new Exception("not paid: " + item);
      }
   }
}
