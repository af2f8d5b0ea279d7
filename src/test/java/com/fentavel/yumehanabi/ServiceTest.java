/*
 * Runs the whole service through Host and checks what it does over time: the defaults it stores on
 * first start, timed and tapped launches, the limit of 20 fireworks, scenery drawing, and how
 * hiding and destroying the engine stop all work. Preferences are written before start when the
 * engine must read them at start, and after start when a running engine must react.
 */
package com.fentavel.yumehanabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;

import java.util.Map;

import org.junit.Test;

public class ServiceTest extends Host {

	/** Runs the clock a frame at a time, up to ms, until the colour shows within area. */
	static boolean showsWithin(long ms, int color, Rect area) {
		// Checks after every 50 ms step, so it returns as soon as the colour appears; ms is
		// rounded up to a whole step.
		for (long t = 0; t < ms; t += 50) {
			run(50);
			if (shows(color, area)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void firstRunStoresTheDefaults() {
		start(480, 960);
		// All five keys are stored as strings, even though the stored values look numeric.
		assertEquals(Map.of("10000", "1000", "20000", "2005", "30000", "3002", "40000", "50", "50000", "5001"),
				prefs().getAll());
	}

	@Test
	public void firstRunKeepsAStoredValue() {
		// Written before start, so the engine finds the key already set and must not overwrite it.
		prefs().edit().putString("20000", "2001").commit();
		start(480, 960);
		assertEquals("2001", prefs().getString("20000", null));
	}

	@Test
	public void timerLaunchesFireworksAndFramesAreDrawn() {
		prefs().edit().putString("20000", "2001").commit();
		start(480, 960);
		assertTrue(showsWithin(4000, Color.RED, new Rect(0, 0, 480, 960)));
		int drawn = frames;
		run(1000);
		// 1000 ms must bring at least 19 posted frames, so frames come at least about every 50 ms.
		assertTrue(frames >= drawn + 19);
		assertTrue(hanabis().size() > 2);
	}

	@Test
	public void tapLaunchesAFireworkThatBurstsAtTheTapPoint() {
		prefs().edit().putString("20000", "2001").putString("30000", "3000").putString("50000", "5000").commit();
		start(480, 960);
		// Twenty taps fill the list while all twenty are still live.
		for (int i = 0; i < 20; i++) {
			tap(240, 300);
		}
		HanabiView oldest = hanabis().get(0);
		// A 21st tap neither grows the list past 20 nor replaces the oldest, because that one is
		// still running.
		tap(240, 300);
		assertEquals(20, hanabis().size());
		assertSame(oldest, hanabis().get(0));

		assertTrue(showsWithin(2000, Color.RED, new Rect(230, 290, 250, 310)));
		run(3000);
		assertEquals(20, hanabis().size());
		assertTrue(hanabis().get(0).hanabi_isfinish());
		// Once the oldest has finished, a tap takes a place in the list and the oldest is no
		// longer first.
		tap(100, 600);
		assertNotSame(oldest, hanabis().get(0));
	}

	@Test
	public void sceneryIsDrawnOverTheFireworksBackdrop() {
		start(480, 960);
		// Changed after start, so the running engine must pick it up within the next 100 ms of
		// frames.
		prefs().edit().putString("10000", "1002").commit();
		run(100);
		// The bottom of the screen shows the scenery's colour, while the top stays black.
		assertEquals(0xFF708090, bitmap.getPixel(240, 900));
		assertEquals(Color.BLACK, bitmap.getPixel(240, 100));
	}

	@Test
	public void hiddenStopsLaunchingAndDrawingAndShownResumes() {
		start(480, 960);
		run(500);
		engine.onVisibilityChanged(false);
		int drawn = frames;
		int live = hanabis().size();
		run(3000);
		assertEquals(drawn, frames);
		assertEquals(live, hanabis().size());

		engine.onVisibilityChanged(true);
		run(3000);
		assertTrue(frames > drawn + 20);
		assertTrue(hanabis().size() > live);

		// After onDestroy, neither the clock nor a tap, even with tap launching on, draws or
		// launches anything.
		engine.onDestroy();
		drawn = frames;
		live = hanabis().size();
		prefs().edit().putString("50000", "5000").commit();
		tap(240, 300);
		run(3000);
		assertEquals(drawn, frames);
		assertEquals(live, hanabis().size());
	}
}
