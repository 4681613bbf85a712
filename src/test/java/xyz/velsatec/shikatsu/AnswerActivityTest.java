/*
 * Drives the answer screen through Screens: each test answers a problem on the question screen,
 * follows the sent Intent into AnswerActivity, and reads back what the board gbn, the buttons and
 * the toasts show. The answer board's orientation and result text come from that Intent. Presses
 * of first, prev, next and button_refer change which record the board holds and how far into it
 * the board is played, read back through getTesu, getStatus and getLocate.
 */
package xyz.velsatec.shikatsu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The answer screen: the result, the replay, the reference lines and the way on. */
@RunWith(RobolectricTestRunner.class)
public class AnswerActivityTest {
    @Test
    public void theResultAndTheAnswerArePlayedOutInTheSameOrientation() {
        // Through Screens.point the moves are (2,1), (3,1) and (1,1), and the third move, at aa,
        // takes the stone at ab off.
        QuestionActivity question = Screens.answered(1, "ba", "ca", "aa");
        // The orientation is read before follow, so that the last check can compare it with the
        // answer board's.
        int xyj = ((GobanView) question.findViewById(R.id.gobanView1)).getXYJ();
        AnswerActivity answer = Screens.follow(question, AnswerActivity.class);
        GobanView board = answer.findViewById(R.id.gobanView2);
        assertEquals("Shikatsu Elementary Straight three", answer.getTitle().toString());
        assertEquals("Correct. Next 3 months after", Screens.text(answer, R.id.button_next));
        // The board stands after the third move, with the capture at ab already made.
        assertEquals(3, board.gbn.getTesu());
        assertEquals(Goban.KURO, Screens.stone(board, "aa"));
        assertEquals(Goban.KUU, Screens.stone(board, "ab"));
        assertEquals(xyj, board.getXYJ());
        // Child 1 of the banner layout is an AdView, here the stub class, which loads nothing.
        assertTrue(((LinearLayout) answer.findViewById(R.id.layout_banner2)).getChildAt(1) instanceof AdView);
    }

    @Test
    @Config(qualifiers = "de")
    public void theResultIsInTheLocalesLanguage() {
        // Playing aa alone on problem 2 is graded wrong, so the button carries the wrong-answer
        // text from the de resources.
        AnswerActivity answer = Screens.answer(2, "aa");
        assertEquals("Falsche Antwort. Die Fragen in den nächsten Minuten", Screens.text(answer, R.id.button_next));
    }

    @Test
    public void firstPrevAndNextStepThroughTheAnswerAndEveryFifthFirstShowsTheHint() {
        // No move is tapped, yet the board still has a record to step through, so it holds problem
        // 1's answer rather than the player's moves.
        AnswerActivity answer = Screens.answer(1);
        GobanView board = answer.findViewById(R.id.gobanView2);
        answer.findViewById(R.id.first).performClick();
        // At the start position, ab holds a setup stone and not a played one.
        assertEquals(0, board.gbn.getTesu());
        assertEquals(Goban.SIRO, Screens.stone(board, "ab"));
        answer.findViewById(R.id.next).performClick();
        answer.findViewById(R.id.next).performClick();
        // Two steps forward play the record's second move, a SIRO stone at ca.
        assertEquals(Goban.SIRO, Screens.stone(board, "ca"));
        answer.findViewById(R.id.prev).performClick();
        // prev undoes only that move, leaving the count at 1 and ca empty.
        assertEquals(1, board.gbn.getTesu());
        assertEquals(Goban.KUU, Screens.stone(board, "ca"));
        // These are presses two to four of first, counting the press above as the first, and none
        // of them shows a toast.
        for (int i = 2; i <= 4; i++) {
            answer.findViewById(R.id.first).performClick();
        }
        assertNull(ShadowToast.getLatestToast());
        // The fifth press is the first to show problem 1's hint.
        answer.findViewById(R.id.first).performClick();
        assertEquals("Take the middle of the eye space.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void referShowsEachNonEmptyLineInTurnThenTheAnswer() {
        AnswerActivity answer = Screens.answer(1);
        GobanView board = answer.findViewById(R.id.gobanView2);
        View refer = answer.findViewById(R.id.button_refer);
        // Each press puts the next non-empty reference line on the board as its record, and
        // getLocate(n) is that record's n-th move, counted from 1. Problem 1 has three such lines,
        // so the fourth press is back at the answer, whose second move is ca.
        refer.performClick();
        assertEquals(Screens.point("aa"), board.gbn.getLocate(2));
        refer.performClick();
        assertEquals(Screens.point("aa"), board.gbn.getLocate(1));
        refer.performClick();
        assertEquals(Screens.point("ca"), board.gbn.getLocate(1));
        refer.performClick();
        assertEquals(Screens.point("ca"), board.gbn.getLocate(2));

        // Problem 3 has one line, so the second press is already back at its answer, which opens
        // at aa.
        answer = Screens.answer(3);
        board = answer.findViewById(R.id.gobanView2);
        answer.findViewById(R.id.button_refer).performClick();
        assertEquals(Screens.point("ba"), board.gbn.getLocate(1));
        answer.findViewById(R.id.button_refer).performClick();
        assertEquals(Screens.point("aa"), board.gbn.getLocate(1));

        answer = Screens.answer(2);
        // Problem 2 has no non-empty line, so the button is hidden rather than merely disabled.
        assertEquals(View.INVISIBLE, answer.findViewById(R.id.button_refer).getVisibility());
    }

    @Test
    public void nextOpensTheNextQuestionOfTheSameSetAndCloses() {
        AnswerActivity answer = Screens.answer(5);
        answer.findViewById(R.id.button_next).performClick();
        Intent intent = Screens.started(answer, QuestionActivity.class);
        // The Intent carries only the set's kind, 2 for problem 5, and the answer screen finishes
        // itself.
        assertEquals(2, intent.getIntExtra("kind", 0));
        assertTrue(answer.isFinishing());
    }

    @Test
    public void checkOpensTheCheckScreenForThisProblem() {
        AnswerActivity answer = Screens.answer(5);
        answer.findViewById(R.id.button_check).performClick();
        Intent intent = Screens.started(answer, CheckActivity.class);
        assertEquals(2, intent.getIntExtra("kind", 0));
        assertEquals(5, intent.getIntExtra("id", 0));
        // The default of -1 keeps a missing xyj extra from passing as orientation 0.
        assertEquals(((GobanView) answer.findViewById(R.id.gobanView2)).getXYJ(), intent.getIntExtra("xyj", -1));
    }
}
