package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws two tile layers with the sprite between them, then the marker and static sprites on top,
 * all shifted by the box offset x, y.
 */
public class MapRenderer extends Box {
   TileMap layer1;
   TileMap layer2;
   Image[] tileImages;
   Image backgroundImage;
   Image overlayImage;
   Image spriteImage;
   Image markerImage;
   int[][] hitBoxes;
   int[][] spritePositions;
   int[] markerPosition;
   int[][] enemyPaths;
   int[] enemyDelays;
   int[][] itemPositions;
   int[] itemTypes;
   int[][] layer1Data;
   int[][] layer2Data;

   public MapRenderer(Image[] mapImages, Image bgImage, Image overlayImage, Image mapBackgroundImage, Image[] flag1, Image[] flag2,Image markerImage, int[][] hitBoxes, int[][] spritePositions, int[] markerPosition, int[][] enemyPaths, int[] enemyDelays, int[][] itemPositions, int[] itemTypes, int[] extraData, int[][] layer1Data, int[][] layer2Data) {
      this.tileImages = mapImages;
      this.backgroundImage = bgImage;
      this.overlayImage = overlayImage;
      this.spriteImage = mapBackgroundImage;
      this.markerImage = markerImage;
      this.hitBoxes = hitBoxes;
      this.spritePositions = spritePositions;
      this.markerPosition = markerPosition;
      this.enemyPaths = enemyPaths;
      this.enemyDelays = enemyDelays;
      this.itemPositions = itemPositions;
      this.itemTypes = itemTypes;
      this.layer1Data = layer1Data;
      this.layer2Data = layer2Data;
      // Tiles are 16x16 and the view is 176x208; these must match the screen size used in paint's
      // clip.
      this.layer1 = new TileMap(layer1Data, mapImages, 16, 16, 176, 208);
      if(layer2Data != null) {
         this.layer2 = new TileMap(layer2Data, mapImages, 16, 16, 176, 208);
      }

   }

   public void paint(Graphics g, PlatformSprite sprite) {
      this.layer1.setOffset(this.x, this.y);
      this.layer1.paint(g);
      if(sprite != null) {
         // Drawn after layer1 and before layer2 so layer2 tiles can cover the sprite.
         sprite.draw(g, this.x, this.y);
      }

      // layer2 exists only when layer2Data was non-null in the constructor, so this check guards
      // against a null layer2.
      if(this.layer2Data != null) {
         this.layer2.setOffset(this.x, this.y);
         this.layer2.paint(g);
      }

      // Resets the clip to the full 176x208 view, which the layer painting may have narrowed.
      g.setClip(0, 0, 176, 208);

      if(this.markerPosition != null) {
         // Anchor 33 is HCENTER|BOTTOM: the position is the image's bottom centre.
         g.drawImage(this.markerImage, this.markerPosition[0] + this.x, this.markerPosition[1] + this.y, 33);
      }

      if(this.spritePositions != null) {
         for(int index = 0; index < this.spritePositions.length; ++index) {
            g.drawImage(this.spriteImage, this.spritePositions[index][0] + this.x, this.spritePositions[index][1] + this.y, 33);
         }
      }

   }
}
