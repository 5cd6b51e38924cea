/*
 * Holds a pack's identifier, name and enabled flag, plus a preview list set only in memory;
 * writeToParcel and the Parcel constructor must read and write the three fields in the same order.
 */
package com.melmedor.figurinhasdeboanoite;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A sticker pack shipped in the app's assets. It travels between screens as a Parcelable; its
 * preview images are not parcelled, they are loaded again on each resume.
 */
public class StickerPack implements Parcelable {

    final String identifier;
    final String name;
    final boolean enabled;
    /**
     * Null until setPreview is called, and always null in a copy rebuilt from a Parcel.
     */
    private List<Bitmap> preview;

    StickerPack(String identifier, String name, boolean enabled) {
        this.identifier = identifier;
        this.name = name;
        this.enabled = enabled;
    }

    private StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        // The flag travels as one byte: writeToParcel writes 1 for true and 0 for false, and any
        // non-zero byte reads back as true.
        enabled = in.readByte() != 0;
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    void setPreview(List<Bitmap> preview) {
        this.preview = preview;
    }

    List<Bitmap> getPreview() {
        return preview;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }
}
