/*
 * Contract for a display element that carries a command listener and a left and a right command,
 * and can show or hide its commands; four style constants are declared alongside.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

interface CommandConnector 
{
	public final static int STYLE_WHITE = 1;
	public final static int STYLE_BLACK = 2;
	public final static int STYLE_BLACK_ON_WHITE = 3;
	public final static int STYLE_WHITE_ON_BLACK = 4;

	void setCL(CommandListener listener);
	void setLeftCommand(Command command);
	void setRightCommand(Command command);
	Command getLeftCommand();
	Command getRightCommand();
	void setShowComands(boolean show, int style);
}
