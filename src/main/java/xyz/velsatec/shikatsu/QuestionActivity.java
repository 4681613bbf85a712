/*
 * Runs one go problem session for the kind passed in the launching intent, reading problems from
 * the test table through DBHelper. nextQuestion first looks for a problem whose nexttime has
 * passed and otherwise picks an unsolved one. It loads that problem's a1 record into GobanView and
 * parses its a2 record into tejunList as an alternative answer. When the answer button is pressed,
 * setResult compares the board moves with both sequences, updateRecord saves the counts and a
 * spaced-repetition nexttime, and AnswerActivity is started with the outcome. The header shows the
 * share of problems not yet due again.
 */
package xyz.velsatec.shikatsu;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

public class QuestionActivity extends Activity implements View.OnClickListener  {
	
	private AdView adView; 							// 広告
	private LinearLayout layout_banner;				// 広告

	private GobanView gobanView;
	private Button answerButton;
	private ImageView view_back;
	private ImageView undo;
	private TextView question;
	private TextView comment;
	private TextView achive;
	private ProgressBar progressBar;
	/**
	 * Row _id of the problem on screen, set by pastQuestion or firstQuestion and used by
	 * updateRecord to read and write that row.
	 */
	private int id = 0;
	private int kind;
	private String title;
	private String kifu2;
	private String memo;
	/**
	 * correct holds a streak of consecutive right answers and incorrect a running total of misses;
	 * updateRecord reloads both from the row before changing them, and both are forwarded to
	 * AnswerActivity.
	 */
	private int correct;
	private int incorrect;
	/**
	 * Set once no problem is available, after which any click closes the activity.
	 */
	private boolean return_flg = false;

	private DBHelper dbHelper;
	private SQLiteDatabase db;

	/**
	 * Moves of the a2 record as 1-based Points, filled by readKifu and checked by setResult as a
	 * second accepted answer.
	 */
	private Vector tejunList = new Vector();
	/**
	 * Random value from 0 to 7 given to GobanView and also passed to AnswerActivity, so both
	 * receive the same value.
	 */
	private int xyj = -1;

	private Locale locale;	//会話の地域情報を定義（言語や通貨など）

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question);

		gobanView = (GobanView)findViewById(R.id.gobanView1);

		answerButton = (Button)findViewById(R.id.button1);
		view_back = (ImageView)findViewById(R.id.imageBack);
		undo = (ImageView)findViewById(R.id.undo);
		question = (TextView)findViewById(R.id.q1);
		comment = (TextView)findViewById(R.id.comment);
		achive = (TextView)findViewById(R.id.achieve);
		progressBar = (ProgressBar)findViewById(R.id.progress);

		layout_banner = (LinearLayout)findViewById(R.id.layout_banner);

		answerButton.setOnClickListener(this);
		view_back.setOnClickListener(this);
		undo.setOnClickListener(this);
		question.setOnClickListener(this);
		gobanView.setQuestionActivity(this);

		Random rand = new Random();
		xyj = rand.nextInt(8);
		gobanView.setXYJ(xyj);
		locale = Locale.getDefault();    // 会話の地域情報を定義（言語や通貨など）

		dbHelper = new DBHelper(this);
		// db must be open before achievement and nextQuestion run below, since both query it.
		db = dbHelper.getWritableDatabase();

		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			// Without extras kind stays 0 and no title is set.
			kind = extra.getInt("kind");
		}
		if (kind == 1) {
			setTitle(getString(R.string.app_name) + " " + getString(R.string.title1));
		}
		else if (kind == 2) {
			setTitle(getString(R.string.app_name) + " " + getString(R.string.title2));
		}
		achievement();
		nextQuestion();

		// 広告
		advertise();

    }

	private void advertise() {
		TextView tv1, tv2;
		tv1 = new TextView(this);
		tv2 = new TextView(this);

		// Two empty weight-1 TextViews on either side of the banner share the leftover width,
		// which centers the ad in layout_banner.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param.weight = 1;

		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.BANNER);

		layout_banner.addView(tv1,param);
		layout_banner.addView(adView);
		layout_banner.addView(tv2,param);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	protected void onResume() {

		// 広告
		if ( adView != null ) {
			adView.resume();
		}

		super.onResume();
		// Refreshes the achievement rate on return, because nexttime values may have passed while
		// the activity was in the background.
		if (db == null) {
			return;
		}
		achievement();
	}

	protected void onPause() {

		// 広告
		if ( adView != null ) {
			adView.pause();
		}

		super.onPause();
	}

	protected void onDestroy() {

		// 広告
		if ( adView != null ) {
			adView.destroy();
		}
		// 広告ここまで

		try {
			if (db != null) {
				db.close();
			}
		}
		catch (SQLiteException ex) {
		}

		super.onDestroy();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The view's size is only known after layout, so the stone size and board dimensions are
		// taken here each time focus changes, then the board is redrawn.
		int w = gobanView.getWidth();
		int h = gobanView.getHeight();
		gobanView.setIsiSize(w);
		gobanView.setWidthHeight(w, h);
		gobanView.invalidate();
	}

	//クリック処理
	public void onClick(View view) {
		// Checked before the view tests, so once return_flg is set any listened view, including
		// the answer button, finishes the activity.
		if (return_flg) {
			finish();
		}
		else if (view == view_back) {
			finish();
		}
		else if (view == undo) {
			gobanView.cancel();
		}
		else if (view == question) {
			Toast.makeText(this, memo, Toast.LENGTH_SHORT).show();
		}
		else if (view == answerButton) {
			// setResult also stores the outcome in the database, so the counts put into the intent
			// below are the updated ones.
			int result = setResult();

			Intent intent = new Intent(this, AnswerActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("kind", kind);
			intent.putExtra("result", result);
			intent.putExtra("correct", correct);
			intent.putExtra("incorrect", incorrect);
			intent.putExtra("xyj", xyj);

			startActivity(intent);

			finish();
		}
	}

	/** 正否判定する */
	private int setResult() {
		// Returns 0 when the board holds no moves and 1 when the first getTesu moves of getTejun
		// match the board sequence point by point. Otherwise it returns 2, unless tejunList has
		// exactly as many moves as the board and each one matches, which gives 1. For example,
		// board moves (3,4),(5,6) against answer (3,4),(5,7) give 2, which turns to 1 only if
		// tejunList holds exactly (3,4),(5,6).
		Tejun ansTejun = gobanView.getTejun();
		Tejun gobanTejun = gobanView.getGobanTejun();

		int tsu = gobanTejun.getTesu();
		int result = 0;

		if (tsu != 0) {
			result = 1;
			for (int i = 1; i <= tsu; i++) {
				Point pt0 = ansTejun.getLocate(i);
				Point pt1 = gobanTejun.getLocate(i);
				if (pt0.x != pt1.x || pt0.y != pt1.y) {
					result = 2;
					break;
				}
			}
		}
		if (result == 2) {
			if (tejunList.size() == gobanTejun.getTesu()) {
				result = 1;
				for (int i = 1; i <= gobanTejun.getTesu(); ++i) {
					Point pt0 = (Point)tejunList.elementAt(i - 1);
					Point pt1 = gobanTejun.getLocate(i);
					if (pt0.x != pt1.x || pt0.y != pt1.y) {
						result = 2;
						break;
					}
				}
			}
		}
		// The result is written to the row before returning.
		updateRecord(result);
		return result;
	}

	/** 次の問題を出す。 */
	private void nextQuestion() {
		// Due problems take priority over unsolved ones.
		String ans = pastQuestion();
		if (ans == null) {
			ans = firstQuestion();
		}
		if (ans == null) {
			// No problem is available for this kind, so the earliest nexttime is shown and the
			// answer button becomes a way back to the menu.
			nextQuestionTime();
			gobanView.setQuestionNone(true);
			String buttonMsg = locale.equals(Locale.JAPANESE) | locale.equals(Locale.JAPAN) ? "メニューに戻る" : locale.getLanguage().equals("ko") ? "메뉴로 돌아 가기" : locale.getLanguage().equals("zh") ? "我返回到菜單": locale.getLanguage().equals("ru") ? "Я возвращаюсь в меню" : locale.getLanguage().equals("uk") ? "Я повертаюся в меню" : locale.getLanguage().equals("th") ? "ผมกลับไปที่เมนู": locale.getLanguage().equals("in") ?"Saya kembali ke menu" : locale.getLanguage().equals("es") ? "Regrese al menú": locale.getLanguage().equals("ar") ? "أعود إلى القائمة": locale.getLanguage().equals("pt") ? "Eu voltar para o menu":locale.getLanguage().equals("fr") ? "Je reviens au menu": locale.getLanguage().equals("de") ? "Ich kehre zum Menü": locale.getLanguage().equals("it") ? "Torno al menu": locale.getLanguage().equals("tr") ? "Ben menüye dönmek" : "Back to Menu";


			answerButton.setText(buttonMsg);
			undo.setVisibility(View.INVISIBLE);
			return_flg = true;
		}
		else {
			// The board is reset before the a1 record is read into it.
			gobanView.init();
			gobanView.readKifu(ans, false);
		}
	}

	/**
	 * Switches the answer button on or off and shows the given text in the comment view.
	 */
	public void setButtonEnabled(boolean flg, String text) {
		answerButton.setEnabled(flg);
		answerButton.invalidate();
		comment.setText(text);
		comment.invalidate();
	}

	/** 出題済の次の出題時刻に達している問題を出題する */
	private String pastQuestion() {
		// Comparing against nowTime works as a text comparison because getDateStr pads every field
		// to a fixed width.
		final String nowTime = getDateStr(Calendar.getInstance());
		
		String sql = "select _id, title, a1, a2, memo from test where kind = " + kind;
		sql += " and nexttime <= '" + nowTime + "'";
		// Without an order by clause, any one due row may be returned.
		sql += " limit 1";
		Cursor c = db.rawQuery(sql, null);

		String ans = null;
		if (c.getCount() == 0) {
			c.close();
			return ans;
		}
		c.moveToFirst();
		id = c.getInt(0);
		title = c.getString(1);
		ans = c.getString(2);
		kifu2 = c.getString(3);
		// Parses a2 into tejunList; memo, read next, is shown as a toast when the title is tapped.
		readKifu(kifu2);
		memo = c.getString(4);
		c.close();
		question.setText(title);

		return ans;
	}

	/** 未出題の問題を出題する */
	private String firstQuestion() {
		// Chooses among at most 20 problems with correct 0, taking those with the fewest tesu.
		// This includes problems missed last time, because a miss resets correct to 0, as well as
		// never-answered ones.
		String sql = "select _id, title, a1, a2, memo from test where kind = " + kind;
		sql += " and correct = 0";
		sql += " order by tesu";
		sql += " limit 20";
		Cursor c = db.rawQuery(sql, null);
		final int count = c.getCount();
		String ans = null;
		if (count == 0) {
			c.close();
			return ans;
		}
		Random rand = new Random();
		// The cursor is stepped forward n times from the first row; with 7 rows n is 0 to 6, so
		// each candidate is equally likely.
		final int n = rand.nextInt(count);
		c.moveToFirst();
		for (int i = 0; i < n; i++) {
			c.moveToNext();
		}
		id = c.getInt(0);
		title = c.getString(1);
		ans = c.getString(2);
		kifu2 = c.getString(3);
		readKifu(kifu2);
		memo = c.getString(4);
		c.close();
		question.setText(title);

		return ans;
	}

	/** 次回出題時刻を表示する */
	private void nextQuestionTime() {
		// The smallest nexttime of this kind is the next moment a problem becomes due; with no
		// rows the comment text is left unchanged.
		String sql = "select nexttime from test where kind = " + kind;
		sql += " order by nexttime limit 1";
		Cursor c = db.rawQuery(sql, null);
		if (c.getCount() == 0) {
			c.close();
			return;
		}
		c.moveToFirst();
		final String time = c.getString(0);
		c.close();
		if (locale.equals(Locale.JAPANESE) | locale.equals(Locale.JAPAN)) {
			comment.setText("次に出題されるのは " + time + " です。");
		}
		else if (locale.getLanguage().equals("ko")) {
			comment.setText("다음 출제되는 것은 " + time + "입니다.");
		}
		else if (locale.getLanguage().equals("zh")) {
			comment.setText("問題下面是 " + time);
		}
		else if (locale.getLanguage().equals("ru")) {
			comment.setText("Будьте вопросов является следующий " + time);
		}
		else if (locale.getLanguage().equals("uk")) {
			comment.setText("Будьте питань є наступний " + time);
		}
		else if (locale.getLanguage().equals("th")) {
			comment.setText("ต่อไปนี้เป็นคำถามคือ " + time);
		}
		else if (locale.getLanguage().equals("in")) {
			comment.setText("Jadilah pertanyaan berikut adalah " + time);
		}
		else if (locale.getLanguage().equals("es")) {
			comment.setText("Sea preguntas siguientes es " + time);
		}
		else if (locale.getLanguage().equals("ar")) {
			comment.setText(time + "تكون الأسئلة التالية هو ");
		}
		else if (locale.getLanguage().equals("pt")) {
			comment.setText("Seja questões seguintes são" + time + ".");
		}
		else if (locale.getLanguage().equals("fr")) {
			comment.setText("Soyez questions suivantes est " + time + ".");
		}
		else if (locale.getLanguage().equals("de")) {
			comment.setText("Seien Sie Fragen nach ist " + time + " .");
		}
		else if (locale.getLanguage().equals("it")) {
			comment.setText("Essere domande che segue è " + time + " .");
		}
		else if (locale.getLanguage().equals("tr")) {
			comment.setText("Aşağıdaki sorular olun " + time + " .");
		}
		else {
			comment.setText("Next question time is " + time + " .");
		}
	}

	/** 時分秒を含む日付文字列を返す */
	private String getDateStr(Calendar c) {
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		// Zero padding gives a fixed-width yyyy-MM-dd HH:mm:ss string whose text order equals time
		// order, which the nexttime comparisons in SQL rely on.
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
	}

	/** 記録を更新する */
	private void updateRecord(int result) {
		// Counts are reread from the row so the values written build on what is stored rather than
		// on the fields.
		String sql = "select correct, incorrect from test where _id = " + id;
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		correct = c.getInt(0);
		incorrect = c.getInt(1);
		c.close();
		ContentValues values = new ContentValues();
		// Any result other than 1, including 0 for an empty board, resets the streak and counts a
		// miss.
		if (result == 1) {
			values.put("correct", ++correct);
		}
		else {
			correct = 0;
			values.put("correct", correct);
			values.put("incorrect", ++incorrect);
		}
		//次回出題時刻
		values.put("nexttime", getNextTime(correct, incorrect));
		db.update("test", values, "_id = " + id, null);
	}

	/** 次回出題日を計算する */
	private String getNextTime(int c, int i) {
		// Sets the interval from now. A problem never missed waits 3 months whatever its streak.
		// Otherwise the streak picks 10 minutes, 1 hour, then 1, 2, 4, 6, 8, 10, 15 or 30 days,
		// and a streak of 10 or more waits 3 months. For example, correct 3 with incorrect 1 gives
		// now plus 2 days.
		Calendar cal = Calendar.getInstance();
		if (i == 0) {
			cal.add(Calendar.MONTH, 3);
		}
		else if (c == 0) {
			cal.add(Calendar.MINUTE, 10);
		}
		else if (c == 1) {
			cal.add(Calendar.HOUR, 1);
		}
		else if (c == 2) {
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		else if (c == 3) {
			cal.add(Calendar.DAY_OF_MONTH, 2);
		}
		else if (c == 4) {
			cal.add(Calendar.DAY_OF_MONTH, 4);
		}
		else if (c == 5) {
			cal.add(Calendar.DAY_OF_MONTH, 6);
		}
		else if (c == 6) {
			cal.add(Calendar.DAY_OF_MONTH, 8);
		}
		else if (c == 7) {
			cal.add(Calendar.DAY_OF_MONTH, 10);
		}
		else if (c == 8) {
			cal.add(Calendar.DAY_OF_MONTH, 15);
		}
		else if (c == 9) {
			cal.add(Calendar.DAY_OF_MONTH, 30);
		}
		else {
			cal.add(Calendar.MONTH, 3);
		}
		return getDateStr(cal);
	}

	/** 達成率の表示 */
	private void achievement() {
		// Cleared counts problems of this kind whose nexttime is still in the future, that is, not
		// due now. With 40 problems of which 10 are not due, per is 25.0 and the bar is set to 25.
		String datetime_str = getDateStr(Calendar.getInstance());

		String sql = "select count(*) from test where kind = " + kind;
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();

		sql = "select count(*) from test where nexttime > '" + datetime_str + "'";
		sql += " and kind = " + kind;
		c = db.rawQuery(sql, null);
		c.moveToFirst();
		double cleared = c.getInt(0);
		c.close();
		double per = 100 * cleared / count;
		String achiev = String.format("%.1f", per);
		String msg = locale.equals(Locale.JAPANESE) | locale.equals(Locale.JAPAN) ? "達成率：" : locale.getLanguage().equals("ko") ? "달성율：" : locale.getLanguage().equals("zh") ? "成就率：": locale.getLanguage().equals("ru") ? "Достижение скорости：" : locale.getLanguage().equals("uk") ? "досягнення швидкості：" : locale.getLanguage().equals("th") ? "อัตราผลสัมฤทธิ์ทางการเรียน：" : locale.getLanguage().equals("in") ? "tingkat prestasi：" : locale.getLanguage().equals("es") ? "tasa de Logro：" : locale.getLanguage().equals("ar") ? "معدل الإنجاز" : locale.getLanguage().equals("pt") ? "taxa de realização：" : locale.getLanguage().equals("fr") ? "taux de réalisation：" : locale.getLanguage().equals("de") ? "Achievement-Rate：" : locale.getLanguage().equals("it") ? "tasso di realizzazione：" : locale.getLanguage().equals("tr") ? "başarı oranı：" : "AQ : ";
		achive.setText(msg + achiev + "%");
		// The cast drops the fraction, so 99.9 shows as 99 on the bar.
		progressBar.setProgress((int)per);
	}

	private void readKifu(String kifu) {
		// Walks the SGF keys until the parser returns an empty key or reaches ")", appending each
		// B or W move to tejunList.
		IgoSgf igoSgf = new IgoSgf(kifu);
		String str = "";
		String key = "";
		while (!(key = igoSgf.getKey()).equals("")) {
			if (key.equals(")")) {
				break;
			}
			else if (key.equals("SZ")) {
				str = igoSgf.getVal();
				int szz = Integer.parseInt(str);
			}
			else if (key.equals("HA")) {
				str = igoSgf.getVal();
			}
			else if (key.equals("B") || key.equals("W")) {
				str = igoSgf.getVal();
				if (str.equals("tt")) {
					Point pt = new Point(0, 0);
				}
				else {
					// Letters map to 1-based coordinates, so "cd" becomes (3,4); the value "tt" is
					// not added to tejunList.
					byte[] b = str.getBytes();
					byte x = (byte)(b[0] - 'a' + 1);
					byte y = (byte)(b[1] - 'a' + 1);
					Point pt = new Point(x, y);
					tejunList.add(pt);
				}
			}
			else if (key.equals("AB") || key.equals("AW")) {
				// Setup stone lists are fetched and dropped; only moves are kept.
				igoSgf.getValList();
			}
		}
	}
}
