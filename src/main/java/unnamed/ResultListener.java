/*
 * Callback for reporting one success-or-failure outcome.
 */
package unnamed;

public interface ResultListener {
   void onResult(boolean result);
}
