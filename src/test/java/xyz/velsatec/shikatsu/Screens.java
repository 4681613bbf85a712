/*
 * Runs the app under Robolectric the way a user does. menu() starts MainActivity on a database
 * folder it sets, question and answered tap through to a problem, and follow starts each next
 * screen from the Intent the last one sent. set and get open the app's SQLite file directly, so
 * tests can make a problem due or read what grading stored. Moves are named in SGF letters, turned
 * into 1-based points, then into pixels through the board view's own orientation and its private
 * layout fields.
 */
package xyz.velsatec.shikatsu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as a user does: the menu first, then taps, each screen from the Intent it was sent. */
final class Screens {
    /**
     * These use the same text form that assertNextTime parses; PAST makes a problem due and FUTURE
     * keeps it from being due.
     */
    static final String PAST = "2000-01-01 00:00:00";
    static final String FUTURE = "2999-01-01 00:00:00";

    private Screens() {
    }

    /** Points DB_PATH at this machine's database folder, then starts the app at its menu. */
    static ActivityController<MainActivity> menu() {
        Context context = RuntimeEnvironment.getApplication();
        // DB_PATH has to be set before setup() starts MainActivity, and set and get build their
        // file path from it too; getParent drops the file name, so the slash is added back.
        DBHelper.DB_PATH = context.getDatabasePath(DBHelper.DB_NAME).getParent() + "/";
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The Intent that the last tap on from started, asserted to open the given screen. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        // getNextStartedActivity removes the Intent it returns, so a second started or follow for
        // the same tap gets null and throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the screen that the last tap on from started, with the Intent that it sent. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // After setup the window is reported as focused, so whatever the screen does on gaining
        // focus has run before the test looks.
        return Robolectric.buildActivity(type, started(from, type)).setup().windowFocusChanged(true).get();
    }

    /** Makes problem id due, then opens its set from the menu. */
    static QuestionActivity question(int id) {
        MainActivity menu = menu().get();
        set("update test set nexttime = ? where _id = ?", PAST, id);
        // Kind 1 goes to button1 and any other kind to button2.
        menu.findViewById(kindOf(id) == 1 ? R.id.button1 : R.id.button2).performClick();
        return follow(menu, QuestionActivity.class);
    }

    /** Plays the moves on problem id's question screen and taps the answer button. */
    static QuestionActivity answered(int id, String... moves) {
        QuestionActivity question = question(id);
        for (String move : moves) {
            tap(question.findViewById(R.id.gobanView1), move);
        }
        // button1 is the answer button; the Intent it sends stays queued for started or follow.
        question.findViewById(R.id.button1).performClick();
        return question;
    }

    static AnswerActivity answer(int id, String... moves) {
        return follow(answered(id, moves), AnswerActivity.class);
    }

    static int kindOf(int id) {
        return Integer.parseInt(get("select kind from test where _id = ?", String.valueOf(id)));
    }

    static void set(String sql, Object... args) {
        // Each call opens and closes its own connection, so nothing stays open between a change
        // and the app's next read.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DBHelper.DB_PATH + DBHelper.DB_NAME, null,
                SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql, args);
        db.close();
    }

    static String get(String sql, String... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DBHelper.DB_PATH + DBHelper.DB_NAME, null,
                SQLiteDatabase.OPEN_READONLY);
        // rawQuery takes only String arguments, hence the String varargs here, unlike set.
        Cursor cursor = db.rawQuery(sql, args);
        cursor.moveToFirst();
        // Only the first column of the first row is returned.
        String value = cursor.getString(0);
        cursor.close();
        db.close();
        return value;
    }

    /** Asserts that problem id's next time lies the given amount after now, give or take a minute. */
    static void assertNextTime(int id, int field, int amount) throws Exception {
        Calendar expected = Calendar.getInstance();
        // The expected time is taken after grading, and the one-minute allowance covers the gap: a
        // 2-second gap gives a difference of 2,000 ms, well under 60,000.
        expected.add(field, amount);
        String stored = get("select nexttime from test where _id = ?", String.valueOf(id));
        // The pattern matches PAST and FUTURE; both parse and Calendar.getInstance use the default
        // time zone.
        long millis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(stored).getTime();
        assertTrue(stored, Math.abs(millis - expected.getTimeInMillis()) < 60_000);
    }

    static Point point(String sgf) {
        // Letters count from a = 1, so ca gives (3,1).
        return new Point(sgf.charAt(0) - 'a' + 1, sgf.charAt(1) - 'a' + 1);
    }

    static byte stone(GobanView view, String sgf) {
        return view.gbn.getStatus(point(sgf));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Where the view shows the record's point, in the view's pixels, through its own orientation. */
    static float[] pixel(GobanView view, String sgf) throws Exception {
        // locateConv gives where the record's point is drawn in the view's current orientation.
        Point shown = view.gbn.locateConv(point(sgf));
        int size = field(view, "isi_size");
        int half = field(view, "isi_half");
        // This is the centre of the cell: with ban_locate_x 10, isi_size 40 and isi_half 20, a
        // shown x of 3 gives 10 + 2 * 40 + 20 = 110.
        return new float[] {field(view, "ban_locate_x") + (shown.x - 1) * size + half,
                field(view, "ban_locate_y") + (shown.y - 1) * size + half};
    }

    static void tap(GobanView view, String sgf) {
        try {
            float[] at = pixel(view, sgf);
            // Only ACTION_DOWN is sent, at time 0, and the tests rely on the board acting on that
            // event alone.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        } catch (Exception e) {
            // Reflection failures become an AssertionError, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    private static int field(GobanView view, String name) throws Exception {
        // getDeclaredField looks only in GobanView itself, so the field must be declared there, as
        // an int.
        Field field = GobanView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(view);
    }
}
