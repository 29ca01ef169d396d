/*
 * Plays real games in the emulator against a high-score table seeded through GeneralStore. Each
 * short game is ended by filling the board, and its score is checked against the table. A score
 * that ranks opens an entry form whose name and email must pass checks before the table is shifted
 * and shown. A score below the last stored rank goes back to the menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

public class HighScoreTest
{
    private static GeneralStore store()
    {
        return GeneralStore.getInstance();
    }

    /**
     * Puts the score, name and email for one rank under the keys hi, hin and hie with the rank
     * appended.
     */
    private static void storeEntry(int rank, int score, String name)
    {
        store().store("hi" + rank, new Integer(score));
        store().store("hin" + rank, name);
        store().store("hie" + rank, name + "@example.cz");
    }

    /** Starts a game from the menu and fills the board below the first piece to end it. */
    private static TetrisScreen playUntilGameOver()
    {
        Emulator.awaitMenu();
        Emulator.press(Canvas.FIRE);
        Emulator.await(ScreenCanvas.class);
        TetrisScreen game = (TetrisScreen) CanvasAdapter.instance;
        Board board = TetrisScreen.getBoard(game);
        // Holding the board's lock keeps the game's own moves from changing cells while they are
        // being filled.
        synchronized (board)
        {
            // no row is full, so none clears
            for (int y = 1; y < board.getRows(); y++)
            {
                // Starting at column 1 is what leaves one empty cell in each row.
                for (int x = 1; x < board.getColumns(); x++)
                {
                    if (board.getCell(x, y) == 0)
                    {
                        board.setCell(x, y, 7);
                    }
                }
            }
        }
        // The game thread ending marks game over; it is tested for null first because it may not
        // be set yet.
        Emulator.until("the game is over", () -> TetrisScreen.getThread(game) != null
            && !TetrisScreen.getThread(game).isAlive());
        return game;
    }

    private static void submit(Form entry, String name, String email)
    {
        ((TextField) entry.get(1)).setString(name);
        ((TextField) entry.get(2)).setString(email);
        Emulator.command(Tetris.getInstance().okCommand);
    }

    private static void assertTable(Form table, String... rows)
    {
        assertEquals(rows.length, table.size());
        for (int i = 0; i < rows.length; i++)
        {
            assertEquals(rows[i], ((StringItem) table.get(i)).getLabel());
        }
    }

    @Test
    public void aNewHighScoreIsEnteredAtItsRankAndALowerScoreGoesToTheMenu()
    {
        Tetris tetris = Emulator.start();
        Emulator.chooseLanguage(Canvas.UP);
        // The played score is expected to fall between BBB's 200 and CCC's 0, so it takes rank 3.
        storeEntry(1, 300, "AAA");
        storeEntry(2, 200, "BBB");
        storeEntry(3, 0, "CCC");

        int score = playUntilGameOver().getScore();
        Emulator.press(Canvas.FIRE);
        Form entry = Emulator.await(Form.class);

        String[][] refused = {{"", "joe@example.cz"}, {"Jo", "joe@example.cz"},
            {"Joe-42", "joe@example.cz"}, {"Joe42", "j@e"}};
        for (int i = 0; i < refused.length; i++)
        {
            submit(entry, refused[i][0], refused[i][1]);
            assertSame(entry, Emulator.current());
            // A refused entry leaves the form shown and rank 3 still holding CCC's 0.
            assertEquals(new Integer(0), store().load("hi3"));
        }

        submit(entry, "Joe42", "joe@example.cz");
        Emulator.until("the table replaces the form", () -> Emulator.current() != entry);
        Form table = (Form) Emulator.current();
        assertTable(table, "1. AAA", "2. BBB", "3. Joe42", "4. CCC");
        assertEquals(new Integer(score), store().load("hi3"));
        assertEquals("joe@example.cz", store().load("hie3"));
        // CCC's 0 has moved down to rank 4, and entering the score sets no sd key.
        assertEquals(new Integer(0), store().load("hi4"));
        assertFalse(store().exists("sd"));
        Emulator.command(tetris.okCommand);

        Emulator.awaitMenu();
        Emulator.press(Canvas.DOWN, Canvas.FIRE);
        assertTable(Emulator.await(Form.class), "1. AAA", "2. BBB", "3. Joe42", "4. CCC");
        Emulator.command(tetris.okCommand);

        storeEntry(3, 150, "CCC");
        storeEntry(4, 100, "DDD");
        storeEntry(5, 50, "EEE");
        Emulator.awaitMenu();
        // The menu keeps the cursor on the high-score item that was last opened, so UP goes back
        // to New Game.
        Emulator.press(Canvas.UP);
        playUntilGameOver();
        Emulator.command(tetris.menuCommand);
        Emulator.await(ItemMenuCanvas.class);
        // Rank 5 keeps its 50, so the lower score was not entered.
        assertEquals(new Integer(50), store().load("hi5"));
    }
}
