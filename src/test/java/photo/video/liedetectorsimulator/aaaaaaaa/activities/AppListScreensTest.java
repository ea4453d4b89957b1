/*
 * Robolectric tests of the splash and exit screens against a local HTTP catalog that answers from
 * JSON files in a temporary folder. Before each test CatalogServer starts on a free port and the
 * shared Globals.strURL is pointed at it; after each test the server stops. serve writes a
 * category's answer to disk, apps builds an answer in the catalog's shape, setOnline switches the
 * shadow connectivity, and waitForList polls the main looper until the list arrives. The tests
 * cover the fetched list and its links, the offline cache, a refetch after a connectivity
 * broadcast, a status false answer, the exit fallback and the parser.
 */
package photo.video.liedetectorsimulator.aaaaaaaa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import catalog.CatalogServer;
import photo.video.liedetectorsimulator.FingerTestActivity;
import photo.video.liedetectorsimulator.R;
import photo.video.liedetectorsimulator.aaaaaaaa.model.AppList;
import photo.video.liedetectorsimulator.aaaaaaaa.parser.AppListJSONParser;
import photo.video.liedetectorsimulator.aaaaaaaa.parser.Globals;

@RunWith(RobolectricTestRunner.class)
public class AppListScreensTest {

    /**
     * Name of the file the catalog serves for the splash screen's request.
     */
    private static final String SPLASH = "photo_video_developer_splash";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer catalog;

    @Before
    public void startCatalog() throws Exception {
        // Port 0 lets the system pick a free port; the folder root is where serve writes the
        // answers.
        catalog = CatalogServer.start(0, folder.getRoot());
        // strURL is static and shared, so every test resets it to this test's server.
        Globals.strURL = "http://127.0.0.1:" + catalog.getAddress().getPort() + "/dj/service";
    }

    @After
    public void stopCatalog() {
        catalog.stop(0);
    }

    private static String apps(String... names) {
        StringBuilder data = new StringBuilder();
        for (String name : names)
            data.append(data.length() == 0 ? "" : ",").append("{\"application_name\": \"").append(name)
                    .append("\", \"application_link\": \"market://details?id=").append(name).append("\", \"icon_link\": \"\"}");
        return "{\"status\": true, \"privacy_link\": \"\", \"ac_link\": \"\", \"data\": [" + data + "]}";
    }

    private void serve(String category, String json) throws Exception {
        // Each category is answered from <category>.json in the folder.
        Files.write(new File(folder.getRoot(), category + ".json").toPath(), json.getBytes("UTF-8"));
    }

    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports being offline.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    // the catalog's answer arrives on the main looper
    private static ListAdapter waitForList(Activity activity) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.app_list);
        // Up to 200 polls of 50 ms each, about 10 s, and returns null if nothing arrived in that
        // time.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getAdapter();
    }

    @Test
    public void splashListsTheFetchedAppsAndLeadsOn() throws Exception {
        serve(SPLASH, apps("Polygraph", "Stress"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        ListAdapter list = waitForList(splash);
        // The order of the answer is kept; the list was also stored in Globals and written to the
        // splash cache.
        assertEquals(2, list.getCount());
        assertEquals("Stress", list.getItem(1));
        assertEquals("Stress", Globals.splashAppLists.get(1).getAppName());
        assertTrue(Globals.getPrefString(splash, Globals.SPLASH_JSON).contains("Polygraph"));

        ((ListView) splash.findViewById(R.id.app_list)).performItemClick(null, 1, 1);
        Intent link = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=Stress", link.getDataString());

        splash.findViewById(R.id.btn_start).performClick();
        assertEquals(FingerTestActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        splash.onBackPressed();
        assertEquals(ExitActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineShowsTheCachedList() throws Exception {
        // The cache is filled directly. Offline, the callback runs inside onCreate, so the list
        // exists without any waiting.
        Globals.setPrefString(RuntimeEnvironment.getApplication(), Globals.SPLASH_JSON, apps("Cached"));
        setOnline(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals("Cached", ((ListView) splash.findViewById(R.id.app_list)).getAdapter().getItem(0));
    }

    @Test
    public void connectivityChangeFetchesAgain() throws Exception {
        serve(SPLASH, apps("Polygraph"));
        setOnline(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Offline with no cache, nothing is shown.
        assertNull(((ListView) splash.findViewById(R.id.app_list)).getAdapter());

        setOnline(true);
        // The broadcast reaches the receiver that the screen registered in onCreate, which fetches
        // again now that it is online.
        splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("Polygraph", waitForList(splash).getItem(0));
    }

    @Test
    public void statusFalseShowsNoList() throws Exception {
        // An answer with status false and no data.
        serve(SPLASH, "{\"status\": false}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the answer is cached just before the screen gets it
        for (int i = 0; i < 200 && Globals.getPrefString(splash, Globals.SPLASH_JSON).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The stored answer still leads to no adapter.
        assertNull(((ListView) splash.findViewById(R.id.app_list)).getAdapter());
    }

    @Test
    public void exitFallsBackToTheCacheWhenTheCatalogFailsAndYesCloses() throws Exception {
        // No exit file is served, so the screen must show this cached list instead.
        Globals.setPrefString(RuntimeEnvironment.getApplication(), Globals.EXIT_JSON, apps("Cached"));
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();

        assertEquals("Cached", waitForList(exit).getItem(0));
        exit.findViewById(R.id.btn_yes).performClick();
        // finishAffinity marks the activity as finishing.
        assertTrue(exit.isFinishing());
    }

    @Test
    public void parserKeepsTheOrderAndRejectsAnIncompleteEntry() throws Exception {
        AppListJSONParser parser = new AppListJSONParser();
        ArrayList<AppList> list = parser.SetAppListPropertiesFromJSONArray(new JSONArray("[{\"application_name\": \"A\", \"application_link\": \"a\", \"icon_link\": \"\"},"
                + "{\"application_name\": \"B\", \"application_link\": \"b\", \"icon_link\": \"\"}]"));
        assertEquals("a", list.get(0).getAppUrl());
        assertEquals("B", list.get(1).getAppName());
        // An entry with only a name is rejected, and the whole result becomes null rather than a
        // shorter list.
        assertNull(parser.SetAppListPropertiesFromJSONArray(new JSONArray("[{\"application_name\": \"A\"}]")));
    }
}
