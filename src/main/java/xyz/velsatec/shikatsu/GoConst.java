/*
 * Offsets for up, right, down and left (addx/addy repeat up at index 4), plus roundx/roundy with
 * the diagonals, and point-state codes.
 */
package xyz.velsatec.shikatsu;

public interface GoConst {
	// 上右下左
	static final int[] addx={0, 1, 0,-1,0}; 
	static final int[] addy={-1,0,1,0,-1}; 
	static final int[] roundx={0,1,0,-1,1,1,-1,-1};
	static final int[] roundy={-1,0,1,0,-1,1,1,-1};
	
	static final byte KUU = 0;
	static final byte KURO = 1;
	static final byte SIRO = 2;
	static final byte HEN = 3;
	
}
