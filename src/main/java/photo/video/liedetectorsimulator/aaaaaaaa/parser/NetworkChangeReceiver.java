/*
 * Relays any broadcast it receives to setNetworkdetail on the SplashActivity or ExitActivity given
 * to its constructor, so that screen can refresh its network state. It checks the stored context,
 * not the one passed to onReceive. An instance built with the no-argument constructor does
 * nothing.
 */
package photo.video.liedetectorsimulator.aaaaaaaa.parser;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import photo.video.liedetectorsimulator.aaaaaaaa.activities.ExitActivity;
import photo.video.liedetectorsimulator.aaaaaaaa.activities.SplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
    Context context;

    public NetworkChangeReceiver() {
    }

    public NetworkChangeReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        if (this.context instanceof SplashActivity) {
            ((SplashActivity) this.context).setNetworkdetail();
        } else if (this.context instanceof ExitActivity) {
            ((ExitActivity) this.context).setNetworkdetail();
        }
    }
}
