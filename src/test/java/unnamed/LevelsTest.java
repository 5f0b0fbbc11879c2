/*
 * Loads levels 1 to 10 in turn and checks each map's size, its exit, its floor lines and its
 * mechanisms against its tiles, then starts play and sees the game clock advance. A second test
 * wins level 1, checks the saved unlock, and builds a fresh GameScreen to confirm that its level
 * select reaches level 2. Both tests share one GameScreen opened at the menu.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

/**
 * Every level with its resources, and the progress kept in the record store.
 */
public class LevelsTest {
   static DuckMidlet midlet;
   static GameScreen game;

   @BeforeClass
   public static void openMenu() {
      game = menu();
      midlet = game.midlet;
   }

   private static boolean in(int level, int[] levels) {
      for(int i = 0; i < levels.length; ++i) {
         if(levels[i] == level) {
            return true;
         }
      }
      return false;
   }

   @Test
   public void everyLevelLoadsWithItsFloorsVisibleAndPlays() {
      Image screen = Image.createImage(GameScreen.WIDTH, GameScreen.HEIGHT);
      for(int level = 1; level <= 10; ++level) {
         load(game, level);
         MapRenderer map = game.camera;
         int rows = map.layer1Data.length;
         int cols = map.layer1Data[0].length;
         // At 16-pixel tiles, 11 columns by 13 rows cover at least 176 by 208 pixels.
         assertTrue("level " + level + " fills the view", cols >= 11 && rows >= 13);
         assertTrue("level " + level + "'s exit", map.levelInfo[2] < cols * 16 && map.levelInfo[3] < rows * 16);
         int carried = game.platform != null ? game.platform.data[7] : -1;
         for(int i = 0; i < map.floorData.length; ++i) {
            int[] floor = map.floorData[i];
            // Samples the floor's middle, clamped inside the map, and interpolates y along its
            // line; a floor from (0,100) to (64,132) gives x 32, y 116, which is tile row 7,
            // column 2.
            int x = Math.max(0, Math.min(cols * 16 - 1, (floor[0] + floor[2]) / 2));
            int y = floor[1] + (floor[3] - floor[1]) * (x - floor[0]) / (floor[2] - floor[0]);
            // The floor that a platform carries is expected over an empty tile, and every other
            // floor over tile 1.
            assertEquals("level " + level + " floor " + i, i == carried ? 0 : 1, map.layer1Data[y / 16][x / 16]);
         }
         assertEquals("lever", in(level, new int[]{1, 4, 5, 9}), game.platform != null);
         assertEquals("boxes", in(level, new int[]{6, 7}), game.boxes != null);
         assertEquals("teleports", in(level, new int[]{8, 9, 10}), map.teleportData != null);
         assertEquals("gift", in(level, new int[]{6, 7, 8}), map.giftData != null);
         press(game, FIRE);
         allReleased(game);
         for(int frame = 0; frame < 10; ++frame) {
            game.paint(screen.getGraphics());
            sleep(100);
         }
         // stateTicks must grow within 500 ms, which shows that the level's loop still runs after
         // the start.
         int ticks = game.stateTicks;
         sleep(500);
         assertTrue("level " + level + " still runs", game.stateTicks > ticks);
      }
   }

   @Test
   public void winningUnlocksTheNextLevelWhichTheLevelSelectAllowsAfterARestart() {
      play(game, 1);
      endLevel(game, 3);
      assertEquals(1, game.winMenuIndex);
      press(game, FIRE);
      waitFor("the next level", () -> GameScreen.level == 2 && game.state == GameScreen.STATE_GAME);
      assertEquals(2, new LevelRecord().read()[0]);

      GameScreen restarted = title(new GameScreen(midlet));
      assertNotNull(restarted.mainMenu);
      press(restarted, FIRE);
      waitFor("the main menu", () -> restarted.state == GameScreen.STATE_MENU && restarted.holdCount > 5);
      move(restarted, DOWN);
      press(restarted, FIRE);
      assertEquals(1, restarted.mainMenu.subScreen);
      press(restarted, DOWN);
      press(restarted, DOWN);
      // Two DOWN presses from level 1 would reach 3, so 2 shows that the select is capped at the
      // level the record unlocked.
      assertEquals(2, restarted.mainMenu.level);
   }
}
