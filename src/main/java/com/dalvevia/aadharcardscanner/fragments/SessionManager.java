/*
 * Reads and writes boolean settings by key in a private preferences file named session, so every
 * instance opened with any Context shares the same values.
 */
package com.dalvevia.aadharcardscanner.fragments;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings (beep, vibrate, autofocus, flash state), kept in SharedPreferences.
 */
public class SessionManager {

    private final SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public boolean getBooleanUserDetailsByKey(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void UpdateBooleanDetailsByKey(String key, boolean value) {
        // apply updates the in-memory values at once, so a read right after sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }
}
