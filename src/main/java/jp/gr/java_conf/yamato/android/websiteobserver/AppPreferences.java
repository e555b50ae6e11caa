/*
 * Wraps one private SharedPreferences file so the rest of the app reads and writes typed settings
 * through a single object. Getters return the stored value or the caller's default; every put
 * opens its own editor and commits synchronously, returning whether the write succeeded.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class AppPreferences {

  /**
   * Empty set, so a missing category preference starts with no categories.
   */
  public static final Set<String> defaultCategories = new HashSet<>();
  /**
   * True below API level 21; used as the default for the compat-dialog preference.
   */
  public static final boolean legacyApi = (Build.VERSION.SDK_INT < 21);
  private Context context;
  private SharedPreferences preferences;


  public AppPreferences(Context context) {
    this.context = context;
    this.preferences = this.context.getSharedPreferences(
        "website_observer_preferences", Context.MODE_PRIVATE);
  }

  public int getInt(String key, int defaultValue) {
    return preferences.getInt(key, defaultValue);
  }

  public long getLong(String key, long defaultValue) {
    return preferences.getLong(key, defaultValue);
  }

  public Set<String> getStringSet(String key, Set<String> defaultValue) {
    return preferences.getStringSet(key, defaultValue);
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    return preferences.getBoolean(key, defaultValue);
  }

  /**
   * commit() blocks until the value is written, so writing several keys means several separate
   * commits.
   */
  public boolean putInt(String key, int value) {
    return preferences.edit().putInt(key, value).commit();
  }

  public boolean putLong(String key, long value) {
    return preferences.edit().putLong(key, value).commit();
  }

  public boolean putStringSet(String key, Set<String> value) {
    return preferences.edit().putStringSet(key, value).commit();
  }

  public boolean putBoolean(String key, boolean value) {
    return preferences.edit().putBoolean(key, value).commit();
  }


}
