package unnamed;

import javax.microedition.lcdui.Graphics;

public class ProgressBar {
   int width;
   int height;
   /**
    * Five 2x2 rects 8 pixels apart; paint does not use them.
    */
   int[][] bars = new int[][]{{119, 101, 2, 2}, {127, 101, 2, 2}, {135, 101, 2, 2}, {143, 101, 2, 2}, {151, 101, 2, 2}};

   public ProgressBar() {
      this.height = 2;
   }

   public void advance() {
      // Grows 3 pixels per call; because the check happens first, the width can reach 174.
      if (this.width <= 171) {
         this.width += 3;
      }

   }

   /**
    * Sets the bar back to the given width.
    */
   public void fail(int width) {
      this.width = width;
   }

   public void paint(Graphics g) {
      g.setClip(0, 0, GameScreen.WIDTH, GameScreen.HEIGHT);
      g.setColor(255, 0, 0);
      g.drawString("读取中", 88, 104, Graphics.BOTTOM | Graphics.HCENTER);
      // The bar runs from x=4 along y=198.
      g.fillRect(4, 198, this.width, this.height);
   }
}
