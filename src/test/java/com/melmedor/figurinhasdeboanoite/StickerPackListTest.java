/*
 * Launches the app on a 200dp-wide screen and checks the sticker pack list: its rows, how many
 * previews fit, the toolbar's custom title, the banner, and that a tap stores the pack's enabled
 * flag in preferences.
 */
package com.melmedor.figurinhasdeboanoite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w200dp-mdpi")
public class StickerPackListTest {

    private StickerPackListActivity activity;

    private StickerPackViewHolder launchAndWaitForPreviews() throws InterruptedException {
        activity = AppRun.launch(new Intent());
        RecyclerView list = activity.findViewById(R.id.sticker_pack_list);
        // More than one preview shows the column count has been applied, since the adapter starts
        // at 1.
        AppRun.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null
                && ((StickerPackViewHolder) list.findViewHolderForAdapterPosition(0)).previewView.getChildCount() > 1);
        return (StickerPackViewHolder) list.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void launchListsShippedPacksWithPreviewsToolbarAndBanner() throws Exception {
        StickerPackViewHolder row = launchAndWaitForPreviews();
        RecyclerView list = activity.findViewById(R.id.sticker_pack_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Boa noite com a lua", row.titleView.getText().toString());
        // 200dp less the row's padding holds three 56dp previews of the pack's five
        assertEquals(184, row.previewView.getMeasuredWidth());
        // 3 × 56 = 168 fits within 184, while 4 × 56 = 224 does not.
        assertEquals(3, row.previewView.getChildCount());

        TextView title = (TextView) activity.getSupportActionBar().getCustomView();
        assertEquals(activity.getString(R.string.app_name), title.getText().toString());
        // A typeface other than the default shows a custom font was set on the title.
        assertNotEquals(Typeface.DEFAULT, title.getTypeface());

        AdView banner = activity.findViewById(R.id.adView);
        // The text is the one loadAd sets on the AdView this test build uses.
        assertEquals("Anúncio", banner.getText().toString());
    }

    @Test
    public void tappingAPackStoresItsEnabledFlagUnderItsIdentifier() throws Exception {
        launchAndWaitForPreviews();
        RecyclerView list = activity.findViewById(R.id.sticker_pack_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // lua is stored as true and estrelas as false, each pack's enabled flag under its
        // identifier.
        assertTrue(prefs.getBoolean("lua", false));
        assertTrue(prefs.contains("estrelas"));
        assertFalse(prefs.getBoolean("estrelas", true));
    }
}
