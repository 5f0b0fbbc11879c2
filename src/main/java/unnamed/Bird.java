package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A stack of pushable boxes; x, y is the top-left corner of the top box. A walking duck that
 * touches it sets it active with its facing as direction, and it slides until it meets something.
 */
public class Bird extends Box {
   private Image image;
   private int count;
   boolean active;
   boolean collided;
   int direction;
   /**
    * Pixels slid per update.
    */
   private final int step = 4;

   /**
    * data is a boxData row {x, y, n}: n boxes stacked from x, y down.
    */
   public Bird(Image image, int[] data) {
      this.image = image;
      this.x = data[0];
      this.y = data[1];
      this.count = data[2];
      this.width = image.getWidth();
      // The height covers all count boxes, so a collision test uses the whole stack.
      this.height = image.getHeight() * this.count;
   }

   public void draw(Graphics g, MapRenderer camera) {
      for(int i = 0; i < this.count; ++i) {
         g.drawImage(this.image, camera.x + this.x, camera.y + this.y + i * this.image.getHeight(), Graphics.TOP | Graphics.LEFT);
      }

   }

   /**
    * Slides an active box one step with PlayerCharacter's sign rule (direction -1 moves towards
    * larger x). A wall, the map's sides, a monster or the exit stop it where it was: it is then
    * no longer active and counts as collided.
    */
   public void update(int[][] walls, int mapWidth, Monster[] monsters, int exitX, int exitY) {
      if(!this.active) {
         return;
      }

      // lastX is kept so a blocked step can be undone, leaving the box exactly where it stood
      // before the step.
      int lastX = this.x;
      if(this.direction == -1) {
         this.x += this.step;
      } else if(this.direction == 1) {
         this.x -= this.step;
      }

      // The exit counts as a 4x4 square centred on exitX, exitY: an exit at 130, 110 covers x 128
      // to 132 and y 108 to 112.
      boolean blocked = this.x < 0 || this.x + this.width > mapWidth
            || MathUtil.rectsOverlap(this.x, this.y, this.width, this.height, exitX - 2, exitY - 2, 4, 4);

      // blocked is part of the loop condition, so checking stops at the first wall or monster that
      // is hit.
      for(int i = 0; i < walls.length && !blocked; ++i) {
         blocked = MathUtil.rectsOverlap(this.x, this.y, this.width, this.height, walls[i][0], walls[i][1], walls[i][2], walls[i][3]);
      }

      // monsters may be null; then only the walls, the map's sides and the exit can stop the box.
      for(int i = 0; monsters != null && i < monsters.length && !blocked; ++i) {
         // A monster's x, y is its bottom centre.
         Monster monster = monsters[i];
         blocked = MathUtil.rectsOverlap(this.x, this.y, this.width, this.height, monster.x - (monster.width >> 1), monster.y - monster.height, monster.width, monster.height);
      }

      if(blocked) {
         this.x = lastX;
         this.active = false;
         this.collided = true;
      }

   }
}
