/*
 * Reads the packs listed in the assets' sticker_packs.json, starts StickerPackListActivity with
 * that list and with every extra of the launching intent, then finishes so only the list screen
 * stays on the stack.
 */
package com.melmedor.figurinhasdeboanoite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher. Reads the sticker packs shipped in the assets and opens the main screen with them,
 * handing on the extras of the intent that started it (a tapped notification brings them).
 */
public class EntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, StickerPackListActivity.class);
        // Copies every extra of the launching intent, such as the ones a tapped notification
        // carries, so the list screen sees them unchanged.
        intent.putExtras(getIntent());
        intent.putParcelableArrayListExtra("sticker_pack_list", loadStickerPacks());
        startActivity(intent);
        finish();
    }

    private ArrayList<StickerPack> loadStickerPacks() {
        ArrayList<StickerPack> stickerPacks = new ArrayList<>();
        try (InputStream in = getAssets().open("sticker_packs.json")) {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // file as one string.
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                JSONObject pack = array.getJSONObject(i);
                stickerPacks.add(new StickerPack(pack.getString("identifier"), pack.getString("name"), pack.getBoolean("enabled")));
            }
        } catch (IOException | JSONException e) {
            // On a missing or malformed file the packs read before the failure are kept and passed
            // on, which may be none.
            Log.e("EntryActivity", "sticker_packs.json", e);
        }
        return stickerPacks;
    }
}
