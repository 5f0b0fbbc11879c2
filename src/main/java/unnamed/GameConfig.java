package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * What an update sends and keeps: version, title, SMSC address, area label, the default area and
 * the index of the server found. The outcome of an update goes to the listener.
 */
public class GameConfig {
   private final String version;
   private final String title;
   /**
    * These two are not final because updateConfig replaces them with the server's answer.
    */
   private String smscAddress;
   private String areaLabel;
   private final GameConfig.Area defaultArea;
   private final ResultListener listener;
   /**
    * This stays -1 until saveLastOrderId is called.
    */
   private int lastOrderId = -1;

   public GameConfig(String version, String title, String smscAddress, String areaLabel, int regionId, ResultListener listener) {
      this.version = version;
      this.title = title;
      this.smscAddress = smscAddress;
      this.areaLabel = areaLabel;
      this.defaultArea = new GameConfig.Area(regionId);
      this.listener = listener;
   }

   public String getVersion() {
      return this.version;
   }

   public String getTitle() {
      return this.title;
   }

   public String getSmscAddress() {
      return this.smscAddress;
   }

   public String getAreaLabel() {
      return this.areaLabel;
   }

   public GameConfig.Area getDefaultArea() {
      return this.defaultArea;
   }

   /**
    * The index of the server that answered, or -1 while none is kept.
    */
   public int getLastOrderId() {
      return this.lastOrderId;
   }

   public void saveLastOrderId(int serverIdx) {
      this.lastOrderId = serverIdx;
   }

   /**
    * Takes the server's answer: the SMSC address and the area label to use, two UTF strings.
    */
   public void updateConfig(DataInputStream in) throws IOException {
      // If the second read throws, smscAddress has already changed and the listener is not called.
      this.smscAddress = in.readUTF();
      this.areaLabel = in.readUTF();
      // The listener hears true only after both strings are stored.
      this.listener.onResult(true);
   }

   /**
    * A failed update leaves the values as they were.
    */
   public void onUpdateFailed() {
      this.listener.onResult(false);
   }

   public static final class Area {
      private final int regionId;

      Area(int regionId) {
         this.regionId = regionId;
      }

      public int getRegionId() {
         return this.regionId;
      }
   }
}
