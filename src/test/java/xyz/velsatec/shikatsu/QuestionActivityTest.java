/*
 * Opens QuestionActivity through Screens, taps moves on gobanView1, and checks which problem is
 * chosen, how moves are played or refused, and how the answer button grades. It also checks what
 * the table test holds afterwards. Grading reaches AnswerActivity only as an Intent, read with
 * Screens.started, and the schedule is read back from the nexttime column with
 * Screens.assertNextTime. Screens.set calls made before a set is opened decide which problem is
 * due, as nothingDue shows.
 */
package xyz.velsatec.shikatsu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The question screen: choosing, playing, grading and scheduling a problem. */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {
    @Test
    public void aDueProblemComesFirstWithItsSetupStonesInTheZoomedCorner() throws Exception {
        // question(3) moves problem 3's nexttime into the past before opening its set, so it is
        // the problem shown.
        QuestionActivity question = Screens.question(3);
        GobanView board = question.findViewById(R.id.gobanView1);
        assertEquals("Bent three", Screens.text(question, R.id.q1));
        assertEquals("Shikatsu Elementary", question.getTitle().toString());
        // No problem has a correct answer yet, so the rate is 0.0%.
        assertEquals("AQ : 0.0%", Screens.text(question, R.id.achieve));
        assertEquals(Goban.SIRO, Screens.stone(board, "ca"));
        assertEquals(Goban.KURO, Screens.stone(board, "da"));
        assertEquals(Goban.KUU, Screens.stone(board, "aa"));
        // Even the corner point aa, taken through the view's orientation, has its centre strictly
        // inside the view's bounds.
        float[] corner = Screens.pixel(board, "aa");
        assertTrue(corner[0] > 0 && corner[0] < board.getWidth());
        assertTrue(corner[1] > 0 && corner[1] < board.getHeight());
        assertTrue(((LinearLayout) question.findViewById(R.id.layout_banner)).getChildAt(1) instanceof AdView);
    }

    @Test
    public void withNoneDueAnUnansweredProblemIsChosenAndTheRateCountsTheOthers() {
        MainActivity menu = Screens.menu().get();
        // Problems 1 and 2 count as answered and are not due, so problem 3 is the one left to
        // choose.
        Screens.set("update test set correct = 1, nexttime = ? where _id in (1, 2)", Screens.FUTURE);
        menu.findViewById(R.id.button1).performClick();
        QuestionActivity question = Screens.follow(menu, QuestionActivity.class);
        assertEquals("Bent three", Screens.text(question, R.id.q1));
        // Two of set 1's three problems count as correct, shown as 66.7% to one decimal.
        assertEquals("AQ : 66.7%", Screens.text(question, R.id.achieve));
    }

    @Test
    public void tapsPlayAlternatelyRefuseAnOccupiedPointAndCapture() {
        QuestionActivity question = Screens.question(1);
        GobanView board = question.findViewById(R.id.gobanView1);
        View answer = question.findViewById(R.id.button1);
        Screens.tap(board, "ba");
        // The first tap is KURO; after it the comment reads 2 and the answer button stays off
        // until the last tap below.
        assertEquals(Goban.KURO, Screens.stone(board, "ba"));
        assertEquals("2", Screens.text(question, R.id.comment));
        assertFalse(answer.isEnabled());
        Screens.tap(board, "ba");
        // A tap on an occupied point is ignored and adds no move.
        assertEquals(1, board.gbn.getTesu());
        Screens.tap(board, "ca");
        assertEquals(Goban.SIRO, Screens.stone(board, "ca"));
        // KURO at aa takes the SIRO stones at ab, a setup stone, and ca together.
        Screens.tap(board, "aa");
        assertEquals(Goban.KUU, Screens.stone(board, "ab"));
        assertEquals(Goban.KUU, Screens.stone(board, "ca"));
        assertEquals("0", Screens.text(question, R.id.comment));
        assertTrue(answer.isEnabled());
    }

    @Test
    public void undoTakesBackTheLastMove() {
        QuestionActivity question = Screens.question(1);
        GobanView board = question.findViewById(R.id.gobanView1);
        Screens.tap(board, "ba");
        Screens.tap(board, "ca");
        // undo takes back only SIRO at ca, and the comment returns to what it read after one move.
        question.findViewById(R.id.undo).performClick();
        assertEquals(Goban.KUU, Screens.stone(board, "ca"));
        assertEquals(Goban.KURO, Screens.stone(board, "ba"));
        assertEquals("2", Screens.text(question, R.id.comment));
    }

    @Test
    public void tappingTheTitleShowsTheHint() {
        QuestionActivity question = Screens.question(3);
        question.findViewById(R.id.q1).performClick();
        assertEquals("The corner point is vital.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheScreen() {
        QuestionActivity question = Screens.question(3);
        question.findViewById(R.id.imageBack).performClick();
        assertTrue(question.isFinishing());
    }

    @Test
    public void aCorrectAnswerIsStoredForThreeMonthsAndOpensTheAnswerScreen() throws Exception {
        // Problem 1 has no miss recorded, so a first correct answer is already scheduled three
        // months ahead, unlike the stepped schedule after a miss further down.
        QuestionActivity question = Screens.answered(1, "ba", "ca", "aa");
        int xyj = ((GobanView) question.findViewById(R.id.gobanView1)).getXYJ();
        Intent intent = Screens.started(question, AnswerActivity.class);
        assertEquals(1, intent.getIntExtra("id", 0));
        assertEquals(1, intent.getIntExtra("kind", 0));
        assertEquals(1, intent.getIntExtra("result", 0));
        assertEquals(1, intent.getIntExtra("correct", 0));
        // The default of -1 makes a missing incorrect extra fail instead of matching 0.
        assertEquals(0, intent.getIntExtra("incorrect", -1));
        assertEquals(xyj, intent.getIntExtra("xyj", -1));
        assertEquals("1", Screens.get("select correct from test where _id = 1"));
        Screens.assertNextTime(1, Calendar.MONTH, 3);
        assertTrue(question.isFinishing());
    }

    @Test
    public void theAlternativeIsCorrectOtherMovesAreWrongAndNoMoveGivesZero() {
        // ba, aa, ca is problem 1's alternative line and counts as correct (1); aa alone on
        // problem 2 is wrong (2); answering problem 3 with no move gives 0.
        assertEquals(1, result(Screens.answered(1, "ba", "aa", "ca")));
        assertEquals(2, result(Screens.answered(2, "aa")));
        assertEquals(0, result(Screens.answered(3)));
        // A wrong answer leaves correct at 0, and answering with no move still counts as a miss in
        // incorrect.
        assertEquals("0", Screens.get("select correct from test where _id = 2"));
        assertEquals("1", Screens.get("select incorrect from test where _id = 3"));
    }

    @Test
    public void theScheduleFollowsTheRunOfCorrectAnswersAfterAMiss() throws Exception {
        // Answering with no move puts the next try ten minutes ahead. Each answered call starts
        // the app again on the same database, so the results build up across this test.
        Screens.answered(2);
        Screens.assertNextTime(2, Calendar.MINUTE, 10);
        Screens.answered(2, "ba");
        // After the miss, the first correct answer waits an hour and the second waits a day.
        Screens.assertNextTime(2, Calendar.HOUR, 1);
        Screens.answered(2, "ba");
        Screens.assertNextTime(2, Calendar.DAY_OF_MONTH, 1);
        // Forcing correct to 9 skips the steps in between, and the next correct answer lands on
        // three months.
        Screens.set("update test set correct = 9 where _id = 2");
        Screens.answered(2, "ba");
        Screens.assertNextTime(2, Calendar.MONTH, 3);
    }

    @Test
    public void withNothingDueTheNextTimeIsToldAndAnyTapCloses() {
        QuestionActivity question = nothingDue();
        // Only id 2 has a next time earlier than FUTURE, and that earliest time is the one the
        // comment names.
        assertEquals("Next question time is 2998-05-06 07:08:09 .", Screens.text(question, R.id.comment));
        assertEquals("Back to Menu", Screens.text(question, R.id.button1));
        // The undo button is hidden, and a tap on q1 now closes the screen instead of showing the
        // hint.
        assertEquals(View.INVISIBLE, question.findViewById(R.id.undo).getVisibility());
        question.findViewById(R.id.q1).performClick();
        assertTrue(question.isFinishing());
    }

    @Test
    @Config(qualifiers = "de")
    public void withNothingDueTheTextIsInTheLocalesLanguage() {
        QuestionActivity question = nothingDue();
        assertEquals("Seien Sie Fragen nach ist 2998-05-06 07:08:09 .", Screens.text(question, R.id.comment));
        assertEquals("Ich kehre zum Menü", Screens.text(question, R.id.button1));
    }

    @Test
    public void theAlternativeReaderKeepsMovesOnlyAndDropsPasses() throws Exception {
        // Problem 2's screen only hosts the call; readKifu is invoked again by reflection on a
        // record of the test's own.
        QuestionActivity question = Screens.question(2);
        Field field = QuestionActivity.class.getDeclaredField("tejunList");
        field.setAccessible(true);
        // The Vector is read before the call and checked after it, so the test relies on readKifu
        // filling that same object.
        Vector moves = (Vector) field.get(question);
        Method read = QuestionActivity.class.getDeclaredMethod("readKifu", String.class);
        read.setAccessible(true);
        read.invoke(question, "(;SZ[19];AB[aa][bb];AW[cc];B[dd];W[tt];B[ef])");
        // The setup stones and the W[tt] pass are dropped, leaving only dd (4,4) and ef (5,6).
        assertEquals(2, moves.size());
        assertEquals(new Point(4, 4), moves.get(0));
        assertEquals(new Point(5, 6), moves.get(1));
    }

    private static QuestionActivity nothingDue() {
        MainActivity menu = Screens.menu().get();
        // Every set 1 problem becomes answered and not due, then id 2 gets a next time earlier
        // than the rest.
        Screens.set("update test set correct = 1, nexttime = ? where kind = 1", Screens.FUTURE);
        Screens.set("update test set nexttime = ? where _id = 2", "2998-05-06 07:08:09");
        menu.findViewById(R.id.button1).performClick();
        return Screens.follow(menu, QuestionActivity.class);
    }

    private static int result(QuestionActivity question) {
        // The default of -1 keeps a missing result from matching 0, the no-move result.
        return Screens.started(question, AnswerActivity.class).getIntExtra("result", -1);
    }
}
