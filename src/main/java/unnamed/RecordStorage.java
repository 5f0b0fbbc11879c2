/*
 * Keeps a single int as decimal text in record 1 of a record store, opening and closing the store
 * around each save or load. Errors are printed and swallowed; in that case load returns an empty
 * string.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public class RecordStorage {
   private String storeName = "abcd";
   private RecordStore store;

   public void save(int value) {
      try {
         this.open(this.storeName);
         byte[] bytes = (new StringBuffer()).append("").append(value).toString().getBytes();
         this.store.setRecord(1, bytes, 0, bytes.length);
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.close();
   }

   public String load() {
      String value = "";
      this.open(this.storeName);

      try {
         value = new String(this.store.getRecord(1));
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.close();
      return value;
   }

   /**
    * Seeds an empty store with a "0" record so that setRecord and getRecord on id 1 have a record
    * to act on.
    */
   private void open(String storeName) {
      try {
         this.store = RecordStore.openRecordStore(storeName, true);
         int numRecords = this.store.getNumRecords();
         if (numRecords == 0) {
            this.store.addRecord("0".getBytes(), 0, "0".getBytes().length);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private void close() {
      try {
         this.store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
