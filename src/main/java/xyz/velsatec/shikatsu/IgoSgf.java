package xyz.velsatec.shikatsu;

import android.graphics.Point;

import java.util.Vector;

public class IgoSgf {

	public IgoSgf(String msg) {
		str = msg.toCharArray();
		p = 0;
		tesu = 0;
	}

	private char[] str;
	private String key;
	private int tesu;
	private int handicap;
	public int p;
	private int ban_size;

	public int getTesu() {
		return this.tesu;
	}

	public int getHandicap() {
		return this.handicap;
	}

	/**
	 * Without a handicap, black (KURO) plays on even counts. From a handicap of 2 the parity
	 * flips, so count 0 gives SIRO.
	 */
	public int getNextIsiIro() {
		if (this.handicap < 2) {
			if ((this.tesu % 2) == 0) {
				return GoConst.KURO;
			} else {
				return GoConst.SIRO;
			}
		} else {
			// With a handicap, white moves first
			if ((this.tesu % 2) == 1) {
				return GoConst.KURO;
			} else {
				return GoConst.SIRO;
			}
		}
	}

	public int getBanSize() {
		String val = this.getValueOf("SZ");
		if (val.equals("")) {
			return 19;
		} else {
			return Integer.parseInt(val);
		}
	}

	public String getValueOf(String key_val) {
		// Rescans from the start and leaves p after the found value, which resets any reading in
		// progress.
		p = 0;

		while (true) {
			String key = this.getKey();

			// Returns "" when the key is absent, and getBanSize then falls back to 19.
			if (key.equals("")) return "";
			if (key.equals(key_val)) {
				return this.getVal();
			}
		}
	}

	public void read() {
		while (true) {
			String key = this.getKey();

			if (key.equals("")) break;
			this.getVal();
		}
	}

	public String getLocate() {
		if (str.length < p) return "";
		char ch;

		while(true) {
			if (p >= str.length) return "";
			ch = str[p++];
			if (ch == '[') break;
		}
		String sg = "";
		while (true) {
			if (p >= str.length) return sg;
			ch = str[p];
			if (ch == ']') break;
			++p;
			sg += String.valueOf(ch);
		}
		return sg;

	}

	/**
	 * Skips to the next ';' or ']', then reads the name up to '['. For ";B[cd]" it returns "B"
	 * with p on 'c'. A ')' met before a separator returns ")". For "][ef]" it returns the last key
	 * again with p on 'e'.
	 */
	public String getKey() {

		if (str.length < p) return "";
		char ch;

		while (true) {
			if (p >= str.length) break;
			ch = str[p++];
			if (ch == ';' || ch == ']') break;
			if ( ch == ')') return ")";
		}
		// A '[' right after ']' opens one more value of the same property.
		if (p < str.length && str[p - 1] == ']' && str[p] == '[') {
			p++;
			return key;
		}

		String sg = "";

		while (true) {
			if (p >= str.length) break;
			ch = str[p++];
			if (ch == '[') break;
			if (ch != ';') {
				sg += String.valueOf(ch);
			}
		}
		key = sg;

		return sg;
	}

	public String getVal() {

		String sg = "";
		char ch;

		while (true) {
			if (p >= str.length) break;
			ch = str[p];
			// The closing ']' is left for the next getKey, which uses it as a separator.
			if (ch == ']') break;
			++p;
			sg += String.valueOf(ch);
		}

		// Uses the key from the last getKey. A non-numeric SZ or HA throws NumberFormatException.
		if (key.equals("B") || key.equals("W")) {
			tesu++;
		} else if (key.equals("SZ")) {
			this.ban_size = Integer.parseInt(sg);
		} else if (key.equals("HA")) {
			this.handicap = Integer.parseInt(sg);
		}

		return sg;
	}

	// Reads a list of coordinates such as [aa][bb]
  public Vector getValList() {
    // Starts after the '[' that getKey consumed, so "aa][bb]" gives (1,1) and (2,2). Stops on ';',
    // or on the last value's ']' when no '[' follows, without consuming it.
    Vector val = new Vector();
    char ch;

    String sg = "";
    while (true) {
      if (p >= str.length) return val;
      ch = str[p];
      if (ch == ';') break;
      if (ch == ']') {
        byte[] valChar = sg.getBytes();
        byte x = (byte)(valChar[0] - 96);
        byte y = (byte)(valChar[1] - 96);
        
        Point locate = new Point(x,y);
        
        val.add(locate);
        if (p + 1 >= str.length || str[p + 1] != '[') break;

      } else if (ch == '[') {
        sg = "";
      } else {
        sg += String.valueOf(ch);
      }
      ++p;
    }
    return val;
	}
}
