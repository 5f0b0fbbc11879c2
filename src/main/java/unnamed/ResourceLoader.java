package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Reads the packed resources (*.c at the JAR's root). Both kinds start with an int entry count
 * and are read with DataInputStream:
 * - an image pack holds per image an int length, then that many bytes of PNG;
 * - a table file holds per table an int table number, an int row count, an int column count,
 *   then rows * columns unsigned bytes, row by row.
 */
public class ResourceLoader {

   /**
    * Fills into[0 .. count-1] with the images first .. first+count-1 of the pack.
    */
   public void loadImages(Image[] into, String pack, int first, int count) {
      DataInputStream in = open(pack);
      if(in == null) {
         return;
      }

      try {
         int entries = in.readInt();

         // Reading stops after image first + count - 1. Earlier images are still read, because
         // skipping an entry requires reading its length and bytes.
         for(int i = 0; i < entries && i < first + count; ++i) {
            // A length past the end of the data makes readFully throw; the images already loaded
            // stay in into.
            byte[] png = new byte[in.readInt()];
            in.readFully(png);
            // Example: first 2 and count 3 put images 2, 3 and 4 into into[0], into[1] and
            // into[2].
            if(i >= first) {
               into[i - first] = Image.createImage(png, 0, png.length);
            }
         }
      } catch (IOException e) {
         System.out.println(pack);
         e.printStackTrace();
      }

      close(in);
   }

   /**
    * Returns the table with the given number as [row][column], or null when the file lacks it.
    */
   public int[][] loadData(int table, String file) {
      DataInputStream in = open(file);
      if(in == null) {
         return null;
      }

      int[][] data = null;

      try {
         int entries = in.readInt();

         // Reading stops after the matching table; every earlier table is read in full just to get
         // past it.
         for(int i = 0; i < entries && data == null; ++i) {
            int number = in.readInt();
            // Java evaluates the dimensions left to right, so the row count is read before the
            // column count.
            int[][] values = new int[in.readInt()][in.readInt()];

            for(int row = 0; row < values.length; ++row) {
               for(int col = 0; col < values[row].length; ++col) {
                  // Each cell holds a value from 0 to 255.
                  values[row][col] = in.readUnsignedByte();
               }
            }

            if(number == table) {
               data = values;
            }
         }
      } catch (IOException e) {
         System.out.println(file);
         e.printStackTrace();
      }

      close(in);
      return data;
   }

   private DataInputStream open(String name) {
      InputStream stream = this.getClass().getResourceAsStream(name);
      // A missing resource only prints its name; callers then return with nothing changed, or with
      // null.
      if(stream == null) {
         System.out.println(name);
         return null;
      }

      return new DataInputStream(stream);
   }

   private void close(DataInputStream in) {
      try {
         in.close();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }
}
