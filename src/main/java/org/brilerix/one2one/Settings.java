/*
 * Wraps the app's default SharedPreferences as a singleton that holds the reader's font size, font
 * type and night mode. Each setter commits synchronously before it returns.
 */
package org.brilerix.one2one;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings {
	private static Settings settings;
    private SharedPreferences sharedPreferences;
	
	private Settings(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * Only the context from the first call is used to look up the preferences.
	 */
	public static Settings getInstance(Context context) {
		if (settings == null)
			settings = new Settings(context);
		return settings;
	}
    /**
     * Returns "small" until a size has been saved.
     */
    public String getFontSize() {
        return sharedPreferences.getString("fontSize", "small");
    }
    public void setFontSize(String fontSize) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fontSize", fontSize);
        editor.commit();
    }
    public String getFontType() {
        return sharedPreferences.getString("fontType", "Gill Sans");
    }
    public void setFontType(String fontType) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fontType", fontType);
        editor.commit();
    }
    /**
     * Night mode is stored as a boolean but reported as the string "night" or "day".
     */
    public String getNightMode() {
        boolean isNight = sharedPreferences.getBoolean("nightMode", false);
        return (isNight?"night":"day");
    }
    public void setNightMode(String nightMode) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Anything other than exactly "day" stores true. For example, "Day" or "dark" turns night
        // mode on.
        editor.putBoolean("nightMode", !nightMode.equals("day"));
        editor.commit();
    }
}
