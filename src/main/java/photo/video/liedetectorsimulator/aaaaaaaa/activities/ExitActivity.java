/*
 * Shows an exit confirmation screen. Its yes button ends the app's task stack, and its no button
 * closes only this screen. While the screen is open it loads the exit category's app list through
 * the static helpers in SplashActivity. The connectivity receiver is registered in onCreate and
 * unregistered in onDestroy. Every list, whether fetched or taken from the cache, reaches the
 * screen through OnAppListReceived, which keeps a list that was shown in Globals.exitAppLists.
 */
package photo.video.liedetectorsimulator.aaaaaaaa.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.ArrayList;

import photo.video.liedetectorsimulator.R;
import photo.video.liedetectorsimulator.aaaaaaaa.model.AppList;
import photo.video.liedetectorsimulator.aaaaaaaa.parser.AppListJSONParser;
import photo.video.liedetectorsimulator.aaaaaaaa.parser.Globals;
import photo.video.liedetectorsimulator.aaaaaaaa.parser.NetworkChangeReceiver;

public class ExitActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {

    private NetworkChangeReceiver networkChangeReceiver;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_exit);

        // yes: close the app
        findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAffinity finishes this activity and every activity below it in the task
                // that shares its affinity, so the screen it came from closes as well.
                finishAffinity();
            }
        });

        // no: back to the splash screen
        findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        networkChangeReceiver = SplashActivity.registerNetworkChangeReceiver(this);
        setNetworkdetail();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that onCreate registered; a broadcast receiver left registered
        // after the activity is destroyed leaks it.
        unregisterReceiver(networkChangeReceiver);
        super.onDestroy();
    }

    public void setNetworkdetail() {
        SplashActivity.fetchAppList(this, Globals.strURLExitHalf, true);
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> applist, boolean isExit) {
        // A null list (offline, or however the fetch reports no list) makes showAppList fall back
        // to the JSON cached under EXIT_JSON. A null result means nothing was shown, so the
        // previous Globals.exitAppLists is kept.
        applist = SplashActivity.showAppList(this, applist, Globals.EXIT_JSON);
        if (applist != null)
            Globals.exitAppLists = applist;
    }
}
