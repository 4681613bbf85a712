/*
 * Shows the stored answer to one problem on a GobanView board and tells the user whether the
 * answer was right and when the problem will be asked again. onCreate reads the row id, kind,
 * result and counters from the launching Intent. It then loads the answer and up to four reference
 * sequences from the test table, draws the answer on the board and fills the next button with a
 * message in the device language. onClick steps through moves, cycles through the reference
 * sequences, opens CheckActivity, or returns to QuestionActivity. Banner and interstitial ads are
 * set up once in advertise() and follow the activity's resume, pause and destroy calls.
 */
package xyz.velsatec.shikatsu;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class AnswerActivity extends Activity implements View.OnClickListener {

	private int banner_no = 0;
	/**
	 * URL opened by the layout_banner branch of onClick; it starts empty and no code in this class
	 * assigns it.
	 */
	private String banner_url = "";
	private ImageView bannerImage;

	/**
	 * Created and loaded in advertise(); showAdvertise() shows it on reference-button clicks once
	 * it has finished loading.
	 */
	private InterstitialAd interstitialAd;

	private AdView adView;

	/**
	 * _id of the row in the test table. It is read from the extras and passed on to CheckActivity.
	 */
	private int id = 0;
	/**
	 * Picks the title string (1 or 2) and is forwarded to both CheckActivity and QuestionActivity.
	 */
	private int kind = 0;
	
	/**
	 * 1 selects the "correct" sentence, 2 the "wrong" one, and any other value the "remember" one.
	 */
	private int result;
	/**
	 * Together with incorrect, selects the interval text: incorrect == 0 always gives the
	 * three-month text, otherwise correct 0..9 picks a step and anything else falls back to three
	 * months.
	 */
	private int correct;
	private int incorrect;
	/**
	 * Handed to gobanView.setXYJ at start; CheckActivity later gets the board's current value via
	 * getXYJ, not this field.
	 */
	private int xyj;

	private Button nextButton;
	private ImageView next;
	private ImageView prev;
	private ImageView first;
	private ImageView checkButton;
	private ImageView referButton;
	private GobanView gobanView;

	/**
	 * Not used here except to pass it unchanged to QuestionActivity.
	 */
	private int datamode;
	/**
	 * Answer sequence from column a1. kifu2..kifu5 hold reference sequences after the column shift
	 * in onCreate, with "" meaning "no further sequence".
	 */
	private String kifu;
	private String kifu2;
	private String kifu3;
	private String kifu4;
	private String kifu5;
	
	/**
	 * Shown as a toast on every fifth press of the "first" control.
	 */
	private String memo;

	/**
	 * Which sequence the board shows: 0 for the answer kifu, 1..4 for kifu2..kifu5.
	 */
	private int kifu_flag = 0;

	private LinearLayout layout_banner;

	private Locale locale;

	/**
	 * Counts presses of "first" for the life of this activity, so the memo toast appears on the
	 * 5th, 10th, 15th press and so on.
	 */
	private int click_count = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer);

		gobanView = (GobanView) findViewById(R.id.gobanView2);

		nextButton = (Button) findViewById(R.id.button_next);
		checkButton = (ImageView) findViewById(R.id.button_check);
		referButton = (ImageView) findViewById(R.id.button_refer);
		first = (ImageView) findViewById(R.id.first);
		prev = (ImageView) findViewById(R.id.prev);
		next = (ImageView) findViewById(R.id.next);

		layout_banner = (LinearLayout) findViewById(R.id.layout_banner2);

		nextButton.setOnClickListener(this);
		checkButton.setOnClickListener(this);
		referButton.setOnClickListener(this);
		next.setOnClickListener(this);
		prev.setOnClickListener(this);
		first.setOnClickListener(this);

		// Without extras every int stays 0, so the query below looks up _id 0 and the board's xyj
		// is not set.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			id = extras.getInt("id");
			kind = extras.getInt("kind");
			result = extras.getInt("result");
			correct = extras.getInt("correct");
			incorrect = extras.getInt("incorrect");
			xyj = extras.getInt("xyj");
			gobanView.setXYJ(xyj);
			datamode = extras.getInt("datamode");
		}

		locale = Locale.getDefault();

		// The database is opened only for this single read and closed as soon as the row is copied
		// into fields. Everything afterwards works from the strings alone.
		dbHelper = new DBHelper(this);
        db = dbHelper.getWritableDatabase();
        String sql = "select title, a1, a2, memo, r1, r2, r3 from test where _id = " + id;
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();

        String title = cursor.getString(0);
        kifu = cursor.getString(1);
        kifu2 = cursor.getString(2);
        memo = cursor.getString(3);
        // When a2 is empty, the reference columns move up one slot so kifu2 is filled whenever r1
        // exists. Example: a2 "", r1 "X", r2 "Y", r3 "" gives kifu2 "X", kifu3 "Y", kifu4 "",
        // kifu5 "".
        if (kifu2.equals("")) {
            kifu2 = cursor.getString(4);
            kifu3 = cursor.getString(5);
            kifu4 = cursor.getString(6);
            kifu5 = "";
        } else {
            kifu3 = cursor.getString(4);
            kifu4 = cursor.getString(5);
            kifu5 = cursor.getString(6);
        }
        cursor.close();
        db.close();

		// Any kind other than 1 or 2 keeps the activity's default title.
		if (kind == 1) {
			setTitle(getString(R.string.app_name) + " "
					+ getString(R.string.title1) + " " + title);
		} else if (kind == 2) {
			setTitle(getString(R.string.app_name) + " "
					+ getString(R.string.title2) + " " + title);
		}

		// After the shift, an empty kifu2 means there is no reference sequence at all. INVISIBLE
		// hides the button but keeps its space in the layout.
		if (kifu2.equals("")) {
			referButton.setVisibility(View.INVISIBLE);
		}

		// The board is reset before the answer is read, the same init-then-readKifu order onClick
		// uses when switching sequences.
		gobanView.init();
		gobanView.readKifu(kifu, true);

		// Japanese matches language "ja" or the ja_JP locale. The other languages match on the
		// language code alone, so any region works, and every unmatched language falls back to the
		// English setResult().
		if (locale.equals(new Locale("ja")) | locale.equals(Locale.JAPAN)) {
			setResult_ja();
        } else if (locale.getLanguage().equals("ko")) {
            setResult_ko();
        } else if (locale.getLanguage().equals("zh")) {
            setResult_zh();
        } else if (locale.getLanguage().equals("ru")) {
            setResult_ru();
        } else if (locale.getLanguage().equals("uk")) {
            setResult_uk();
        } else if (locale.getLanguage().equals("th")) {
            setResult_th();
        } else if (locale.getLanguage().equals("es")) {
            setResult_es();
        } else if (locale.getLanguage().equals("pt")) {
            setResult_pt();
        } else if (locale.getLanguage().equals("fr")) {
            setResult_fr();
        } else if (locale.getLanguage().equals("de")) {
            setResult_de();
        } else {
			setResult();
        }
		// Ads are set up last, after the board and the result text are ready.
		advertise();

	}

	private void advertise() {

		// The two empty TextViews have weight 1 and sit on either side of the AdView, so they
		// share the spare space equally and center the banner in layout_banner.
		TextView tv1 = new TextView(this);
		TextView tv2 = new TextView(this);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.weight = 1.0f;

		adView = new AdView(this);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		adView.setAdSize(AdSize.BANNER);

		layout_banner.addView(tv1, ll);
		layout_banner.addView(adView);
		layout_banner.addView(tv2, ll);

		// One AdRequest serves both the banner and the interstitial.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

        // Loading starts here so the interstitial has time to be ready before the refer button is
        // first pressed.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(adRequest);

	}

	/**
	 * Builds the English button text from a result sentence followed by an interval sentence.
	 * Example: result 2, incorrect 1, correct 3 gives "Wrong. Next 2 days after"; result 1,
	 * incorrect 0 gives "Correct. Next 3 months after" whatever correct is.
	 */
	private void setResult() {
		String msg = "";

		if (result == 1) {
			msg += "Correct. ";
		} else if (result == 2) {
			msg += "Wrong. ";
		} else {
			msg += "Remember. ";
		}

		if (incorrect == 0) {
			msg += "Next 3 months after";
		} else {
			if (correct == 0) {
				msg += "Next a few min after";
			} else if (correct == 1) {
				msg += "Next a 1 hour after";
			} else if (correct == 2) {
				msg += "Next a 24 hours after";
			} else if (correct == 3) {
				msg += "Next 2 days after";
			} else if (correct == 4) {
				msg += "Next 4 days after";
			} else if (correct == 5) {
				msg += "Next 6 days after";
			} else if (correct == 6) {
				msg += "Next 8 days after";
			} else if (correct == 7) {
				msg += "Next 10 days after";
			} else if (correct == 8) {
				msg += "Next 15 days after";
			} else if (correct == 9) {
				msg += "Next a month after";
			} else {
				msg += "Next 3 months after";
			}
		}

		nextButton.setText(msg);

	}

	/**
	 * Same branches as setResult() with Japanese text; used for language "ja" or the ja_JP locale.
	 */
	private void setResult_ja() {
		String msg = "";

		if (result == 1) {
			msg += "正解です。";
		} else if (result == 2) {
			msg += "不正解です。";
		} else {
			msg += "覚えてください。";
		}

		if (incorrect == 0) {
			msg += "次3ヵ月後に出題";
		} else {
			if (correct == 0) {
				msg += "次数分後に出題";
			} else if (correct == 1) {
				msg += "次1時間後に出題";
			} else if (correct == 2) {
				msg += "次24時間後に出題";
			} else if (correct == 3) {
				msg += "次2日後に出題";
			} else if (correct == 4) {
				msg += "次4日後に出題";
			} else if (correct == 5) {
				msg += "次6日後に出題";
			} else if (correct == 6) {
				msg += "次8日後に出題";
			} else if (correct == 7) {
				msg += "次10日後に出題";
			} else if (correct == 8) {
				msg += "次15日後に出題";
			} else if (correct == 9) {
				msg += "次1ヶ月後に出題";
			} else {
				msg += "次3ヵ月後に出題";
			}
		}

		nextButton.setText(msg);

	}

	/**
	 * Same branches as setResult() with German text; used for language "de".
	 */
	private void setResult_de() {
		String msg = "";

		if (result == 1) {
			msg += "Richtige Antwort. ";
		} else if (result == 2) {
			msg += "Falsche Antwort. ";
		} else {
			msg += "Erinnere dich daran. ";
		}

		if (incorrect == 0) {
			msg += "Die Fragen in den nächsten 3 Monaten";
		} else {
			if (correct == 0) {
				msg += "Die Fragen in den nächsten Minuten";
			} else if (correct == 1) {
				msg += "Die Fragen nach einer Stunde folgende";
			} else if (correct == 2) {
				msg += "Die Fragen in den nächsten 24 Stunden";
			} else if (correct == 3) {
				msg += "Die Fragen nach zwei Tagen nach";
			} else if (correct == 4) {
				msg += "Die Fragen in den nächsten vier Tagen nach";
			} else if (correct == 5) {
				msg += "Die Fragen nach 6 Tagen nach";
			} else if (correct == 6) {
				msg += "Die Fragen auf der nächsten nach 8 Tagen";
			} else if (correct == 7) {
				msg += "Die Fragen nach 10 Tagen nach";
			} else if (correct == 8) {
				msg += "Die Fragen nach 15 Tagen nach";
			} else if (correct == 9) {
				msg += "Die Fragen in der nächsten einen Monat nach";
			} else {
				msg += "Die Fragen in den nächsten 3 Monaten";
			}
		}

		nextButton.setText(msg);
	}

	/**
	 * Same branches as setResult() with French text; used for language "fr".
	 */
	private void setResult_fr() {
		String msg = "";

		if (result == 1) {
			msg += "Bonne réponse. ";
		} else if (result == 2) {
			msg += "Mauvaise réponse. ";
		} else {
			msg += "Souviens-toi. ";
		}

		if (incorrect == 0) {
			msg += "Les questions posées dans les 3 prochains mois";
		} else {
			if (correct == 0) {
				msg += "Les questions posées dans les prochaines minutes";
			} else if (correct == 1) {
				msg += "Les questions après une heure suivant";
			} else if (correct == 2) {
				msg += "Les questions posées dans les prochaines 24 heures";
			} else if (correct == 3) {
				msg += "Les questions après les deux jours suivant";
			} else if (correct == 4) {
				msg += "Les questions posées dans les quatre prochains jours après";
			} else if (correct == 5) {
				msg += "Les questions après 6 jours qui suivent";
			} else if (correct == 6) {
				msg += "Les questions sur le prochain après 8 jours";
			} else if (correct == 7) {
				msg += "Les questions après les 10 jours suivant";
			} else if (correct == 8) {
				msg += "Les questions après les 15 jours suivant";
			} else if (correct == 9) {
				msg += "Les questions posées dans le prochain mois après";
			} else {
				msg += "Les questions posées dans les 3 prochains mois";
			}
		}

		nextButton.setText(msg);
	}

	/**
	 * Same branches as setResult() with Portuguese text; used for language "pt".
	 */
	private void setResult_pt() {
		String msg = "";

		if (result == 1) {
			msg += "resposta correta. ";
		} else if (result == 2) {
			msg += "resposta incorreta. ";
		} else {
			msg += "Lembre-se disso. ";
		}

		if (incorrect == 0) {
			msg += "As perguntas nos próximos 3 meses";
		} else {
			if (correct == 0) {
				msg += "As perguntas nos próximos minutos";
			} else if (correct == 1) {
				msg += "As perguntas depois de uma hora após";
			} else if (correct == 2) {
				msg += "As perguntas nas próximas 24 horas";
			} else if (correct == 3) {
				msg += "As perguntas após dois dias seguintes";
			} else if (correct == 4) {
				msg += "As perguntas nos próximos quatro dias após";
			} else if (correct == 5) {
				msg += "As perguntas após 6 dias após";
			} else if (correct == 6) {
				msg += "As perguntas sobre a próxima após 8 dias";
			} else if (correct == 7) {
				msg += "As perguntas depois de 10 dias após a";
			} else if (correct == 8) {
				msg += "As perguntas depois de 15 dias após a";
			} else if (correct == 9) {
				msg += "As perguntas no próximo mês após";
			} else {
				msg += "As perguntas nos próximos 3 meses";
			}
		}

		nextButton.setText(msg);
	}

	/**
	 * Same branches as setResult() with Korean text; used for language "ko".
	 */
	private void setResult_ko() {
		String msg = "";

		if (result == 1) {
			msg += "정답입니다. ";
		} else if (result == 2) {
			msg += "오답입니다. ";
		} else {
			msg += "기억하십시오. ";
		}

		if (incorrect == 0) {
			msg += "다음 3 개월 후 출제";
		} else {
			if (correct == 0) {
				msg += "다음 몇 분 후에 출제";
			} else if (correct == 1) {
				msg += "다음 1 시간 후 출제";
			} else if (correct == 2) {
				msg += "다음 24 시간 후에 출제";
			} else if (correct == 3) {
				msg += "다음 2 일 후에 출제";
			} else if (correct == 4) {
				msg += "다음 4 일 후에 출제";
			} else if (correct == 5) {
				msg += "다음 6 일 후에 출제";
			} else if (correct == 6) {
				msg += "다음 8 일 후에 출제";
			} else if (correct == 7) {
				msg += "다음 10 일 후에 출제";
			} else if (correct == 8) {
				msg += "다음 15 일 후에 출제";
			} else if (correct == 9) {
				msg += "다음 1 개월 후에 출제";
			} else {
				msg += "다음 3 개월 후 출제";
			}
		}

		nextButton.setText(msg);
	}

	/**
	 * Same branches as setResult() with Chinese text; used for language "zh" in any region.
	 */
	private void setResult_zh() {
		String msg = "";

		if (result == 1) {
			msg += "是正確的答案。";
		} else if (result == 2) {
			msg += "是不正確的。";
		} else {
			msg += "記住它。";
		}

		if (incorrect == 0) {
			msg += "在未來的3個月的問題";
		} else {
			if (correct == 0) {
				msg += "在接下來的幾分鐘的問題";
			} else if (correct == 1) {
				msg += "一小時後，以下的問題";
			} else if (correct == 2) {
				msg += "在未來24小時內的問題";
			} else if (correct == 3) {
				msg += "之後兩天後的問題";
			} else if (correct == 4) {
				msg += "在接下來的四天後的問題";
			} else if (correct == 5) {
				msg += "經過6天的問題";
			} else if (correct == 6) {
				msg += "就下了8天之後的問題";
			} else if (correct == 7) {
				msg += "後10天之後的問題";
			} else if (correct == 8) {
				msg += "後15天之後的問題";
			} else if (correct == 9) {
				msg += "在接下來的1個月後的問題";
			} else {
				msg += "在未來的3個月的問題";
			}
		}

		nextButton.setText(msg);
	}

	/**
	 * Same branches as setResult() with Russian text; the two parts are joined with no separating
	 * space.
	 */
	private void setResult_ru() {
		String msg = "";

		if (result == 1) {
			msg += "Правильный";
		} else if (result == 2) {
			msg += "Неверно.";
		} else {
			msg += "Помни это.";
		}

		if (incorrect == 0) {
			msg += "Вопросы в ближайшие 3 месяца";
		} else {
			if (correct == 0) {
				msg += "Вопросы в ближайшие несколько минут";
			} else if (correct == 1) {
				msg += "Вопросы после одного часа после";
			} else if (correct == 2) {
				msg += "Вопросы в ближайшие 24 часов";
			} else if (correct == 3) {
				msg += "Вопросы после двух дней после";
			} else if (correct == 4) {
				msg += "Вопросы в течение следующих четырех дней после";
			} else if (correct == 5) {
				msg += "Вопросы через 6 дней после";
			} else if (correct == 6) {
				msg += "Вопросы в ближайшие восемь дней спустя";
			} else if (correct == 7) {
				msg += "Вопросы после 10 дней после";
			} else if (correct == 8) {
				msg += "Вопросы после 15 дней после";
			} else if (correct == 9) {
				msg += "Вопросы в следующий месяц после";
			} else {
				msg += "Вопросы в ближайшие 3 месяца";
			}
		}

		nextButton.setText(msg);
	}

	/**
	 * Same branches as setResult() with Ukrainian text; used for language "uk".
	 */
	private void setResult_uk() {
		String msg = "";

		if (result == 1) {
			msg += "Це правильна відповідь.";
		} else if (result == 2) {
			msg += "Невірно.";
		} else {
			msg += "Пам'ятай це.";
		}

		if (incorrect == 0) {
			msg += "Запитання в найближчі 3 місяці";
		} else {
			if (correct == 0) {
				msg += "Запитання в найближчі кілька хвилин";
			} else if (correct == 1) {
				msg += "Запитання після однієї години після";
			} else if (correct == 2) {
				msg += "Запитання в найближчі 24 годин";
			} else if (correct == 3) {
				msg += "Запитання після двох днів після";
			} else if (correct == 4) {
				msg += "Запитання протягом наступних чотирьох днів після";
			} else if (correct == 5) {
				msg += "Запитання через 6 днів після";
			} else if (correct == 6) {
				msg += "Запитання на наступний після 8 днів";
			} else if (correct == 7) {
				msg += "Запитання після 10 днів після";
			} else if (correct == 8) {
				msg += "Запитання після 15 днів після";
			} else if (correct == 9) {
				msg += "Запитання в наступний місяць після";
			} else {
				msg += "Запитання в найближчі 3 місяці";
			}
		}

		nextButton.setText(msg);
	}

	/**
	 * Same branches as setResult() with Thai text; used for language "th".
	 */
	private void setResult_th() {
		String msg = "";

		if (result == 1) {
			msg += "คำตอบที่ถูกต้องคือ ";
		} else if (result == 2) {
			msg += "ไม่ถูกต้อง ";
		} else {
			msg += "จำเอาไว้ ";
		}

		if (incorrect == 0) {
			msg += "คำถามใน 3 เดือนข้างหน้า";
		} else {
			if (correct == 0) {
				msg += "คำถามในไม่กี่นาทีถัดไป";
			} else if (correct == 1) {
				msg += "คำถามต่อไปนี้หลังจากหนึ่งชั่วโมง";
			} else if (correct == 2) {
				msg += "คำถามใน 24 ชั่วโมงถัดไป";
			} else if (correct == 3) {
				msg += "คำถามหลังจากที่สองวันหลังจาก";
			} else if (correct == 4) {
				msg += "คำถามในอีกสี่วันหลังจาก";
			} else if (correct == 5) {
				msg += "คำถามหลังวันที่ 6 ต่อไปนี้";
			} else if (correct == 6) {
				msg += "คำถามที่ถัดไปหลังจากวันที่ 8";
			} else if (correct == 7) {
				msg += "คำถามหลังจาก 10 วันหลังจาก";
			} else if (correct == 8) {
				msg += "คำถามหลังจาก 15 วันหลังจาก";
			} else if (correct == 9) {
				msg += "คำถามในอีกหนึ่งเดือนหลังจาก";
			} else {
				msg += "คำถามใน 3 เดือนข้างหน้า";
			}
		}

		nextButton.setText(msg);
	}

	/**
	 * Same branches as setResult() with Spanish text; used for language "es".
	 */
	private void setResult_es() {
		String msg = "";

		if (result == 1) {
			msg += "corrija respuesta. ";
		} else if (result == 2) {
			msg += "respuesta incorrecta. ";
		} else {
			msg += "Recuérdalo. ";
		}

		if (incorrect == 0) {
			msg += "Las preguntas en los próximos 3 meses";
		} else {
			if (correct == 0) {
				msg += "Las preguntas en los próximos minutos";
			} else if (correct == 1) {
				msg += "Las preguntas después de una hora después de";
			} else if (correct == 2) {
				msg += "Las preguntas en las próximas 24 horas";
			} else if (correct == 3) {
				msg += "Las preguntas después de dos días después de";
			} else if (correct == 4) {
				msg += "Las preguntas en los próximos cuatro días después";
			} else if (correct == 5) {
				msg += "Las preguntas a los 6 días siguientes";
			} else if (correct == 6) {
				msg += "Las preguntas en la próxima después de 8 días";
			} else if (correct == 7) {
				msg += "Las preguntas después de los 10 días siguientes";
			} else if (correct == 8) {
				msg += "Las preguntas después de los 15 días siguientes";
			} else if (correct == 9) {
				msg += "Las preguntas en el próximo mes después de";
			} else {
				msg += "Las preguntas en los próximos 3 meses";
			}
		}

		nextButton.setText(msg);
	}

	/**
	 * Dispatches on which view was clicked by comparing it with the stored view fields, so this
	 * method handles every control this activity registers.
	 */
	public void onClick(View v) {
		if (v == prev) {
			gobanView.prev();
		} else if (v == next) {
			gobanView.next();
		} else if (v == first) {
			// Rewinds the board to the start of the current sequence. The press also counts toward
			// the memo toast.
			gobanView.prevAll();
			click_count++;
			if (click_count % 5 == 0) {
				Toast.makeText(this, memo, Toast.LENGTH_SHORT).show();
			}
		} else if (v == referButton) {
			// Tries to show the interstitial on every reference click before the board is rebuilt.
			showAdvertise();
			// Clears the board so the next sequence starts from an empty position and not on top
			// of the current one.
			gobanView.init();
			// Cycle through the reference sequences, then back to the answer
			if (kifu_flag == 0) {
				gobanView.readKifu(kifu2, true);
				kifu_flag = 1;
			} else if (kifu_flag == 1) {
				if (kifu3.equals("")) {
					gobanView.readKifu(kifu, true);
					kifu_flag = 0;
				} else {
					gobanView.readKifu(kifu3, true);
					kifu_flag = 2;
				}
			} else if (kifu_flag == 2) {
				if (kifu4.equals("")) {
					gobanView.readKifu(kifu, true);
					kifu_flag = 0;
				} else {
					gobanView.readKifu(kifu4, true);
					kifu_flag = 3;
				}
			} else if (kifu_flag == 3) {
				if (kifu5.equals("")) {
					gobanView.readKifu(kifu, true);
					kifu_flag = 0;
				} else {
					gobanView.readKifu(kifu5, true);
					kifu_flag = 4;
				}
			} else {
				gobanView.readKifu(kifu, true);
				kifu_flag = 0;
			}
			// Forces a redraw, since readKifu alone is not relied on to refresh the view.
			gobanView.invalidate();
		} else if (v == checkButton) {
			Intent intentCheck = new Intent(AnswerActivity.this,
					CheckActivity.class);
			intentCheck.putExtra("kind", kind);
			intentCheck.putExtra("id", id);
			// Sends the board's current xyj, which can differ from the value this activity
			// received.
			intentCheck.putExtra("xyj", gobanView.getXYJ());
			startActivity(intentCheck);
		} else if (v == nextButton) {
			Intent intentQuestion = new Intent(AnswerActivity.this,
					QuestionActivity.class);
			intentQuestion.putExtra("kind", kind);
			intentQuestion.putExtra("datamode", datamode);
			// finish() removes this screen, so pressing back from the new question does not return
			// to this answer.
			startActivity(intentQuestion);
			finish();
		} else if (v == layout_banner) {
			// Opens banner_url with whatever app handles ACTION_VIEW for that URI.
			Uri uri = Uri.parse(banner_url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		// adView is created at the end of onCreate, so the null checks here and below guard the
		// lifecycle calls against it not being set yet.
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
        // By the time the window gains or loses focus the board has been laid out, so its measured
        // width and height are real. The width sets the stone size, and both sizes are passed to
        // the board before it redraws. This runs on every focus change, not just the first.
        int w = gobanView.getWidth();
        int h = gobanView.getHeight();
        gobanView.setIsiSize(w);
        gobanView.setWidthHeight(w, h);
        gobanView.invalidate();
    }

    /**
     * Does nothing when the interstitial was never created. If it has not finished loading, this
     * click shows nothing and a later click may show it.
     */
    private void showAdvertise() {

        if (interstitialAd == null) {
            return;
        }

        Log.e("interstitialAd", "showAdvertise");

        if (interstitialAd.isLoaded()) {
            Log.e("interstitialAd", "isLoaded");
            interstitialAd.show();
        }

    }

    /**
     * Opened in onCreate for the single query and closed right after it; they are kept as fields
     * but not used elsewhere in the activity.
     */
    private SQLiteDatabase db;
    private DBHelper dbHelper;

}
