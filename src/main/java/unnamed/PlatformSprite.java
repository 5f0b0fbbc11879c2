package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A lever and the platform it moves. data is the level's mechanismData: [0], [1] the platform's
 * start and [2], [3] its end (top-left corner); [4], [5] its step per update; [6] its width; [7]
 * the index in floorData of the floor it carries; [8] the index in wallData of the wall beneath
 * it, or -1; [9] ... [14] the floor entry that stands once it has arrived.
 */
public class PlatformSprite {
   /**
    * Moves the drawing of the tile table up by this many pixels; set per level.
    */
   static int drawOffset;
   Image[] tiles;
   int[][] table;
   Image[] frames;
   int[] data;
   /**
    * The lever's frame: 0 up, 1 pulled.
    */
   int state;
   int leverX;
   int leverY;
   boolean alive = true;
   boolean disabled;
   boolean moving;
   PlayerCharacter puller;
   int platformX;
   int platformY;
   int span;
   private Vector carried = new Vector();
   private Monster carriedMonster;

   public PlatformSprite(Image[] tiles, int[][] table, Image[] frames, int[] data, int[] leverPos) {
      this.tiles = tiles;
      this.table = table;
      this.frames = frames;
      this.data = data;
      this.leverX = leverPos[0];
      this.leverY = leverPos[1];
      this.platformX = data[0];
      this.platformY = data[1];
      this.span = data[6];
   }

   /**
    * The duck pulls the lever: the platform starts moving and takes along the placed items and
    * the monster that stand on it.
    */
   public void pull(PlayerCharacter duck, Character[] characters, Monster monster) {
      this.puller = duck;
      this.state = 1;
      this.alive = false;
      this.disabled = true;
      this.moving = true;

      for(int i = 0; i < characters.length; ++i) {
         // Only characters in their MODE_ATTACK phase that stand on the platform at the moment of
         // the pull ride along.
         if(characters[i] != null && characters[i].phase == characters[i].MODE_ATTACK && this.standsOn(characters[i])) {
            this.carried.addElement(characters[i]);
         }
      }

      if(monster != null && this.standsOn(monster)) {
         this.carriedMonster = monster;
      }

   }

   private boolean standsOn(Box box) {
      // Standing on the platform means being exactly at platformY, with x from platformX to
      // platformX + span inclusive; the box's width is not used. Example: platformX 32 and span 48
      // accept x from 32 to 80.
      return box.y == this.platformY && box.x >= this.platformX && box.x <= this.platformX + this.span;
   }

   /**
    * One step towards the end; on arrival the platform's floor takes its new place and the wall
    * beneath it is taken out of play.
    */
   public void update(MapRenderer camera) {
      if(!this.moving) {
         return;
      }

      int nextX = this.platformX + this.data[4];
      int nextY = this.platformY + this.data[5];
      // The step is clamped so the last one lands exactly on the end. Example: from x 40 with step
      // 16 and end 50, the next x is 56, which becomes 50, a step of 10.
      if(this.data[4] > 0 && nextX > this.data[2] || this.data[4] < 0 && nextX < this.data[2]) {
         nextX = this.data[2];
      }

      if(this.data[5] > 0 && nextY > this.data[3] || this.data[5] < 0 && nextY < this.data[3]) {
         nextY = this.data[3];
      }

      // The step actually taken after clamping, so riders move as far as the platform, including
      // on the shortened last step.
      int stepX = nextX - this.platformX;
      int stepY = nextY - this.platformY;
      this.platformX = nextX;
      this.platformY = nextY;

      for(int i = 0; i < this.carried.size(); ++i) {
         Character item = (Character)this.carried.elementAt(i);
         item.x += stepX;
         item.y += stepY;
      }

      if(this.carriedMonster != null) {
         this.carriedMonster.x += stepX;
         this.carriedMonster.y += stepY;
      }

      // The platform has arrived only when both coordinates equal the end.
      if(this.platformX == this.data[2] && this.platformY == this.data[3]) {
         this.moving = false;
         int[] floor = new int[6];
         // data[9] to data[14] go into a fresh array, so the map's floor entry does not share
         // data.
         System.arraycopy(this.data, 9, floor, 0, floor.length);
         camera.floorData[this.data[7]] = floor;
         if(this.data[8] >= 0) {
            // The wall is moved far off the map rather than removed, so indexes into wallData stay
            // valid.
            camera.wallData[this.data[8]][0] = -1000;
            camera.wallData[this.data[8]][1] = -1000;
         }
      }

   }

   /**
    * Draws the tile table at the platform's place; mapX, mapY is the map's scroll offset.
    */
   public void draw(Graphics g, int mapX, int mapY) {
      int top = mapY + this.platformY - drawOffset;

      for(int row = 0; row < this.table.length; ++row) {
         for(int col = 0; col < this.table[row].length; ++col) {
            // A table value of 0 leaves the cell empty; a value n draws tiles[n - 1] on a 16-pixel
            // grid.
            if(this.table[row][col] > 0) {
               g.drawImage(this.tiles[this.table[row][col] - 1], mapX + this.platformX + col * 16, top + row * 16, Graphics.TOP | Graphics.LEFT);
            }
         }
      }

   }
}
