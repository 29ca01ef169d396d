import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Runs the MIDlet Tetris in MicroEmulator's headless host inside the test JVM (a JVM for each
 * test class, see the surefire settings) and works it as the phone's keys and soft keys do.
 */
final class Emulator
{
    private static final long TIMEOUT_MS = 15000;

    static Tetris start()
    {
        // Runs on a daemon thread so that the host does not keep the JVM alive after the tests.
        Thread host = new Thread(() -> Headless.main(
            new String[] {"--usesystemclassloader", "--rms", "memory", "Tetris"}));
        host.setDaemon(true);
        host.start();
        // Display.getDisplay before the MIDlet's own first call could make a second Display
        until("the MIDlet has its display", () -> Tetris.getInstance() != null
            && MIDletBridge.getMIDletAccess(Tetris.getInstance()) != null && display() != null);
        return Tetris.getInstance();
    }

    static void until(String what, BooleanSupplier condition)
    {
        // Polls every 20 ms for at most 15 s; the failure message names the screen then shown.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
            {
                fail("timed out waiting until " + what + "; the screen is " + current());
            }
            pause(20);
        }
    }

    static void pause(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException exc)
        {
            // Rethrown unchecked so that callers and the lambdas given to until need no throws
            // clause.
            throw new RuntimeException(exc);
        }
    }

    static Displayable current()
    {
        return display().getCurrent();
    }

    static <T> T await(Class<T> type)
    {
        until("a " + type.getName() + " is shown", () -> type.isInstance(current()));
        return type.cast(current());
    }

    /** Waits for the menu, then past the time in which it ignores keys after it is shown. */
    static ItemMenuCanvas awaitMenu()
    {
        ItemMenuCanvas menu = await(ItemMenuCanvas.class);
        pause(ItemMenuCanvas.keyDebounceMs + 300);
        return menu;
    }

    /** Presses and releases, in turn, the keys of game actions (Canvas.UP, DOWN, FIRE ...). */
    static void press(int... gameActions)
    {
        for (int action : gameActions)
        {
            // Key codes come from the canvas that is shown, so a Canvas must be current; any other
            // screen gives ClassCastException.
            int key = ((Canvas) current()).getKeyCode(action);
            display().keyPressed(key);
            display().keyReleased(key);
        }
    }

    /** A soft key: runs the command on the screen shown. */
    static void command(Command command)
    {
        // Calls the command directly, with no soft-key mapping in between.
        display().commandAction(command, current());
    }

    /** Waits out the splash and picks a language: Canvas.UP for English, DOWN for Czech. */
    static ItemMenuCanvas chooseLanguage(int gameAction)
    {
        await(LanguageSelectCanvas.class);
        press(gameAction, Canvas.FIRE);
        return awaitMenu();
    }

    private static DisplayAccess display()
    {
        // Needs Tetris.getInstance() to be set; start waits until it is.
        return MIDletBridge.getMIDletAccess(Tetris.getInstance()).getDisplayAccess();
    }
}
