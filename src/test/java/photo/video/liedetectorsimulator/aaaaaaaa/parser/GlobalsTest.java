/*
 * Robolectric tests of the Globals helpers. Its string, boolean and integer settings must read
 * back what was written, and its string settings share a store with PreferencesUtils. CheckNet
 * must be true only for a connected active network, checked with a connected network, a
 * disconnected one and none at all. listAllImages must collect image files over a kilobyte from a
 * folder into the static IMAGEALLARY list, and a missing folder must add nothing.
 */
package photo.video.liedetectorsimulator.aaaaaaaa.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class GlobalsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsReadBackWhatWasWritten() {
        Globals.setPrefString(context, Globals.SPLASH_JSON, "{}");
        assertEquals("{}", Globals.getPrefString(context, Globals.SPLASH_JSON));
        // Both readers see the same value, so the two helpers use the same preferences.
        assertEquals("{}", PreferencesUtils.getInstance(context).getPrefString(Globals.SPLASH_JSON));

        Globals.setPrefBoolean(context, Globals.SENT_TOKEN_TO_SERVER, true);
        Globals.setBoolPref(context, Globals.TOKEN, true);
        assertTrue(Globals.getPrefBoolean(context, Globals.SENT_TOKEN_TO_SERVER) && Globals.getBoolPref(context, Globals.TOKEN));

        // A key that was never written reads back as 1.
        assertEquals(1, Globals.getPref(context, "count"));
        Globals.setPref(context, "count", 5);
        assertEquals(5, Globals.getPref(context, "count"));
    }

    @Test
    public void checkNetNeedsAConnectedActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Globals.CheckNet(context));

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // A disconnected network counts as offline even when it is the active one.
        assertFalse(Globals.CheckNet(context));

        shadowOf(manager).setActiveNetworkInfo(null);
        // With no active network at all, the result is also false.
        assertFalse(Globals.CheckNet(context));
    }

    @Test
    public void listAllImagesKeepsImagesOverAKilobyte() throws Exception {
        // Files of 2048 bytes each; d.txt has no image extension and must be skipped.
        for (String name : new String[]{"a.jpg", "b.png", "c.jpeg", "d.txt"})
            Files.write(new File(folder.getRoot(), name).toPath(), new byte[2048]);
        // Exactly 1024 bytes is not enough, so the size bound is strictly greater than a kilobyte.
        Files.write(new File(folder.getRoot(), "e.jpg").toPath(), new byte[1024]);
        // The list is static and outlives a single test, so it is emptied first.
        Globals.IMAGEALLARY.clear();

        Globals.listAllImages(folder.getRoot());
        // A folder that does not exist adds nothing and throws nothing.
        Globals.listAllImages(new File(folder.getRoot(), "missing"));

        String[] images = Globals.IMAGEALLARY.toArray(new String[0]);
        // Sorted because the order of a directory listing is not fixed.
        Arrays.sort(images);
        assertEquals(Arrays.asList(new File(folder.getRoot(), "a.jpg").toString(), new File(folder.getRoot(), "b.png").toString(),
                new File(folder.getRoot(), "c.jpeg").toString()), Arrays.asList(images));
    }
}
