/*
 * Tests the record reader IgoSgf and GobanView.readKifu on short SGF strings. getKey hands out the
 * properties one by one in record order, and after each call the caller takes either getVal for a
 * single value or getValList for a setup list turned into 1-based Points. readKifu either plays
 * the record on the view's board or only keeps its moves in the view's Tejun as the answer.
 */
package xyz.velsatec.shikatsu;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reading records: IgoSgf and the board view. */
@RunWith(RobolectricTestRunner.class)
public class IgoSgfTest {
    private static final String RECORD = "(;SZ[19];AB[aa][bc];AW[cd];B[de];W[tt];B[ef])";

    @Test
    public void keysValuesAndSetupListsAreReadInOrder() {
        IgoSgf sgf = new IgoSgf(RECORD);
        assertEquals("SZ", sgf.getKey());
        assertEquals("19", sgf.getVal());
        assertEquals("AB", sgf.getKey());
        // Points count from 1: aa is (1,1) and bc is (2,3).
        assertEquals(Arrays.asList(new Point(1, 1), new Point(2, 3)), sgf.getValList());
        assertEquals("AW", sgf.getKey());
        assertEquals(Arrays.asList(new Point(3, 4)), sgf.getValList());
        assertEquals("B", sgf.getKey());
        assertEquals("de", sgf.getVal());
        assertEquals("W", sgf.getKey());
        assertEquals("tt", sgf.getVal());
        assertEquals(2, sgf.getTesu());
    }

    @Test
    public void aPropertyWithSeveralValuesIsReadWholeAndEndsWhereTheNextBegins() {
        String record = "(;AB[aa][bb]AW[cc][dd];B[ee];W[ff])";
        IgoSgf sgf = new IgoSgf(record);
        // AB and AW share one node here, and read() still counts both moves after them.
        sgf.read();
        assertEquals(2, sgf.getTesu());

        sgf = new IgoSgf(record);
        assertEquals("AB", sgf.getKey());
        assertEquals(Arrays.asList(new Point(1, 1), new Point(2, 2)), sgf.getValList());
        assertEquals("AW", sgf.getKey());

        GobanView view = new GobanView(RuntimeEnvironment.getApplication(), null);
        view.readKifu(record, true);
        // AW[cc] reached the board as SIRO at (3,3).
        assertEquals(Goban.SIRO, view.gbn.getStatus(3, 3));
        assertEquals(2, view.gbn.getTesu());
    }

    @Test
    public void theBoardSizeIsReadAndDefaultsTo19() {
        assertEquals(9, new IgoSgf("(;SZ[9];B[aa])").getBanSize());
        // A record without SZ gets size 19.
        assertEquals(19, new IgoSgf("(;B[aa])").getBanSize());
    }

    @Test
    public void theViewPlaysMovesAndPassesOrKeepsThemAsTheAnswer() {
        GobanView view = new GobanView(RuntimeEnvironment.getApplication(), null);
        view.readKifu(RECORD, true);
        assertEquals(Goban.KURO, view.gbn.getStatus(2, 3));
        assertEquals(Goban.SIRO, view.gbn.getStatus(3, 4));
        assertEquals(Goban.KURO, view.gbn.getStatus(5, 6));
        // The count of three takes in B[de], the pass W[tt] and B[ef], so with true the pass is
        // played as a move.
        assertEquals(3, view.gbn.getTesu());

        // init resets the view, so the second read starts over.
        view.init();
        view.readKifu(RECORD, false);
        assertEquals(Goban.KUU, view.gbn.getStatus(4, 5));
        // With false the moves are only kept: de stays off the board, the pass is dropped, and the
        // kept moves count from 1, so the second one is ef at (5,6).
        assertEquals(2, view.getTejun().getKirokuTesu());
        assertEquals(new Point(5, 6), view.getTejun().getLocate(2));
    }

    @Test
    public void tejunPrevAtTheLastMoveCanBeCalledAgain() {
        GobanView view = new GobanView(RuntimeEnvironment.getApplication(), null);
        view.readKifu(RECORD, true);
        // Both calls start from the last move, and the count read after them is still 3.
        view.tejun_prev();
        view.tejun_prev();
        assertEquals(3, view.gbn.getTesu());
    }
}
