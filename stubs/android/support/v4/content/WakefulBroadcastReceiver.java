// Stand-in for the Android support library's WakefulBroadcastReceiver, which no registry here serves:
// the app only extends it and overrides onReceive, so it is a plain BroadcastReceiver.
package android.support.v4.content;

import android.content.BroadcastReceiver;

/**
 * Has none of the support class's static wake lock helpers.
 */
public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
}
