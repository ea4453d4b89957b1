/*
 * Starts the app the way the launcher does, by resolving the launch intent's activity and building
 * it under Robolectric. It then waits for the splash list to arrive from the catalog and prints
 * the count and each item.
 */
package photo.video.liedetectorsimulator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photo.video.liedetectorsimulator.aaaaaaaa.parser.Globals;

// Starts the app as the launcher does, under Robolectric, and prints what the splash screen lists:
// mvn -q test -Dtest=RunApp -Dcatalog.url=http://127.0.0.1:PORT/dj/service
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        // The catalog.url system property replaces Globals.strURL; without it the existing value
        // stays.
        Globals.strURL = System.getProperty("catalog.url", Globals.strURL);

        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the manifest's launcher entry; the unchecked cast is why the
        // warning is suppressed.
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(start, launcher).setup().get();

        // the catalog's answer arrives on the main looper
        ListView list = (ListView) splash.findViewById(R.id.app_list);
        // Polls up to 200 times at 50 ms each, about 10 s, idling the main looper so the answer is
        // delivered.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ListAdapter apps = list.getAdapter();
        // A missing adapter prints 0 apps and skips the item loop.
        System.out.println(splash.getString(R.string.app_name) + ": " + start.getSimpleName() + " lists " + (apps == null ? 0 : apps.getCount()) + " apps");
        for (int i = 0; apps != null && i < apps.getCount(); i++)
            System.out.println("  " + apps.getItem(i));
    }
}
