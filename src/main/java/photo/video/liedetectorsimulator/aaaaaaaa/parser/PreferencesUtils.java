/*
 * Lazily created singleton for reading strings from the preference file named by the app_name
 * resource, the same file Globals' string helpers use. Each getInstance call replaces the static
 * context and file name, so later reads use the most recent caller's context.
 */
package photo.video.liedetectorsimulator.aaaaaaaa.parser;

import android.content.Context;
import android.content.SharedPreferences;

import photo.video.liedetectorsimulator.R;

public class PreferencesUtils {

    private static Context mContext;
    private static PreferencesUtils preferencesUtils = null;

    public static String PREF_NAME;

    public static PreferencesUtils getInstance(Context context) {
        mContext = context;
        PREF_NAME = context.getString(R.string.app_name);
        if (preferencesUtils == null) {
            preferencesUtils = new PreferencesUtils();
        }
        return preferencesUtils;
    }

    /**
     * A missing key returns "".
     */
    public String getPrefString(String key) {
        if (mContext != null) {
            SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            return prefs.getString(key, "");
        } else {
            return "";
        }
    }
}
