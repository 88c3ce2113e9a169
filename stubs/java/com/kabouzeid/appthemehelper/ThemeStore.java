/*
 * Stand-in for the app theme helper library, which the registry does not serve: it keeps the theme
 * values it is given in SharedPreferences, and isConfigured answers from what was kept.
 */
package com.kabouzeid.appthemehelper;

import android.content.Context;
import android.content.SharedPreferences;

public class ThemeStore {
    private static final String PREFS = "theme_store";
    private static final String KEY_VERSION = "configured_version";
    private final SharedPreferences.Editor mEditor;

    private ThemeStore(Context context) {
        mEditor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
    }

    public static ThemeStore editTheme(Context context) {
        return new ThemeStore(context);
    }

    /**
     * True once a theme of this version or later was committed.
     */
    public static boolean isConfigured(Context context, int version) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_VERSION, 0) >= version;
    }

    public ThemeStore activityTheme(int theme) {
        mEditor.putInt("activity_theme", theme);
        return this;
    }

    public ThemeStore primaryColor(int color) {
        mEditor.putInt("primary_color", color);
        return this;
    }

    public ThemeStore primaryColorDark(int color) {
        mEditor.putInt("primary_color_dark", color);
        return this;
    }

    public ThemeStore accentColor(int color) {
        mEditor.putInt("accent_color", color);
        return this;
    }

    public void commit() {
        mEditor.putInt(KEY_VERSION, 1).commit();
    }
}
