package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the GameScreen, which runs the whole game.
 */
public class DuckMidlet extends MIDlet {
   GameScreen canvas;

   protected void startApp() {
      // startApp also runs again after a pause, so the canvas is made only once and then reused; a
      // new one would start the game over.
      if(this.canvas == null) {
         this.canvas = new GameScreen(this);
      }

      Display.getDisplay(this).setCurrent(this.canvas);
   }

   protected void pauseApp() {
   }

   protected void destroyApp(boolean unconditional) {
   }

   /**
    * Asks the platform to open the homepage that the game's pages name.
    */
   void openHomepage() {
      try {
         this.platformRequest("http://wap.games.example");
      } catch (ConnectionNotFoundException e) {
         // When the request fails, the failure is only printed and the game goes on.
         e.printStackTrace();
      }
   }

   void exitGame() {
      // The platform does not call destroyApp after notifyDestroyed, so it is called here first.
      this.destroyApp(true);
      this.notifyDestroyed();
   }
}
