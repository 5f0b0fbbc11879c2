/*
 * Opens the store, creating it if it is absent, in each call and closes it again, so no handle is
 * kept between calls. The single record holds three big-endian ints, 12 bytes in all. write adds
 * the record while the store is empty and replaces it after that.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Stores the player's progress as three integers in record 1 of a single store; value 0 is the
 * highest unlocked level.
 */
public class LevelRecord {
   private String storeName = "route";
   private RecordStore store;

   public boolean isEmpty() {
      // Stays true when opening or counting fails, so a failure reads as no saved progress.
      boolean empty = true;

      try {
         this.store = RecordStore.openRecordStore(this.storeName, true);
         empty = this.store.getNumRecords() == 0;
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.close();
      return empty;
   }

   /**
    * Returns the saved values, or three zeros while nothing is saved.
    */
   public int[] read() {
      // Java zero-fills the array, so a failed read leaves zeros, or the values read before the
      // failure.
      int[] values = new int[3];

      try {
         this.store = RecordStore.openRecordStore(this.storeName, true);
         if (this.store.getNumRecords() > 0) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(this.store.getRecord(1)));

            for(int i = 0; i < values.length; ++i) {
               values[i] = in.readInt();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.close();
      return values;
   }

   public void write(int first, int second, int third) {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         out.writeInt(first);
         out.writeInt(second);
         out.writeInt(third);
         byte[] data = bytes.toByteArray();
         this.store = RecordStore.openRecordStore(this.storeName, true);
         // While the store is empty, addRecord creates record 1, the id that read and later writes
         // use.
         if (this.store.getNumRecords() == 0) {
            this.store.addRecord(data, 0, data.length);
         } else {
            this.store.setRecord(1, data, 0, data.length);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.close();
   }

   private void close() {
      try {
         this.store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
