/*
 * Animates one firework on an Android canvas: a shell dot rises from height h to y_pos, bursts
 * into three rings of 36 dots plus 18 scattered points, grows to a random radius, then fades and
 * sets finished. Each frame the caller runs hanabi_pops_move to advance the state and
 * hanabi_pops_draw to paint it. Both pick the phase by the same tests on tama_move and r, so the
 * draw shows what the last move computed. An optional flash image is drawn under the rings while
 * they grow, and its alpha falls on each draw.
 */
package com.fentavel.yumehanabi;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.Random;

public class HanabiView {
	
	private Rect view_rect;
	private Paint paint_back;
	private Paint paint_tama;
	private Paint paint_circle_hibana;
	private Paint paint_point_hibana;
	private Canvas canvas;
	
	
	
	/**
	 * Replaced by the constructor's argument, so this initial three-slot array is never drawn.
	 */
	private Drawable[] drawable_flash = new Drawable[3];
	private int tama_alpha = 0;
	private int circle_alpha = 0;
	private int point_alpha = 0;
	/**
	 * The flash starts at alpha 100 and loses 2 per flash draw, reaching 0 after 50 draws.
	 */
	private int flash_alpha = 100;
	
	private int x_pos = 0;
	private int y_pos = 0;
	
	/**
	 * Pixels the shell has risen so far; the ascent lasts while h - y_pos exceeds it.
	 */
	private int tama_move = 0;
	private int h = 0;
	/**
	 * Radius of the outer ring; it starts at 0, so the first burst frame places the ring dots at
	 * the centre plus jitter.
	 */
	private float r;
	private float r2;
	
	private int[] flash_width = new int[3];
	private int[] flash_height = new int[3];
	
	private int flash_roll = 0;
	private int flash_index = 0;
	/**
	 * Growth limit for r, 51 to 200 from ran_r_max.
	 */
	private int r_max = 0; 
	
	private final int CIRCLE_HIBANA = 36;
	private final int POINT_HIBANA = 18;
	
	/**
	 * One angle per ring dot, 10 degrees apart, covering a full turn with CIRCLE_HIBANA entries.
	 */
	private final int[] ANGLE = {
			10, 20, 30, 40, 50, 60, 70, 80, 90, 
			100, 110, 120, 130, 140, 150, 160, 
			170, 180, 190, 200, 210, 220, 
			230, 240, 250, 260, 270, 280, 
			290, 300, 310, 320, 330, 340, 350, 360
	};
	
	private float r3 = 0;
	/**
	 * Offsets from (x_pos, y_pos) of the outer ring dots; the 2 and 3 arrays hold the middle and
	 * inner rings.
	 */
	private float[] x_mov = new float[CIRCLE_HIBANA];
	private float[] y_mov = new float[CIRCLE_HIBANA];
	private float[] x_mov2 = new float[CIRCLE_HIBANA];
	private float[] y_mov2 = new float[CIRCLE_HIBANA];
	private float[] x_mov3 = new float[CIRCLE_HIBANA];
	private float[] y_mov3 = new float[CIRCLE_HIBANA];
	
	/**
	 * point_hibana fills, and hanabi_pops_draw reads, only the first POINT_HIBANA entries.
	 */
	private float[] x_ph = new float[36];
	private float[] y_ph = new float[36];
	
	private Random rd = new Random();
	
	private int rgb[] = new int[3];
	/**
	 * 3000 draws no flash, 3001 flashes on every burst, 3002 flashes only when flash_roll is 1.
	 */
	int flash_mode = 3000;
	boolean finished = false;
	
	//コンストラクター
	public HanabiView(Rect view_rect, int x_pos, int y_pos, int h, int op_color, int flash_mode, Drawable[] drawable_flash){
		// Expects drawable_flash to hold three drawables, since flash_width and flash_height have
		// three slots and the flash code indexes them by flash_index from 0 to 2. An op_color
		// outside 2000 to 2006 leaves rgb at 0,0,0.
		this.view_rect = view_rect;
		this.x_pos = x_pos;
		this.y_pos = y_pos;
		this.h = h;
		// Drawn before the colour so hotmix and coldmix take later values from the same Random.
		r_max = ran_r_max();
		
		switch(op_color){
		case 2000: hanabi_color_white(); break;
		case 2001: hanabi_color_red(); break;
		case 2002: hanabi_color_yellow(); break;
		case 2003: hanabi_color_blue(); break;
		case 2004: hanabi_color_purple(); break;
		case 2005: hanabi_color_hotmix(); break;
		case 2006: hanabi_color_coldmix(); break;
		}
		
		paint_back = new Paint();
		paint_back.setStyle(Paint.Style.FILL);
		
		paint_tama = new Paint();
		paint_tama.setStyle(Paint.Style.FILL);
		// Only the colour is set here; each paint's alpha is set per frame in hanabi_pops_draw.
		paint_tama.setColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
		paint_tama.setAntiAlias(true);
		
		paint_circle_hibana = new Paint();
		paint_circle_hibana.setStyle(Paint.Style.FILL);
		paint_circle_hibana.setColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
		paint_circle_hibana.setAntiAlias(true);
		
		paint_point_hibana = new Paint();
		paint_point_hibana.setStyle(Paint.Style.FILL);
		paint_point_hibana.setColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
		paint_point_hibana.setAntiAlias(true);
		
		this.drawable_flash = drawable_flash;
		for(int i=0;i<drawable_flash.length;i++){
			flash_width[i] = drawable_flash[i].getIntrinsicWidth();
			flash_height[i] = drawable_flash[i].getIntrinsicHeight();
		}
		this.flash_mode = flash_mode;
		// flash_roll is 1 to 5, so mode 3002 shows the flash only when flash_roll is 1, one burst
		// in five. flash_index picks which of the three drawables is used.
		flash_roll = rd.nextInt(5)+1;
		flash_index = rd.nextInt(3);
	}
	
	//花火の大きさ（半径の上限）を決めて返す
	public int ran_r_max(){
		// nextInt(150) gives 0 to 149, so the result runs from 51 to 200.
		r_max = rd.nextInt(150)+1+50;
		return r_max;
	}
	
	//花火カラーセット
	public void hanabi_color_white(){
		rgb[0] = 255;
		rgb[1] = 255;
		rgb[2] = 255;
	} 
	public void hanabi_color_red(){
		rgb[0] = 255;
		rgb[1] = 0;
		rgb[2] = 0;
	}
	public void hanabi_color_yellow(){
		rgb[0] = 255;
		rgb[1] = 255;
		rgb[2] = 0;
	}
	public void hanabi_color_blue(){
		rgb[0] = 25;
		rgb[1] = 135;
		rgb[2] = 229;
	}
	public void hanabi_color_purple(){
		rgb[0] = 196;
		rgb[1] = 0;
		rgb[2] = 204;
	}
	/**
	 * Red stays full, green 0 to 254 and blue 0 to 49, giving red, orange or yellow tones.
	 */
	public void hanabi_color_hotmix(){
		rgb[0] = 255;
		rgb[1] = rd.nextInt(255);
		rgb[2] = rd.nextInt(50);
	}
	/**
	 * Mirrors hotmix: blue stays full, green 0 to 254 and red 0 to 49.
	 */
	public void hanabi_color_coldmix(){
		rgb[0] = rd.nextInt(50);
		rgb[1] = rd.nextInt(255);
		rgb[2] = 255;
	}
	
	//花火を打ち上げる
	public void hanabi_pops_move(){
			
			//打ち上げ中（玉が目標の高さに届くまで上昇）
			if(h-y_pos > tama_move){
				tama_move += 30; //花火の上昇速度
				if(tama_alpha < 255){
					tama_alpha += 5;
				}else{
					tama_alpha = 255;
				}
			}else if(r < r_max){
				tama_alpha = 0;
				circle_alpha = 255;
				// Runs before r grows, so the rings placed this frame use the previous radius.
				circle_hibana();
				// The burst grows 10 px per frame until r_max, so a limit of 200 needs 20 frames.
				// r2 and r3 trace inner rings at 3/4 and 1/2 of r, for example 100, 75 and 50.
				r += 10;
				r2 = 0.75f*r;
				r3 = 0.5f*r;
				if(point_alpha < 255){
					point_alpha += 20;
				}else{
					point_alpha = 255;
				}
				// Scatters points around the inner ring positions just computed, so it must follow
				// circle_hibana.
				point_hibana();
				
				if(point_alpha > 100){
					
				}
			}else{
				// Starting from 255 and losing 30 per frame, circle_alpha reaches -15 on the ninth
				// fade frame, which ends the firework.
				circle_alpha -= 30;
				circle_hibana();
				// The rings keep spreading slowly, 0.3 px per frame, while they fade.
				r += 0.3;
				r2 = 0.75f*r;
				r3= 0.5f*r;
				
				if(point_alpha <= 0){
					point_alpha = 0;
				}else{
					point_alpha -= 20;
				}
				point_hibana();
				
				if(circle_alpha < 0){
					circle_alpha = 0;
					
					// Parks every ring 10000 px from the burst point so later draws land far
					// outside the view, then sets finished.
					r = 10000;
					r2 = 10000;
					r3 = 10000;
					if(x_mov[35] != 10000){
						for(int i=0; i<CIRCLE_HIBANA; i++){
							x_mov[i] = 10000;
							y_mov[i] = 10000;
							x_mov2[i] = 10000;
							y_mov2[i] = 10000;
							x_mov3[i] = 10000;
							y_mov3[i] = 10000;
						}
						finished = true;
						return;
					}
				}
			}
	}
	
	//花火の形を決める
	public void circle_hibana(){
		// Each dot sits at radius r, r2 or r3 along ANGLE[i], plus jitter: yr (0 to 3) on both
		// axes and yr2 (0 to 5) extra on y, shared by the three rings at one angle, so dots sag a
		// little downward. Example: angle 90 and r 100 give x about yr and y about 100 + yr + yr2,
		// below the burst point on screen.
		double[] rad = new double[CIRCLE_HIBANA];
		
		for(int i=0; i < CIRCLE_HIBANA; i++){
			rad[i] = Math.toRadians(ANGLE[i]);
			double yr = Math.random()*3;
			double yr2 = Math.random()*5;
			x_mov[i] = (float) (r*Math.cos(rad[i]) + yr);
			y_mov[i] = (float) (r*Math.sin(rad[i]) + yr + yr2);
			
			x_mov2[i] = (float) (r2*Math.cos(rad[i]) + yr);
			y_mov2[i] = (float) (r2*Math.sin(rad[i]) + yr + yr2);
			
			x_mov3[i] = (float) (r3*Math.cos(rad[i]) + yr);
			y_mov3[i] = (float) (r3*Math.sin(rad[i]) + yr + yr2);
 		}
	}
	
	//花火に点を加える
	public void point_hibana(){
		for(int i = 0; i < POINT_HIBANA; i++){
			// pm and pm2 become -1 or 1, choosing the sign of each axis offset.
			int pm = rd.nextInt(2)+1;
			int pm2 = rd.nextInt(2)+1;
			double mr = Math.random();
			
			switch(pm){
			case 1 : pm = -1; break;
			case 2 : pm = 1; break;
			}
			
			switch(pm2){
			case 1: pm2 = -1; break;
			case 2: pm2 = 1; break;
			}
			
			// The offset is 1 to 80 scaled by mr in [0, 1), so each point lands within 80 px of
			// inner dot i; with i below 18 these are the dots at 10 to 180 degrees, the lower half
			// of the ring.
			x_ph[i] = ((rd.nextInt(80) + 1)*pm)*(float)mr + x_mov3[i];
			y_ph[i] = ((rd.nextInt(80) + 1)*pm2)*(float)mr + y_mov3[i];
		}
	}
	
	/**
	 * Mode 3000: no flash is drawn.
	 */
	public void flash_draw_nashi(){}
	
	/**
	 * Centres drawable flash_index on the burst point at its intrinsic size. Called once per draw
	 * while the rings grow, so with r_max 200 (20 frames) flash_alpha falls from 100 to 60.
	 */
	public void flash_draw_ari(Canvas canvas){
		
		switch(flash_index){
		case 0 :
			this.canvas = canvas;
			drawable_flash[0].setBounds(x_pos - flash_width[0]/2, y_pos - flash_height[0]/2, x_pos + flash_width[0]/2, y_pos + flash_height[0]/2);
			drawable_flash[0].setAlpha(flash_alpha);
			drawable_flash[0].draw(this.canvas);	break;
		case 1 :
			this.canvas = canvas;
			drawable_flash[1].setBounds(x_pos - flash_width[1]/2, y_pos - flash_height[1]/2, x_pos + flash_width[1]/2, y_pos + flash_height[1]/2);
			drawable_flash[1].setAlpha(flash_alpha);
			drawable_flash[1].draw(this.canvas);	break;
		case 2 :
			this.canvas = canvas;
			drawable_flash[2].setBounds(x_pos - flash_width[2]/2, y_pos - flash_height[2]/2, x_pos + flash_width[2]/2, y_pos + flash_height[2]/2);
			drawable_flash[2].setAlpha(flash_alpha);
			drawable_flash[2].draw(this.canvas);	break;
		}
			if(flash_alpha <= 0){
				flash_alpha = 0;
			}else{
				flash_alpha -= 2;
			}
	}
	
	/**
	 * Same drawing as flash_draw_ari, but flash_roll is fixed in the constructor, so a burst
	 * either flashes for its whole growth or not at all.
	 */
	public void flash_draw_random(Canvas canvas){
		
		if(flash_roll == 1){
			switch(flash_index){
			case 0 :
				this.canvas = canvas;
				drawable_flash[0].setBounds(x_pos - flash_width[0]/2, y_pos - flash_height[0]/2, x_pos + flash_width[0]/2, y_pos + flash_height[0]/2);
				drawable_flash[0].setAlpha(flash_alpha);
				drawable_flash[0].draw(this.canvas);	break;
			case 1 :
				this.canvas = canvas;
				drawable_flash[1].setBounds(x_pos - flash_width[1]/2, y_pos - flash_height[1]/2, x_pos + flash_width[1]/2, y_pos + flash_height[1]/2);
				drawable_flash[1].setAlpha(flash_alpha);
				drawable_flash[1].draw(this.canvas);	break;
			case 2 :
				this.canvas = canvas;
				drawable_flash[2].setBounds(x_pos - flash_width[2]/2, y_pos - flash_height[2]/2, x_pos + flash_width[2]/2, y_pos + flash_height[2]/2);
				drawable_flash[2].setAlpha(flash_alpha);
				drawable_flash[2].draw(this.canvas);	break;
			}
			
			if(flash_alpha <= 0){
				flash_alpha = 0;
			}else{
				flash_alpha -= 2;
			}
		}
		
		
	}
	
	//自分の描画
		public void hanabi_pops_draw(Canvas canvas){
			// The shell is a radius 3 dot at h - tama_move, climbing up the screen.
			if(h-y_pos > tama_move){
				paint_tama.setAlpha(tama_alpha);
				canvas.drawCircle(x_pos, h - tama_move, 3, paint_tama);
			}else if(r < r_max){
				// The flash is painted before the dots, so it lies beneath them.
				switch(flash_mode){
				case 3000: flash_draw_nashi(); break;
				case 3001: flash_draw_ari(canvas); break;
				case 3002: flash_draw_random(canvas); break;
				}
				
				paint_circle_hibana.setAlpha(circle_alpha);
				paint_point_hibana.setAlpha(point_alpha);
				for(int i = 0; i < CIRCLE_HIBANA; i++){
					canvas.drawCircle(x_pos + x_mov[i], y_pos + y_mov[i], 3, paint_circle_hibana);
					canvas.drawCircle(x_pos + x_mov2[i], y_pos + y_mov2[i], 3, paint_circle_hibana);
					canvas.drawCircle(x_pos + x_mov3[i], y_pos + y_mov3[i], 3, paint_circle_hibana);
				}
				for(int i = 0; i < POINT_HIBANA; i++){
					canvas.drawCircle(x_pos + x_ph[i], y_pos + y_ph[i], 2, paint_point_hibana);
				}
			}else{
				// The fade phase paints no flash, only the fading rings and points.
				paint_circle_hibana.setAlpha(circle_alpha);
				paint_point_hibana.setAlpha(point_alpha);
				for(int i = 0; i < CIRCLE_HIBANA; i++){
					canvas.drawCircle(x_pos + x_mov[i], y_pos + y_mov[i], 3, paint_circle_hibana);
					canvas.drawCircle(x_pos + x_mov2[i], y_pos + y_mov2[i], 3, paint_circle_hibana);
					canvas.drawCircle(x_pos + x_mov3[i], y_pos + y_mov3[i], 3, paint_circle_hibana);
				}
				for(int i = 0; i < POINT_HIBANA; i++){
					canvas.drawCircle(x_pos + x_ph[i], y_pos + y_ph[i], 2, paint_point_hibana);
				}
			}
		}
	
	//花火の終了を伝える
	public boolean hanabi_isfinish(){
		return finished;
	}
		
	//背景を描画
	public void haikei_draw(Canvas canvas){
		// paint_back gets no colour in this class, so the rect is filled with Paint's default
		// colour.
		canvas.drawRect(view_rect, paint_back);
	}

}
