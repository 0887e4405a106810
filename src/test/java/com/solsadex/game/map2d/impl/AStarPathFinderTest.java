/*
 * Checks AStarPathFinder on small text grids. GridMap turns rows of characters into blocked cells
 * and entry costs, and one fixed mover is passed to every search. Each test builds a finder with a
 * map, a maximum search distance and a flag for diagonal moves, calls findPath from one cell to
 * another, and either expects null or checks the path with assertWalkable. The cases cover a
 * detour round a wall, walls that leave no way through even at corners, a blocked target cell, the
 * search-distance limit and the choice of cheaper cells.
 */
package com.solsadex.game.map2d.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsadex.game.map2d.Mover;
import com.solsadex.game.map2d.TileBasedMap;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

import org.junit.Test;

public class AStarPathFinderTest {

    /** Rows are given top first; '#' blocks, a digit is the cost of entering the cell, anything else costs 5. */
    private static class GridMap implements TileBasedMap {
        private final String[] rows;

        GridMap(String... rows) {
            this.rows = rows;
        }

        /**
         * y counts from the bottom: y = 0 is the last string. For example, with five rows, (3, 1)
         * reads index 5 - 1 - 1 = 3.
         */
        private char at(int x, int y) {
            return rows[rows.length - 1 - y].charAt(x);
        }

        public int getWidthInTiles() {
            return rows[0].length();
        }

        public int getHeightInTiles() {
            return rows.length;
        }

        public void pathFinderVisited(int x, int y) {
        }

        public boolean blocked(Mover mover, int x, int y) {
            return at(x, y) == '#';
        }

        /**
         * The cost depends only on the entered cell: a digit costs its value, so '1' costs 1 and
         * '.' costs 5.
         */
        public float getCost(Mover mover, int sx, int sy, int tx, int ty) {
            char c = at(tx, ty);
            return Character.isDigit(c) ? c - '0' : 5;
        }
    }

    /**
     * GridMap ignores the mover in blocked and getCost. The mover's size is one cell.
     */
    private static final Mover MOVER = new Mover() {
        public byte getValidTerrain() {
            return 1;
        }

        public V2d getPosition() {
            return new V2d(0, 0);
        }

        public V2d getSize() {
            return V2d.V1;
        }
    };

    /**
     * Asserts that the path starts on the mover's cell and ends at the target, and that every step
     * moves at most one cell on each axis, so diagonals count, into an unblocked cell.
     */
    private static void assertWalkable(GridMap map, Path path, V2d from, V2d to) {
        ArrayList<V2d> steps = path.getSteps();
        assertEquals("path starts with the mover's cell", from, steps.get(0));
        assertEquals(to, path.getDestination());
        for (int i = 1; i < steps.size(); i++) {
            V2d a = steps.get(i - 1), b = steps.get(i);
            assertTrue(path.toString(), Math.abs(a.getX() - b.getX()) <= 1 && Math.abs(a.getY() - b.getY()) <= 1);
            assertFalse(path.toString(), map.blocked(MOVER, b.getX(), b.getY()));
        }
    }

    @Test
    public void findsShortestPathAroundAnObstacle() {
        GridMap map = new GridMap(
                ".......",
                "...#...",
                "...#...",
                "...#...",
                ".......");
        // The wall fills x = 3 for y = 1 to 3, so a shortest route goes round one end, for example
        // (1,2), (2,3), (3,4), (4,3), (5,2).
        Path path = new AStarPathFinder(map, 50, true).findPath(MOVER, new V2d(1, 2), new V2d(5, 2));

        assertNotNull(path);
        assertWalkable(map, path, new V2d(1, 2), new V2d(5, 2));
        // up and over the end of the obstacle: 4 diagonal/straight steps, start included
        assertEquals(path.toString(), 5, path.getSteps().size());
    }

    @Test
    public void findsNoPathThroughAWall() {
        GridMap straight = new GridMap(
                "..#..",
                "..#..",
                "..#..");
        // Column x = 2 is blocked on every row, which splits the map in two.
        assertNull(new AStarPathFinder(straight, 50, true).findPath(MOVER, new V2d(0, 1), new V2d(4, 1)));

        // cells touching only by their corners still close the way
        GridMap diagonal = new GridMap(
                "...#",
                "..#.",
                ".#..",
                "#...");
        // The blocked cells (0,0), (1,1), (2,2) and (3,3) touch only at corners. A null result
        // means no diagonal step may pass between them.
        assertNull(new AStarPathFinder(diagonal, 50, true).findPath(MOVER, new V2d(0, 1), new V2d(3, 2)));
    }

    @Test
    public void reachesATakenTargetButGivesUpBeyondTheSearchDistance() {
        GridMap map = new GridMap(
                "..........",
                "....#.....");
        AStarPathFinder finder = new AStarPathFinder(map, 5, true);

        // units walk to the cells of what they go to (Unit.goToEntity): the last step may be taken
        Path path = finder.findPath(MOVER, new V2d(0, 0), new V2d(4, 0));
        assertNotNull(path);
        assertEquals(new V2d(4, 0), path.getDestination());
        // (9,0) is nine steps away, beyond the limit of 5 given to this finder.
        assertNull("needs 9 steps, only 5 allowed", finder.findPath(MOVER, new V2d(0, 0), new V2d(9, 0)));
    }

    @Test
    public void prefersCheaperCellsAndMovesStraightWithoutDiagonals() {
        GridMap map = new GridMap(
                "111111111",
                ".........",
                ".........");
        // The third argument is false here, which allows only straight steps.
        Path path = new AStarPathFinder(map, 50, false).findPath(MOVER, new V2d(0, 0), new V2d(8, 0));

        assertNotNull(path);
        assertWalkable(map, path, new V2d(0, 0), new V2d(8, 0));
        boolean usedCheapRow = false;
        for (int i = 1; i < path.getSteps().size(); i++) {
            V2d a = path.getSteps().get(i - 1), b = path.getSteps().get(i);
            // Each step changes exactly one coordinate by one, so no step is diagonal.
            assertEquals(path.toString(), 1, Math.abs(a.getX() - b.getX()) + Math.abs(a.getY() - b.getY()));
            // y = 2 is the top row, made of '1' cells.
            usedCheapRow |= b.getY() == 2;
        }
        // along the bottom row costs 8*5=40, over the cheap top row 5+1 + 8*1 + 5+5 = 24
        assertTrue(path.toString(), usedCheapRow);
    }
}
