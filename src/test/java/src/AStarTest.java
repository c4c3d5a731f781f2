/*
 * Checks AStar's tap-to-walk search on GRID. Each test builds a fresh AStar, asks for a path from
 * a start tile to a pixel point, and checks either the {col,row} tiles returned or null.
 */
package src;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Tap-to-walk paths on a town grid of 24-px tiles: pixels in, tiles {col,row} out. */
public class AStarTest {
    /** 6 x 5 tiles; a wall down column 2 with a gap in row 4; column 5 closed off by column 4. */
    private static final byte[][] GRID = {
            {0, 0, 1, 0, 1, 0},
            {0, 0, 1, 0, 1, 0},
            {0, 0, 1, 0, 1, 0},
            {0, 0, 1, 0, 1, 0},
            {0, 0, 0, 0, 1, 0},
    };

    /**
     * A new AStar per call keeps searches from sharing state. GRID is passed as 6 columns by 5
     * rows and indexed [row][col].
     */
    private AStar star() {
        AStar s = new AStar();
        s.setMap(GRID, 6, 5);
        return s;
    }

    @Test
    public void findsTheShortestPathAroundTheWall() {
        // The point (77, 20) lies in tile (77 / 24, 20 / 24) = (3, 0).
        int[][] path = star().getPath(0, 0, 3 * 24 + 5, 0 * 24 + 20); // tile (0,0) to the point in tile (3,0)
        assertArrayEquals(new int[] {0, 0}, path[0]);
        assertArrayEquals(new int[] {3, 0}, path[path.length - 1]);
        // Twelve tiles: three moves right, four down to row 4 to pass column 2's gap, four back
        // up, plus the start tile.
        assertEquals(3 + 4 + 4 + 1, path.length); // down to row 4, through the gap, back up
        for (int i = 1; i < path.length; i++) {
            assertEquals(1, Math.abs(path[i][0] - path[i - 1][0]) + Math.abs(path[i][1] - path[i - 1][1]));
            // Path entries are {col,row}, so the grid is read as GRID[row][col]; every step moves
            // exactly one tile onto a 0.
            assertEquals(0, GRID[path[i][1]][path[i][0]]);
        }
    }

    @Test
    public void aBlockedTargetHasNoPath() {
        // (49, 25) is tile (2, 1), a 1 in GRID. x = 168 is column 7, past the 6-column width.
        assertNull(star().getPath(0, 0, 2 * 24 + 1, 1 * 24 + 1)); // a wall tile
        assertNull(star().getPath(0, 0, 7 * 24, 0)); // off the map
    }

    @Test
    public void anUnreachableTargetHasNoPath() {
        // (121, 49) is tile (5, 2). It is open, but column 4 is 1 in every row, so the search
        // finds no route to it.
        assertNull(star().getPath(0, 0, 5 * 24 + 1, 2 * 24 + 1)); // column 5, walled off
    }
}
