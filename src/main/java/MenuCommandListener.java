import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

class MenuCommandListener implements CommandListener
{
    private final Displayable returnTo;
    private final Tetris game;

    MenuCommandListener(Tetris game, Displayable returnTo)
    {
        super();
        this.game = game;
        this.returnTo = returnTo;
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        // The command is compared by identity with the game's cancelCommand; a match
        // returns to the stored screen, and any other command opens the main menu.
        if(command == game.cancelCommand)
            Display.getDisplay(Tetris.getInstance()).setCurrent(returnTo);
        else
            Tetris.getInstance().showMenu();
    }
}
