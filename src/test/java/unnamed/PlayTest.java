package unnamed;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

/**
 * Play on level 1: the ducks, the items, the level's end and the pause menu.
 */
public class PlayTest {
   /**
    * Shared by every test: one MIDlet per JVM, and its menu is opened once.
    */
   static GameScreen game;

   @BeforeClass
   public static void openMenu() {
      game = menu();
   }

   @Before
   public void fromTheMainMenu() {
      // Tests run in any order and share the game, so each one resets the menu and leaves the
      // pause menu's compact form.
      game.mainMenu.reset();
      game.mainMenu.compactMenu = false;
      game.setState(GameScreen.STATE_MENU);
   }

   @Test
   public void startGameLoadsLevelOneWhoseDucksWaitForFiveAndAreThenReleasedOneByOne() {
      press(game, FIRE);
      waitFor("level 1", () -> game.state == GameScreen.STATE_GAME);
      assertEquals(1, GameScreen.level);
      assertTrue(GameScreen.inputBlocked);
      // Holding RIGHT scrolls the camera over the map. The ducks must keep waiting meanwhile.
      game.keyPressed(RIGHT);
      waitFor("a look over the map", () -> game.camera.x < 0);
      game.keyReleased(RIGHT);
      sleep(500);
      for(int i = 0; i < 5; ++i) {
         // State -7 is a duck not in play: waiting here, and home or lost further on.
         assertEquals("duck " + i + " waits", -7, game.ducks[i].state);
      }
      press(game, FIRE);
      waitFor("the first duck", () -> game.ducks[0].state != -7);
      // Release is one by one: the first duck is out while the last still waits.
      assertEquals("the last one still waits", -7, game.ducks[4].state);
      waitFor("the last duck", () -> game.ducks[4].state != -7);
   }

   @Test
   public void anItemIsLiftedWithFiveAndPlacedOnAFloorWithFiveAgainWhereItLaunchesADuck() {
      play(game, 1);
      Character item = game.characters[GameScreen.activeItem];
      press(game, FIRE);
      assertTrue("lifted", item.moves);
      assertEquals(1, item.phase);
      press(game, DOWN);
      // sparks.offsetX stays -1000 until the beam has found a floor. FIRE before that would not
      // place the item.
      waitFor("the beam to find a floor", () -> item.sparks.offsetX != -1000);
      press(game, FIRE);
      assertFalse(item.moves);
      assertEquals("placed", 2, item.phase);
      boolean onFloor = false;
      for(int i = 0; i < game.camera.floorData.length; ++i) {
         int[] floor = game.camera.floorData[i];
         // A floor row is {left x, y, right x}. The item must sit at its y, within its x range,
         // ends included.
         onFloor |= floor[1] == item.y && item.x >= floor[0] && item.x <= floor[2];
      }
      assertTrue("on a floor: " + item.x + "," + item.y, onFloor);
      PlayerCharacter duck = game.ducks[0];
      waitFor("a walking duck", () -> duck.state == 0);
      duck.x = item.x;
      duck.y = item.y;
      // A launched duck takes the item's kind as its state.
      waitFor("the launch", () -> duck.state == item.kind);
   }

   @Test
   public void aMoveAlongAFloorsRowMeetsItAtItsStart() {
      // The floor lies on row 50 from x 10 to 30. A move along that same row meets it at its
      // start, 10,50.
      assertArrayEquals(new int[]{10, 50}, MathUtil.intersectHorizontal(new int[]{10, 50, 30, 50}, 0, 100, 50));
   }

   @Test
   public void oneTwoThreeAndSevenPickLiftPutBackAndSwitchTheCamera() {
      play(game, 1);
      assertEquals(0, GameScreen.activeItem);
      press(game, Canvas.KEY_NUM1);
      assertEquals(1, GameScreen.activeItem);
      press(game, Canvas.KEY_NUM1);
      // Two presses return to 0, so level 1 has two items.
      assertEquals("wraps to the first item", 0, GameScreen.activeItem);
      Character item = game.characters[0];
      press(game, Canvas.KEY_NUM5);
      assertTrue(item.moves);
      press(game, Canvas.KEY_NUM3);
      assertFalse(item.moves);
      // Phase 0 is in the bar, 1 lifted, 2 placed.
      assertEquals("back in the bar", 0, item.phase);
      boolean following = game.cameraFollows;
      press(game, Canvas.KEY_NUM7);
      assertEquals(!following, game.cameraFollows);
      // Switches back, so the camera mode is as it was before.
      press(game, Canvas.KEY_NUM7);
   }

   @Test
   public void aDuckAtTheExitCountsAsHomeAndOneThatFallsAsLost() {
      play(game, 1);
      toExit(game, game.ducks[0]);
      waitFor("the duck home", () -> game.ducks[0].state == -7);
      assertEquals(1, GameScreen.ducksHome);
      // The counters are static and may carry over from earlier ducks, so the check is on the
      // increase.
      int lost = GameScreen.ducksLost;
      allReleased(game);
      PlayerCharacter duck = game.ducks[4];
      waitFor("the duck walking", () -> duck.state == 0);
      drop(game, duck);
      waitFor("the duck lost", () -> duck.state == -7);
      assertEquals(lost + 1, GameScreen.ducksLost);
      assertEquals(1, GameScreen.ducksHome);
   }

   @Test
   public void threeHomeOpenTheWinMenuAndThreeLostTheRetryMenu() {
      play(game, 1);
      endLevel(game, 3);
      assertEquals(3, GameScreen.ducksHome);

      play(game, 1);
      // One home and four lost opens the retry menu; FIRE on it replays the same level.
      endLevel(game, 1);
      assertTrue(GameScreen.ducksHome < 3);
      assertTrue(GameScreen.ducksLost >= 3);
      press(game, FIRE);
      waitFor("the replay", () -> game.state == GameScreen.STATE_GAME && !game.menuOpen);
      assertEquals(1, GameScreen.level);
   }

   @Test
   public void thePauseMenuContinuesAndGoesBackToTheMainMenuAfterConfirming() {
      play(game, 1);
      press(game, RIGHT_SOFT);
      assertEquals(GameScreen.STATE_MENU, game.state);
      assertTrue(game.mainMenu.compactMenu);
      // The pause menu, like the main one, takes keys only after holdCount passes 5.
      waitFor("the menu to take keys", () -> game.holdCount > 5);
      press(game, FIRE);
      waitFor("play again", () -> game.state == GameScreen.STATE_GAME);
      assertFalse(game.mainMenu.compactMenu);
      assertNotNull(game.camera);

      press(game, RIGHT_SOFT);
      for(int i = 0; i < 3; ++i) {
         move(game, DOWN);
      }
      // Three moves down reach the row that leads back to the main menu.
      assertEquals(80, game.mainMenu.cursor);
      press(game, FIRE);
      // subScreen 8 is the confirmation. LEFT_SOFT answers no, and RIGHT_SOFT answers yes.
      waitFor("the confirmation", () -> game.mainMenu.subScreen == 8);
      press(game, LEFT_SOFT);
      assertEquals(0, game.mainMenu.subScreen);
      assertTrue("no: still the pause menu", game.mainMenu.compactMenu);
      for(int i = 0; i < 3; ++i) {
         move(game, DOWN);
      }
      press(game, FIRE);
      waitFor("the confirmation", () -> game.mainMenu.subScreen == 8);
      press(game, RIGHT_SOFT);
      assertEquals(0, game.mainMenu.subScreen);
      assertFalse("yes: the main menu", game.mainMenu.compactMenu);
   }
}
