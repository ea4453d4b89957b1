// Stand-in for the Android support library's AppCompatActivity, which no registry here serves:
// a plain framework Activity with the one member that the app calls.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {

    // the framework's own action bar stands in for the support one
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
