/*
 * Holds a square board with a one-point HEN border and applies moves to it through two Tejun
 * records: tjn for the main line and hnk_tjn for a variation, chosen by henka_mode. isiUtu asks
 * uteruka whether the next colour may play there, which leaves the stones that move would take in
 * toruList. That list goes into the active Tejun; next() then places the stone and clears those
 * points, and prev() undoes both. createDango fills the shared dngList using cc as visited marks,
 * and isDangoToreru reads it. xy, xj and yj describe a board orientation that locateConv applies
 * and locateConv2 reverses.
 */
package xyz.velsatec.shikatsu;

import android.graphics.Point;

import java.util.Vector;

public class Goban {
	/**
	 * Indexed [x][y] from 0 to ban_size+1; rows and columns 0 and ban_size+1 hold HEN, so
	 * neighbour lookups from any playable point stay inside the array.
	 */
	private byte[][] status;

	private boolean[][] cc;

	private int oki_isi;
	
	private boolean siro_saki = false;

	private int ban_size;
	
   // 上右下左
    static final private byte[] addx={0, 1, 0,-1,0}; 
    static final private byte[] addy={-1,0,1,0,-1}; 
    static final public byte KUU = 0;
    static final public byte KURO = 1;
    static final public byte SIRO = 2;
    static final public byte HEN = 3;

	public Tejun tjn = new Tejun(this);
	// 変化用Tejun
	public Tejun hnk_tjn= new Tejun(this);

	private Vector dngList = new Vector();
	private Vector awdList = new Vector();
	private Vector toruList = new Vector();
	
	private boolean henka_mode = false;
	private int hon_tesu = 0;	// 本線の手順
	
	private int xy = 0;
	private int xj = 0;
	private int yj = 0;
	
	/**
	 * Unpacks xyj = xy*4 + xj*2 + yj; for example 6 gives xy=1, xj=1, yj=0, and getXYJ rebuilds 6
	 * from these.
	 */
	public void setXYJ(int xyj){
		xy = xyj/4;
		xyj = xyj % 4;
		xj = xyj / 2;
		yj = xyj % 2;
	}

	public int getXYJ(){
		return xy * 4 + xj * 2 + yj;
	}
	
	public int getBanSize(){
		return ban_size;
	}
	
	public void setBanSize(int b_size){
		ban_size = b_size;
		// Must run before init or any move; both arrays get two extra rows and columns for the
		// border.
		status = new byte[ban_size+2][ban_size+2];
		oki_isi = 0;
		cc = new boolean[ban_size+2][ban_size+2];
		init();
	}

	public byte getStatus(Point pt) {
		return status[pt.x][pt.y];
	}
	public byte getStatus(int x, int y){
		return status[x][y];
	}
	private void setStatus(Point pt,byte state) {
		status[pt.x][pt.y] = state;
	}
	public void setStatus(byte x, byte y,byte state) {
		status[x][y] = state;
	}
	public void setOkiIsi(int oki){
		oki_isi = oki;
	}
	public int getOkiIsi(){
		return oki_isi;
	}
	// Dangoの取得
	public Vector getDngList(){
		return dngList;
	}
	public void setHenkaMode(boolean mode){
		henka_mode = mode;
	}
	public void setHonTesu(int t){
		hon_tesu = t;
	}
	//初期化
	public void init(){
		for(int y=1;y<=ban_size;y++){
			for(int x=1;x<=ban_size;x++){
				status[x][y] = KUU;
			}
		}
		// 壁埋め
		for(int i=0;i<=ban_size+1;i++){
			status[i][0] = HEN;
			status[i][ban_size+1] = HEN;
			status[0][i] = HEN;
			status[ban_size+1][i] = HEN;
		}
		tjn.init();	
		hnk_tjn.init();
	}
	// 先手・後手を変えるときに使う
	public void changeKuroSiro(){
		if( siro_saki ){
			siro_saki = false;
		}
		else{
			siro_saki = true;
		}
		// XOR with HEN swaps KURO (1) and SIRO (2); empty points are skipped because 0^3 would
		// turn them into HEN walls.
		for(int y=1;y<=ban_size;y++){
			for(int x=1;x<=ban_size;x++){
				if( status[x][y] != KUU){
					status[x][y] = (byte)(status[x][y] ^ HEN);
				}
			}
		}
	}
	
	// この次に打つ色 変化中でなければ置き碁の影響を受けない

	public byte getNextIsiIro(){
		byte iro = tjn.getNextIsiIro();
		
		if(!henka_mode){
			// 先後交替
			if(siro_saki) iro = (byte)(iro ^ HEN);
			return iro;
		}
		
		// In a variation the colour is corrected from the main line: it flips if the main line
		// would play SIRO next, and flips again with two or more oki_isi. For example, main next
		// SIRO and variation KURO gives SIRO, or KURO again when oki_isi is 2.
		boolean hon_siro = (iro == SIRO);
		iro = hnk_tjn.getNextIsiIro();

		// 本線途中から変化を作る時の先後補正
		if(hon_siro){
			iro = (byte)(iro ^ HEN);
		}

		if( oki_isi >= 2 ){
			return (byte)(iro ^ HEN);
		}
		return iro;
	}
	public byte getNowIsiIro(){
		byte iro = tjn.getNowIsiIro();
		
		if(!henka_mode){
			// 先後交替
			if(siro_saki) iro = (byte)(iro ^ HEN);
			return iro;
		}
		
		// The same correction as getNextIsiIro, keyed on the main line's current colour being
		// KURO.
		boolean hon_kuro = (iro == KURO);
		iro = hnk_tjn.getNowIsiIro();

		// 本線途中から変化を作る時の先後補正
		if(hon_kuro){
			iro = (byte)(iro ^ HEN);
		}

		if( oki_isi >= 2 ){
			return (byte)(iro ^ HEN);
		}
		return iro;
	}
	
	public Vector getToruList(){
		return toruList;
	}
	public Vector getNowToruList(){
		if(!henka_mode) return tjn.getNowToruList();
		return hnk_tjn.getNowToruList();
	}
	public int getNowToruSu(){
		if(!henka_mode) return tjn.getNowToruSu();
		return hnk_tjn.getNowToruSu();
	}
	public Point getNowToruPoint(int x){
		if(!henka_mode) return tjn.getNowToruPoint(x);
		return hnk_tjn.getNowToruPoint(x);
	}
	
	// 戻り値は打っていいか悪いか(返り値0なら打てる、それ以外打てない)
	public int isiUtu( Point pt){
//		現在の色に依存する
		if( pt.x == 0){
			// パス
			if( !henka_mode ) tjn.add( pt,toruList);
			else hnk_tjn.add( pt,toruList);
			next(); // 次へ移動
			return 0;
		}
		// Only a 0 result is recorded; at that point toruList holds the stones uteruka just found
		// capturable, and they go to the active Tejun.
		int result = uteruka(getNextIsiIro(), pt);
		if(result != 0 ) return result;
		// 着手可能
		if( !henka_mode ) tjn.add( pt,toruList);
		else hnk_tjn.add( pt,toruList);
		next( ); // 次へ移動
		return result;
	}
	// 着手可能チェック
//	戻り値  0:着手可能で普通の着手
//			-1:着手不可
//	　　　　-2:着手不可 自滅
// 			-3:着手不可 劫
	public int uteruka( byte c, Point pt){
		if( getStatus(pt) != KUU) return -1; 
		
		// 次の着手を仮着手する
		boolean[][] dead =new boolean[ban_size+2][ban_size+2];
		// The stone is placed only for the test; every return after this line sets the point back
		// to KUU, so status is unchanged on exit.
		setStatus(pt, c);
		
		byte enemy = (byte)(c ^ HEN);	// 敵の色
		// kh counts empty orthogonal neighbours; HEN border points never count.
		int kh=0; 					// 自分の空点の数
		for(int i=0;i<4;i++){
			if( status[pt.x+addx[i]][pt.y+addy[i]] == KUU) ++kh;
		}

		toruList.removeAllElements();
		
		for(int i=0;i<4;i++){
			int ax=pt.x+addx[i];
			int ay=pt.y+addy[i];
			// dead marks stones of a group already found capturable, so a second neighbour from
			// the same group is skipped and toruList gets no duplicates.
			if(!dead[ax][ay] && status[ax][ay] == enemy ){
				// ダンゴを作る
				createDango( ax, ay);
				// ダンゴ取れるか？
				if( isDangoToreru()){
					for(int a=0;a<dngList.size();a++){
						Point dngPt = (Point)dngList.elementAt(a);
						dead[dngPt.x][dngPt.y]=true;
						toruList.addElement(dngPt);
					}
				}
			}
		}

		// 取れない時自殺手か？
		if( kh == 0 && toruList.isEmpty()){
			// 自分のダンゴが生き残れるかチェック
			createDango( pt.x, pt.y);
			if( isDangoToreru() ){
				// 反則 仮着手を戻す
				setStatus(pt,KUU);
				return -2;
			}
		}
		// コウ
		if( kh==0 && toruList.size() == 1 && tjn.getTesu() >0){
			
			Point pt2 = getNowLocate();	//前手着手した場所
			Point pt3 = (Point)toruList.elementAt(0);//今回とった場所と比較
			if (pt2.x == pt3.x && pt2.y == pt3.y && getNowToruSu() == 1 ){
				Point pt4 = getNowToruPoint(1);		//前手取った場所
				if(pt.x == pt4.x && pt.y == pt4.y ){
					// 仮着手を戻す
					setStatus(pt,KUU);
					return -3;
				}
			}
		}
		
		// 仮着手を戻す
		setStatus(pt,KUU);
		
		return 0;
	}
	
	public void createDango( Point pnt){
		createDango( pnt.x,pnt.y);
	}
	
	// (x,y)にある石でダンゴを作る
	public void createDango( int x,int y){

		// The fill works in rounds: dngList[idx, idx+cnt) is the last round's frontier, and its
		// unvisited same-state neighbours are gathered in awdList and appended. For two stones A
		// and B side by side, round 1 adds B (idx 1, cnt 1); round 2 finds A already marked, so
		// cnt becomes 0 and the loop ends.
		for(int a=0;a<=ban_size;a++){
			for(int b=0;b<=ban_size;b++) cc[a][b] = false;
		}
		
		dngList.removeAllElements();
		
		Point pt = new Point(x,y);
		dngList.addElement(pt);
		cc[x][y] = true;
	
		int idx = 0;
		int cnt = 1;
		while( cnt >0){
			awdList.removeAllElements();
			for(int i=0;i<cnt;i++){
				Point dpt = (Point)dngList.elementAt(i+idx);
				for(int a=0;a<4;a++){
					addAwd(dpt,addx[a],addy[a]);
				}
			}
			if( awdList.size() > 0 ){
				for(int a=0;a<awdList.size();a++){
					Point awdPt = (Point)awdList.elementAt(a);
					dngList.addElement(awdPt);
				}
				idx += cnt;
			}
			cnt = awdList.size();
		}
	}

	// 隣接石を探す
	private void addAwd( Point pnt,byte addx, byte addy ){
		Point pt = new Point( pnt.x+addx,pnt.y+addy);
		// Each neighbour is marked visited, even one of another colour, so each point is examined
		// once per fill.
		if( cc[pt.x][pt.y] ) return ;
		cc[pt.x][pt.y] = true;
		if( getStatus(pnt) != getStatus(pt) ) return ;
		awdList.addElement(pt);
	}

	// ダンゴが取れるか戻り値：true 取れる false 取れない
	private boolean isDangoToreru(){
		// A group is capturable when none of its stones touches KUU; HEN points and stones of
		// either colour are not liberties.
		for(int i=0;i<dngList.size();i++){
			Point pt = (Point)dngList.elementAt(i);
			for(int a=0;a<4;a++){
				int ax=pt.x+addx[a];
				int ay=pt.y+addy[a];
				if( status[ax][ay] == KUU) return false; // ダンゴが取れない
			}
		}
		// 取れる
		return true;
	}
	
	public void next(  ){
		if(!henka_mode){
			tjn.next();
		}
		else{
			hnk_tjn.next();
		}
		// After the active Tejun steps forward, its current move is placed in getNowIsiIro's
		// colour and its captured points are emptied; x 0 marks a pass and leaves the board alone.
		Point nowPt = getNowLocate();
		// パスだった場合何もしない
		if(nowPt.x==0) return;
		else{
			// 石を置く
			setStatus(nowPt, getNowIsiIro());
			// アゲハマ消す
			Vector lst = getNowToruList();
			if(lst != null){
				for(int i=0;i<lst.size();i++){
					Point pt = (Point)lst.elementAt(i);
					setStatus(pt,KUU);
				}
			}
		}
	}
	
	public void prev(  ){
		// 戻す石を無くす処理
		Point nowPt = getNowLocate();
		if( nowPt.x > 0){
			setStatus(nowPt, KUU);
			// アゲハマ戻す
			Vector lst = getNowToruList();
			if(lst != null){
				// Captured stones come back in the colour getNextIsiIro gives while this move is
				// still current, so the Tejun steps back only after the board is restored.
				byte c = getNextIsiIro(); 
				for(int i=0;i<lst.size();i++){
					Point pt = (Point)lst.elementAt(i);
					setStatus(pt,c);
				}
			}
		}
		if(!henka_mode)
			tjn.prev();
		else
			hnk_tjn.prev();
	}

	public int getAgeHama(byte color){
		int ageHama = tjn.getAgeHama(color);
		if(!henka_mode) return ageHama;
		// In a variation the branch counts are added; when hon_tesu is odd the branch is read with
		// the colour swapped, so a KURO count uses the branch's SIRO figure.
		if(hon_tesu%2 == 0) return ageHama + hnk_tjn.getAgeHama(color);
		return ageHama + hnk_tjn.getAgeHama((byte)(color ^ HEN));
	}
	public int getTesu(){
		if(!henka_mode) return tjn.getTesu();
		return hnk_tjn.getTesu();
	}
	public int getKirokuTesu(){
		if(!henka_mode) return tjn.getKirokuTesu();
		return hnk_tjn.getKirokuTesu();
	}

	public Point getLocate( int pt ){
		if( !henka_mode ) return tjn.getLocate(pt);
		else return hnk_tjn.getLocate(pt);
	}
	
	public Point getNowLocate(){
		if( !henka_mode ) return tjn.getNowLocate();
		else return hnk_tjn.getNowLocate();
	}

	// 指定位置以降の棋譜を削除
	public void delFrom(int tesu){
		if( !henka_mode ) tjn.delFrom( tesu);
		else  hnk_tjn.delFrom( tesu);
	}

	// xy切り替え
	public void changeXY(){
		if( xy==0 ) xy=1;
		else xy = 0;
	}
	// YJ切り替え
	public void changeYJ(){
		if( yj==0 ) yj=1;
		else yj = 0;
	}
	// XJ切り替え
	public void changeXJ(){
		if( xj==0 ) xj=1;
		else xj = 0;
	}
	// 左回転
	public void turnLeft(){
		// Swapping the axes, with their mirrors, and flipping one mirror turns the board a quarter.
		// turnRight flips the other mirror.
		if( xy==0 ) xy=1;
		else xy = 0;
		int j = xj; xj = yj; yj = j;
		changeYJ();
	}

	// 右回転
	public void turnRight(){
		if( xy==0 ) xy=1;
		else xy = 0;
		int j = xj; xj = yj; yj = j;
		changeXJ();
	}
	public Point locateConv(Point pt){
		// もとデータはxy=0 xj=0 yj=0
		Point pt2 = new Point(pt.x,pt.y);
		// x 0 is a pass and comes back unchanged. With ban_size 9, xy=0, xj=1, yj=0 maps (2,3) to
		// (8,3); xy=1 swaps the axes first, so xj=1, yj=0 maps (2,3) to (7,2).
		if(pt2.x == 0) return pt2;
		if(xy==0){
			if(xj==0) pt2.x = pt.x;
			else pt2.x = ban_size+1 - pt.x;
			if(yj==0) pt2.y = pt.y;
			else pt2.y = ban_size+1 - pt.y;
		}
		else{
			if(xj==0) pt2.x = pt.y;
			else pt2.x = ban_size+1 - pt.y;
			if(yj==0) pt2.y = pt.x;
			else pt2.y = ban_size+1 - pt.x;
		}
		return pt2;
	}
	public Point locateConv2(Point pt){
		// もとデータはxy=0 xj=0 yj=0
		Point pt2 = new Point(pt.x,pt.y);
		if(pt2.x == 0) return pt2;
		if(xy==0){
			if(xj==0) pt2.x = pt.x;
			else pt2.x = ban_size+1 - pt.x;
			if(yj==0) pt2.y = pt.y;
			else pt2.y = ban_size+1 - pt.y;
		}
		else{		
			// Reverses locateConv for the same xy, xj and yj: with ban_size 9 and xy=1, xj=1,
			// yj=0, (7,2) maps back to (2,3).
			if( xj==0 && yj==0){
				pt2.x=pt.y;
				pt2.y=pt.x;
			}
			else if( xj==0 && yj==1){
				pt2.x= ban_size+1 - pt.y ;
				pt2.y=pt.x;
			}
			else if( xj==1 && yj==0){
				pt2.x=pt.y;
				pt2.y=ban_size+1 - pt.x;
			}
			else if( xj==1 && yj==1){
				pt2.x=ban_size+1 - pt.y;
				pt2.y= ban_size+1 - pt.x;
			}
		}
		return pt2;
	}

	public Tejun getTejun(){
		return tjn;
	}
}
