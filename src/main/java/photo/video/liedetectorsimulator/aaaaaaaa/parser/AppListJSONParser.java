/*
 * Fetches an app catalogue over HTTP with Volley and hands the parsed list back to the calling
 * Context, which must implement AppListListener. SelectAllApps builds the URL from Globals.strURL,
 * the category and Globals.AppId, then queues a GET. On a response it caches the raw JSON in
 * shared preferences, copies the privacy and account links into Globals, and parses "data" through
 * SetAppListPropertiesFromJSONArray. Failure paths call back with a null list, and isExit is
 * passed through unchanged so the receiver can tell the splash and exit requests apart.
 */
package photo.video.liedetectorsimulator.aaaaaaaa.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import photo.video.liedetectorsimulator.aaaaaaaa.model.AppList;

public class AppListJSONParser {

    /**
     * Implemented by the requesting Context. applist is null when the request or parsing fails,
     * and isExit echoes the flag given to SelectAllApps.
     */
    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> applist, boolean isExit);
    }

    private AppListListener objAppListListener;

    public AppListJSONParser() {
    }

    /**
     * Maps each element's application_name, application_link and icon_link into an AppList,
     * keeping array order. If any element is not an object or lacks a key, the whole result is
     * null rather than a partial list. An empty array gives an empty list.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jArray) {
        ArrayList<AppList> applist = new ArrayList<AppList>();
        try {
            for (int i = 0; i < jArray.length(); i++) {
                AppList appobj = new AppList();
                appobj.setAppName(jArray.getJSONObject(i).getString("application_name"));
                appobj.setAppUrl(jArray.getJSONObject(i).getString("application_link"));
                appobj.setAppImage(jArray.getJSONObject(i).getString("icon_link"));
                applist.add(appobj);
            }

        } catch (Exception ex) {
            return null;
        }
        return applist;
    }

    public void SelectAllApps(final Context context, final String Category, final boolean isExit) {
        try {

            RequestQueue queue = Volley.newRequestQueue(context);
            // With AppId "605", a category string C gives strURL + C + "/605".
            String url = Globals.strURL + Category + "/" + Globals.AppId;

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                    url, new JSONObject(), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("reponse1", response.toString());
                        // The raw response is cached under EXIT_JSON or SPLASH_JSON before the
                        // status check, so a reply whose status is false still overwrites the
                        // stored JSON.
                        if (null != response) {
                            if (isExit) {
                                Globals.setPrefString(context, Globals.EXIT_JSON, response.toString());
                            } else {
                                Globals.setPrefString(context, Globals.SPLASH_JSON, response.toString());
                            }
                            // getBoolean, getString and getJSONArray throw when a key is missing;
                            // that lands in the catch below, which reports null.
                            if (response.getBoolean("status")) {
                                Globals.privacyPolicy = response.getString("privacy_link");
                                Globals.accountLink = response.getString("ac_link");
                                JSONArray jsonArray = response.getJSONArray("data");
                                if (null != jsonArray) {
                                    // The cast is done at callback time, so the Context must
                                    // implement AppListListener or the cast throws.
                                    objAppListListener = (AppListListener) context;
                                    objAppListListener.OnAppListReceived(SetAppListPropertiesFromJSONArray(jsonArray), isExit);
                                }
                            } else {
                                objAppListListener = (AppListListener) context;
                                objAppListListener.OnAppListReceived(null, isExit);
                            }
                        } else {
                            objAppListListener = (AppListListener) context;
                            objAppListListener.OnAppListReceived(null, isExit);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        objAppListListener = (AppListListener) context;
                        objAppListListener.OnAppListReceived(null, isExit);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Network and HTTP errors report a null list with the same isExit flag.
                    objAppListListener = (AppListListener) context;
                    objAppListListener.OnAppListReceived(null, isExit);
                }
            }

            );
            queue.add(jsObjRequest);
        } catch (Exception e) {
            // Covers failures while building or queuing the request, before any callback from
            // Volley.
            e.printStackTrace();
            objAppListListener = (AppListListener) context;
            objAppListListener.OnAppListReceived(null, isExit);
        }
    }

}
