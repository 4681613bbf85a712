/*
 * Shows one stored problem on a GobanView, with an ad banner in layout_banner. onCreate takes
 * kind, id and xyj from the launching Intent and sets the title from kind. It then reads the title
 * and a1 columns of the matching test row and passes xyj and a1 to the view, which gets this
 * activity through setCheckActivity. The board is sized only later, in onWindowFocusChanged, once
 * the view has been laid out; the undo button goes to the view and lifecycle calls go to the
 * AdView.
 */
package xyz.velsatec.shikatsu;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class CheckActivity extends Activity implements View.OnClickListener{
	
	private GobanView gobanView;
	private Button returnButton;
	private ImageView undo;
	private int screen_width, screen_height;
	private int banner_no = 0;
	private String banner_url = "";
    private AdView adView;
	
	private SQLiteDatabase db;
	private DBHelper dbHelper;
	
	private int id = 0;
	private int kind = 0;
	private int xyj;
	private Locale locale;
	private LinearLayout layout_banner;
	
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.check);
        gobanView = (GobanView) findViewById(R.id.gobanView3);
        returnButton = (Button) findViewById(R.id.button1);
        undo = (ImageView) findViewById(R.id.undo);
        layout_banner = (LinearLayout) findViewById(R.id.layout_banner3);
        returnButton.setOnClickListener(this);
        undo.setOnClickListener(this);
        
        gobanView.setCheckActivity(this);
        
        locale = Locale.getDefault();
        
        dbHelper = new DBHelper(this);
		db = dbHelper.getWritableDatabase();
		
		// Without extras, kind and id stay 0, so no title is set and the query below asks for _id
		// 0.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			kind = extras.getInt("kind");
			id = extras.getInt("id");
			xyj = extras.getInt("xyj");
		}
		
        if(kind == 1) setTitle(getString(R.string.app_name) + " " + getString(R.string.title1));
        else if(kind == 2) setTitle(getString(R.string.app_name) + " " + getString(R.string.title2));
		
		// データベースから読み込む
		String sql = "select title, a1 from test where _id = " + id;
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		final String title = cursor.getString(0);
		final String kifu = cursor.getString(1);
		cursor.close();

		// The database is closed right after the single read, since nothing else in this activity
		// uses db.
		db.close();
		
		gobanView.init();
		gobanView.setXYJ(xyj);
		gobanView.readKifu(kifu, false);
		
		Display disp = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		screen_width = disp.getWidth();
		screen_height = disp.getHeight();

        advertise(); // 広告表示

    }  
    
    private void advertise(){
        TextView t1 = new TextView(this);
        TextView t2 = new TextView(this);

        // Each empty TextView gets weight 1, so both take equal shares of the space left beside
        // the fixed-size AdView, which centres the banner between them.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.weight = 1.0f;


        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000"); // 広告ユニットIDをセット
        adView.setAdSize(AdSize.BANNER); // バナーのサイズをセット

        // LinearLayoutにそれぞれViewをセット
        layout_banner.addView(t1, param);
        layout_banner.addView(adView);
        layout_banner.addView(t2, param);

        // AdRequestを作成して広告を読み込む
        AdRequest ar = new AdRequest.Builder().build();
        // Loading starts at once; the AdView already added to layout_banner shows the result when
        // it arrives.
        adView.loadAd(ar); // 広告取得

    }

    public void onClick(View v) {
		
		// Views are compared by identity, and only undo and returnButton have this listener.
		if( v == undo){
			gobanView.cancel();
		}
		else if(v == returnButton){
			finish();
		}
    }
        
    // 広告のライフサイクル設定
    @Override
    protected void onResume() {
        // adView stays null until advertise has run, so each lifecycle call forwards to it only
        // when it exists; pause and resume run before the super calls here.
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A view reports width and height 0 until it is laid out, so sizing waits for focus; this
        // runs on every focus gain or loss and recomputes the sizes each time.
        int w = gobanView.getWidth();
        int h = gobanView.getHeight();  
		gobanView.setIsiSize( w );
		gobanView.setWidthHeight(w, h);
        gobanView.invalidate();
	}


}
