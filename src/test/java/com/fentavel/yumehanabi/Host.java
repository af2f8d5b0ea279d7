/*
 * Stands in for the Android system around the wallpaper. It binds Service, hands every engine a
 * SurfaceHolder proxy whose canvas draws into a shared static Bitmap, and counts each posted
 * frame. Time moves only when run advances the paused main looper, which runs the engine's timers
 * and drawing. start must run before any tap, hanabis or frame check, and shows reads whatever
 * bitmap start last made.
 */
package com.fentavel.yumehanabi;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The system's part, which Robolectric does not play: it binds Service, attaches its engine to a
 * surface that draws into a Bitmap, and runs the clock. Tests and WallpaperRun extend it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ShadowEngine.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Host {

	/** Hands every engine the bitmap surface in place of the one the system would attach. */
	@Implements(WallpaperService.Engine.class)
	public static class ShadowEngine {
		/**
		 * Robolectric calls this in place of the engine's own method, so every engine draws into
		 * the proxy.
		 */
		@Implementation
		protected SurfaceHolder getSurfaceHolder() {
			return holder;
		}
	}

	/**
	 * Static because the shadow and proxy are static; start replaces it, and shows reads the
	 * latest one.
	 */
	static Bitmap bitmap;
	static int frames;
	/**
	 * A dynamic proxy: lockCanvas returns a canvas on the current bitmap, unlockCanvasAndPost only
	 * counts a frame, and every other method returns null.
	 */
	static final SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(
			SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
				if (method.getName().equals("lockCanvas")) {
					// A new Canvas on each lock, so a bitmap replaced by a later start is still
					// picked up.
					return new Canvas(bitmap);
				}
				if (method.getName().equals("unlockCanvasAndPost")) {
					frames++;
				}
				return null;
			});

	Service service;
	Service.HanabiEngine engine;

	/** Binds Service and brings its engine up as the system does, on a w x h surface. */
	void start(int w, int h) {
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		frames = 0;
		// The calls follow the system's order: create, surface created, surface sized, then
		// visible.
		service = Robolectric.setupService(Service.class);
		engine = (Service.HanabiEngine) service.onCreateEngine();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, w, h);
		engine.onVisibilityChanged(true);
	}

	static void run(long ms) {
		// Advances the looper's clock by ms and runs every message due in that span, which is when
		// the engine's timers fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** An ACTION_DOWN and an ACTION_UP at (x, y). */
	void tap(int x, int y) {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Picks value in the settings screen's list for key, as a user does in its dialog. */
	static void choose(Settings settings, String key, String value) {
		ListPreference list = (ListPreference) settings.findPreference(key);
		// The click opens the list's dialog; the idle that follows runs posted work so the dialog
		// is built before it is used.
		list.performClick(settings.getPreferenceScreen());
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) list.getDialog()).getListView().performItemClick(null, list.findIndexOfValue(value), 0);
		// Lets the change reach the preference file and its listeners before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Service.SHARED_PREFS, 0);
	}

	List<HanabiView> hanabis() {
		// The service's list is private, so it is read by reflection.
		return ReflectionHelpers.getField(service, "hanabis");
	}

	/** Whether any pixel of the surface within area has exactly this colour. */
	static boolean shows(int color, Rect area) {
		// The area is clipped to the bitmap, so an area partly off screen is still checked without
		// throwing; the match is exact, alpha included.
		for (int y = Math.max(area.top, 0); y < Math.min(area.bottom, bitmap.getHeight()); y++) {
			for (int x = Math.max(area.left, 0); x < Math.min(area.right, bitmap.getWidth()); x++) {
				if (bitmap.getPixel(x, y) == color) {
					return true;
				}
			}
		}
		return false;
	}
}
