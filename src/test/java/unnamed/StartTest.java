package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

/**
 * The MIDlet's start, the title's purchase, the exit page and pausing, in the order a player
 * meets them; the exit ends the MIDlet, so it comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
   /**
    * Shared by the ordered tests below. The name prefixes a_ to z_ fix the order under
    * NAME_ASCENDING.
    */
   static DuckMidlet midlet;
   static GameScreen game;

   @BeforeClass
   public static void startMidlet() {
      midlet = start();
      game = midlet.canvas;
   }

   @Test
   public void a_titleShowsTheFeeNoticeAndFireOpensTheMenuWithTheUnpaidPurchaseSavingNothing() {
      waitFor("the canvas shown", () -> Display.getDisplay(midlet).getCurrent() == game);
      title(game);
      assertTrue("fee notice while the profile is 0", game.paid);
      press(game, FIRE);
      waitFor("the main menu", () -> game.state == GameScreen.STATE_MENU);
      // Gives a save time to happen. The unpaid purchase throws, so the profile must still read
      // "0".
      sleep(500);
      assertEquals("0", game.profile.load());
   }

   @Test
   public void b_aPaidPurchaseSavesTheProfile() {
      // A second GameScreen on the same MIDlet and store, with its purchase answering paid.
      GameScreen restarted = new GameScreen(midlet);
      restarted.storage.setPaid(true);
      title(restarted);
      press(restarted, FIRE);
      // A fresh RecordStorage reads the same in-memory store, so it sees what the game saved.
      waitFor("the profile saved as 1", () -> "1".equals(new RecordStorage().load()));
      assertFalse("no fee notice after a restart", new GameScreen(midlet).paid);
   }

   @Test
   public void c_aHiddenCanvasPausesAndFireResumes() {
      Display display = Display.getDisplay(midlet);
      // Showing another screen hides the canvas, which must pause the game and block input.
      display.setCurrent(new Form("call"));
      waitFor("the pause", () -> game.paused);
      assertTrue(GameScreen.inputBlocked);
      display.setCurrent(game);
      press(game, LEFT);
      // Only FIRE resumes; LEFT must leave the game paused.
      assertTrue("only 5 resumes", game.paused);
      press(game, FIRE);
      assertFalse(game.paused);
      assertFalse(GameScreen.inputBlocked);
   }

   @Test
   public void d_aCommandWakesTheThreadWaitingOnTheListener() throws InterruptedException {
      // The thread blocks on the listener's monitor. The test passes only if commandAction
      // notifies it within the 2 second join.
      final BlockingCommandListener listener = new BlockingCommandListener(Display.getDisplay(midlet));
      Thread waiting = new Thread() {
         public void run() {
            synchronized(listener) {
               try {
                  listener.wait();
               } catch (InterruptedException e) {
                  // An interrupt ends the thread as well.
                  return;
               }
            }
         }
      };
      waiting.start();
      waitFor("the thread to wait", () -> waiting.getState() == Thread.State.WAITING);
      listener.commandAction(new Command("OK", Command.OK, 1), game);
      waiting.join(2000);
      assertFalse(waiting.isAlive());
   }

   @Test
   public void e_fireOnTheSplashBeforeTheMenuIsBuiltIsIgnored() {
      GameScreen restarted = new GameScreen(midlet);
      // At tick 41 the menu is not built yet. FIRE there must be ignored, and the menu must still
      // be built afterwards.
      waitFor("tick 41", () -> restarted.stateTicks > 40);
      press(restarted, FIRE);
      waitFor("the menu built", () -> restarted.mainMenu != null);
   }

   @Test
   public void z_theExitPageReturnsOnTheLeftSoftKeyAndEndsTheMidletOnTheRightOne() {
      waitFor("the menu to take keys", () -> game.holdCount > 5);
      move(game, UP);
      // On the main menu, rows step by 20, and up from row 0 wraps to the exit row at 60.
      assertEquals("up from the first row wraps to exit", 60, game.mainMenu.cursor);
      press(game, FIRE);
      assertEquals(6, game.mainMenu.subScreen);
      press(game, LEFT_SOFT);
      assertEquals(0, game.mainMenu.subScreen);
      // Going back keeps this MIDlet running.
      assertSame(midlet, MIDletBridge.getCurrentMIDlet());
      press(game, FIRE);
      assertEquals(6, game.mainMenu.subScreen);
      press(game, RIGHT_SOFT);
      // The right soft key ends the MIDlet, so no test can follow this one.
      assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
   }
}
