/*
 * Checks the settings screen from the outside: a choice made in its list dialog reaches the
 * preference file and changes what the running engine does with a tap, and the banner starts a
 * view intent for the stored address.
 */
package com.fentavel.yumehanabi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends Host {

	@Test
	public void aChoiceIsStoredAndReachesTheRunningEngine() {
		start(480, 960);
		int live = hanabis().size();
		tap(240, 300);
		// With the defaults a tap launches nothing.
		assertEquals(live, hanabis().size());

		// Choosing 5000 in the dialog is what makes the next tap add a firework.
		choose(Robolectric.setupActivity(Settings.class), "50000", "5000");
		assertEquals("5000", prefs().getString("50000", null));
		// The timer may have launched one more while the screen opened, before touch mode applied.
		live = hanabis().size();
		tap(240, 300);
		assertEquals(live + 1, hanabis().size());
	}

	@Test
	public void bannerOpensTheAddress() {
		Settings settings = Robolectric.setupActivity(Settings.class);
		settings.findViewById(R.id.kokoku_click).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(settings.getString(R.string.url000), intent.getDataString());
	}
}
