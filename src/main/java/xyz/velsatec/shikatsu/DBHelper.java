/*
 * Gives access to shikatsu.db in the app's databases directory, a file copied byte for byte from
 * the asset of the same name rather than built by SQL. createEmptyDataBase copies it only when the
 * path cannot be opened. onCreate and onUpgrade do nothing, so the tables and rows come only from
 * the asset. openDataBase keeps its read-only handle in the static mDataBase, which all instances
 * share and close() also shuts.
 */
package xyz.velsatec.shikatsu;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper{

	// assetsに格納したデータベースファイル名を設定する

	public static String DB_PATH = "/data/data/xyz.velsatec.shikatsu/databases/";
	public static String DB_NAME = "shikatsu.db";
	public static String DB_NAME_ASSET = "shikatsu.db";
	private static final int DB_VIRSION = 1;
	private static SQLiteDatabase mDataBase;

	private final Context mContext;

	// コンストラクタ
	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VIRSION);
		this.mContext = context;
	}
    
	@Override
	public void onCreate(SQLiteDatabase db) {
         
	}
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
 
	}
 
	// データーベースの存在チェックし空のデータベースを作成するメソッド
	public void createEmptyDataBase() throws IOException {
		boolean dbExist = checkDataBaseExists();
		if (!dbExist) {
	    	// getReadableDatabase creates the empty file and its directory, so the
	    	// FileOutputStream in the copy has a place to write; the copy then overwrites that
	    	// file.
	    	this.getReadableDatabase();
		    try {
		    	copyDataBaseFromAsset();
		    } catch (IOException e) {
		    	// The IOException is turned into an unchecked Error, so the caller sees an Error
		    	// instead of the declared IOException.
		    	throw new Error("Error copying database");
		    }
	     } // if
	 }

	// データベースファイルがすでに存在するか確認します
	private boolean checkDataBaseExists() {
		SQLiteDatabase checkDb = null;
		try {
			checkDb = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
					SQLiteDatabase.OPEN_READONLY);
				
		} catch (SQLiteException e) {
		    // データベースはまだ存在していません
		}
		if (checkDb != null) {
			checkDb.close();
		}
		// Existence means the file opens read-only; a file that exists but fails to open counts as
		// missing and is overwritten by the copy.
		return checkDb != null;
	}

	// assetsのデータベースファイルを作成したばかりの空のdbファイルにコピーします
	private void copyDataBaseFromAsset() throws IOException {

	    //assetsにあるデーターベースファイルを入力ストリームで開きます
	    InputStream mInput = mContext.getAssets().open(DB_NAME_ASSET);
	    // コピー先のデータベースファイルのパスを取得
	    String outputFileName = DB_PATH + DB_NAME;
	    //作成したデーターベースを出力ストリームに
	    OutputStream mOutput = new FileOutputStream(outputFileName);
	    //転送バイト//inputする //outputに書き出す
	    byte[] buffer = new byte[1024];
	    int size = 0;
	    // read returns -1 at the end of the asset, which ends the loop, and each pass writes only
	    // the size bytes actually read.
	    while ((size = mInput.read(buffer)) > 0) {
			mOutput.write(buffer, 0, size);
	    }

	    mOutput.flush();
	    mOutput.close();
	    mInput.close();
	    return;
	}

	// アプリよりデーターベースを開きます。データベースファイルがない場合例外が発生します
	public SQLiteDatabase openDataBase() throws SQLException {
	     String myPath = DB_PATH + DB_NAME;
	     mDataBase = SQLiteDatabase.openDatabase(myPath, null,
	     SQLiteDatabase.OPEN_READONLY);
	  	return mDataBase;
	 }

	// データベースをクローズします
	@Override
	public synchronized void close() {
		if (mDataBase != null)
		    	mDataBase.close();
		super.close();
	}
}
