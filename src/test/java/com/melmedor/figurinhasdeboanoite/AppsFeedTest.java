/*
 * Checks the apps feed on the main screen: the cards built from apps.json, what a failed fetch
 * leaves, a card tap's link and download count, and the install count sent only on the first
 * launch, all read from FeedServer's counters.
 */
package com.melmedor.figurinhasdeboanoite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppsFeedTest {

    @Rule
    public final AppRun run = new AppRun();

    /**
     * Counter path that the first launch hits with id 113.
     */
    private static final String INSTALLS = "/api/contadordedownloadapps2.php";

    private static RecyclerView cards(StickerPackListActivity activity) throws InterruptedException {
        RecyclerView cards = activity.findViewById(R.id.recyclerView1);
        // Waits for an adapter and a laid-out first row, since cards appear only after the feed
        // request is answered.
        AppRun.waitUntil(() -> cards.getAdapter() != null && cards.findViewHolderForAdapterPosition(0) != null);
        return cards;
    }

    private static String name(RecyclerView cards, int position) {
        return ((TextView) cards.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.text_link_play)).getText().toString();
    }

    @Test
    public void listShowsTheFeedsFigurinhasEntriesInOrderWithImage() throws Exception {
        RecyclerView cards = cards(AppRun.launch(new Intent()));
        // Two cards from the copied apps.json, in file order.
        assertEquals(2, cards.getAdapter().getItemCount());
        assertEquals("Figurinhas de Bom Dia", name(cards, 0));
        assertEquals("Figurinhas de Natal", name(cards, 1));
        ImageView image = cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imagefeed);
        AppRun.waitUntil(() -> image.getDrawable() != null);
    }

    @Test
    public void aFailedFeedRequestLeavesNoCardsAndTheScreenUp() throws Exception {
        // Without apps.json FeedServer answers the feed path with 404.
        Files.delete(run.folder.resolve("apps.json"));
        StickerPackListActivity activity = AppRun.launch(new Intent());
        AppRun.waitUntil(() -> run.server.count(INSTALLS, "113") == 1);
        Thread.sleep(500); // the feed request, sent beside the counter, has its 404 by now
        // One more looper pass delivers whatever the failed request posted back before the checks.
        AppRun.waitUntil(() -> true);
        RecyclerView cards = activity.findViewById(R.id.recyclerView1);
        // A failed feed leaves the list without an adapter and the activity open.
        assertNull(cards.getAdapter());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tappingACardOpensItsLinkAndCountsTheDownload() throws Exception {
        RecyclerView cards = cards(AppRun.launch(new Intent()));
        // Drops the intents started during launch so the next call returns the tap's intent.
        AppRun.lastStarted();
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = AppRun.lastStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.natal", opened.getDataString());
        // The tap on this card sends the download counter with id=9.
        AppRun.waitUntil(() -> run.server.count("/cadastro/somar_downloads_aplicativos2.php", "9") == 1);
    }

    @Test
    public void onlyTheFirstLaunchSendsTheInstallCounter() throws Exception {
        StickerPackListActivity first = AppRun.launch(new Intent());
        AppRun.waitUntil(() -> run.server.count(INSTALLS, "113") == 1);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(first);
        // The first launch stores NAMEE as 1 and CHECKBOX as true, and the second launch below
        // then skips the counter.
        assertEquals("1", prefs.getString("NAMEE", null));
        assertTrue(prefs.getBoolean("CHECKBOX", false));

        cards(AppRun.launch(new Intent()));
        // Still one hit: the second launch in the same test sends no further install count.
        assertEquals(1, run.server.count(INSTALLS, "113"));
    }
}
