/*
 * Records a sequence of go moves as 1-based points, together with the stones each move captured
 * keyed by its move number. A cursor, tesu, stays between 0 and the recorded length. add appends
 * without moving the cursor, next and prev step it within range, and delFrom cuts the record and
 * pulls the cursor back when needed. Stone colour and capture counts follow from move parity and
 * the handicap on the shared Goban.
 */
package xyz.velsatec.shikatsu;

import android.graphics.Point;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 手順を扱うクラス。
 * 
 */
public class Tejun implements GoConst {
	private Goban goban = null;
	private int tesu = 0;
	/**
	 * Points of the moves in order; element i-1 holds move i.
	 */
	private Vector tejunList = new Vector();
	/**
	 * Maps a move number to a copied Vector of captured points; passes and moves without captures
	 * have no entry, so lookups can return null.
	 */
	private Hashtable toruHash = new Hashtable();
	
	/** コンストラクタ */
	public Tejun(Goban goban) {
		this.goban = goban;
	}
	
	/** 手順クラスの初期化 */
	public void init() {
		tesu = 0;
		tejunList.removeAllElements();
		toruHash.clear();
	}
	
	/** 現在の手数を返す */
	public int getTesu() {
		return tesu;
	}
	
	/** 棋譜の手数を返す */
	public int getKirokuTesu() {
		return tejunList.size();
	}
	
	/** 手の交点の追加。記録手数を返す */
	public int add(Point locate, Vector toruList) {
		// Copies the point so that later changes to the caller's Point leave the record intact;
		// the third add returns 3, and any captures are stored under 3.
		final Point locate2 = new Point(locate.x, locate.y);
		tejunList.addElement(locate2);
		int to = tejunList.size();
		
		// パスは取り上げデータを持てない
		if (locate.x == 0) {
			return to;
		}
		if (toruList != null && !toruList.isEmpty()) {
			final Vector toruList2 = Util.clonePoint(toruList);
			toruHash.put(new Integer(to), toruList2);
		}
		return to;
	}
	
	/** 一手先に進む */
	public void next() {
		if (tesu >= tejunList.size()) return;
		tesu++;
	}
	
	/** 一手前に戻る */
	public void prev() {
		if (tesu <= 0) return;
		tesu--;
	}

	/** 指定の手順の石色を返す */
	public byte getIsiIro(int tesu2) {
		// With fewer than 2 handicap stones, odd moves are KURO and even moves SIRO; with 2 or
		// more the colours swap.
		if (goban.getOkiIsi() < 2) {
			if (tesu2 % 2 == 0) {
				return SIRO;
			}
			else {
				return KURO;
			}
		}
		else {
			if (tesu2 % 2 == 0) {
				return KURO;
			}
			else {
				return SIRO;
			}
		}
	}
	

	/** 現在の手順の石色を取得する */
	public byte getNowIsiIro() {
		return getIsiIro(tesu);
	}
	

	/** 現在の次手の石色を取得する */
	public byte getNextIsiIro() {
		// XOR with HEN swaps KURO and SIRO.
		return (byte)(getNowIsiIro() ^ HEN);
	}
	
	/** 現在の手の交点を返す */
	public Point getNowLocate() {
		return getLocate(tesu);
	}

	/** 指定の手の交点を返す。0手の場合はパス(0, 0)を返す。 */
	public Point getLocate(int tesu2) {
		if (tesu2 <= 0) {
			return new Point(0, 0);
		}
		else {
			return (Point)tejunList.elementAt(tesu2 - 1);
		}
	}
	
	/** 現在の手の取り上げデーターを返す */
	public Vector getNowToruList() {
		return getToruList(tesu);
	}
	
	/** 指定の手の取り上げデーターを返す */
	public Vector getToruList(int tesu2) {
		return (Vector)toruHash.get(new Integer(tesu2));
	}
	
	/** 現在の手の取り上げ交点データーを返す */
	public Point getNowToruPoint(int toruNo) {
		// toruNo counts from 1, and the current move must have a capture entry.
		return (Point)getToruList(tesu).elementAt(toruNo - 1);
	}
	
	/** 現在の手の取り上げ石数を返す */
	public int getNowToruSu() {
		final Vector toruList = getNowToruList();
		if (toruList != null) {
			return toruList.size();
		}
		else {
			return 0;
		}
	}
	
	/** 指定の手を消去する */
	public void delFrom(int tejunNo) {
		if (tejunNo < 0) return;
		
		int no = tejunNo;
		// Removes list elements from index tejunNo onward and capture entries from move number
		// tejunNo+1 upward; with 5 moves, delFrom(2) keeps moves 1 and 2 and drops keys 3, 4 and
		// 5.
		while (tejunNo < getKirokuTesu()) {
			toruHash.remove(new Integer(++no));
			tejunList.removeElementAt(tejunNo);
		}
		if (tejunNo < tesu) {
			tesu = tejunNo;
		}
	}

	/** アゲハマの数を返す */
	public int getAgeHama(byte iroKubun) {
		int ageHama = 0;
		
		int hiIro = 0;
		// hiIro is the move parity of the given colour as in getIsiIro; without handicap black
		// plays odd moves, so captures on moves 1, 3, 5 and so on up to tesu are summed.
		if (iroKubun == KURO) {
			hiIro = goban.getOkiIsi() >= 2 ? 0 : 1;
		}
		else {
			hiIro = goban.getOkiIsi() < 2 ? 0 : 1;
		}
		for (int i=1; i<=tesu; i++) {
			Vector toru = getToruList(i);
			if (toru == null) continue;
			if (i % 2 == hiIro) {
				ageHama += toru.size();
			}
		}
		return ageHama;
	}
	
	/** 棋譜を取得する */
	public String getKifu() {
		String kifu ="";
		
		for (int i=0; i<tejunList.size(); i++) {
			Point pt = (Point)tejunList.elementAt(i);
			kifu += "[";
			// Coordinates are written back as letters, (1,1) giving "[aa]", for every recorded
			// move regardless of the cursor.
			kifu += (char)(pt.x + 'a' - 1);
			kifu += (char)(pt.y + 'a' - 1);
			kifu += "]";
		}
		return kifu;
	}
}
