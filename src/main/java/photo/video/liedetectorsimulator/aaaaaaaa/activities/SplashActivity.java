/*
 * Runs the splash screen. Its start button opens FingerTestActivity, and its back button opens
 * ExitActivity instead of closing. It also shows a tappable list of apps for the splash category.
 * Its static helpers are also used by ExitActivity. registerNetworkChangeReceiver ties a
 * NetworkChangeReceiver to connectivity broadcasts. fetchAppList either starts the parser's
 * request or, when offline, reports null to the listener at once. showAppList turns a list, or the
 * cached JSON, into a ListView adapter with a click handler. Each result arrives through
 * OnAppListReceived, which stores a shown list in Globals.splashAppLists.
 */
package photo.video.liedetectorsimulator.aaaaaaaa.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import photo.video.liedetectorsimulator.FingerTestActivity;
import photo.video.liedetectorsimulator.R;
import photo.video.liedetectorsimulator.aaaaaaaa.model.AppList;
import photo.video.liedetectorsimulator.aaaaaaaa.parser.AppListJSONParser;
import photo.video.liedetectorsimulator.aaaaaaaa.parser.Globals;
import photo.video.liedetectorsimulator.aaaaaaaa.parser.NetworkChangeReceiver;
import photo.video.liedetectorsimulator.aaaaaaaa.parser.PreferencesUtils;

public class SplashActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {

    private NetworkChangeReceiver networkChangeReceiver;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SplashActivity.this, FingerTestActivity.class));
            }
        });

        networkChangeReceiver = registerNetworkChangeReceiver(this);
        setNetworkdetail();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkChangeReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the splash screen; ExitActivity's no button
        // calls finish and so returns here.
        startActivity(new Intent(this, ExitActivity.class));
    }

    public void setNetworkdetail() {
        // false marks this as the splash request rather than the exit one; the flag is passed back
        // unchanged to OnAppListReceived.
        fetchAppList(this, Globals.strURLSplashHalf, false);
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> applist, boolean isExit) {
        applist = showAppList(this, applist, Globals.SPLASH_JSON);
        if (applist != null)
            Globals.splashAppLists = applist;
    }

    // **
    // shared with ExitActivity
    // **

    // the list is fetched again whenever the network changes
    static NetworkChangeReceiver registerNetworkChangeReceiver(Activity activity) {
        NetworkChangeReceiver receiver = new NetworkChangeReceiver(activity);
        // The caller owns the returned receiver and must unregister it, as both activities do in
        // onDestroy.
        activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        return receiver;
    }

    /**
     * T must be both an Activity, for the network check and the parser's context, and an
     * AppListListener, so the offline branch can call the activity back directly.
     */
    static <T extends Activity & AppListJSONParser.AppListListener> void fetchAppList(T activity, String category, boolean isExit) {
        if (Globals.CheckNet(activity)) {
            // The answer comes back later to OnAppListReceived; the tests wait on the main looper
            // for it.
            new AppListJSONParser().SelectAllApps(activity, category, isExit);
        } else {
            // no network: the cached list
            activity.OnAppListReceived(null, isExit);
        }
    }

    // shows the apps' names, a tap opens the app's link; with no list, the one cached under jsonKey
    static ArrayList<AppList> showAppList(final Activity activity, ArrayList<AppList> applist, String jsonKey) {
        if (applist == null) {
            try {
                // A missing or malformed cached string throws JSONException, which returns null so
                // the caller keeps its previous list.
                JSONObject cached = new JSONObject(PreferencesUtils.getInstance(activity).getPrefString(jsonKey));
                // The cached text must be an object whose "data" array holds the entries, in the
                // same form as the catalog's answer.
                applist = new AppListJSONParser().SetAppListPropertiesFromJSONArray(cached.getJSONArray("data"));
            } catch (JSONException e) {
                return null;
            }
            // The parser gives null when an entry is incomplete; that also counts as nothing to
            // show.
            if (applist == null)
                return null;
        }

        // A final reference, so the anonymous click listener can index into the same list that fed
        // the adapter.
        final ArrayList<AppList> apps = applist;
        ArrayList<String> names = new ArrayList<String>();
        for (AppList app : apps)
            names.add(app.getAppName());

        ListView listView = (ListView) activity.findViewById(R.id.app_list);
        // The adapter holds the name strings, so getItem(position) returns a name, which is what
        // the tests compare against.
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Names and apps share one order. For example, in [Polygraph, Stress], position 1
                // opens Stress's link with an ACTION_VIEW intent.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getAppUrl())));
            }
        });
        return apps;
    }
}
