/*
 * Looks up a row's title text and preview container once, when the row view is created, so each
 * bind can reuse them.
 */
package com.melmedor.figurinhasdeboanoite;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of the pack list: the pack's name over its preview images.
 */
class StickerPackViewHolder extends RecyclerView.ViewHolder {

    final TextView titleView;
    final LinearLayout previewView;

    StickerPackViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.sticker_pack_title);
        previewView = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
    }
}
