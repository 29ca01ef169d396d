/*
 * Unit tests of Board alone, built with a column and a row count and set cell by cell. A cell of 0
 * is empty, and row 0 is the top, since clearing moves rows to higher y. Tetromino pieces get the
 * four colours 1 to 4, which show up in the cells, so each block can be traced after moves and
 * rotations.
 */
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BoardTest
{
    private static final int LINE = 0;
    private static final int T = 4;
    private static final int PAIRS = 7;
    private static final int[] COLORS = {1, 2, 3, 4};

    /**
     * Writes colours left to right from column 0; a shorter array leaves the rest of the row as it
     * was.
     */
    private static void fillRow(Board board, int row, int[] colors)
    {
        for (int x = 0; x < colors.length; x++)
        {
            board.setCell(x, row, colors[x]);
        }
    }

    private static int[] row(Board board, int y)
    {
        int[] cells = new int[board.getColumns()];
        for (int x = 0; x < cells.length; x++)
        {
            cells[x] = board.getCell(x, y);
        }
        return cells;
    }

    @Test
    public void aFullRowClearsAndTheRowsAboveMoveDownWhileAPartialRowStays()
    {
        // Row 2 is the only row without an empty cell.
        Board board = new Board(4, 3);
        fillRow(board, 0, new int[] {0, 2, 0, 0});
        fillRow(board, 1, new int[] {1, 0, 0, 0});
        fillRow(board, 2, new int[] {1, 2, 3, 6});

        assertEquals(1, board.clearFullRows());
        assertArrayEquals(new int[] {0, 0, 0, 0}, row(board, 0));
        assertArrayEquals(new int[] {0, 2, 0, 0}, row(board, 1));
        assertArrayEquals(new int[] {1, 0, 0, 0}, row(board, 2));
        // A second call finds no full row and returns 0.
        assertEquals(0, board.clearFullRows());
    }

    @Test
    public void eachCocktailInAClearedRowCountsAndScoresOnceAndARowWithoutOneScoresNothing()
    {
        Board board = new Board(10, 2);
        fillRow(board, 0, new int[] {1, 2, 3, 6, 7, 7, 7, 7, 7, 7});
        // a Longdrink (4,4,1,3) and a Shooter (6,5); its 4, 3 and 1 make no Cocktail as well
        fillRow(board, 1, new int[] {4, 4, 1, 3, 6, 5, 7, 7, 7, 7});

        assertEquals(2, board.clearFullRows());
        // These counts and the 120 points come from row 1; row 0 clears without scoring.
        assertArrayEquals(new int[] {1, 0, 1}, board.getLineCounts());
        assertEquals(100 + 20, board.takePendingScore());
        // Taking the score resets it, so a second take gives 0.
        assertEquals(0, board.takePendingScore());
    }

    @Test
    public void movesStopAtTheWallsAndAtFilledCellsAndAFailedMoveLeavesThePieceWhereItWas()
    {
        Board board = new Board(5, 4);
        // Colour 7 at column 4, row 1 is the obstacle for the moves to the right.
        board.setCell(4, 1, 7);
        assertTrue(board.spawnPiece(new Tetromino(T, COLORS)));
        assertTrue(board.moveLeft());
        int[] atWall = row(board, 1);
        assertFalse(board.moveLeft());
        assertArrayEquals(atWall, row(board, 1));
        // After one step left, the T's row 1 starts at column 0, so a second step hits the wall.
        assertArrayEquals(new int[] {2, 3, 4, 0, 7}, atWall);

        assertTrue(board.moveRight());
        assertFalse(board.moveRight());
        // One step right is allowed; the next one would put colour 4 onto the 7.
        assertArrayEquals(new int[] {0, 0, 1, 0, 0}, row(board, 0));
        assertArrayEquals(new int[] {0, 2, 3, 4, 7}, row(board, 1));

        assertTrue(board.dropPiece());
        assertFalse(board.moveDown());
        // The piece lands on the bottom row.
        assertArrayEquals(new int[] {0, 2, 3, 4, 0}, row(board, 3));
    }

    @Test
    public void aPieceRotatedAtTheRightEdgeIsPushedBackInside()
    {
        Board board = new Board(5, 6);
        assertTrue(board.spawnPiece(new Tetromino(LINE, COLORS)));
        assertTrue(board.rotatePiece());
        while (board.moveRight())
        {
        }
        // The upright line reaches the right wall with its first colour in row 0.
        assertEquals(1, board.getCell(4, 0));

        assertTrue(board.rotatePiece());
        // Turned flat at column 4 it would not fit in five columns, so it ends up at columns 1 to
        // 4.
        assertArrayEquals(new int[] {0, 1, 2, 3, 4}, row(board, 0));
        assertArrayEquals(new int[] {0, 0, 0, 0, 0}, row(board, 1));
    }

    @Test
    public void aPairsPieceIsTwoCellsThatARotationStandsUpright()
    {
        Board board = new Board(4, 3);
        assertTrue(board.spawnPiece(new Tetromino(PAIRS, COLORS)));
        assertArrayEquals(new int[] {0, 1, 2, 0}, row(board, 0));
        assertTrue(board.rotatePiece());
        // After the rotation the two cells stand in column 1 with colours 3 and 4.
        assertArrayEquals(new int[] {0, 3, 0, 0}, row(board, 0));
        assertArrayEquals(new int[] {0, 4, 0, 0}, row(board, 1));
    }

    @Test
    public void aPieceThatCannotBePlacedAtTheTopIsNotSpawned()
    {
        Board board = new Board(4, 4);
        board.setCell(1, 0, 7);
        assertFalse(board.spawnPiece(new Tetromino(T, COLORS)));
        // The blocked spawn places none of the piece's cells in row 1.
        assertArrayEquals(new int[] {0, 0, 0, 0}, row(board, 1));
    }
}
