/*
 * Drives the main menu through key events on one shared GameScreen: the cursor, whose rows 1 to 6
 * read 10 to 60, the level select, the sound page and the two scrolling pages. Before each test
 * RIGHT_SOFT returns to page 0, and select(row) counts rows from the first one.
 */
package unnamed;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

/**
 * The main menu's pages, reached with the keys as a player does.
 */
public class MenuTest {
   static GameScreen game;

   @BeforeClass
   public static void openMenu() {
      game = menu();
   }

   @Before
   public void backToTheMainMenu() {
      press(game, RIGHT_SOFT);
      assertEquals(0, game.mainMenu.subScreen);
   }

   private void toFirstRow() {
      // The cursor wraps, so moving down reaches row 1 after wrapping past row 6.
      while(game.mainMenu.cursor != 10) {
         move(game, DOWN);
      }
   }

   /** Goes down from the first row to the given one (1..6) and selects it. */
   private void select(int row) {
      toFirstRow();
      for(int i = 1; i < row; ++i) {
         move(game, DOWN);
      }

      press(game, FIRE);
   }

   @Test
   public void theCursorWrapsBothWaysAndSelectsOnlyAfterTheMoveHasSettled() {
      toFirstRow();
      move(game, UP);
      assertEquals(60, game.mainMenu.cursor);
      move(game, DOWN);
      assertEquals(10, game.mainMenu.cursor);
      // FIRE is pressed and released while DOWN is still moving the cursor, and the menu is
      // expected to drop that FIRE.
      game.keyPressed(DOWN);
      game.keyPressed(FIRE);
      game.keyReleased(FIRE);
      sleep(300);
      assertEquals("5 during the move is ignored", 0, game.mainMenu.subScreen);
      waitFor("the cursor to settle", () -> !game.mainMenu.inputLocked);
      game.keyReleased(DOWN);
      assertEquals(20, game.mainMenu.cursor);
      game.keyPressed(DOWN);
      // A reset during a held move must leave the cursor on row 1 and unlock input, so that the
      // next move lands on 20.
      game.mainMenu.reset();
      game.keyReleased(DOWN);
      move(game, DOWN);
      assertEquals("a reset during a move frees the keys", 20, game.mainMenu.cursor);
      press(game, FIRE);
      assertEquals("row 2 is the level select", 1, game.mainMenu.subScreen);
   }

   @Test
   public void theLevelSelectStaysWithinTheUnlockedLevelsAndLoadsTheChosenOne() {
      select(2);
      assertEquals(1, game.mainMenu.subScreen);
      // DOWN followed by two UPs tries to go below level 1, and the level stays at 1.
      press(game, DOWN);
      press(game, UP);
      press(game, UP);
      assertEquals(1, game.mainMenu.level);
      // Unlocks three levels by hand, so four DOWN presses from level 1 stop at 3.
      game.mainMenu.maxLevel = 3;
      for(int i = 0; i < 4; ++i) {
         press(game, DOWN);
      }
      assertEquals(3, game.mainMenu.level);
      press(game, FIRE);
      assertEquals(3, GameScreen.level);
      waitFor("level 3", () -> game.state == GameScreen.STATE_GAME);
      // Returns to the menu so that later tests start there.
      game.mainMenu.reset();
      game.setState(GameScreen.STATE_MENU);
   }

   @Test
   public void theSoundPageSwitchesTheMusicOnAndOff() {
      boolean before = game.musicEnabled;
      select(3);
      assertEquals(2, game.mainMenu.subScreen);
      press(game, FIRE);
      assertTrue(game.musicEnabled != before);
      assertEquals(60, game.startMusic.volume);
      press(game, FIRE);
      assertEquals(before, game.musicEnabled);
   }

   @Test
   public void helpAndAboutScrollWithinTheirLimits() {
      for(int row = 4; row <= 5; ++row) {
         backToTheMainMenu();
         select(row);
         assertEquals(row - 1, game.mainMenu.subScreen);
         assertEquals(0, game.mainMenu.scrollY);
         // 120 presses each way drive the scroll to its limits: -512 at the bottom and 20 at the
         // top.
         for(int i = 0; i < 120; ++i) {
            game.keyPressed(DOWN);
         }
         assertEquals(-512, game.mainMenu.scrollY);
         for(int i = 0; i < 120; ++i) {
            game.keyPressed(UP);
         }
         assertEquals(20, game.mainMenu.scrollY);
         assertFalse(game.mainMenu.inputLocked);
      }
   }
}
