/*
 * Exercises Goban directly. Setup stones are placed with setStatus and never count as moves.
 * isiUtu then plays moves and returns 0 on success or a refusal code: -1 for an occupied point, -2
 * for suicide, -3 for ko. The move record in Tejun is checked after prev and delFrom, and the
 * orientation tests pair locateConv with its inverse, locateConv2, on a 19 board.
 */
package xyz.velsatec.shikatsu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The board's rules and its record of moves. */
@RunWith(RobolectricTestRunner.class)
public class GobanTest {
    /**
     * JUnit makes a new instance for each test, so every test starts from an empty board.
     */
    private final Goban goban = new Goban();

    public GobanTest() {
        // The size has to be set before any setStatus or locateConv, since the turn arithmetic
        // below depends on 19.
        goban.setBanSize(19);
    }

    /**
     * xy holds x, y pairs; an odd length throws ArrayIndexOutOfBoundsException on its last x.
     */
    private void put(byte color, int... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            goban.setStatus((byte) xy[i], (byte) xy[i + 1], color);
        }
    }

    @Test
    public void aCaptureTakesTheStonesOffAndPrevPutsThemBack() {
        put(Goban.KURO, 1, 1, 3, 1);
        put(Goban.SIRO, 2, 1);
        // The first move is KURO: at (2,2) it takes the last liberty of SIRO (2,1), whose other
        // neighbours are KURO or lie off the edge row 1.
        assertEquals(0, goban.isiUtu(new Point(2, 2)));
        assertEquals(Goban.KUU, goban.getStatus(2, 1));
        assertEquals(1, goban.getNowToruSu());
        goban.prev();
        assertEquals(Goban.SIRO, goban.getStatus(2, 1));
        assertEquals(Goban.KUU, goban.getStatus(2, 2));
    }

    @Test
    public void anOccupiedPointAndASuicideAreRefusedAndLeaveTheBoardAsItWas() {
        put(Goban.SIRO, 5, 4, 4, 5, 6, 5, 5, 6);
        assertEquals(-1, goban.isiUtu(new Point(5, 4)));
        assertEquals(Goban.SIRO, goban.getStatus(5, 4));
        // (5,5) has SIRO on all four sides, so KURO there has no liberty and captures nothing.
        assertEquals(-2, goban.isiUtu(new Point(5, 5)));
        assertEquals(Goban.KUU, goban.getStatus(5, 5));
        // Refused moves are not recorded, and the setup stones never were.
        assertEquals(0, goban.getTesu());
    }

    @Test
    public void anImmediateKoRecaptureIsRefusedButAllowedAfterAnotherMove() {
        put(Goban.KURO, 4, 3, 3, 4, 4, 5);
        put(Goban.SIRO, 5, 3, 6, 4, 5, 5, 4, 4);
        // KURO at (5,4) takes SIRO (4,4) and keeps (4,4) as its only liberty, which makes SIRO's
        // retake there the ko.
        assertEquals(0, goban.isiUtu(new Point(5, 4)));
        assertEquals(Goban.KUU, goban.getStatus(4, 4));
        assertEquals(-3, goban.isiUtu(new Point(4, 4)));
        assertEquals(Goban.KUU, goban.getStatus(4, 4));
        assertEquals(Goban.KURO, goban.getStatus(5, 4));
        assertEquals(1, goban.getTesu());

        // A SIRO move and a KURO move elsewhere lift the ko, so the retake at (4,4) then captures
        // (5,4).
        goban.isiUtu(new Point(10, 10));
        goban.isiUtu(new Point(11, 11));
        assertEquals(0, goban.isiUtu(new Point(4, 4)));
        assertEquals(Goban.KUU, goban.getStatus(5, 4));
    }

    @Test
    public void locateConv2UndoesLocateConvInAllEightOrientations() {
        Point point = new Point(2, 5);
        for (int xyj = 0; xyj < 8; xyj++) {
            goban.setXYJ(xyj);
            assertEquals(xyj, goban.getXYJ());
            assertEquals(point, goban.locateConv2(goban.locateConv(point)));
        }
    }

    @Test
    public void eachTurnIsAQuarterSoTwoRightMakeAHalfAndFourLeftComeBack() {
        Point point = new Point(2, 5);
        goban.turnRight();
        // A right turn maps (x, y) to (20 - y, x) on this board, so (2,5) goes to (15,2), and a
        // second turn takes it to (18,15).
        assertEquals(new Point(15, 2), goban.locateConv(point));
        goban.turnRight();
        assertEquals(new Point(18, 15), goban.locateConv(point));

        goban.setXYJ(0);
        goban.turnLeft();
        goban.turnLeft();
        goban.turnLeft();
        // Three left turns come to the same as one right turn.
        assertEquals(new Point(15, 2), goban.locateConv(point));
        goban.turnLeft();
        assertEquals(point, goban.locateConv(point));
    }

    @Test
    public void delFromDropsTheLaterMovesAndTheirCaptures() {
        put(Goban.KURO, 1, 1, 3, 1);
        put(Goban.SIRO, 2, 1);
        // Moves 1 to 3 are (10,10), (11,11) and (2,2); the last one captures (2,1).
        goban.isiUtu(new Point(10, 10));
        goban.isiUtu(new Point(11, 11));
        goban.isiUtu(new Point(2, 2));
        Tejun tejun = goban.getTejun();
        // Keeping only move 1 also forgets the capture list of move 3.
        goban.delFrom(1);
        assertEquals(1, tejun.getKirokuTesu());
        assertEquals(1, tejun.getTesu());
        assertNull(tejun.getToruList(3));
    }
}
