/*
 * Starts the Feed_Feed service on any broadcast delivered to this receiver and logs, rather than
 * rethrows, any exception raised while starting it.
 */
package com.melmedor.figurinhasdeboanoite.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class FeedReceiverAux extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            Intent serviceIntent = new Intent(context, Feed_Feed.class);
            context.startService(serviceIntent);
            Log.i("BootReceiver", "Starting Service ConnectivityListener");

        } catch (Exception e) {
            Log.e("BootReceiver", e.toString());
        }
    }
}
