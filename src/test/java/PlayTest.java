/*
 * Starts a game from the English menu and checks it through the board that the game screen holds:
 * a LEFT press moves the piece, and the piece falls on its own. Then it paints the game screen
 * with a message into an image, goes through the menu command's confirmation both ways, and ends
 * the MIDlet with the exit command.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class PlayTest
{
    /** The leftmost column and the lowest row that the piece on the board covers. */
    private static int[] pieceAt(Board board)
    {
        // The start values stay when the board is empty: MAX_VALUE for the column and -1 for the
        // row.
        int[] at = {Integer.MAX_VALUE, -1};
        // the board's moves take its lock while the piece is lifted off the grid
        synchronized (board)
        {
            for (int x = 0; x < board.getColumns(); x++)
            {
                for (int y = 0; y < board.getRows(); y++)
                {
                    if (board.getCell(x, y) != 0)
                    {
                        at[0] = Math.min(at[0], x);
                        at[1] = Math.max(at[1], y);
                    }
                }
            }
        }
        return at;
    }

    @Test
    public void newGameShowsAFallingPieceThatKeysMoveTheMenuCommandAsksBeforeLeavingAndExitEnds()
    {
        Tetris tetris = Emulator.start();
        Emulator.chooseLanguage(Canvas.UP);
        Emulator.press(Canvas.FIRE);
        ScreenCanvas canvas = Emulator.await(ScreenCanvas.class);
        assertSame(canvas, CanvasAdapter.instance.getCanvas());
        TetrisScreen screen = (TetrisScreen) CanvasAdapter.instance;
        Board board = TetrisScreen.getBoard(screen);
        int[] spawned = pieceAt(board);
        Emulator.press(Canvas.LEFT);
        Emulator.until("the piece moves left", () -> pieceAt(board)[0] == spawned[0] - 1);
        // The fall is seen in the lowest covered row, which grows as the piece moves down.
        Emulator.until("the piece falls", () -> pieceAt(board)[1] > spawned[1]);

        // a message such as Game Over is drawn in the bold font that its white band is sized for
        Graphics graphics = Image.createImage(screen.getWidth(), screen.getHeight()).getGraphics();
        screen.setMessage(LocalizedText.gameOverLabel.toString());
        screen.paint(graphics);
        screen.setMessage(null);
        // The font left set on the graphics after paint is taken as the one the message was drawn
        // in.
        assertSame(TetrisScreen.boldFont, graphics.getFont());

        Emulator.command(tetris.menuCommand);
        Form confirm = Emulator.await(Form.class);
        assertEquals("Info", confirm.getTitle());
        // Cancel keeps the game; the OK below leaves it for the menu.
        Emulator.command(tetris.cancelCommand);
        Emulator.until("the game is back", () -> Emulator.current() == canvas);

        Emulator.command(tetris.menuCommand);
        Emulator.await(Form.class);
        Emulator.command(tetris.okCommand);

        Emulator.awaitMenu();
        Emulator.press(Canvas.FIRE);
        Emulator.await(ScreenCanvas.class);
        // The exit command ends the MIDlet straight from the game screen.
        Emulator.command(tetris.exitCommand);
        Emulator.until("the MIDlet has ended", () -> MIDletBridge.getCurrentMIDlet() != tetris);
    }
}
