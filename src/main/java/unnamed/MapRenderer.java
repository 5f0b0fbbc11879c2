/*
 * Renders a level's tile map at the scroll offset held in the inherited x and y. The constructor
 * builds one TileMap for the first layer, and a second one only when second-layer data is given.
 * paint draws the first layer, then the optional sprite, then the second layer, and finally the
 * gift and teleport images on top of everything.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws two tile layers with the platform between them, then the gift and the teleports on top,
 * all shifted by the box offset x, y.
 */
public class MapRenderer extends Box {
   TileMap layer1;
   TileMap layer2;
   Image[] tileImages;
   Image startImage;
   Image exitImage;
   Image teleportImage;
   Image giftImage;
   int[][] teleportData;
   int[][] teleportPositions;
   int[] giftData;
   int[][] wallData;
   int[] levelInfo;
   int[][] floorData;
   int[] mechanismPos;
   int[][] layer1Data;
   int[][] layer2Data;

   public MapRenderer(Image[] mapImages, Image startImage, Image exitImage, Image teleportImage, Image[] platformTiles, Image[] leverImages, Image giftImage, int[][] teleportData, int[][] teleportPositions, int[] giftData, int[][] wallData, int[] levelInfo, int[][] floorData, int[] mechanismPos, int[] mechanismData, int[][] layer1Data, int[][] layer2Data) {
      this.tileImages = mapImages;
      this.startImage = startImage;
      this.exitImage = exitImage;
      this.teleportImage = teleportImage;
      this.giftImage = giftImage;
      this.teleportData = teleportData;
      this.teleportPositions = teleportPositions;
      this.giftData = giftData;
      this.wallData = wallData;
      this.levelInfo = levelInfo;
      this.floorData = floorData;
      this.mechanismPos = mechanismPos;
      this.layer1Data = layer1Data;
      this.layer2Data = layer2Data;
      // The first layer is always built, and paint uses it without a null check.
      this.layer1 = new TileMap(layer1Data, mapImages, 16, 16, GameScreen.WIDTH, GameScreen.HEIGHT);
      if(layer2Data != null) {
         this.layer2 = new TileMap(layer2Data, mapImages, 16, 16, GameScreen.WIDTH, GameScreen.HEIGHT);
      }

   }

   /**
    * The drawing order sets the stacking: the sprite sits over the first layer but under the
    * second, and the gift and teleports sit over both. A null sprite is skipped.
    */
   public void paint(Graphics g, PlatformSprite sprite) {
      this.layer1.setOffset(this.x, this.y);
      this.layer1.paint(g);
      if(sprite != null) {
         sprite.draw(g, this.x, this.y);
      }

      // This tests layer2Data rather than layer2; the two are non-null together because the
      // constructor builds layer2 only when layer2Data is non-null.
      if(this.layer2Data != null) {
         this.layer2.setOffset(this.x, this.y);
         this.layer2.paint(g);
      }

      // Resets the clip to the whole screen so the overlays below are not cut off by any clip set
      // earlier in this paint.
      g.setClip(0, 0, GameScreen.WIDTH, GameScreen.HEIGHT);

      if(this.giftData != null) {
         // The position is the image's bottom centre.
         g.drawImage(this.giftImage, this.giftData[0] + this.x, this.giftData[1] + this.y, Graphics.BOTTOM | Graphics.HCENTER);
      }

      // Every teleport uses the same image; each entry's [0] and [1] give its bottom-centre
      // position in map coordinates, shifted by the offset.
      if(this.teleportPositions != null) {
         for(int index = 0; index < this.teleportPositions.length; ++index) {
            g.drawImage(this.teleportImage, this.teleportPositions[index][0] + this.x, this.teleportPositions[index][1] + this.y, Graphics.BOTTOM | Graphics.HCENTER);
         }
      }

   }
}
