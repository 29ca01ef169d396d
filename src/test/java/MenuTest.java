/*
 * Works the main menu by keys in English. UP and DOWN wrap around its six items, FIRE opens the
 * item under the cursor, and the cursor stays on that item after OK returns from About or Help.
 */
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;

public class MenuTest
{
    private static long scrollThreads()
    {
        // Counts the live threads that have ItemMenuCanvas.run anywhere on their stack.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(
            frame -> frame.getClassName().equals("ItemMenuCanvas") && frame.getMethodName().equals("run"))).count();
    }

    @Test
    public void upAndDownWrapFireRunsTheItemHelpAndAboutReturnAndExitEndsTheMidlet()
    {
        Tetris tetris = Emulator.start();
        ItemMenuCanvas menu = Emulator.chooseLanguage(Canvas.UP);
        assertEquals("New Game", menu.getItem(0).title);

        Emulator.press(Canvas.UP, Canvas.UP, Canvas.FIRE);
        assertEquals("About game", Emulator.await(Form.class).getTitle());
        Emulator.command(tetris.okCommand);

        Emulator.awaitMenu();
        // From About, DOWN twice wraps to New Game, and UP three times lands on Help.
        Emulator.press(Canvas.DOWN, Canvas.DOWN, Canvas.UP, Canvas.UP, Canvas.UP);
        // Waits until only one thread is in ItemMenuCanvas.run before pressing FIRE.
        Emulator.until("one scroll thread is left", () -> scrollThreads() == 1);
        Emulator.press(Canvas.FIRE);
        assertEquals("Help", Emulator.await(Form.class).getTitle());
        Emulator.command(tetris.okCommand);

        Emulator.awaitMenu();
        // From Help, DOWN twice reaches Exit, which ends the MIDlet.
        Emulator.press(Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        Emulator.until("the MIDlet has ended", () -> MIDletBridge.getCurrentMIDlet() != tetris);
    }
}
