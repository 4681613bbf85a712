/*
 * Draws a Go board from the Goban model as an Android View, with stone bitmaps, move numbers or a
 * last-move marker on top, and plays taps on it as moves. The constructor creates the Goban and a
 * Tejun bound to that same instance, then init() sets defaults. setIsiSize and setWidthHeight set
 * the cell size and the corner offset that onDraw, onTouchEvent and every draw helper use.
 * readKifu loads SGF text through IgoSgf. The navigation methods change the Goban's current move
 * and call invalidate, and updateInfo reports the remaining move count to an attached
 * QuestionActivity.
 */
package xyz.velsatec.shikatsu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Hashtable;
import java.util.Vector;

public class GobanView extends View {
	
	public GobanView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
		// Sized 20 so that 1-based indices up to 19 fit; init() fills it for the current ban_size.
		Hosi = new boolean[20][20];
		
		gbn = new Goban();
		
		// Tejun is built on the same Goban instance gbn that onDraw reads from.
		tjn = new Tejun(gbn);
		
		recList = new Vector();
		selectHash = new Hashtable();
		select_pass = false;
		bangoList = new Vector();
		question_none = false;
		
		setBackgroundColor(Color.WHITE);
		   // Must follow the creation of Hosi and gbn, which init() uses; it runs with the
		   // defaults ban_size 19 and isi_size 45.
		   init();
		Resources res  = this.getContext().getResources();
		// Both bitmaps are scaled into one cell each time drawIsi draws them.
		kuroImage=BitmapFactory.decodeResource(res, R.drawable.kuro);
		siroImage=BitmapFactory.decodeResource(res, R.drawable.siro);
	}
	
	public void setQuestionActivity(Context questionActivity) {
		this.questionActivity = (QuestionActivity)questionActivity;
	}
	
	public void setCheckActivity(Context checkActivity) {
		this.checkActivity = (CheckActivity)checkActivity;
	}
	
	public void setQuestionNone(boolean question_none) {
		// When set, nothing is drawn and touches are ignored
		this.question_none = question_none;
	}
	
	/**
	 * The XYJ value modulo 4 picks the zoom corner: x = xyj/2 and y = xyj%2, so 6 gives 2, then
	 * x=1 and y=0, which is ZOOM_RIGHT_UP. A negative value matches no branch and leaves zoom_mode
	 * unchanged.
	 */
	public void setWidthHeight(int width,int height) {

		this.screen_width  = width;
		this.screen_height = height;
		int xyj = gbn.getXYJ()%4;
		int x   = xyj/2;
		int y   = xyj%2;
		if (x == 0 && y == 0) {
			zoom_mode = ZOOM_LEFT_UP;
		} else if (x == 0 && y == 1) {
			zoom_mode = ZOOM_LEFT_DOWN;
		} else if (x == 1 && y == 0) {
			zoom_mode = ZOOM_RIGHT_UP;
		} else if (x == 1 && y == 1) {
			zoom_mode = ZOOM_RIGHT_DOWN;
		}

		// zoom() recomputes the board offset from the screen size just stored.
		zoom();
	}
	
	public void setXYJ(int xyj) {
		gbn.setXYJ(xyj);
	}

	public int getXYJ() {
		return gbn.getXYJ();
	}
	/**
	 * Changes the board size and resets tjn; ban_width is only recomputed by the next zoom().
	 */
	public void init(int banSize) {

		this.ban_size = banSize;
		gbn.setBanSize(this.ban_size);
		tjn.init();
		
	}

	   /**
	    * Paints in order board, grid, star points, stones, then numbers or marker, so each later
	    * layer covers the earlier ones.
	    */
	   protected void onDraw(Canvas canvas) {
		    screen_width = getWidth();
		    screen_height = getHeight();

		    Paint paint = new Paint();

			if (question_none) return;
				
			paint.setColor(BOARD_COLOR);
			// With the defaults the square is 19 * 45 = 855 px.
			int width = isi_size * this.ban_size;
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(new Rect(this.ban_locate_x,this.ban_locate_y,
					this.ban_locate_x + width,
					this.ban_locate_y + width),
					paint);
			
			paint.setColor(LINE_COLOR);
			
			// Lines run from the first cell centre to the last, so the grid ends half a cell
			// inside the board fill.
			int start_x = this.ban_locate_x + isi_half - 1;
			int end_x = start_x + (this.ban_size - 1) * isi_size;
			
			for(int y=0;y<this.ban_size;y++) {
				// Lines sit at isi_half-1 within each cell.
				float line_y = this.ban_locate_y + y * isi_size + isi_half - 1;
				canvas.drawLine(start_x,line_y,end_x,line_y,paint);
			}
			
			int start_y = this.ban_locate_y + isi_half - 1;
			int end_y = start_y + (this.ban_size - 1) * isi_size;
			
			for(int x=0;x<this.ban_size;x++) {
				float line_x = this.ban_locate_x + x * isi_size + isi_half - 1;
				canvas.drawLine(line_x,start_y,line_x,end_y,paint);
			}
			
			// Star points
			for(int y=0;y<3;y++) {
				for(int x=0;x<3;x++) {
					// Draws at coordinates 4, 10 and 16 on both axes, which is nine points.
					drawHosi(canvas,x*6+4,y*6+4);
				}
			}

			// Loops over board coordinates 1..ban_size; drawIsi converts each point through
			// locateConv.
			for(byte y=1;y<=this.ban_size;y++) {
				for(byte x=1;x<=this.ban_size;x++) {
					
					int isi_iro = gbn.getStatus(x,y);
					
					if (isi_iro != Goban.KUU) {
						
						// SIRO uses the white image, and any other non-empty status uses the black
						// one.
						drawIsi(canvas,new Point(x,y),isi_iro);
					}
				}
			}

		    // Move numbers appear when no CheckActivity is attached, and the current-move marker
		    // appears when one is.
		    if (checkActivity == null) {
		      showBango(canvas);
		    }

		    if (checkActivity != null) {
		      showMark(canvas);
		    }
	}

    /**
     * For a 480 px screen, half = 22 and size = 45, so 19 cells span 855 px, wider than the
     * screen, and zoom() offsets bring one corner into view. From 600 px the divisor becomes 27,
     * so 1080 gives half 40 and size 81. The size is odd so that each cell has a centre pixel.
     */
    public void setIsiSize(int screenWidth) {
		this.isi_half = screenWidth / 21;

		if (screenWidth >= 600) {
			this.isi_half = screenWidth / 27;
		}

		this.isi_size = this.isi_half * 2 + 1;
	}

	private void showBango(Canvas canvas) {

		int tesu = gbn.getTesu();

		Point locate;
		// Sized ban_size+1 so 1-based coordinates index it directly.
		boolean[][] flag = new boolean[this.ban_size+1][this.ban_size+1];
		
		for(int y=0;y<=this.ban_size;y++) {
			for(int x=0;x<=this.ban_size;x++) {
				flag[x][y] = false;
			}
		}
		
		// Only the latest move number on each point is drawn
		for(int i=tesu;i>=1;i--) {
			// Counting down from the current move means the first hit on a point is its most
			// recent move. A pass at (0,0) is also flagged, but drawBango returns early for x ==
			// 0.
			locate = gbn.getLocate(i);
			if (!flag[locate.x][locate.y]) {
				drawBango(canvas,locate,i);
				flag[locate.x][locate.y] = true;
			}
		}

	}

	private void showMark(Canvas canvas) {
		Point locate = gbn.getNowLocate();
		byte stone = gbn.getNowIsiIro();
		
		// Draws a 12 x 12 square (6 px each way) at the converted cell centre: aqua when the
		// current stone is KURO, red otherwise.
		locate = gbn.locateConv(locate);
		int x = this.ban_locate_x + (locate.x-1) * this.isi_size + this.isi_half;
		int y = this.ban_locate_y + (locate.y-1) * this.isi_size + this.isi_half;
	    int width = 6;
	    int color;

	    Paint paint = new Paint();

	    if (stone == Goban.KURO) {
		      color = AQUA_COLOR;
	    } else {
		      color = RED_COLOR;
	      }

	    paint.setColor(color);
	    paint.setStyle(Paint.Style.FILL);
	    canvas.drawRect(new Rect(x-width,y-width,
	    		x+width,
	    		y+width),
	    		paint);

	}
	
	private void drawIsi(Canvas canvas,Point locate,int isi_iro) {
		
		locate = gbn.locateConv(locate);
		
		// A converted x of 0 means nothing is drawn.
		if (locate.x == 0) return;
		int cx,cy;
		
		// (cx, cy) is the cell's top-left corner, and dst fills exactly one cell.
		cx = this.ban_locate_x + (locate.x-1) * this.isi_size;
		cy = this.ban_locate_y + (locate.y-1) * this.isi_size;

		// The source rectangle uses siroImage's size for both bitmaps.
		int img_width = siroImage.getWidth();
		int img_height = siroImage.getHeight();
		Rect src = new Rect(0,0,img_width,img_height);
		Rect dst = new Rect(cx,cy,cx + this.isi_size,cy + this.isi_size);
		
	    if (isi_iro == Goban.SIRO) {
	    	canvas.drawBitmap(siroImage,src,dst,null);
	    } else {
	    	canvas.drawBitmap(kuroImage,src,dst,null);
	    }
	
	}
	
	private void drawBango(Canvas canvas,Point locate,int bango) {

		if (locate.x == 0) return;
		// No numbers are drawn in ZOOM_NONE mode.
		if (this.zoom_mode == ZOOM_NONE) return;

		// The colour is read at the unconverted board point, before locateConv changes locate.
		byte isi_iro = gbn.getStatus(locate);
		
		if (isi_iro == Goban.KUU) return;
		
		locate = gbn.locateConv(locate);
		
		if (locate.x == 0) return;

		String out_str = "";

		// Builds at most three digits: 123 gives "123", and 1234 gives "234" because only the
		// hundreds, tens and units are taken.
		if (bango >= 100) {
			out_str += String.valueOf(bango/100%10);
		}
		if (bango >= 10) {
			out_str += String.valueOf(bango/10%10);
		}
		out_str += String.valueOf(bango%10);

		int x = this.ban_locate_x + (locate.x-1) * this.isi_size + this.isi_half;
		int y = this.ban_locate_y + (locate.y-1) * this.isi_size + this.isi_half;

		// Shifts the text left by 15 px for two or more digits, or 9 px for one, and drops the
		// baseline 9 px to roughly centre 28 px text on the stone.
		if (bango >= 10) x-=15; else x-=9;
		y+=9;

		// Black text on white stones, white text on black stones
		Paint paint = new Paint();
	    if (isi_iro == Goban.SIRO) {
	    	paint.setColor(Color.BLACK);
	    } else {
	    	paint.setColor(Color.WHITE);
	    }

		paint.setAntiAlias(true);
		paint.setTextSize(28);

		canvas.drawText(out_str, x, y, paint);

	}

	// Board position on screen
	private int ban_locate_x = 2,ban_locate_y = 2;
	
	public Tejun tjn;
	public Goban gbn;
	private int ban_size = 19;
	private QuestionActivity questionActivity;
  private CheckActivity checkActivity;
	private int isi_size_default,isi_half_default,ban_width_default;
	private int ban_locate_x_default,ban_locate_y_default;
	/**
	 * These defaults are replaced once setIsiSize runs.
	 */
	private int isi_size = 45,isi_half = 22,ban_width;
	private boolean Hosi[][];
	private int screen_width,screen_height;
	/**
	 * Holds one of the ZOOM_* constants.
	 */
	private int zoom_mode = ZOOM_LEFT_UP;
	private int scroll_point;
	private Vector recList;
	private Hashtable selectHash;
	private boolean select_pass;
	private Vector bangoList;
	private boolean question_none;

	/**
	 * The 3 x 3 square starts 2 px before the cell centre, so it covers the pixels from isi_half-2
	 * to isi_half and centres on the grid line at isi_half-1.
	 */
	private void drawHosi(Canvas canvas,int x,int y) {
		int start_x,start_y;
		start_x=this.ban_locate_x + (x - 1) * this.isi_size + this.isi_half - 2;
		start_y=this.ban_locate_y + (y - 1) * this.isi_size + this.isi_half - 2;
			
		Paint paint = new Paint();
		paint.setColor(LINE_COLOR);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(new Rect(start_x,start_y,start_x + 3,start_y + 3),paint);

	}

	/**
	 * Clears the star-point table and then sets the nine points. It records the current cell sizes
	 * as defaults and resets the board origin defaults to 2 px.
	 */
	public void init() {
		
		gbn.setBanSize(this.ban_size);

		for(int y=1;y<=this.ban_size;y++) {
			for(int x=1;x<=this.ban_size;x++) {
				this.Hosi[x][y] = false;
			}
		}

		for(int y=0;y<3;y++) {
			for(int x=0;x<3;x++) {
				this.Hosi[x*6+4][y*6+4] = true;
			}
		}

		this.ban_width           = this.ban_size * this.isi_size;
		this.isi_size_default    = this.isi_size;
		this.isi_half_default    = this.isi_half;
		this.ban_width_default   = this.ban_width;
		this.scroll_point        = 4;
		this.ban_locate_x_default = 2;
		this.ban_locate_y_default = 2;

	}

	static final int BOARD_COLOR = Color.rgb(246,168,104);
	static final int LINE_COLOR = Color.rgb(0,0,0);
	static final int BLACK_COLOR = Color.rgb(0,0,0);
	static final int WHITE_COLOR = Color.rgb(255,255,255);
	static final int YELLOW_COLOR = Color.rgb(255,255,0);
	static final int AQUA_COLOR = Color.rgb(0,255,255);
	static final int PINK_COLOR = Color.rgb(255,153,204);
	static final int RED_COLOR = Color.rgb(255,0,0);
	static final int GREEN_COLOR = Color.rgb(0,255,0);
	static final int BLUE_COLOR = Color.rgb(0,0,255);

	/**
	 * ZOOM_NONE keeps the default top-left offset. Each other value aligns that corner of the
	 * board with the screen edge.
	 */
	static final int ZOOM_NONE = 0;
	static final int ZOOM_LEFT_UP = 1;
	static final int ZOOM_LEFT_DOWN = 2;
	static final int ZOOM_RIGHT_UP = 3;
	static final int ZOOM_RIGHT_DOWN = 4;
	
	// Stone images
	private Bitmap kuroImage;
	private Bitmap siroImage;
 
	/**
	 * mk_ptn values 0 to 3 choose the colour, and any other value keeps the Paint's default
	 * colour. The square is 2*c_width-1 px wide, so 11 px when zoomed.
	 */
	private void drawSelectMark(Canvas canvas,Point locate,int mk_ptn) {
		
		// Rejects a pass point (0,0) and negative coordinates before conversion.
		if (locate.x <= 0) return;
		
		int c_width;
		
		if (this.zoom_mode == ZOOM_NONE) {
			c_width = 4;
		} else {
			c_width = 6;
		}
		
		locate = gbn.locateConv(locate);
		if (locate.x == 0) return;
		
		int cx = this.ban_locate_x + (locate.x-1)*this.isi_size + this.isi_half - c_width;
		int cy = this.ban_locate_y + (locate.y-1)*this.isi_size + this.isi_half - c_width;

		Paint paint = new Paint();
		
		paint.setStyle(Paint.Style.FILL);
		
	    if (mk_ptn == 0) {
	    	paint.setColor(AQUA_COLOR);
	    } else if (mk_ptn == 1) {
	    	paint.setColor(RED_COLOR);
	    } else if (mk_ptn == 2) {
	    	paint.setColor(BLUE_COLOR);
	    }  else if (mk_ptn == 3) {
	    	paint.setColor(YELLOW_COLOR);
	    }

		canvas.drawRect(new Rect(cx,cy,
				cx+c_width+c_width-1,
				cy+c_width+c_width-1),
				paint);


	}


	/**
	 * Acts only when the current move equals the recorded count. It then drops that move's entry
	 * from selectHash and clears recList, without changing the Goban.
	 */
	public void tejun_prev() {

		int tesu = gbn.getTesu();

		if (tesu <= 0) return;
		if (tesu != gbn.getKirokuTesu()) return;
		
		selectHash.remove(new Integer(tesu));
		recList.removeAllElements();

		invalidate();
		
	}

	/**
	 * Choosing the corner that is already active toggles back to ZOOM_NONE.
	 */
	public void zoom(int zoom_mode) {
		
		// Zoom is only available on a 19x19 board
		if (this.ban_size != 19) return;

		if (this.zoom_mode == zoom_mode) {
			this.zoom_mode = ZOOM_NONE;
		} else {
			this.zoom_mode = zoom_mode;
		}

		this.zoom();
		
	}

	/**
	 * With screen width 480 and ban_width 855, a right corner gives x = -2 + 480 - 855 = -377, so
	 * the board's right edge lands at 478, 2 px inside the screen.
	 */
	private void zoom() {

		// Move the board so that the zoomed corner is visible
		int zoom_mode = this.zoom_mode;

		// Recomputed here because isi_size may have changed since init().
		this.ban_width = this.ban_size * this.isi_size;
		
		if (zoom_mode == ZOOM_NONE || zoom_mode == ZOOM_LEFT_UP) {
			this.ban_locate_x = this.ban_locate_x_default;
			this.ban_locate_y = this.ban_locate_y_default;
		} else if (zoom_mode == ZOOM_RIGHT_UP) {
			this.ban_locate_x = -this.ban_locate_x_default + this.screen_width - this.ban_width;
			this.ban_locate_y = this.ban_locate_y_default;
		} else if (zoom_mode == ZOOM_LEFT_DOWN) {
			this.ban_locate_x = this.ban_locate_x_default;
			this.ban_locate_y = -this.ban_locate_y_default + this.screen_height - this.ban_width;
		} else if (zoom_mode == ZOOM_RIGHT_DOWN) {
			this.ban_locate_x = -this.ban_locate_x_default + this.screen_width - this.ban_width;
			this.ban_locate_y = -this.ban_locate_y_default + this.screen_height - this.ban_width;
		}

	}

	public void changeXY() {
		gbn.changeXY();
		invalidate();
	}

	/**
	 * Moves the zoom to the left/right mirrored corner. zoom(int) gets a different corner, so this
	 * never toggles to ZOOM_NONE. From ZOOM_NONE, or on a board other than 19, no zoom change
	 * occurs.
	 */
	public void changeXJ() {
		gbn.changeXJ();

		int cur_zoom = this.zoom_mode;
		if (cur_zoom == ZOOM_LEFT_DOWN) {
			this.zoom(ZOOM_RIGHT_DOWN);
		} else if (cur_zoom == ZOOM_RIGHT_DOWN) {
			this.zoom(ZOOM_LEFT_DOWN);
		} else if (cur_zoom == ZOOM_LEFT_UP) {
			this.zoom(ZOOM_RIGHT_UP);
		} else if (cur_zoom == ZOOM_RIGHT_UP) {
			this.zoom(ZOOM_LEFT_UP);
		}
		invalidate();

	}
	
	/**
	 * Like changeXJ, but swaps the upper and lower corners.
	 */
	public void changeYJ() {
		gbn.changeYJ();

		int cur_zoom = this.zoom_mode;
		if (cur_zoom == ZOOM_LEFT_DOWN) {
			this.zoom(ZOOM_LEFT_UP);
		} else if (cur_zoom == ZOOM_RIGHT_DOWN) {
			this.zoom(ZOOM_RIGHT_UP);
		} else if (cur_zoom == ZOOM_LEFT_UP) {
			this.zoom(ZOOM_LEFT_DOWN);
		} else if (cur_zoom == ZOOM_RIGHT_UP) {
			this.zoom(ZOOM_RIGHT_DOWN);
		}
		invalidate();
	}
	
	// Reads an SGF record onto the board
	public void readKifu(String msg,boolean ansMode) {

		// Clears the board first. The loop ends on an empty key (end of text) or on ')'.
		gbn.init();
		IgoSgf igoSgf= new IgoSgf(msg);
		String key;

		while (true) {
			
			key = igoSgf.getKey();
			if (key.equals("")) break;
			if (key.equals(")")) break;
			
			if (key.equals("SZ")) {
				// Board size
				int sz = Integer.parseInt(igoSgf.getVal());
				// init(sz) also resets tjn, which drops any moves already added to it.
				if (this.ban_size != sz) {
					init(sz);
				}
			} else if (key.equals("HA")) {
				// Handicap
				igoSgf.getVal();
			} else if (key.equals("B") || key.equals("W")) {
				String val = igoSgf.getVal();
				// "tt" or an empty value is a pass; in record mode a pass is not added to tjn.
				if (val.equals("tt") || val.equals("")) {
					// Pass
					Point locate = new Point(0,0);
					if (ansMode) {
						if (gbn.isiUtu(locate) != 0) break;
					}
				} else {
					// Coordinates are letters starting at 'a'
					byte[] valByte = val.getBytes();
					// Letters map to 1-based coordinates, so "cd" becomes (3, 4).
					byte x = (byte)(valByte[0] - 96);
					byte y = (byte)(valByte[1] - 96);
					
					Point locate = new Point(x,y);

					// In record mode moves are queued into tjn. In answer mode they are played at
					// once, and a nonzero result from isiUtu ends reading.
					if (!ansMode) {
						tjn.add(locate,null);
					} else {
						// Stop reading at the first move that cannot be played
						if (gbn.isiUtu(locate) != 0) break;
					}

				}
			} else if (key.equals("AB") || key.equals("AW")) {
        // getValList returns Points that are already converted to 1-based coordinates.
        Vector valList = igoSgf.getValList();
				for (int i = 0; i < valList.size(); i++) {
					Point locate = (Point)valList.elementAt(i);
					if (key.equals("AB")) {
						// Setup stones are set directly, KURO for AB and SIRO for AW, and get no
						// move number.
						gbn.setStatus((byte)locate.x,(byte)locate.y,Goban.KURO);
					} else {
						gbn.setStatus((byte)locate.x,(byte)locate.y,Goban.SIRO);
					}
				}
			}
		}
		invalidate();
		updateInfo();
	}
	
	public void next() {
		int tesu = gbn.getTesu();

		// Advances only while the current move is below the recorded count.
		if (gbn.getKirokuTesu() <= tesu) return;

		gbn.next();
		invalidate();
	}
	
	public void nextAll() {
		int tesu = gbn.getTesu();
		int kirokuTesu = gbn.getKirokuTesu();
		
		while (tesu < kirokuTesu) {
			next();
			tesu = gbn.getTesu();
		}
	}

	public void prev() {
		if (gbn.getTesu() <= 0) return;
		
		gbn.prev();
		invalidate();
	}

	public void prevAll() {
		int tesu = gbn.getTesu();
		
		while (tesu > 0) {
			prev();
			tesu = gbn.getTesu();
		}
	}

	/**
	 * At move 5 this steps back to 4 and then calls delFrom(4).
	 */
	public void cancel() {
		int tesu = gbn.getTesu();

		if (tesu <= 0) return;

		prev();
		gbn.delFrom(tesu-1);

		invalidate();
		updateInfo();
	}

	public int getTejunTesu() {
		return tjn.getTesu();
	}

	public Tejun getTejun() {
		return tjn;
	}
	
	
	public Tejun getGobanTejun() {
		return gbn.getTejun();
	}

	/**
	 * With isi_size 45 and ban_locate_x -377, a tap at x=100 gives 477/45 = 10, so ix = 11. A tap
	 * just left of the board truncates toward zero and still maps to column 1. The method returns
	 * true in every case, including when it is inactive.
	 */
	public boolean onTouchEvent(MotionEvent motionevent) {

		if (questionActivity == null
				&& checkActivity == null) return true;
		if (question_none) return true;
		
		int q_action = motionevent.getAction();
		float x = motionevent.getX() - ban_locate_x;
		float y = motionevent.getY() - ban_locate_y;

		int ix = (int)(x / isi_size) + 1;
		int iy = (int)(y / isi_size) + 1;

		Point locate = new Point(ix,iy);
		int action = (q_action & MotionEvent.ACTION_MASK);

		// Only the press (ACTION_DOWN) plays a move; moves and releases are ignored.
		if (action == MotionEvent.ACTION_DOWN) {
			deside(locate,true);
		}
		return true;
	}
	
    /**
     * With xconv set, the screen cell is mapped back to a board point by locateConv2. A nonzero
     * isiUtu result rejects the move, and the view is then neither redrawn nor updated.
     */
    private void deside(Point locate,boolean xconv) {
    	
    	Point newLocate;
    	
    	if (!xconv) {
       		newLocate = new Point(locate.x,locate.y);
       	} else {
       		newLocate = gbn.locateConv2(locate);
    	}
    	
    	int u = this.gbn.isiUtu(newLocate);	
    	if (u != 0) {

       		return;
    	}
    	invalidate();
    	updateInfo();
    	
	}

  private void updateInfo() {
    // Shows the number of remaining moves
    if (questionActivity == null) return;

    int tesu = gbn.getTesu();
    int kirokuTesu = this.tjn.getKirokuTesu();

    // The count is the recorded total from tjn minus the current move. With 5 recorded moves at
    // move 2 it shows "3", and the button is enabled only at move 0 or at the recorded total.
    String msg = Integer.toString(kirokuTesu - tesu);

    if (tesu != kirokuTesu && tesu != 0) {
      questionActivity.setButtonEnabled(false,msg);
    } else {
      questionActivity.setButtonEnabled(true,msg);
    }
  }
}
