/*
 * Draws and drives one game on a phone canvas: startGame builds a Board, picks the first and next
 * pieces, lays out the board area, side panel and score line in an offscreen buffer, and starts a
 * GameLoop thread. Keys move the active piece through the Board, and when it reports a change,
 * redraw repaints only the cells whose value differs from the renderedCells cache before paint
 * copies the buffer to the screen. Menu and exit commands hand control to the Tetris app, and
 * static package-level accessors let other classes read and change the score, delay, next piece,
 * board, thread and game-over flag.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TetrisScreen extends CanvasAdapter implements CommandListener 
{
    public static final Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static final Font plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Image backgroundImage;
    /**
     * Game-action key codes, fixed when the screen is built and compared with incoming codes in
     * keyReleased.
     */
    private final int leftKey = toKeyCode(Canvas.LEFT);
    private final int rightKey = toKeyCode(Canvas.RIGHT);
    private final int upKey = toKeyCode(Canvas.UP);
    private final int dropKey = toKeyCode(Canvas.DOWN);
    private final int rotateKey = toKeyCode(Canvas.FIRE);
    /**
     * Pixel offsets of the grid inside the board area; with cellWidth and cellHeight they are set
     * by startGame.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    private int cellWidth;
    private int cellHeight;
    protected OffscreenBuffer offscreen;
    private String message;
    private boolean gameOver;
    private Tetris app;
    private boolean paused = false;
    /**
     * Value last drawn for each board cell, indexed [x][y] while Board uses [y][x]; -1 marks a
     * cell not drawn yet.
     */
    private int[][] renderedCells;
    private Board board;
    private Tetromino nextPiece;
    private int score;
    private Thread thread;
    /**
     * Delay in milliseconds, reset to 1000 by startGame and changed through setDelay and
     * decrementDelay.
     */
    private long delayMs = 1000L;
    private Random random = new Random();
    /**
     * Board cell values index these three tables, so value 0, an empty cell, uses entry 0; the
     * fill, border and shadow entries at one index style one cell.
     */
    public static final int[] fillColors = {
        0, 15397026, 13934854, 14368575, 
        15661525, 13097691, 9228905, 16645602
    };
    public static final int[] borderColors = {
        11513775, 16120016, 16700239, 16547197, 
        16186346, 14676980, 12252317, 16645621
    };
    public static final int[] shadowColors = {
        4802889, 12831341, 11109397, 10098455, 
        15003088, 10535877, 6534969, 15921868
    };

    public TetrisScreen(Tetris tetris) 
    {
        app = tetris;
        addCommand(app.menuCommand);
        addCommand(app.exitCommand);
        setCommandListener(this);
        offscreen = new OffscreenBuffer(getWidth(), getHeight());
    }

    public static final void initialize() 
    {
    }

    public final void setMessage(String text) 
    {
        message = text;
        refresh();
    }

    public final int randomPieceType() 
    {
        return RandomUtil.nextRandom(Tetromino.ALL_SHAPES.length - 2);
    }

    public final int randomColorIndex() 
    {
        // Adds one so that, when nextRandom returns a non-negative number, index 0, the empty-cell
        // entry, is never chosen.
        return RandomUtil.nextRandom(fillColors.length - 2) + 1;
    }

    public final void startGame(int rows, int columns) 
    {
		// Dropping the cache makes redraw allocate one sized to the new board and paint every
		// cell.
		renderedCells = null;
        gameOver = false;
        score = 0;
        delayMs = 1000L;
        // Board takes columns first, the reverse of this method's parameters.
        board = new Board(columns, rows);
        int[] colors = new int[4];
        for (int k = 0; k < 4; k++) 
        {
            colors[k] = randomColorIndex();
        }
        // The first piece is placed on the board now; nextPiece is the one shown as "next".
        board.spawnPiece(new Tetromino(randomPieceType(), colors));
        for (int k = 0; k < 4; k++) 
        {
            colors[k] = randomColorIndex();
        }
        nextPiece = new Tetromino(randomPieceType(), colors);
        // The right 50 pixels hold the preview and stats, and the bottom font-height strip holds
        // the score. E.g. a 176 x 208 canvas with a 14-pixel font gives a 126 x 194 area; 10
        // columns and 20 rows then give 12 x 9 cells, with offsetX = 3 and offsetY = 7.
        int boardWidth = getWidth() - 50;
        int boardHeight = getHeight() - plainFont.getHeight();
        offscreen.setColor(13163769);
        offscreen.fillRect(0, 0, getWidth(), getHeight());
        try 
        {
            // Loaded once and kept; on IOException the screen is drawn without it.
            if (backgroundImage == null) 
            {
                backgroundImage = Image.createImage("/bg.png");
            }
            if (backgroundImage != null) 
            {
                offscreen.drawImage(
                    backgroundImage,
                    getWidth() - backgroundImage.getWidth(),
                    getHeight() - backgroundImage.getHeight()
                );
            }
        } 
        catch (IOException e) 
        {
        }
        offscreen.setColor(13750737);
        offscreen.fillRect(0, 0, boardWidth, boardHeight);
        // Integer division; the leftover pixels are split evenly on both sides by the offsets
        // below.
        cellWidth = boardWidth / columns;
        cellHeight = boardHeight / rows;
        offsetX = (boardWidth - cellWidth * columns) / 2;
        offsetY = (boardHeight - cellHeight * rows) / 2;
        offscreen.setColor(0);
        offscreen.drawRect(offsetX, offsetY, cellWidth * columns, cellHeight * rows);
        drawScore();
        drawNextPiece();
        drawStats();
        redraw();
        startThread();
    }

    public final int getScore() 
    {
        return score;
    }

    public final void drawScore() 
    {
        int fontHeight = plainFont.getHeight();
        int width = getWidth();
        int top = getHeight() - fontHeight;
        offscreen.setFont(plainFont);
        int currentScore = getScore();
        // Centres the label and score on the bottom strip, clamped to 0 when the text is wider
        // than the screen; the area from x to the right edge is cleared before drawing.
        int x = (width - plainFont.stringWidth(LocalizedText.scoreLabel.toString() + ": " + currentScore)) / 2;
        if (x < 0) 
        {
            x = 0;
        }
        offscreen.setColor(13163769);
        offscreen.fillRect(x, top, width, fontHeight);
        offscreen.setColor(0);
        offscreen.drawString(LocalizedText.scoreLabel.toString() + ": " + currentScore, x, top);
    }

    public final void drawNextPiece() 
    {
        int x = getWidth() - 50;
        offscreen.setColor(0);
        offscreen.setFont(plainFont);
        offscreen.drawString(LocalizedText.nextLabel.toString() + ":", x + 2, 0);
        offscreen.setColor(4539717);
        // Preview box of 44 x 34 pixels; each piece cell is drawn 8 x 9 on a 9 x 10 pixel pitch
        // from (x + 8, 16).
        offscreen.fillRoundRect(x + 2, 12, 44, 34, 1, 1);
        if (nextPiece != null) 
        {
            for (int col = 0; col < nextPiece.getColumnCount(); col++) 
            {
                for (int row = 0; row < nextPiece.getRowCount(); row++) 
                {
                    if (nextPiece.getCell(col, row) != 0) 
                    {
                        drawCell(
                            x + 8 + col * 9, 
                            16 + row * 10, 
                            8, 
                            9, 
                            nextPiece.getColor(col, row)
                        );
                    }
                }
            }
        }
    }

    public final void drawStats() 
    {
        int x = getWidth() - 50;
        // Splits the panel below y = 48 into three blocks. E.g. height 208 gives blockStep 53;
        // with a 14-pixel font that exceeds 2 * 14 + 4 = 32, so labels, sample blocks and counts
        // are drawn, otherwise one short line per block.
        int blockStep = (getHeight() - 48) / 3;
        // Index 0 counts four-value, 1 three-value and 2 two-value pattern matches, in the order
        // of the three blocks.
        int[] counts = board.getLineCounts();
        offscreen.setColor(13163769);
        offscreen.setFont(plainFont);
        offscreen.fillRect(x, 48, 50, getHeight() - 62);
        offscreen.setColor(0);
        if (blockStep > 2 * plainFont.getHeight() + 4) 
        {
            offscreen.drawString("Longdrink", x + 2, 50);
            offscreen.drawString("Cocktail", x + 2, 50 + blockStep);
            offscreen.drawString("Shooter", x + 2, 50 + blockStep * 2);
            // The sample rows repeat the values of the Board's COCKTAILS patterns, padded with 0
            // for no block.
            drawBlockRow(50 + plainFont.getHeight() + 2, 4, 4, 1, 3);
            drawBlockRow(50 + plainFont.getHeight() + 7, 4, 3, 2, 2);
            drawBlockRow(50 + plainFont.getHeight() + 12, 2, 1, 2, 3);
            drawBlockRow(50 + blockStep + plainFont.getHeight() + 2, 5, 5, 1, 0);
            drawBlockRow(50 + blockStep + plainFont.getHeight() + 7, 4, 3, 1, 0);
            drawBlockRow(50 + blockStep * 2 + plainFont.getHeight() + 2, 6, 5, 0, 0);
            offscreen.setColor(0);
            offscreen.drawString(
                "" + counts[0], 
                x + 4, 
                50 + plainFont.getHeight() + 2
            );
            offscreen.drawString(
                "" + counts[1], 
                x + 4, 
                50 + blockStep + plainFont.getHeight() + 2
            );
            offscreen.drawString(
                "" + counts[2], 
                x + 4, 
                50 + blockStep * 2 + plainFont.getHeight() + 2
            );
        } 
        else 
        {
            offscreen.drawString("L: " + counts[0], x + 4, 50);
            offscreen.drawString("C: " + counts[1], x + 4, 50 + blockStep);
            offscreen.drawString("S: " + counts[2], x + 4, 50 + blockStep * 2);
        }
    }

    public final void drawBlockRow(
        int y, 
        int colorIndex1, 
        int colorIndex2, 
        int colorIndex3, 
        int colorIndex4
    ) 
    {
        // Draws right to left from the right edge, 4 x 4 squares 5 pixels apart, skipping 0
        // arguments, so shorter patterns end flush right: 6, 5, 0, 0 puts 5 at width - 5 and 6 at
        // width - 10.
        int x = getWidth() - 5;
        if (colorIndex4 != 0) 
        {
            offscreen.setColor(fillColors[colorIndex4]);
            offscreen.fillRect(x, y, 4, 4);
            x -= 5;
        }
        if (colorIndex3 != 0) 
        {
            offscreen.setColor(fillColors[colorIndex3]);
            offscreen.fillRect(x, y, 4, 4);
            x -= 5;
        }
        if (colorIndex2 != 0) 
        {
            offscreen.setColor(fillColors[colorIndex2]);
            offscreen.fillRect(x, y, 4, 4);
            x -= 5;
        }
        if (colorIndex1 != 0) 
        {
            offscreen.setColor(fillColors[colorIndex1]);
            offscreen.fillRect(x, y, 4, 4);
        }
    }

    public final void paint(Graphics graphics) 
    {
        int width = getWidth();
        int height = getHeight();
        // The buffer holds the whole screen, so paint only copies it and adds the message band on
        // top.
        graphics.drawImage(offscreen.image, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (message != null) 
        {
            graphics.setFont(boldFont);
            int baselinePosition = boldFont.getBaselinePosition();
            int fontHeight = boldFont.getHeight();
            graphics.setColor(16777215);
            graphics.fillRect(
                0, 
                (height - fontHeight) / 2 - (fontHeight - baselinePosition), 
                width, 
                fontHeight
            );
            graphics.setColor(0);
            // The white band above is offset so that it lies under this baseline.
            graphics.drawString(message, width / 2, height / 2, Graphics.HCENTER | Graphics.BASELINE);
        }
    }

    public final void allocateRenderedCells() 
    {
        renderedCells = new int[board.getColumns()][board.getRows()];
        for (int x = 0; x < renderedCells.length; x++) 
        {
            for (int y = 0; y < renderedCells[x].length; y++) 
            {
                renderedCells[x][y] = -1;
            }
        }
    }

    public final void drawCell(int x, int y, int width, int height, int colorIndex) 
    {
        // Fills the cell, then draws border-colour lines along the top and left edges and
        // shadow-colour lines along the right and bottom, one pixel outside the filled area on
        // those two sides.
        offscreen.setColor(fillColors[colorIndex]);
        offscreen.fillRect(x, y, width, height);
        offscreen.setColor(borderColors[colorIndex]);
        offscreen.drawLine(x + 1, y, x + width, y);
        offscreen.drawLine(x, y + 1, x, y + height);
        offscreen.setColor(shadowColors[colorIndex]);
        offscreen.drawLine(x + width, y + 1, x + width, y + height - 1);
        offscreen.drawLine(x + 1, y + height, x + width, y + height);
    }

    public final void redraw() 
    {
        if (renderedCells == null) 
        {
            allocateRenderedCells();
        }
        int x = 0;
        int pixelX = offsetX;
        while (x < board.getColumns()) 
        {
            int y = 0;
            int pixelY = offsetY;
            while (y < board.getRows()) 
            {
                int color = board.getCell(x, y);
                // Only cells whose value changed since the last draw are repainted; each is inset
                // so a one-pixel gap stays on its left and top.
                if (color != renderedCells[x][y]) 
                {
                    renderedCells[x][y] = color;
                    drawCell(
                        pixelX + 1, 
                        pixelY + 1, 
                        cellWidth - 2, 
                        cellHeight - 2, 
                        color
                    );
                }
                y++;
                pixelY += cellHeight;
            }
            x++;
            pixelX += cellWidth;
        }
        refresh();
    }

    public final void moveLeft() 
    {
        // The buffer is touched only when the board reports that the piece actually changed place
        // or shape.
        if (board.moveLeft()) 
        {
            redraw();
        }
    }

    public final void moveRight() 
    {
        if (board.moveRight()) 
        {
            redraw();
        }
    }

    public final void rotate() 
    {
        if (board.rotatePiece()) 
        {
            redraw();
        }
    }

    public final void drop() 
    {
        if (board.dropPiece()) 
        {
            redraw();
        }
    }

    public final void startThread() 
    {
        // Each call clears the pause flag and the message, then creates and starts a new loop
        // thread.
        paused = false;
        setMessage(null);
        thread = new Thread(new GameLoop(this));
        thread.start();
    }

    /**
     * After game over, any key hands control to the app. Otherwise both the mapped game key and
     * the numeric keys 4, 6, 5 and 8 are accepted.
     */
    protected final void keyReleased(int keyCode) 
    {
        if (gameOver) 
        {
            app.checkGame();
            return;
        }
        // The first matching key pair wins; codes matching none of the four pairs are ignored.
        if (keyCode != leftKey && keyCode != Canvas.KEY_NUM4) 
        {
            if (keyCode != rightKey && keyCode != Canvas.KEY_NUM6) 
            {
                if (keyCode != rotateKey && keyCode != Canvas.KEY_NUM5) 
                {
                    if (keyCode == dropKey || keyCode == Canvas.KEY_NUM8) 
                    {
                        drop();
                    }
                } 
                else 
                {
                    rotate();
                }
            } 
            else 
            {
                moveRight();
            }
        } 
        else 
        {
            moveLeft();
        }
    }

    protected final void keyPressed(int keyCode) 
    {
        // Presses run the same handling as releases.
        keyReleased(keyCode);
    }

    public final void commandAction(Command command, Displayable displayable) 
    {
        if (command == app.menuCommand) 
        {
            // Mid-game the menu asks for a new-game confirmation; after game over it drops the
            // thread reference and hands the final score to the high-score check.
            if (!gameOver) 
            {
                Tetris.getInstance().showNewGameConfirm();
            } 
            else 
            {
                thread = null;
                Tetris.getInstance().checkHighScore(score);
            }
        } 
        else if (command == app.exitCommand) 
        {
            Tetris.getInstance().quit();
        }
    }

    public final boolean isSpeedUpEnabled() 
    {
        return false;
    }

    public final boolean canSpeedUp() 
    {
        // Needs the enabling flag and a score above 100; as isSpeedUpEnabled returns false, this
        // returns false.
        return isSpeedUpEnabled() && getScore() > 100;
    }

    /**
     * Package-level accessors for the private fields; each setter returns the value it stored.
     */
    static final long setDelay(TetrisScreen screen, long value) 
    {
        screen.delayMs = value;
        return value;
    }

    static final Thread getThread(TetrisScreen screen) 
    {
        return screen.thread;
    }

    static final Board getBoard(TetrisScreen screen) 
    {
        return screen.board;
    }

    /**
     * Returns the score from before the increment.
     */
    static final int postIncrementScore(TetrisScreen screen) 
    {
        return screen.score++;
    }

    static final int addScore(TetrisScreen screen, int value) 
    {
        return screen.score += value;
    }

    static final boolean setGameOver(TetrisScreen screen, boolean value) 
    {
        screen.gameOver = value;
        return value;
    }

    static final Tetromino getNextPiece(TetrisScreen screen) 
    {
        return screen.nextPiece;
    }

    static final Tetromino setNextPiece(TetrisScreen screen, Tetromino value) 
    {
        screen.nextPiece = value;
        return value;
    }

    static final long getDelay(TetrisScreen screen) 
    {
        return screen.delayMs;
    }

    /**
     * Returns the delay from before the decrement.
     */
    static final long decrementDelay(TetrisScreen screen) 
    {
        return screen.delayMs--;
    }
}
