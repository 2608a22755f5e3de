/*
 * Keeps one persistent activation flag in a private preferences file. It starts false, and the
 * shown code never sets it back.
 */
package com.dalrono.hymnal.data;

import android.content.Context;
import android.content.SharedPreferences;

public class ActivateSharedPrefs {
	private static final String PREF = "Activate_Pref";
	private static final String ACTIVE = "Active";
	private final SharedPreferences settings;

	public ActivateSharedPrefs(Context context) {
		settings = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
	}

	public boolean getActiveStatus() {
		return settings.getBoolean(ACTIVE, false);
	}

	public void setActiveStatus() {
		// commit writes synchronously, so a read straight afterwards sees true, even through a new
		// instance.
		settings.edit().putBoolean(ACTIVE, true).commit();
	}
}
