/*
 * Returns to the main menu when any command is issued on the form it listens to, whatever the
 * command or screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

class HighScoreBackListener implements CommandListener
{
    private final Tetris owner;

    HighScoreBackListener(Tetris owner)
    {
        this.owner = owner;
    }

    public final void commandAction(Command c, Displayable s)
    {
        Tetris.getInstance().showMenu();
    }
}
