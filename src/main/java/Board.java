/**
 * Keeps a grid of cell values, 0 meaning empty, with one active piece written into it. Every move
 * runs the same cycle: erase the piece and snapshot it into backupPiece, change its place or
 * shape, then write it back if fits accepts it, or restore the snapshot and write that. Clearing a
 * full row scores it against the COCKTAILS patterns, adding to lineCounts and pendingScore, before
 * the rows above shift down.
 */
public class Board 
{
	private int[][] cells;
	/**
	 * Scratch snapshot of the active piece, used to undo a rejected move.
	 */
	private Tetromino backupPiece;
	private Tetromino activePiece;
	/**
	 * Matches per pattern size: index 0 for four-value patterns, 1 for three, 2 for two.
	 */
	private int[] lineCounts = new int[3];
	/**
	 * Points from cleared rows since the last takePendingScore call.
	 */
	private int pendingScore;
	
	/**
	 * Six patterns of cell values, repeats allowed, that a cleared row can hold in any order.
	 */
	public static final int[][][] COCKTAILS = {
		{
			{4, 4, 1, 3},
			{4, 3, 2, 2},
			{2, 1, 2, 3},
			{5, 5, 1},
			{4, 3, 1},
			{6, 5}
		}
	};

	public Board(int columns, int rows) 
	{
		cells = new int[rows][columns];
		int[] colors = new int[4];
		for (int i = 0; i < 4; ++i) 
		{
			colors[i] = i + 1;
		}
		backupPiece = new Tetromino(0, colors);
	}

	public final int getColumns() 
	{
		return cells[0].length;
	}

	public final int getRows() 
	{
		return cells.length;
	}

	public final synchronized boolean spawnPiece(Tetromino piece) 
	{
		activePiece = piece;
		// Centres the piece, e.g. 10 columns and a 3-wide piece give x = 3; y is left as it is. On
		// false the piece is still active but nothing is written.
		piece.setX((getColumns() - piece.getColumnCount()) / 2);
		if (fits()) 
		{
			commitPiece();
			return true;
		}
		return false;
	}

	public final int getCell(int x, int y) 
	{
		return cells[y][x];
	}

	public final void setCell(int x, int y, int value) 
	{
		cells[y][x] = value;
	}

	public final int[] getLineCounts() 
	{
		return lineCounts;
	}

	public final int takePendingScore() 
	{
		int score = pendingScore;
		pendingScore = 0;
		return score;
	}

	/**
	 * Valid only while the active piece is not written into the grid, or its own cells would count
	 * as collisions.
	 */
	public final boolean fits() 
	{
		int x = activePiece.getX();
		int y = activePiece.getY();
		int w = activePiece.getColumnCount();
		int h = activePiece.getRowCount();
		if (x < 0 || x + w > getColumns()) 
		{
			return false;
		}
		if (y < 0 || y + h > getRows()) 
		{
			return false;
		}

		int boardX = activePiece.getX();
		for (int col = 0; col < activePiece.getColumnCount(); ++col) 
		{
			int boardY = activePiece.getY();
			for (int row = 0; row < activePiece.getRowCount(); ++row) 
			{
				if (activePiece.getCell(col, row) != 0 && getCell(boardX, boardY) != 0) 
				{
					return false;
				}
				++boardY;
			}
			++boardX;
		}
		return true;
	}

	private void writePiece() 
	{
		int x = activePiece.getX();
		for (int col = 0; col < activePiece.getColumnCount(); ++col) 
		{
			int y = activePiece.getY();
			for (int row = 0; row < activePiece.getRowCount(); ++row) 
			{
				if (activePiece.getCell(col, row) != 0) 
				{
					setCell(x, y, activePiece.getColor(col, row));
				}
				++y;
			}
			++x;
		}
	}

	private void clearPiece() 
	{
		int x = activePiece.getX();
		for (int col = 0; col < activePiece.getColumnCount(); ++col) 
		{
			int y = activePiece.getY();
			for (int row = 0; row < activePiece.getRowCount(); ++row) 
			{
				if (activePiece.getCell(col, row) != 0) 
				{
					setCell(x, y, 0);
				}
				++y;
			}
			++x;
		}
	}

	private void detachPiece() 
	{
		clearPiece();
		backupPiece.copyFrom(activePiece);
	}

	private void commitPiece() 
	{
		writePiece();
	}

	private void revertMove() 
	{
		activePiece.copyFrom(backupPiece);
		writePiece();
	}

	public final synchronized boolean moveLeft() 
	{
		if (activePiece == null) 
		{
			return false;
		}
		// Erasing first lets fits see only the other cells; the snapshot restores the old place on
		// failure.
		detachPiece();
		activePiece.setX(activePiece.getX() - 1);
		if (fits()) 
		{
			commitPiece();
			return true;
		}
		revertMove();
		return false;
	}

	public final synchronized boolean moveRight() 
	{
		if (activePiece == null) 
		{
			return false;
		}
		detachPiece();
		activePiece.setX(activePiece.getX() + 1);
		if (fits()) 
		{
			commitPiece();
			return true;
		}
		revertMove();
		return false;
	}

	public final synchronized boolean moveDown() 
	{
		if (activePiece == null) 
		{
			return false;
		}
		detachPiece();
		activePiece.setY(activePiece.getY() + 1);
		if (fits()) 
		{
			commitPiece();
			return true;
		}
		revertMove();
		return false;
	}

	public final synchronized boolean dropPiece() 
	{
		// True if the piece moved at least one row; the loop then steps until moveDown refuses.
		boolean moved = moveDown();
		while (moveDown()) 
		{
		}
		return moved;
	}

	public final synchronized boolean rotatePiece() 
	{
		if (activePiece == null) 
		{
			return false;
		}
		detachPiece();
		activePiece.rotate();
		int x = activePiece.getX();
		int width = activePiece.getColumnCount();
		// Pulls a rotated piece back from the right edge: 10 columns, x = 8 and new width 4 give x
		// = 6.
		if (x + width > getColumns()) 
		{
			activePiece.setX(getColumns() - width);
		}
		if (fits()) 
		{
			commitPiece();
			return true;
		}
		revertMove();
		return false;
	}

	private void clearRow(int row) 
	{
		int[] counts = countCocktails(row);
		for (int i = 0; i < counts.length; ++i) 
		{
			if (COCKTAILS[0][i].length == 4) 
			{
				lineCounts[0] += counts[i];
				pendingScore += 100 * counts[i];
			}
			if (COCKTAILS[0][i].length == 3) 
			{
				lineCounts[1] += counts[i];
				pendingScore += 50 * counts[i];
			}
			if (COCKTAILS[0][i].length == 2) 
			{
				lineCounts[2] += counts[i];
				pendingScore += 20 * counts[i];
			}
		}
		// Row references move down by one over the cleared row; the top gets a new empty row.
		for (int i = row; i > 0; --i) 
		{
			cells[i] = cells[i - 1];
		}
		cells[0] = new int[getColumns()];
	}

	public final int[] countCocktails(int row) 
	{
		int[] counts = new int[COCKTAILS[0].length];
		int[] remaining = new int[cells[row].length];
		for (int i = 0; i < cells[row].length; ++i) 
		{
			remaining[i] = cells[row][i];
		}
		// Each pattern is tried once, in order, on what earlier matches left. E.g. row
		// 4,4,1,3,6,5,2,2,7,1 matches {4,4,1,3}, leaving 6,5,2,2,7,1, which then matches only
		// {6,5}: 120 points.
		for (int i = 0; i < COCKTAILS[0].length; ++i) 
		{
			// containsAll zeroes matched cells even on success, so it gets a copy.
			int[] trial = new int[remaining.length];
			for (int j = 0; j < remaining.length; ++j) 
			{
				trial[j] = remaining[j];
			}
			if (containsAll(trial, COCKTAILS[0][i])) 
			{
				counts[i]++;
				remaining = eraseCocktail(remaining, COCKTAILS[0][i]);
			}
		}
		return counts;
	}

	/**
	 * Each cocktail value must match a different row cell. On a miss, the row is restored from the
	 * backup before returning false.
	 */
	private boolean containsAll(int[] row, int[] cocktail) 
	{
		int[] backup = new int[row.length];
		for (int i = 0; i < row.length; ++i) 
		{
			backup[i] = row[i];
		}
		for (int i = 0; i < cocktail.length; ++i) 
		{
			int found = -1;
			for (int j = 0; j < row.length; ++j) 
			{
				if (cocktail[i] != row[j]) continue;
				found = j;
				row[found] = 0;
				break;
			}
			if (found == -1) 
			{
				for (int j = 0; j < row.length; ++j) 
				{
					row[j] = backup[j];
				}
				return false;
			}
		}
		return true;
	}

	private int[] eraseCocktail(int[] row, int[] cocktail) 
	{
		// Zeroes the first cell holding each value, in place; callers reach it only after
		// containsAll matched these values.
		for (int i = 0; i < cocktail.length; ++i) 
		{
			for (int j = 0; j < row.length; ++j) 
			{
				if (cocktail[i] == row[j]) 
				{
					row[j] = 0;
					break;
				}
			}
		}
		return row;
	}

	public final int clearFullRows() 
	{
		int cleared = 0;
		for (int row = 0; row < getRows(); ++row) 
		{
			int filled = 0;
			for (int col = 0; col < getColumns() && getCell(col, row) != 0; ++col) 
			{
				++filled;
			}
			if (filled == getColumns()) 
			{
				// The row now at this index came from above and was already scanned.
				clearRow(row);
				++cleared;
			}
		}
		return cleared;
	}
}
