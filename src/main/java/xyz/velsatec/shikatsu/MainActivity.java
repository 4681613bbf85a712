/*
 * Main menu screen: it opens the app's SQLite database through DBHelper and shows, for question
 * kinds 1 and 2, how many rows of table test are cleared. At creation the activity counts the
 * tables listed in sqlite_master; if there are too few, it overwrites the database file with a
 * copy from assets and reopens it. Each resume recomputes both progress bars. The two image
 * buttons show a loaded interstitial ad, then start QuestionActivity with extra "kind" set to 1 or
 * 2. A null db field marks a database that could not be installed, and onResume and onDestroy
 * check it.
 */
package xyz.velsatec.shikatsu;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements View.OnClickListener
{
    private ImageButton button1 = null;
    private ImageButton button2 = null;
    private ImageView view_menu = null;

    private DBHelper dbHelper = null;
    private SQLiteDatabase db = null;
    private Locale locale = null;

    private ProgressBar progress1 = null;
    private ProgressBar progress2 = null;

    private InterstitialAd interstitialAd = null;
    private LinearLayout layout_banner = null;
    private AdView adView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        this.button1 = (ImageButton)findViewById(R.id.button1);
        this.button2 = (ImageButton)findViewById(R.id.button2);
        this.view_menu = (ImageView)findViewById(R.id.imageMenu);
        this.progress1 = (ProgressBar)findViewById(R.id.progress1);
        this.progress2 = (ProgressBar)findViewById(R.id.progress2);
        this.layout_banner = (LinearLayout)findViewById(R.id.layout_banner1);

        this.button1.setOnClickListener(this);
        this.button2.setOnClickListener(this);
        this.view_menu.setOnClickListener(this);

        this.dbHelper = new DBHelper(this);
        this.db = this.dbHelper.getWritableDatabase();
        // No application tables yet: install the bundled database from assets
        Cursor cursor = db.rawQuery("SELECT * FROM sqlite_master WHERE type='table'", null);
        int tables = cursor.getCount();
        cursor.close();
        // A count of zero or one counts as an empty database. The open connection is closed before
        // the copy because the copy overwrites the file that connection reads.
        if (1 >= tables) {
            this.db.close();
            try {
                this.copyDatabase();
            }
            catch (IOException e)
            {
                // No database to read: onResume and onDestroy skip a null one.
                this.db = null;
                // Returning here also skips advertise(), so adView and interstitialAd stay null;
                // later methods check for that.
                return;
            }
            // Reopening is needed so that db reads the file just copied, not the closed
            // connection.
            this.db = this.dbHelper.getWritableDatabase();
        }
        locale = Locale.getDefault();

        this.advertise();
    }

    private void advertise()
    {
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        TextView view_space1 = new TextView(this);
        TextView view_space2 = new TextView(this);
        // The two empty TextViews share weight 1 and sit on either side of the banner, which
        // centers it in layout_banner.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        adView = new AdView(this);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView.setAdSize(AdSize.SMART_BANNER);
        layout_banner.addView(view_space1, params);
        layout_banner.addView(adView);
        layout_banner.addView(view_space2, params);
        // The same request object is used for both the banner and the interstitial.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        this.interstitialAd = new InterstitialAd(MainActivity.this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // The interstitial loads in the background; showAdvertise checks isLoaded() before showing
        // it.
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.close)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        if (null != this.adView)
            this.adView.resume();
        super.onResume();

        // Without a database the progress bars keep their layout values.
        if (null == this.db) return;
        this.achievement();
    }

    @Override
    protected void onPause()
    {
        if (null != this.adView)
            this.adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        if (null != this.adView)
            this.adView.destroy();
        if (null != this.db)
            this.db.close();

        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        Intent i = null;

        // Views are matched by reference against the fields stored in onCreate.
        if (v == this.button1)
        {
            showAdvertise();
            i = new Intent(this, QuestionActivity.class);
            i.putExtra("kind", 1);
        }
        else if (v == this.button2)
        {
            showAdvertise();
            i = new Intent(this, QuestionActivity.class);
            i.putExtra("kind", 2);
        }
        else if (v == this.view_menu)
        {
            this.openOptionsMenu();
            return;
        }
        else
        {
            return;
        }
        // Only button1 and button2 reach this point; every other branch returns earlier.
        startActivity(i);
    }

    private void copyDatabase() throws IOException
    {
        // The asset is streamed in 4096-byte chunks to DBHelper.DB_PATH + DBHelper.DB_NAME,
        // replacing any existing file there.
        InputStream istream = this.getResources().getAssets().open(DBHelper.DB_NAME_ASSET);
        String output_path = DBHelper.DB_PATH + DBHelper.DB_NAME;
        OutputStream ostream = new FileOutputStream(output_path);
        byte[] buffer = new byte[4096];
        int size;
        try {
            // read returns -1 at end of stream. Only size bytes are written because the last chunk
            // is usually shorter than the buffer.
            while (-1 != (size = istream.read(buffer)))
                ostream.write(buffer, 0, size);
        }
        finally
        {
            ostream.close();
            istream.close();
        }
    }

    private void achievement()
    {
        // Kind 1 fills progress1 and kind 2 fills progress2; achievement_kind ignores any other
        // kind.
        this.achievement_kind(1);
        this.achievement_kind(2);
    }

    private void achievement_kind(int kind)
    {
        Calendar calendar = Calendar.getInstance();
        // nexttime is compared to this string as text. Zero padding keeps text order the same as
        // time order; for example, month "09" sorts before "10", while an unpadded "9" would sort
        // after it.
        String str_now = this.getDateStr(calendar);
        // まず、全数
        String sql_all = "select count(*) from test where kind = " + kind;
        Cursor cursor = this.db.rawQuery(sql_all, null);
        cursor.moveToFirst();
        // The count is held as a double so the ratio below uses floating-point division, not
        // integer division.
        double total = cursor.getInt(0);
        cursor.close();

        // つぎに、クリア数
        String sql_cleared = "select count(*) from test where nexttime > '" + str_now + "'";
        // The cleared count comes from rows of this kind whose next time is still in the future.
        sql_cleared = sql_cleared + " and kind = " + kind;
        cursor = this.db.rawQuery(sql_cleared, null);
        cursor.moveToFirst();
        double cleared = cursor.getInt(0);
        cursor.close();

        // Example: 3 cleared of 8 gives a bar value of 37. With no rows for this kind the ratio is
        // NaN, and casting NaN to int gives 0.
        if (1 == kind)
            this.progress1.setProgress((int)(100.0 * cleared / total));
        else if (2 == kind)
            this.progress2.setProgress((int)(100.0 * cleared / total));
    }

    private String getDateStr(Calendar calendar)
    {
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives the usual 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);
        // HOUR_OF_DAY gives 0 to 23, so times after noon are not folded into 12-hour form.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        return String.format("%04d-%02d-%02d %02d:%02d:%02d",
                year, month, date, hour, minute, second);
    }

    /**
     * If no interstitial has loaded yet, nothing is shown and the caller still starts the next
     * activity.
     */
    private void showAdvertise()
    {
        if (null == interstitialAd)
            return;
        Log.e("interstitialAd", "showAdvertise");
        if (interstitialAd.isLoaded())
        {
            Log.e("interstitialAd", "isLoaded");
            interstitialAd.show();
        }
    }
}
