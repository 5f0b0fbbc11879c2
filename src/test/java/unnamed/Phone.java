package unnamed;

import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the MIDlet headless in MicroEmulator, the way a phone runs it, and presses its keys.
 * One MIDlet per JVM: surefire gives each test class a JVM of its own.
 */
final class Phone {
   /**
    * Negative codes for the arrow, fire and soft keys; the digit keys are sent as their
    * Canvas.KEY_NUM constants.
    */
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

   static DuckMidlet start() {
      // The system class loader is needed for the DuckMidlet cast and for the tests to reach its
      // fields. The memory record store starts empty in every JVM, so each test class begins with
      // no saved profile.
      Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory", "unnamed.DuckMidlet"});
      return (DuckMidlet)MIDletBridge.getCurrentMIDlet();
   }

   /** Waits for the title with its blinking prompt. */
   static GameScreen title(GameScreen game) {
      // The tick count is waited out too, because a FIRE that comes too early on the splash is
      // ignored.
      waitFor("the title", () -> game.state == GameScreen.STATE_SPLASH && game.stateTicks > 60);
      return game;
   }

   /** Starts the MIDlet and opens the main menu from the title. */
   static GameScreen menu() {
      GameScreen game = title(start().canvas);
      press(game, FIRE);
      waitFor("the main menu", () -> game.state == GameScreen.STATE_MENU);
      // The menu ignores keys until holdCount passes 5, so a press before then would be lost.
      waitFor("the menu to take keys", () -> game.holdCount > 5);
      return game;
   }

   /** Moves the main menu's cursor and waits until the move has settled. */
   static void move(GameScreen game, int key) {
      press(game, key);
      // While the cursor is moving, inputLocked is set and a further key would be dropped.
      waitFor("the cursor to settle", () -> !game.mainMenu.inputLocked);
   }

   /** Loads a level the way the menu does and waits for play to begin. */
   static void load(GameScreen game, int level) {
      // The level is static, and the loading state reads it.
      GameScreen.level = level;
      game.setState(GameScreen.STATE_LOADING);
      waitFor("level " + level, () -> game.state == GameScreen.STATE_GAME);
   }

   /** Loads a level and dismisses the "press 5" prompt, so the ducks are released. */
   static void play(GameScreen game, int level) {
      load(game, level);
      press(game, FIRE);
      waitFor("play", () -> !GameScreen.inputBlocked);
   }

   /** Waits until every duck has been released. */
   static void allReleased(GameScreen game) {
      // Equality, so this waits for that exact tick.
      waitFor("all ducks out", () -> game.releaseTick == 62);
   }

   /** Sets a walking duck down at the level's exit. */
   static void toExit(GameScreen game, PlayerCharacter duck) {
      // Only a walking duck (state 0) is moved; a duck still waiting would not walk to the exit.
      waitFor("the duck walking", () -> duck.state == 0);
      duck.x = game.camera.levelInfo[2];
      duck.y = game.camera.levelInfo[3];
   }

   /** Drops a duck below the map's bottom. */
   static void drop(GameScreen game, PlayerCharacter duck) {
      // The map is layer1Data.length times 16 high. With 20 rows it ends at 320, so y becomes 351.
      duck.y = game.camera.layer1Data.length * 16 + 31;
   }

   /** Ends the level with the given number of ducks home and the others lost. */
   static void endLevel(GameScreen game, int home) {
      allReleased(game);
      for(int i = 0; i < game.ducks.length; ++i) {
         if(i < home) {
            toExit(game, game.ducks[i]);
         } else {
            drop(game, game.ducks[i]);
         }
      }
      // menuOpen is the menu shown at the level's end.
      waitFor("the level's end", () -> game.menuOpen);
   }

   /** Holds a key for a few frames, then lets it go. */
   static void press(GameScreen game, int key) {
      game.keyPressed(key);
      sleep(300);
      game.keyReleased(key);
   }

   static void waitFor(String what, BooleanSupplier condition) {
      // The 40 second limit makes a stuck condition fail the test instead of hanging it.
      long end = System.currentTimeMillis() + 40000;
      while(!condition.getAsBoolean()) {
         assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
         sleep(20);
      }
   }

   static void sleep(long millis) {
      try {
         Thread.sleep(millis);
      } catch (InterruptedException e) {
         // Wrapped unchecked so callers need no throws clause.
         throw new RuntimeException(e);
      }
   }
}
