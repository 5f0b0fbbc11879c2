/*
 * On any command, clears the current displayable and wakes one thread that is waiting on this
 * listener.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class BlockingCommandListener implements CommandListener {
   private Display display;

   public BlockingCommandListener(Display display) {
      this.display = display;
   }

   public final void commandAction(Command command, Displayable displayable) {
      // notify needs this object's monitor, so a thread that waits for a command must call wait
      // inside synchronized on this same listener.
      synchronized(this) {
         command.getCommandType();
         this.display.setCurrent(null);
         // Wakes the thread waiting on this listener.
         this.notify();
      }
   }
}
