/*
 * Runs a fireworks live wallpaper that keeps up to twenty HanabiView objects in a shared list and
 * repaints them on a Handler loop. The engine fills its option fields from five string preferences
 * when it is built, writing defaults for any that are missing, and updates single fields as
 * preferences change. Once onSurfaceChanged records the size, two callbacks reschedule themselves.
 * autohanabi adds a firework at a random point after a random delay while the timing option is
 * 5001, and drawHanabi paints a frame every op_speed milliseconds while the wallpaper is visible.
 * When the timing option is 5000, touch releases add fireworks instead.
 */
package com.fentavel.yumehanabi;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Service extends WallpaperService {

	// 出来る最大の花火の数
	private static final int MAX_HANABI = 20;
	
	// 各種ハンドラ
	private final Handler mHandler = new Handler();
	
	// 花火のリスト
	private List<HanabiView> hanabis = Collections.synchronizedList(new ArrayList<HanabiView>(MAX_HANABI));
	
	// 花火のView用オブジェクト（追加用）
	private HanabiView hanabiview_obj;
	
	// 画面の幅 & 高さ
	private int mwidth;
	private int mheight;
	
	// Preference
	public static final String SHARED_PREFS = "com.fentavel.yumehanabi.livewallpaper";
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new HanabiEngine();
	}

	public class HanabiEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
		
		private SharedPreferences prefs;
		private SharedPreferences.Editor editor;

		private boolean visible = false;

		// 壁紙関連のオプション
		private Drawable op_haikei;
		private int op_color;

		// 花火のオプション
		private int op_flash_mode;
		private Drawable[] op_flash;
		
		// その他のオプション
		private int op_speed;	// 基本的なエンジンのループ速度
		private int op_timing;

		/**
		 * Sets hard-coded defaults, then registers the listener and lets optionSetting overwrite
		 * the fields with stored values. Because the listener is registered first, the
		 * default-writing commits in optionSetting also reach onSharedPreferenceChanged.
		 */
		public HanabiEngine() {
			super();
			
			op_haikei = getResources().getDrawable(R.drawable.ryokan480960);
			op_color = 2000;
			
			op_flash_mode = 3000;
			op_flash = new Drawable[3];
			op_flash[0] = getResources().getDrawable(R.drawable.hikari000);
			op_flash[1] = getResources().getDrawable(R.drawable.hikari001);
			op_flash[2] = getResources().getDrawable(R.drawable.hikari002);
			
			op_speed = 50;
			op_timing = 5001;
			
			prefs = Service.this.getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);			
			editor = prefs.edit();

			prefs.registerOnSharedPreferenceChangeListener(this);
			
			optionSetting();
		}
		
		public void optionSetting(){
			// 壁紙関連のオプション
			String va001 = getResources().getString(R.string.list_pref_key_001);
			// "9999" marks a missing entry. On first run the default "1000" is written, committed
			// and read back, which selects the plain ryokan drawable.
			String pr001 = prefs.getString(va001, "9999");
			if(Integer.parseInt(pr001) == 9999){
				editor.putString(va001, "1000");
				editor.commit();
				pr001 = prefs.getString(va001, "1000");
			}
			// A stored value outside 1000 to 1004 leaves op_haikei as it was.
			switch(Integer.parseInt(pr001)){
			case 1000:
				op_haikei = getResources().getDrawable(R.drawable.ryokan480960);
				break;
			case 1001:
				op_haikei = getResources().getDrawable(R.drawable.ryokan480960_color);
				break;
			case 1002:
				op_haikei = getResources().getDrawable(R.drawable.jizou480960);
				break;
			case 1003:
				op_haikei = getResources().getDrawable(R.drawable.jizou480960_color);
				break;
			case 1004:
				op_haikei = getResources().getDrawable(R.drawable.toumei480960);
				break;
			}
			
			String va002 = getResources().getString(R.string.list_pref_key_002);
			String pr002 = prefs.getString(va002, "9999");
			if(Integer.parseInt(pr002) == 9999){
				editor.putString(va002, "2005");
				editor.commit();
				// The reread returns the "2005" just committed. The "2000" fallback is used only
				// if the entry is still absent.
				pr002 = prefs.getString(va002, "2000");
			}
			op_color = Integer.parseInt(pr002);
			
			String va003 = getResources().getString(R.string.list_pref_key_003);
			String pr003 = prefs.getString(va003, "9999");
			if(Integer.parseInt(pr003) == 9999){
				editor.putString(va003, "3002");
				editor.commit();
				pr003 = prefs.getString(va003, "3000");
			}
			op_flash_mode = Integer.parseInt(pr003);
			
			String va004 = getResources().getString(R.string.list_pref_key_004);
			String pr004 = prefs.getString(va004, "9999");
			if(Integer.parseInt(pr004) == 9999){
				editor.putString(va004, "50");
				editor.commit();
				pr004 = prefs.getString(va004, "50");
			}
			op_speed = Integer.parseInt(pr004);
			
			String va005 = getResources().getString(R.string.list_pref_key_005);
			String pr005 = prefs.getString(va005, "9999");
			if(Integer.parseInt(pr005) == 9999){
				editor.putString(va005, "5001");
				editor.commit();
				pr005 = prefs.getString(va005, "5001");
			}
			op_timing = Integer.parseInt(pr005);
		}
		
		//
		//	各イベントハンドラ
		//
		// onCreate
		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			
			// タッチイベントを受け付ける
			setTouchEventsEnabled(true);
		}

		// onDestroy
		@Override
		public void onDestroy() {
			super.onDestroy();
			
			// ハンドラを全て解除
			mHandler.removeCallbacks(autohanabiThread);
			// Both loops must be stopped here, because each one reposts itself.
			mHandler.removeCallbacks(drawThread);
			
			// prefの受付終了
			prefs.unregisterOnSharedPreferenceChangeListener(this);
		}

		// onSurfaceCreated
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		// onSurfaceChanged
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);

			// サイズを記録
			mwidth = width;
			mheight = height;
			
			// 花火の作成
			autohanabi();
			
			// 描画処理
			drawHanabi();
		}

		// onSurfaceDestroyed
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Cleared first, so that a drawHanabi call already under way does not post another
			// frame.
			visible = false;
			
			// ハンドラを解除
			mHandler.removeCallbacks(autohanabiThread);
			mHandler.removeCallbacks(drawThread);
		}

		// onTouchEvent
		@Override
		public void onTouchEvent(MotionEvent e) {
			super.onTouchEvent(e);
			
			// タッチで花火をあげるモードだったら・・・
			if(op_timing == 5000){

				// 指を離した時
				if(e.getAction() == MotionEvent.ACTION_UP){
					
					// 花火の数が最大値になってたら・・・
					if( hanabis.size() >= MAX_HANABI ){
						
						// 古い花火の処理終了してたら・・・
						if (hanabis.get(0).hanabi_isfinish()) {
							
							// 終了した花火を削除して、上げるべき花火を追加
							hanabis.remove(0);
							// The Rect covers the whole surface, and the release point becomes the
							// burst position.
							hanabiview_obj = new HanabiView(new Rect(0, 0, mwidth, mheight), (int) e.getX(), (int) e.getY(), mheight, op_color, op_flash_mode, op_flash);
							hanabis.add(hanabiview_obj);
						}

						// 花火の数が最大に達してなかったら・・・
					} else {

						// 上げるべき花火を追加
						hanabiview_obj = new HanabiView(new Rect(0, 0, mwidth, mheight), (int) e.getX(), (int) e.getY(), mheight, op_color, op_flash_mode,
							op_flash);
						hanabis.add(hanabiview_obj);
					}
				}
			}
		}

		// onOffsetsChanged
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
		}

		// onVisibilityChanged
		@Override
		public void onVisibilityChanged(boolean visible) {
			// Must be set before drawHanabi, which reposts only while visible is true.
			this.visible = visible;
			
			// 現在表示されている時・・・・
			if(visible){

				// 花火処理・描画開始
				autohanabi();
				drawHanabi();

				// 隠れた時・・・・
			} else {

				// 花火処理・描画中止
				mHandler.removeCallbacks(autohanabiThread);
				mHandler.removeCallbacks(drawThread);
			}
		}

		// preference変更時のイベント
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			
			// Every key changed in this preference file must be a decimal integer string, or
			// parseInt throws NumberFormatException. Only 10000 to 50000 change anything.
			switch(Integer.parseInt(key)){
			case 10000:	// 背景の種類
				String va001 = getResources().getString(R.string.list_pref_key_001);
				String pr001= prefs.getString(va001, "1000");
				switch(Integer.parseInt(pr001)){
				case 1000:
					op_haikei = getResources().getDrawable(R.drawable.ryokan480960);
					break;
				case 1001:
					op_haikei = getResources().getDrawable(R.drawable.ryokan480960_color);
					break;
				case 1002:
					op_haikei = getResources().getDrawable(R.drawable.jizou480960);
					break;
				case 1003:
					op_haikei = getResources().getDrawable(R.drawable.jizou480960_color);
					break;
				case 1004:
					op_haikei = getResources().getDrawable(R.drawable.toumei480960);
					break;
				}
				break;
			case 20000:	// 花火の色
				String va002 = getResources().getString(R.string.list_pref_key_002);
				String pr002 = prefs.getString(va002, "2000");
				// Only fireworks created afterwards get the new colour, because the int is passed
				// to each HanabiView when it is built.
				op_color = Integer.parseInt(pr002);
				break;
			case 30000:	// 花火のフラッシュ
				String va003 = getResources().getString(R.string.list_pref_key_003);
				String pr003 = prefs.getString(va003, "3000");
				op_flash_mode = Integer.parseInt(pr003);
				break;
			case 40000:	// 描画スピード
				String va004 = getResources().getString(R.string.list_pref_key_004);
				String pr004 = prefs.getString(va004, "50");
				// Takes effect at the next postDelayed in drawHanabi.
				op_speed = Integer.parseInt(pr004);
				break;
			case 50000:	// 花火を上げるタイミング
				String va005 = getResources().getString(R.string.list_pref_key_005);
				String pr005 = prefs.getString(va005, "5001");
				// Switching to 5000 lets the pending autohanabiThread run once more; it adds
				// nothing and does not repost. Switching to 5001 restarts the loop only on the
				// next surface change or visibility event.
				op_timing = Integer.parseInt(pr005);
				break;
			}
		}
		
		//
		// 描画処理
		//
		private void drawHanabi() {

			// Canvasオブジェクト
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;

			try {
				// lockCanvas can return null. Nothing is drawn then, but the frame is still
				// rescheduled below.
				canvas = holder.lockCanvas();
				if (canvas != null) {

					// 花火リストを排他して処理
					synchronized (hanabis) {
						
						// 花火の背景を描画
						for (HanabiView hanabiview: hanabis){
							hanabiview.haikei_draw(canvas);
						}
						
						// 花火本体の動き処理
						for (HanabiView hanabiview: hanabis) {
							hanabiview.hanabi_pops_move();
						}
						
						// 花火本体を描画
						for (HanabiView hibana: hanabis) {
							hibana.hanabi_pops_draw(canvas);
						}
					}

					// 壁紙の背景を描画
					op_haikei.setBounds(0, 0, mwidth, (mwidth * 2));
					op_haikei.draw(canvas);
				}

			} finally {
				if (canvas != null) {
					// In finally, so the canvas is released even if a draw call throws.
					holder.unlockCanvasAndPost(canvas);
				}
			}

			// 描画処理をスケジューリング
			mHandler.removeCallbacks(drawThread);
			if (visible) {
				mHandler.postDelayed(drawThread, op_speed);
			}
		}
		
		private Runnable drawThread = new Runnable() {
			public void run() {
				drawHanabi();
			}
		};
		
		public void autohanabi(){
			
			Random rd = new Random();
			// xpoint falls in 1 to mwidth and yheight in 1 to mheight/2; with mheight 1920,
			// yheight falls in 1 to 960. limit is a delay of 1 to 2000 ms.
			final int xpoint = rd.nextInt(mwidth) + 1;
			final int yheight = rd.nextInt(mheight/2) + 1;
			final int limit = rd.nextInt(2000) + 1;
			
			if(op_timing == 5001){
				// 自動で花火をあげるモードの時
				if( hanabis.size() >= MAX_HANABI ){	// 最大に達していたら、古い花火が終わった時だけ入れ替える
					if (hanabis.get(0).hanabi_isfinish()) {
						hanabis.remove(0);
						hanabiview_obj = new HanabiView(new Rect(0, 0, mwidth, mheight), xpoint, yheight, mheight, op_color, op_flash_mode, op_flash);
						hanabis.add(hanabiview_obj);
					}
				} else {
					hanabiview_obj = new HanabiView(new Rect(0, 0, mwidth, mheight), xpoint, yheight, mheight, op_color, op_flash_mode, op_flash);
					hanabis.add(hanabiview_obj);
				}
			}
			
			// Removing first leaves at most one pending autohanabiThread. The loop continues only
			// while the timing option stays 5001.
			mHandler.removeCallbacks(autohanabiThread);
			if(op_timing == 5001){
				mHandler.postDelayed(autohanabiThread, limit);
			}
		}
		
		public Runnable autohanabiThread = new Runnable() {
			public void run() {
				autohanabi();
			}
		};
	}
}
