/*
 * Plays level 6 to watch a duck push box 0 into a monster, drives a lone Bird into its side and
 * exit stops, and plays level 1 to pull the lever and follow the platform to its end. The tests
 * share one GameScreen, and the level tests wait for the running game to reach each state.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

/**
 * The pushable boxes and the lever with its moving platform, as the ducks meet them.
 */
public class MechanismTest {
   static GameScreen game;

   @BeforeClass
   public static void openMenu() {
      game = menu();
   }

   @Test
   public void aWalkingDuckPushesABoxThatSlidesUntilItMeetsTheMonsterAndThenTurnsTheDuckBack() {
      play(game, 6);
      Bird box = game.boxes[0];
      Monster monster = game.npcs[1];
      int start = box.x;
      // Bird height is image height times count, so this expects stack 2 to hold twice as many
      // boxes as stack 0.
      assertEquals("stacked boxes are taller", 2 * box.height, game.boxes[2].height);
      PlayerCharacter duck = game.ducks[0];
      waitFor("the push", () -> box.active);
      assertEquals("pushed the way the duck walks", duck.facing, box.direction);
      waitFor("the box to stop", () -> box.collided);
      assertFalse(box.active);
      assertTrue("it slid", box.x > start);
      // A blocked step returns the box to its last free place, so its right edge stays within one
      // 4-pixel step of the monster's left edge.
      assertTrue("stopped before the monster", box.x + box.width < monster.x - monster.width / 2 + 4);
      int stop = box.x;
      waitFor("the duck to turn back", () -> duck.facing == 1);
      sleep(300);
      assertEquals("a collided box stays", stop, box.x);
   }

   @Test
   public void aBoxStopsAtTheMapsSideAndBeforeTheExit() {
      Monster[] none = new Monster[0];
      Image image = Image.createImage(24, 24);
      Bird box = new Bird(image, new int[]{4, 100, 1});
      box.active = true;
      box.direction = 1;
      // First update: x 4 minus 4 is 0, still inside the map. Second update: x -4 is outside, so x
      // returns to 0 and the box collides.
      box.update(new int[0][], 200, none, 500, 500);
      assertEquals("direction 1 goes left", 0, box.x);
      assertFalse(box.collided);
      box.update(new int[0][], 200, none, 500, 500);
      assertEquals("the left side", 0, box.x);
      assertTrue(box.collided);
      box = new Bird(image, new int[]{100, 100, 1});
      box.active = true;
      box.direction = -1;
      // One step takes x to 104, so the box spans 104 to 128, while the exit square starts at 128,
      // 108; the test expects this to count as blocked and restore x 100.
      box.update(new int[0][], 400, none, 130, 110);
      assertTrue("never covers the exit", box.collided);
      assertEquals(100, box.x);
   }

   @Test
   public void aDuckAtTheLeverLowersThePlatformWhoseFloorThenStandsAndWhoseWallIsGone() {
      play(game, 1);
      PlatformSprite platform = game.platform;
      int[] data = platform.data;
      int[] wall = game.camera.wallData[data[8]];
      PlayerCharacter probe = new PlayerCharacter(null);
      probe.x = wall[0] - 7;
      probe.y = data[10];
      // 0, the map width and the map height in pixels, passed to findColliding.
      int[] bounds = {0, game.camera.layer1Data[0].length * 16, game.camera.layer1Data.length * 16};
      assertEquals("the wall stops a duck", data[8], probe.findColliding(game.camera.wallData, bounds));
      Monster monster = game.npcs[0];
      PlayerCharacter duck = game.ducks[0];
      waitFor("a walking duck", () -> duck.state == 0);
      duck.x = platform.leverX + 1;
      duck.y = platform.leverY;
      waitFor("the lever pulled", () -> platform.puller == duck);
      assertTrue(GameScreen.inputBlocked);
      assertEquals(1, platform.state);
      assertFalse(platform.alive);
      waitFor("the platform to arrive and the camera to come back", () -> !GameScreen.inputBlocked);
      assertFalse(platform.moving);
      assertEquals(data[2], platform.platformX);
      assertEquals(data[3], platform.platformY);
      assertArrayEquals(new int[]{data[9], data[10], data[11], data[12], data[13], data[14]}, game.camera.floorData[data[7]]);
      assertEquals("the monster rode along", data[3], monster.y);
      // On arrival the wall moves to -1000, -1000, so the probe that hit it now meets nothing.
      assertEquals("the wall is gone", -1, probe.findColliding(game.camera.wallData, bounds));
      assertFalse("pulled once", duck.checkLever(platform));
   }
}
