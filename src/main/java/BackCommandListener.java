/*
 * Any command makes the stored returnTo screen current on the display of Tetris.getInstance(), so
 * this listener works as a back action whichever command fires.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

class BackCommandListener implements CommandListener {
    private final Displayable returnTo;
    private final Tetris game;

    BackCommandListener(Tetris game, Displayable returnTo) {
        this.game = game;
        this.returnTo = returnTo;
    }

    public final void commandAction(Command command, Displayable displayable) {
        Display.getDisplay(Tetris.getInstance()).setCurrent(returnTo);
    }
}
