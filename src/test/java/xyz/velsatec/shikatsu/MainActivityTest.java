/*
 * Starts MainActivity through Screens.menu and checks what the app does at start and on the menu's
 * buttons. This covers the database holding six bundled problems, one progress bar per set, the
 * options menu opened from imageMenu, and the Intents that open a set. Between screens, tests read
 * and change the table test directly through Screens.get and Screens.set.
 */
package xyz.velsatec.shikatsu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The menu: starting the app, progress per set, the options menu and opening a set. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void firstStartCopiesTheBundledProblemsAndALaterStartKeepsTheRecords() {
        MainActivity menu = Screens.menu().get();
        assertEquals("6", Screens.get("select count(*) from test"));
        assertTrue(((LinearLayout) menu.findViewById(R.id.layout_banner1)).getChildAt(1) instanceof AdView);

        // A value changed between two starts must survive the second menu(), which is how the test
        // shows that a later start keeps the existing database.
        Screens.set("update test set correct = ? where _id = ?", 4, 1);
        Screens.menu();
        assertEquals("4", Screens.get("select correct from test where _id = ?", "1"));
    }

    @Test
    public void closingTheJosekiFileLeavesTheAppsAssetsOpen() throws Exception {
        MainActivity menu = Screens.menu().get();
        // The open of DB_NAME_ASSET after closeFile throws if the activity's AssetManager was
        // closed along with Util's file.
        Util.openFile(menu);
        Util.closeFile();
        menu.getAssets().open(DBHelper.DB_NAME_ASSET).close();
    }

    @Test
    public void progressShowsTheShareNotYetDueAndIsRefreshedOnResume() {
        ActivityController<MainActivity> controller = Screens.menu();
        ProgressBar progress1 = controller.get().findViewById(R.id.progress1);
        ProgressBar progress2 = controller.get().findViewById(R.id.progress2);
        // At first every problem counts as due, so the bar stays at 0.
        assertEquals(0, progress1.getProgress());

        Screens.set("update test set nexttime = ? where _id in (1, 2)", Screens.FUTURE);
        Screens.set("update test set nexttime = ? where _id = 3", Screens.PAST);
        Screens.set("update test set nexttime = ? where _id = 4", Screens.FUTURE);
        // The same activity is paused and resumed, rather than started anew, because the bars are
        // expected to refresh on resume.
        controller.pause().resume();
        // 66 and 33 are two thirds and one third, truncated: two of set 1's problems are not due,
        // and one of set 2's.
        assertEquals(66, progress1.getProgress());
        assertEquals(33, progress2.getProgress());
    }

    @Test
    public void menuImageOpensTheOptionsMenuWhoseCloseItemClosesTheApp() {
        MainActivity menu = Screens.menu().get();
        menu.findViewById(R.id.imageMenu).performClick();
        // The panel that openOptionsMenu filled, with the items of menu/main.
        Object panel = ReflectionHelpers.callInstanceMethod(menu.getWindow(), "getPanelState",
                ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL),
                ClassParameter.from(boolean.class, false));
        Menu options = ReflectionHelpers.getField(panel, "menu");
        // performIdentifierAction returns true only if some item handles the close id.
        assertTrue(options.performIdentifierAction(R.id.close, 0));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void eachSetButtonOpensTheQuestionsOfItsKind() {
        MainActivity menu = Screens.menu().get();
        menu.findViewById(R.id.button2).performClick();
        Intent intent = Screens.started(menu, QuestionActivity.class);
        // The default of 0 keeps a missing kind extra from passing as 2 or 1.
        assertEquals(2, intent.getIntExtra("kind", 0));

        menu.findViewById(R.id.button1).performClick();
        assertEquals(1, Screens.started(menu, QuestionActivity.class).getIntExtra("kind", 0));
    }
}
