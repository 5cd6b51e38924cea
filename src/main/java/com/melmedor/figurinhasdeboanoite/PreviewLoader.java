/*
 * Decodes every file in the assets folder named by the pack identifier into a Bitmap, in the order
 * AssetManager.list returns the names.
 */
package com.melmedor.figurinhasdeboanoite;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a pack's preview images from its folder in the app's assets. Called off the main thread.
 */
class PreviewLoader {

    static List<Bitmap> load(Context context, String identifier) {
        List<Bitmap> previews = new ArrayList<>();
        AssetManager assets = context.getAssets();
        try {
            // A failure on any one file ends the loop, and the catch keeps the previews decoded
            // before it.
            for (String file : assets.list(identifier)) {
                try (InputStream in = assets.open(identifier + "/" + file)) {
                    // decodeStream gives null for data it cannot decode, and that null is added as
                    // well.
                    previews.add(BitmapFactory.decodeStream(in));
                }
            }
        } catch (IOException e) {
            Log.e("PreviewLoader", "previews of " + identifier, e);
        }
        return previews;
    }
}
