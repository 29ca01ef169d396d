/**
 * Represents a falling piece as a shape index, rotation, position and four colours. Each shape is
 * an array of rotations, and each rotation is a grid of rows. In a grid, cell values 1 to 4 pick
 * one of the piece's colours and 0 means empty. rotate steps through the rotations, and getCells,
 * getCell and getColor read the grid of the current one.
 */
public class Tetromino {
    private static final int SHAPE_LINE[][][] = {
        {{1, 2, 3, 4}},
        {{1}, {2}, {3}, {4}}};
    private static final int SHAPE_Z[][][] = {
        {{1, 1, 0}, {0, 1, 1}},
        {{0, 1}, {1, 1}, {1, 0}}};
    private static final int SHAPE_S[][][] = {
        {{0, 2, 1}, {4, 3, 0}},
        {{1, 0}, {2, 3}, {0, 4}}};
    private static final int SHAPE_T[][][] = {
        {{0, 1, 0}, {2, 3, 4}},
        {{2, 0}, {3, 1}, {4, 0}},
        {{4, 3, 2}, {0, 1, 0}},
        {{0, 4}, {1, 3}, {0, 2}}};
    private static final int SHAPE_J[][][] = {
        {{0, 0, 1}, {4, 3, 2}},
        {{4, 0}, {3, 0}, {2, 1}},
        {{2, 3, 4}, {1, 0, 0}},
        {{1, 2}, {0, 3}, {0, 4}}};
    private static final int SHAPE_L[][][] = {
        {{1, 0, 0}, {2, 3, 4}},
        {{2, 1}, {3, 0}, {4, 0}},
        {{4, 3, 2}, {0, 0, 1}},
        {{0, 4}, {0, 3}, {1, 2}}};
    /**
     * Two-cell pieces in 8 orientations, each holding different colour numbers, so rotating also
     * moves colours between cells.
     */
    private static final int SHAPE_PAIRS[][][] = {{{1, 2}}, {{3}, {4}}, {{3, 1}}, {{4}, {2}}, {{4, 3}}, {{2}, {1}}, {{2, 4}}, {{1}, {3}}};
    /**
     * shapeIndex indexes this array of 9 entries, where the line and pair shapes each appear
     * twice.
     */
    public static final int ALL_SHAPES[][][][] = {
        SHAPE_LINE, SHAPE_LINE, SHAPE_Z, SHAPE_S,
        SHAPE_T, SHAPE_J, SHAPE_L, SHAPE_PAIRS,
        SHAPE_PAIRS
    };
    private int shapeIndex;
    private int rotation;
    private int x;
    private int y;
    private int colors[];

    public Tetromino(int shapeIndex, int colors[]) {
        this.shapeIndex = shapeIndex;
        rotation = 0;
        x = 0;
        y = 0;
        // The colours are copied into a new array, so later changes to the caller's array have no
        // effect; the argument needs at least 4 entries.
        this.colors = new int[4];
        for(int i = 0; i < 4; i++)
            this.colors[i] = colors[i];
    }

    public final void copyFrom(Tetromino other) {
        shapeIndex = other.shapeIndex;
        rotation = other.rotation;
        x = other.x;
        y = other.y;
        // Colours are copied into this piece's own array rather than sharing other's.
        for(int i = 0; i < 4; i++)
            colors[i] = other.colors[i];
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final int[][] getCells() {
        return ALL_SHAPES[shapeIndex][rotation];
    }

    public final int getRotationCount() {
        return ALL_SHAPES[shapeIndex].length;
    }

    public final void rotate() {
        // Wraps to 0 after the last rotation, e.g. T has 4 rotations, so rotation 3 becomes 0,
        // while the line alternates between 2.
        rotation = (rotation + 1) % getRotationCount();
    }

    public final int getColumnCount() {
        return getCells()[0].length;
    }

    public final int getRowCount() {
        return getCells().length;
    }

    public final int getCell(int xInShape, int yInShape) {
        // Arguments are column then row, while the grid is indexed row first.
        return getCells()[yInShape][xInShape];
    }

    public final int getColor(int xInShape, int yInShape) {
        // A cell value of 3 returns colors[2], and an empty cell returns 0.
        if(getCell(xInShape, yInShape) > 0)
            return colors[getCell(xInShape, yInShape) - 1];
        else
            return 0;
    }
}
