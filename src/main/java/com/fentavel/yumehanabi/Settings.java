/*
 * Shows the wallpaper's options screen, stores its choices in the preference file the wallpaper
 * service reads, and opens a web address when the banner is tapped.
 */
package com.fentavel.yumehanabi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

/**
 * Settings screen that the wallpaper picker opens. The five options are stored under
 * Service.SHARED_PREFS, where every running engine hears of them.
 */
public class Settings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 壁紙と同じPreferenceに保存
		getPreferenceManager().setSharedPreferencesName(Service.SHARED_PREFS);
		// The preferences are inflated after the file name is set, so they read and write the
		// service's file rather than the default one.
		addPreferencesFromResource(R.xml.pref_settings);
		// The layout holds the banner view that findViewById looks up below, so it must be set
		// first.
		setContentView(R.layout.pref_layout);
		
		// 広告バナーのタップでURLを開く
		findViewById(R.id.kokoku_click).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url000))));
			}
		});
	}
}
