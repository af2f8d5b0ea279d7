/*
 * Drives a single HanabiView directly, without the service, one frame at a time on a 480x960
 * bitmap. Each test checks what reached the pixels and whether the firework reports itself
 * finished. The flash-mode value is the only input the tests vary.
 */
package com.fentavel.yumehanabi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

// Frame by frame as Service draws: backdrop, move, draw
public class HanabiViewTest extends Host {

	static final Rect SCREEN = new Rect(0, 0, 480, 960);

	HanabiView view;
	Canvas canvas;

	void launch(int flashMode) {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		Drawable[] flash = {res.getDrawable(R.drawable.hikari000), res.getDrawable(R.drawable.hikari001),
				res.getDrawable(R.drawable.hikari002)};
		bitmap = Bitmap.createBitmap(480, 960, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		// A fresh bitmap and view on each launch, so a test that launches twice never sees the
		// previous run's pixels or state.
		view = new HanabiView(SCREEN, 240, 300, 960, 2001, flashMode, flash);
	}

	void frame() {
		view.haikei_draw(canvas);
		view.hanabi_pops_move();
		view.hanabi_pops_draw(canvas);
	}

	@Test
	public void risesFadingInBurstsInItsColourFadesAndFinishes() {
		launch(3000);
		frame();
		// The first frame is checked low on the screen; red above zero but below 50 means the
		// rising ball is drawn dim rather than at full strength.
		int ball = bitmap.getPixel(240, 930);
		assertTrue(Color.red(ball) > 0 && Color.red(ball) < 50);
		assertFalse(view.hanabi_isfinish());
		boolean red = false;
		// The 100-frame limit makes a firework that never finishes fail the assertions instead of
		// hanging the test.
		for (int i = 0; i < 100 && !view.hanabi_isfinish(); i++) {
			frame();
			red |= shows(Color.RED, SCREEN);
		}
		assertTrue(red);
		assertTrue(view.hanabi_isfinish());
	}

	/** Whether a flash's light (the sparks are red, with no green) showed near the burst point. */
	boolean flashShows(int flashMode) {
		launch(flashMode);
		boolean light = false;
		for (int i = 0; i < 100 && !view.hanabi_isfinish(); i++) {
			frame();
			// Sampled ten pixels up and left of the burst point (240, 300); any green there can
			// only come from the flash drawables.
			light |= Color.green(bitmap.getPixel(230, 290)) > 0;
		}
		return light;
	}

	@Test
	public void flashAlwaysShowsALightAtTheBurstPointAndNoneShowsNone() {
		// 3001 is the mode that must show the flash, and 3000 the one that must not.
		assertTrue(flashShows(3001));
		assertFalse(flashShows(3000));
	}
}
