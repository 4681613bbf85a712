/*
 * Opens the check screen from the answer screen's check button and checks that it rebuilds problem
 * 5's start position in the same orientation. It then checks that the screen takes free taps that
 * alternate KURO and SIRO, that undo takes back the last one, and that a close button finishes it.
 */
package xyz.velsatec.shikatsu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The check screen: free moves on the problem's start position. */
@RunWith(RobolectricTestRunner.class)
public class CheckActivityTest {
    @Test
    public void showsTheStartPositionOfItsSetAndTakesFreeMovesWithUndo() {
        AnswerActivity answer = Screens.answer(5, "aa");
        answer.findViewById(R.id.button_check).performClick();
        CheckActivity check = Screens.follow(answer, CheckActivity.class);
        GobanView board = check.findViewById(R.id.gobanView3);
        // The title is the set's name alone, with no problem name after it as on the answer
        // screen.
        assertEquals("Shikatsu Intermediate", check.getTitle().toString());
        assertEquals(((GobanView) answer.findViewById(R.id.gobanView2)).getXYJ(), board.getXYJ());
        // The move tapped on the question screen is not carried over, so the board is at move 0
        // and aa is empty.
        assertEquals(0, board.gbn.getTesu());
        assertEquals(Goban.KURO, Screens.stone(board, "ca"));
        assertEquals(Goban.SIRO, Screens.stone(board, "da"));
        assertEquals(Goban.KUU, Screens.stone(board, "aa"));
        assertTrue(((LinearLayout) check.findViewById(R.id.layout_banner3)).getChildAt(1) instanceof AdView);

        // The first tap places KURO and the second SIRO, whatever the problem asked for.
        Screens.tap(board, "ba");
        Screens.tap(board, "aa");
        assertEquals(Goban.KURO, Screens.stone(board, "ba"));
        assertEquals(Goban.SIRO, Screens.stone(board, "aa"));
        assertEquals(Screens.point("aa"), board.gbn.getNowLocate());
        // undo takes back only the last tap, the one at aa.
        check.findViewById(R.id.undo).performClick();
        assertEquals(Goban.KUU, Screens.stone(board, "aa"));
        check.findViewById(R.id.button1).performClick();
        assertTrue(check.isFinishing());
    }
}
