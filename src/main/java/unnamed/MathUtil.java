/*
 * Static helpers shared by the game: intersection tests against line segments, rectangle overlap,
 * an integer square root, a bounded random number, PNG loading from the application resources, and
 * colour arithmetic on packed 0xRRGGBB ints. One shared Random backs randomInRange.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MathUtil {
   static Random random = new Random();
   static final byte ONE = 1;
   static final byte MINUS_ONE = -1;
   static final byte TWO = 2;
   static final byte MINUS_TWO = -2;
   static final byte FIVE = 5;
   static final byte ZERO = 0;
   static final byte TEN = 10;
   static final byte TWENTY = 20;
   static final byte THIRTY = 30;
   static final byte FORTY = 40;
   static final byte FIFTY = 50;

   //转换坐标成水平序列
   static int[] intersectHorizontal(int[] line, int minX, int maxX, int y) {
      // line is {x0, y0, x1, y1} with y0 <= y1; returns the point where the segment crosses row y
      // (its start when it lies on that row), or null when outside it or outside minX..maxX.
      if(y < line[1] || y > line[3]) {
         return null;
      }
      //相对x
      int x = line[3] == line[1] ? line[0] : (y - line[1]) * (line[2] - line[0]) / (line[3] - line[1]) + line[0];
      // For line {0, 0, 10, 20} and y 10, x is 10 * 10 / 20 + 0 = 5, so the result is {5, 10} when
      // 5 lies within minX..maxX inclusive.
      return x < minX || x > maxX?null:new int[]{x, y};
   }

   //转换坐标成垂直序列
   static int[] intersectVertical(int[] line, int minY, int maxY, int x) {
      // Rejects x unless it lies between line[0] and line[1], taken in either order, with both
      // ends included.
      if(x > line[0] && x > line[1] || x < line[0] && x < line[1]) {
         return null;
      }
      int y;
      //相对y
      if(line[0] < line[1]) {
         y = -x + line[2];
      } else {
         y = x + line[2];
      }
      // Unlike intersectHorizontal, the y bounds here are exclusive.
      return y > minY && y < maxY?new int[]{x, y}:null;
   }

   /**
    * Edges are inclusive, so rectangles that only touch count as overlapping: (0,0,10,10) and
    * (10,0,5,5) passes because 0 + 10 >= 10.
    */
   static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
      //左右重合+上下重合
      return y1 + h1 >= y2 && y1 <= y2 + h2 && x1 + w1 >= x2 && x1 <= x2 + w2;
   }

   static boolean rectsOverlapSwept(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
      // Treats y1 as the bottom edge of the first rectangle, so its top is y1 - h1. Horizontally,
      // only the point x1 is checked against x2..x2 + w2.
      return y1 >= y2 && y1 - h1 <= y2 + h2 && x1 >= x2 && x1 <= x2 + w2;
   }
   //转换成斜线对象
   static int[] intersectDiagonal(int x, int y, int[] line, int slope) {
      // The line through (line[0], line[1]) is y = intercept - slope * x. With line[0] 0, line[1]
      // 10, line[2] 8 and slope 1, intercept is 10; at x 4 the line is at 6, so y 8 returns {4,
      // 6}. x must lie strictly between line[0] and line[2].
      int intercept = line[1] + slope * line[0];
      return x > line[0] && x < line[2] && y >= intercept - slope * x?new int[]{x, intercept - slope * x}:null;
   }

   /**
    * Newton's iteration that stops once two successive guesses differ by at most 1, so the result
    * can be one below the true root. For 25 the guesses go 7, 5, 5 and the result is 5; for 24
    * they go 7, 5, 4 and the result is 4. Inputs 0 to 3 start from a guess of 1, so the first
    * division is never by zero.
    */
   public static final int sqrt(int value) {
      int diff = 10;
      int guess = (value / 2 + 2) / 2;

      while(diff > 1 || diff < -1) {
         int next = (guess + value / guess) / 2;
         diff = guess - next;
         guess = next;
      }

      return guess;
   }

   public static final int randomInRange(int min, int max) {
      int range = max - min;
      // The remainder lies in -range..range, and mirroring the negatives gives 0..range. For -5..5
      // the range is 10, so a remainder of -7 becomes 7 and the result is 2.
      int randomNumber = random.nextInt() % (range+1);
      if (randomNumber >= 0) {
         return randomNumber + min;
      } else {
         return -randomNumber + min;
      }
   }

   /**
    * Loads /name.png from the application resources. On IOException it prints the path and returns
    * null, so callers must expect null.
    */
   static Image loadImage(String name) {
      Image image = null;

      try {
         image = Image.createImage("/" + name + ".png");
      } catch (IOException e) {
         System.out.println("/" + name + ".png");
         e.printStackTrace();
      }

      return image;
   }

   static int blendColor(int topColor, int bottomColor, int alpha) {
      alpha = topColor >> 24 & 255 - alpha;
      if(alpha < 0) {
         alpha = 0;
      } else if(alpha > 255) {
         alpha = 255;
      }

      //blendedB = topB * alpha / 255 + bottomB * (255 - alpha) / 255
      //blendedG = topG * alpha / 255 + bottomG * (255 - alpha) / 255
      //blendedR = topR * alpha / 255 + bottomR * (255 - alpha) / 255
      int topB = topColor & 255;
      int topG = topColor >> 8 & 255;
      int topR = topColor >> 16 & 255;
      int bottomB = bottomColor & 255;
      int bottomG = bottomColor >> 8 & 255;
      int bottomR = bottomColor >> 16 & 255;
      topR = (topR * alpha / 255 + bottomR * (255 - alpha) / 255);
      topG = (topG * alpha / 255 + bottomG * (255 - alpha) / 255);
      topB = topB * alpha / 255 + bottomB * (255 - alpha) / 255;
      // The result packs only red, green and blue; no alpha byte is kept.
      return (topR << 16) + (topG << 8) + topB;
   }

   /**
    * Moves each channel value/maxValue of the way from start to end, so maxValue must not be 0.
    * From 0x000000 to 0x0000FF at 1 of 2, blue becomes 255 * 1 / 2 = 127.
    */
   static int interpolateColor(int startColor, int endColor, int value, int maxValue) {
      int startB = startColor & 255;
      int startG = startColor >> 8 & 255;
      int startR = startColor >> 16 & 255;
      int endB = endColor & 255;
      int endG = endColor >> 8 & 255;
      int endR = endColor >> 16 & 255;
      startB += (endB - startB) * value / maxValue;
      startG += (endG - startG) * value / maxValue;
      startR += (endR - startR) * value / maxValue;
      return (startR << 16) + (startG << 8) + startB;
   }

   //產生漸層效果，2pxs高度
   public static void fillGradient(Graphics g, int startColor, int endColor, int x, int startY, int endY) {
      int range = endY - startY;
      int startB = startColor & 255;
      int startG = startColor >> 8 & 255;
      int startR = startColor >> 16 & 255;
      int endB = endColor & 255;
      int endG = endColor >> 8 & 255;
      int endR = endColor >> 16 & 255;
      int rangeB = endB - startB;
      int rangeG = endG - startG;
      int rangeR = endR - startR;

      for(int index = startY; index < endY; index += 2) {
         int factor = index - startY;
         int colorB = startB + rangeB * factor / range;
         int colorG = startG + rangeG * factor / range;
         int colorR = startR + rangeR * factor / range;
         g.setColor((colorR << 16) + (colorG << 8) + colorB);
         g.fillRect(x, index, 2, 2);
      }
   }
}
