/**
 * Drives one game as a timed loop on its own thread: each tick it tries to move the falling piece
 * down on the screen's board, and when that fails it scores the landing, clears rows, checks for
 * the end of the game and spawns the next piece. Every access goes through TetrisScreen's static
 * accessors on the shared screen. The loop ends when the screen's thread is no longer this thread,
 * when the sleep throws, or when the game is set over.
 */
class GameLoop implements Runnable
{
    private final TetrisScreen screen;

    GameLoop(TetrisScreen screen)
    {
        this.screen = screen;
    }

    public final void run()
    {
        int i = 0;
        // Each game starts at one tick per 1000 ms; the delay shrinks while the loop runs.
        TetrisScreen.setDelay(screen, 1000L);

        // Replacing or clearing the screen's thread stops this loop after its current tick.
        while (Thread.currentThread() == TetrisScreen.getThread(screen))
        {
            // A false result means the piece could not move down, so the landing work below runs.
            if (!TetrisScreen.getBoard(screen).moveDown())
            {
                TetrisScreen.postIncrementScore(screen);

                int clearedRows = TetrisScreen.getBoard(screen).clearFullRows();
                int pendingScore = TetrisScreen.getBoard(screen).takePendingScore();
                // Cleared rows score quadratically, so two rows at once give 2 * 2 * 10 = 40
                // points on top of the pending score.
                TetrisScreen.addScore(screen, pendingScore + clearedRows * clearedRows * 10);
                screen.drawScore();
                screen.drawStats();

                // When canSpeedUp returns true the game ends here with the demo message instead of
                // spawning another piece.
                if (screen.canSpeedUp())
                {
                    TetrisScreen.setGameOver(screen, true);
                    screen.setMessage("Demo. Game Over.");
                    return;
                }

                int[] colors = new int[4];
                // A next piece is made here only when none is waiting, so spawnPiece below always
                // gets a piece.
                if (TetrisScreen.getNextPiece(screen) == null)
                {
                    for (i = 0; i < 4; i++)
                    {
                        colors[i] = screen.randomColorIndex();
                    }
                    TetrisScreen.setNextPiece(screen, new Tetromino(screen.randomPieceType(), colors));
                }
                // the waiting piece does not fit on the board any more
                if (!TetrisScreen.getBoard(screen).spawnPiece(TetrisScreen.getNextPiece(screen)))
                {
                    TetrisScreen.setGameOver(screen, true);
                    screen.setMessage(LocalizedText.gameOverLabel.toString());
                    return;
                }
                else
                {
                    // After a successful spawn a fresh next piece is rolled with four random
                    // colours, ready for the following landing.
                    for (i = 0; i < 4; i++)
                    {
                        colors[i] = screen.randomColorIndex();
                    }
                    TetrisScreen.setNextPiece(screen, new Tetromino(screen.randomPieceType(), colors));
                    screen.drawNextPiece();
                }
            }
            screen.redraw();
            try
            {
                // Any exception during the sleep, including an interrupt, ends the loop without
                // setting game over.
                Thread.sleep(TetrisScreen.getDelay(screen));
            }
            catch (Exception exc)
            {
                return;
            }

            // The delay is decremented each tick only while above 80 ms, so the calls stop once it
            // is 80 or less.
            if (TetrisScreen.getDelay(screen) > 80)
            {
                TetrisScreen.decrementDelay(screen);
            }
        }
    }
}
