package xyz.velsatec.shikatsu;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;

import java.io.InputStream;
import java.util.Vector;

public class Util{
	private static AssetManager assets;
	private static InputStream input;

	private Util() {
	}

	/**
	 * On failure input stays null, which closeFile tolerates.
	 */
	static void openFile(Context context) {
		assets = context.getAssets();
		try {
			input = assets.open("joseki.dat");
		} catch(Exception e){}
	}

	static void closeFile() {
		try {
			input.close();
		} catch(Exception ex){}
		// The asset manager is the app's own and stays open; only this reference is let go.
		assets = null;
	}

	/**
	 * Copies each Point so the stored list does not change with the caller's.
	 */
	static Vector clonePoint(Vector list) {
		final Vector newList = new Vector();
		for (int i=0; i<list.size(); ++i) {
			Point pt = (Point)list.elementAt(i);
			newList.addElement(new Point(pt.x, pt.y));
		}
		return newList;
	}
	
}
