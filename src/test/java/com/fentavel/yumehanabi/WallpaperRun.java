/*
 * Runs the wallpaper from the command line instead of checking anything. It sets options through
 * the settings dialog, spreads the requested taps evenly over the run time, saves the wallpaper
 * and the settings screen as PNG files, and prints how many fireworks are still live.
 */
package com.fentavel.yumehanabi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: runs the wallpaper as the system would and writes what it showed to target/.
 * mvn -q test -Dtest=WallpaperRun [-Dsize=480x960] [-Dseconds=3] [-Doptions=20000=2001,50000=5000]
 * [-Dtaps=240:300,100:600]
 */
public class WallpaperRun extends Host {

	@Test
	public void wallpaper() throws IOException {
		String[] size = System.getProperty("size", "480x960").split("x");
		long ms = (long) (Double.parseDouble(System.getProperty("seconds", "3")) * 1000);
		// An empty taps value splits into a single empty string, so the loop still waits once and
		// the run time is cut into two halves.
		String[] taps = System.getProperty("taps", "").split(",");

		start(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		Settings settings = Robolectric.setupActivity(Settings.class);
		for (String option : System.getProperty("options", "").split(",")) {
			String[] choice = option.split("=");
			// An empty option is skipped, so no options and a trailing comma both do nothing.
			if (!option.isEmpty()) {
				choose(settings, choice[0], choice[1]);
			}
		}
		for (String tap : taps) {
			// The run is cut into taps.length + 1 equal slices; with 3 seconds and taps
			// 240:300,100:600, it waits 1000 ms before each tap and 1000 ms after the last.
			run(ms / (taps.length + 1));
			String[] point = tap.split(":");
			if (!tap.isEmpty()) {
				tap(Integer.parseInt(point[0]), Integer.parseInt(point[1]));
			}
		}
		run(ms / (taps.length + 1));

		write(bitmap, "target/wallpaper.png");
		// The settings window is drawn into its own bitmap at the decor view's size for the second
		// image.
		View screen = settings.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		write(shot, "target/settings.png");

		int live = 0;
		for (HanabiView hanabi : hanabis()) {
			// Finished fireworks stay in the list, so only those still running are counted.
			live += hanabi.hanabi_isfinish() ? 0 : 1;
		}
		System.out.println("live fireworks: " + live + " of " + hanabis().size());
		System.out.println("options: " + prefs().getAll());
	}

	static void write(Bitmap image, String path) throws IOException {
		try (FileOutputStream out = new FileOutputStream(path)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
