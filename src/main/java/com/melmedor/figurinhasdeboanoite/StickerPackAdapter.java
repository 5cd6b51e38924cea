/*
 * Binds each StickerPack to a row with its name and up to columnCount preview images, and passes
 * row taps to the listener. The list and the column count can both be replaced from outside, but
 * only a changed column count rebinds the rows by itself.
 */
package com.melmedor.figurinhasdeboanoite;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Lists the sticker packs, each row showing as many previews as the row has columns.
 */
public class StickerPackAdapter extends RecyclerView.Adapter<StickerPackViewHolder> {

    interface StickerPackClickListener {
        void onPackClicked(StickerPack stickerPack);
    }

    private List<StickerPack> stickerPacks;
    private final StickerPackClickListener listener;
    /**
     * Number of previews each row shows; stays 1 until setColumnCount changes it.
     */
    private int columnCount = 1;

    StickerPackAdapter(List<StickerPack> stickerPacks, StickerPackClickListener listener) {
        this.stickerPacks = stickerPacks;
        this.listener = listener;
    }

    @Override
    public StickerPackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_pack_list_item, parent, false);
        return new StickerPackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerPackViewHolder holder, int position) {
        final StickerPack pack = stickerPacks.get(position);
        holder.titleView.setText(pack.name);
        // Rows are recycled, so images left from an earlier pack are removed before the new ones
        // are added.
        holder.previewView.removeAllViews();
        List<Bitmap> preview = pack.getPreview();
        int size = holder.itemView.getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        // Shows min(columnCount, preview count) images: 3 columns and 5 previews give 3; a pack
        // whose previews are not set yet shows none.
        for (int i = 0; preview != null && i < Math.min(columnCount, preview.size()); i++) {
            ImageView imageView = new ImageView(holder.itemView.getContext());
            imageView.setImageBitmap(preview.get(i));
            holder.previewView.addView(imageView, new LinearLayout.LayoutParams(size, size));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPackClicked(pack);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }

    /**
     * Swaps the list without notifying, so rows change on screen only after a later notify call.
     */
    void setStickerPacks(List<StickerPack> stickerPacks) {
        this.stickerPacks = stickerPacks;
    }

    void setColumnCount(int columnCount) {
        // An unchanged count is skipped so repeated calls do not rebind every row.
        if (this.columnCount != columnCount) {
            this.columnCount = columnCount;
            notifyDataSetChanged();
        }
    }
}
