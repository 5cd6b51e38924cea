/*
 * Drives the notification path: the first launch hands off to Feed_Inicio, which sets an hourly
 * alarm; the alarm or boot broadcast starts Feed_Feed; the service compares the newest feed id
 * with the NAME preference and posts a notification whose tap leads through EntryActivity to a
 * dialog chosen by EcpF. Each dialog counts a view and its button counts a download, checked
 * through FeedServer's per-id counts.
 */
package com.melmedor.figurinhasdeboanoite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmedor.figurinhasdeboanoite.feed.Feed_Feed;
import com.melmedor.figurinhasdeboanoite.feed.Feed_Inicio;
import com.melmedor.figurinhasdeboanoite.feed.Principal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class NotificationFeedTest {

    @Rule
    public final AppRun run = new AppRun();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs Feed_Feed once; waiting for it to stop itself marks the end of the fetch before the
     * posted notifications are read.
     */
    private Notification[] checkFeed() throws InterruptedException {
        ShadowService service = shadowOf(Robolectric.buildService(Feed_Feed.class).create().get());
        AppRun.waitUntil(service::isStoppedBySelf);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().toArray(new Notification[0]);
    }

    /**
     * Builds the extras a tapped notification carries, with title and content derived from the
     * action so the shared text can be checked.
     */
    private static Intent extras(String action, String passId) {
        return new Intent().putExtra("EcpF", action).putExtra("PassID", passId)
                .putExtra("TITLE_FEED", "Título " + action).putExtra("CONTENT_FEED", "Texto " + action);
    }

    @Test
    public void firstLaunchSetsTheHourlyAlarmOnce() throws Exception {
        AppRun.launch(new Intent());
        // Robolectric does not run started activities, so Feed_Inicio is built by hand from the
        // intent.
        Intent started = AppRun.lastStarted();
        assertEquals(Feed_Inicio.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(Feed_Inicio.class, started).setup();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // One RTC_WAKEUP alarm repeating every 3600000 ms, that is 60 × 60 × 1000, one hour.
        assertEquals(3600000, alarm.getIntervalMs());
        assertEquals("ALARME_figurinhasdeboanoite", shadowOf(alarm.operation).getSavedIntent().getAction());

        AppRun.launch(new Intent());
        // A second launch starts no activity, so the alarm is set only once.
        assertNull(AppRun.lastStarted());
    }

    @Test
    public void alarmAndBootStartTheFeedService() {
        for (String action : new String[] {"ALARME_figurinhasdeboanoite", Intent.ACTION_BOOT_COMPLETED}) {
            // Both broadcasts must start Feed_Feed; idle lets the receiver run before the started
            // service is read.
            app.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Feed_Feed.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
    }

    @Test
    public void aNewerEntryPostsANotificationThatOpensTheApp() throws Exception {
        // With no NAME stored, the copied feed.json's entry counts as new, so one notification is
        // posted.
        Notification[] posted = checkFeed();
        assertEquals(1, posted.length);
        Notification notification = posted[0];
        assertEquals("Novas figurinhas", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Chegaram figurinhas de boa noite", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Chegaram figurinhas de boa noite...", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(R.drawable.icon_app, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());

        // The tap targets EntryActivity with EcpF download and PassID 5; the service stores 5
        // under NAME and hits the arrival counter for id 5.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(EntryActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("download", tap.getStringExtra("EcpF"));
        assertEquals("5", tap.getStringExtra("PassID"));
        assertEquals("5", PreferenceManager.getDefaultSharedPreferences(app).getString("NAME", null));
        AppRun.waitUntil(() -> run.server.count("/feed/chegou_feed_figurinhas2.php", "5") == 1);
    }

    @Test
    public void theSameIdPostsNothingAnOlderIdIsStoredAndAFailedFetchStops() throws Exception {
        // With NAME already 5, the same newest id posts nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("NAME", "5").commit();
        assertEquals(0, checkFeed().length);
        // An id of 3, older than the stored 5, posts nothing either, but is written to NAME and
        // gets no arrival count.
        run.write("feed.json", "[{\"id\": \"3\", \"title\": \"t\", \"content\": \"c\", \"icon\": \"i\", \"link\": \"l\","
                + " \"app\": \"todos\", \"identificador\": \"frase\"}]");
        assertEquals(0, checkFeed().length);
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(app).getString("NAME", null));
        assertEquals(0, run.server.count("/feed/chegou_feed_figurinhas2.php", "3"));
        // With the server gone the fetch fails, and the service must still stop itself without
        // posting, or checkFeed times out.
        run.server.stop();
        assertEquals(0, checkFeed().length);
    }

    @Test
    public void tappingTheNotificationOpensTheDownloadDialog() throws Exception {
        Intent tap = shadowOf(checkFeed()[0].contentIntent).getSavedIntent();
        // Launching with the tap intent shows the download dialog with the notification's title,
        // message and icon, and counts one view for id 5.
        AppRun.launch(tap);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Novas figurinhas", ((TextView) dialog.findViewById(R.id.title_pop)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.message_pop)).getText().toString().contains("Chegaram figurinhas de boa noite"));
        ImageView icon = dialog.findViewById(R.id.icon_pop);
        AppRun.waitUntil(() -> icon.getDrawable() != null && run.server.count("/feed/visualizacao_feed_figurinhas2.php", "5") == 1);

        // instalar opens the entry's link and counts a download for id 5.
        dialog.findViewById(R.id.instalar).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.bomdia", AppRun.lastStarted().getDataString());
        AppRun.waitUntil(() -> run.server.count("/feed/download_feed_figurinhas2.php", "5") == 1);
    }

    @Test
    public void theMainScreenOpensTheDialogThatEcpFNames() throws Exception {
        AppRun.launch(new Intent());
        // A launch without EcpF opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // Each case is the EcpF value, the button to press and the PassID; frase uses sharee, the
        // others instalar.
        String[][] cases = {{"avaliar", "instalar", "11"}, {"atualizar", "instalar", "12"}, {"frase", "sharee", "13"}};
        for (String[] c : cases) {
            AppRun.launch(extras(c[0], c[2]));
            clickAndCheck(ShadowDialog.getLatestDialog(), c);
        }
    }

    @Test
    public void principalOpensTheSameDialogsAndBackReturnsToTheLauncher() throws Exception {
        String[][] cases = {{"download", "instalar", "21"}, {"avaliar", "instalar", "22"}, {"atualizar", "instalar", "23"}, {"frase", "sharee", "24"}};
        for (String[] c : cases) {
            // LINK_FEED is set to the store page so the instalar result can be compared with it.
            Intent intent = extras(c[0], c[2]).putExtra("LINK_FEED", AppRun.STORE);
            Principal principal = Robolectric.buildActivity(Principal.class, intent).setup().get();
            clickAndCheck(ShadowDialog.getLatestDialog(), c);
            // Back starts EntryActivity and finishes Principal.
            principal.onBackPressed();
            assertEquals(EntryActivity.class.getName(), AppRun.lastStarted().getComponent().getClassName());
            assertTrue(principal.isFinishing());
        }
    }

    private void clickAndCheck(Dialog dialog, String[] c) throws InterruptedException {
        // The case's action is the assertion message, naming the failing case.
        assertTrue(c[0], dialog.isShowing());
        // A shown dialog counts one view for its PassID.
        AppRun.waitUntil(() -> run.server.count("/feed/visualizacao_feed_figurinhas2.php", c[2]) == 1);
        AppRun.lastStarted();
        dialog.findViewById(c[1].equals("sharee") ? R.id.sharee : R.id.instalar).performClick();
        Intent opened = AppRun.lastStarted();
        if (c[0].equals("frase")) {
            String text = AppRun.sharedText(opened);
            // frase shares the title, a blank line, the content and the store link, in that order.
            assertTrue(text, text.startsWith("Título frase\n\n") && text.contains("Texto frase") && text.endsWith(AppRun.STORE));
        } else {
            assertEquals(c[0], AppRun.STORE, opened.getDataString());
        }
        // Pressing the button counts a download for the PassID.
        AppRun.waitUntil(() -> run.server.count("/feed/download_feed_figurinhas2.php", c[2]) == 1);
    }
}
