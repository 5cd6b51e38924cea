/*
 * Covers the main screen's more-apps menu, the drawer's items and the back button, each of which
 * shows a rating dialog or starts a store or share intent. click clears started intents before
 * pressing, so the next lastStarted returns the button's intent.
 */
package com.melmedor.figurinhasdeboanoite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuDrawerBackTest {

    @Rule
    public final AppRun run = new AppRun();

    /**
     * Takes the latest dialog Robolectric recorded, which must be showing, and presses one of its
     * buttons.
     */
    private static AlertDialog click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        AppRun.lastStarted();
        dialog.getButton(button).performClick();
        return dialog;
    }

    /** Robolectric draws no frames: computeScroll moves the drawer's slide on as each frame would. */
    private static void slide(DrawerLayout drawer, boolean open) throws InterruptedException {
        AppRun.waitUntil(() -> {
            // Opening waits for isDrawerOpen; closing waits until the drawer is no longer visible
            // at all, not merely not open.
            drawer.computeScroll();
            return open ? drawer.isDrawerOpen(Gravity.START) : !drawer.isDrawerVisible(Gravity.START);
        });
    }

    @Test
    public void moreAppsRatesWithFiveStarsOrSharesTheApp() {
        StickerPackListActivity activity = AppRun.launch(new Intent());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The launch has stored CHECKBOX, which the positive rating button removes below.
        assertTrue(prefs.contains("CHECKBOX"));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.more_apps));
        // Positive: the message holds the rating request string, the store page opens, ENAME
        // becomes 1 and CHECKBOX is removed.
        AlertDialog dialog = click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .contains(activity.getString(R.string.Porfavoravalile5Estrelasedeixeseucomentario)));
        assertEquals(AppRun.STORE, AppRun.lastStarted().getDataString());
        assertEquals("1", prefs.getString("ENAME", null));
        assertFalse(prefs.contains("CHECKBOX"));

        shadowOf(activity).clickMenuItem(R.id.more_apps);
        // Negative shares the share string, the app name and the store link joined by single
        // spaces.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.share) + " " + activity.getString(R.string.app_name) + " " + AppRun.STORE,
                AppRun.sharedText(AppRun.lastStarted()));
    }

    @Test
    public void drawerItemsShareOrOpenTheStoreAndCloseTheDrawer() throws Exception {
        StickerPackListActivity activity = AppRun.launch(new Intent());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // mais_visualizados shares text ending in the store link; enviarfoto opens the store page
        // directly.
        int[] items = {R.id.mais_visualizados, R.id.enviarfoto};
        for (int item : items) {
            drawer.openDrawer(Gravity.START);
            slide(drawer, true);
            // Cleared after the drawer opens so only the item's intent is read.
            AppRun.lastStarted();
            activity.findViewById(item).performClick();
            Intent opened = AppRun.lastStarted();
            if (item == R.id.mais_visualizados) {
                assertTrue(AppRun.sharedText(opened).endsWith(AppRun.STORE));
            } else {
                assertEquals(AppRun.STORE, opened.getDataString());
            }
            // Each item must also close the drawer before the next round opens it.
            slide(drawer, false);
        }
    }

    @Test
    public void backAsksForARatingAndWithTheDrawerOpenClosesItAndReloadsTheFeed() throws Exception {
        StickerPackListActivity activity = AppRun.launch(new Intent());
        RecyclerView cards = activity.findViewById(R.id.recyclerView1);
        // Waits for the two feed cards so the reload below shows up as a change to one.
        AppRun.waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2);

        // With the drawer closed, back shows the rating dialog; positive opens the store and keeps
        // the screen open.
        activity.onBackPressed();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(AppRun.STORE, AppRun.lastStarted().getDataString());
        assertFalse(activity.isFinishing());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        slide(drawer, true);
        // FeedServer rereads apps.json on each request, so the reload brings this single entry.
        run.write("apps.json", "[{\"id\": \"1\", \"link_image\": \"x\", \"link_play\": \"y\", \"tipo\": \"figurinhas\", \"nome\": \"Um\"}]");
        // With the drawer open, back closes it and reloads the feed.
        activity.onBackPressed();
        slide(drawer, false);
        AppRun.waitUntil(() -> cards.getAdapter().getItemCount() == 1);

        // Negative on the dialog showing now finishes the activity.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }
}
