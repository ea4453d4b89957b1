/*
 * Process-wide static state and helpers: AppList collections for the splash and exit screens, a
 * list of image paths, service URL parts, links filled in by AppListJSONParser, and
 * SharedPreferences accessors. Two preference files are in use. The string helpers and
 * getPrefBoolean/setPrefBoolean open the file named by the app_name string resource.
 * setPref/getPref and setBoolPref/getBoolPref open the file named by the package name, so a value
 * written by one family is not seen by the other. The commit-based setters write synchronously,
 * while the apply-based ones return before the write is done.
 */
package photo.video.liedetectorsimulator.aaaaaaaa.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import photo.video.liedetectorsimulator.R;
import photo.video.liedetectorsimulator.aaaaaaaa.model.AppList;

public class Globals {

    /**
     * Static fields, so their contents last across activities for the life of the process.
     */
    public static ArrayList<AppList> splashAppLists = new ArrayList<AppList>();
    public static ArrayList<AppList> splashAppListsRev = new ArrayList<AppList>();

    /**
     * Filled by listAllImages, which only appends; scanning the same folder twice adds each path
     * again.
     */
    public static ArrayList<String> IMAGEALLARY = new ArrayList<>();
    public static ArrayList<AppList> exitAppLists = new ArrayList<AppList>();

    public static String applink = "https://play.google.com/store/apps/details?id=";

    /**
     * Overwritten from privacy_link and ac_link when AppListJSONParser gets a response whose
     * status is true; empty until then.
     */
    public static String accountLink = "";
    public static String privacyPolicy = "";
    public static String app_name = "Name On Birthday Cake";
    public static String AppId = "605";
    public static String strURL = "https://appcatalog.example/dj/service";
    public static String strURLSplashHalf = "/app_link/photo_video_developer_splash";
    public static String strURLExitHalf = "/app_link/photo_video_developer_exit";
    public static String bannerImage = "https://appcatalog.example/dj/images";
    // Sharedpreferences key
    public static final String TOKEN = "token";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

    /**
     * Keys under which AppListJSONParser caches the raw splash and exit responses.
     */
    public static final String SPLASH_JSON = "splash_json";
    public static final String EXIT_JSON = "exit_json";

    /**
     * A null context returns "" instead of throwing; a missing key also gives "".
     */
    public static String getPrefString(Context context, String key) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
            return prefs.getString(key, "");
        } else {
            return "";
        }
    }

    /**
     * commit() writes synchronously on the calling thread. Unlike the getter, this has no
     * null-context check.
     */
    public static void setPrefString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static boolean getPrefBoolean(Context context, String key) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
            return prefs.getBoolean(key, false);
        } else {
            return false;
        }
    }

    /**
     * Uses the package-name file, not the app_name one, and apply() writes asynchronously.
     */
    public static void setPref(Context context, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getPref(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A missing key reads as 1, not 0.
        return preferences.getInt(key, 1);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Returns true only when there is an active network that reports itself connected; with no
     * active network it returns false.
     */
    public static Boolean CheckNet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (null != activeNetwork) {
            if (activeNetwork.isConnected()) return true;
        }

        return false;
    }

    public static void setBoolPref(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolPref(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    /**
     * Scans only the direct entries of dir, from last to first, without recursing. Files over 1024
     * bytes whose path contains .jpg, .png or .jpeg anywhere are appended to IMAGEALLARY, so a
     * name like "a.jpg.txt" also matches. listFiles returns null when dir is not a readable
     * directory, and that case only prints a message.
     */
    public static void listAllImages(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = files.length - 1; i >= 0; i--) {
                String img = files[i].toString();
                File f = new File(img);
                Log.d("" + f.length(), "" + f.length());
                if (f.length() > 1024) {

                    if (f.toString().contains(".jpg") || f.toString().contains(".png") || f.toString().contains(".jpeg")) {
                        IMAGEALLARY.add(img);
                    }
                } else {
                    // Files of 1024 bytes or less are skipped; this only logs and deletes nothing.
                    Log.i("Invalid Image", "Delete Image");
                }
                System.out.println(img);
            }
        } else {
            System.out.println("Empty Folder");
        }
    }
}
