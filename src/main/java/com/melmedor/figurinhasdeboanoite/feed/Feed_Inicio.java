/*
 * Schedules the feed alarm once and finishes without showing anything. With FLAG_NO_CREATE,
 * getBroadcast returns null instead of creating a PendingIntent, so a non-null result means one
 * for this action and request code 0 already exists, and no new alarm is set. Otherwise a
 * repeating RTC_WAKEUP alarm first fires 3 seconds from now and then about every hour.
 */
package com.melmedor.figurinhasdeboanoite.feed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Calendar;

public class Feed_Inicio extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean alarmUp = (PendingIntent.getBroadcast(this, 0,
                new Intent("ALARME_figurinhasdeboanoite"),
                PendingIntent.FLAG_NO_CREATE) != null);
        if(!alarmUp){
            Log.i("Script", "Novo alarmee");
            PendingIntent pendingIntent= PendingIntent.getBroadcast(this,0,
            new Intent("ALARME_figurinhasdeboanoite"),0);

            Calendar calendar=Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.add(Calendar.SECOND, 3);

            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_HOUR,  pendingIntent);
        } else  Log.i("Script", "Alarme já ativo");

        finish();

    }
}
