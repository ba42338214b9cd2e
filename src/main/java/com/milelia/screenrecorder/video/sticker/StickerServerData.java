/*
 * Plain holder that pairs an item type, an icon address and an integer pro flag with a nested
 * StickerData. Unlike StickerData, it does not implement Parcelable.
 */
package com.milelia.screenrecorder.video.sticker;

import androidx.annotation.Keep;

import unnamed.StringDecoder2;

@Keep
public class StickerServerData {

    private String itemType;

    private String iconURL;

    private int isPro;

    private StickerData sticker;

    public String getIconURL() {
        return iconURL;
    }

    public int getIsPro() {
        return isPro;
    }

    public String getItemType() {
        return itemType;
    }

    public StickerData getSticker() {
        return sticker;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public void setIsPro(int isPro) {
        this.isPro = isPro;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setSticker(StickerData sticker) {
        this.sticker = sticker;
    }

    @Override
    public String toString() {
        // Appends each field after a decoded label; sticker is added through string concatenation,
        // so a null sticker prints as null, and otherwise StickerData's toString, which it does
        // not override, is used.
        return StringDecoder2.decode("", "") + itemType + '\'' +
                StringDecoder2.decode("", "") + iconURL + '\'' +
                StringDecoder2.decode("", "") + isPro +
                StringDecoder2.decode("", "") + sticker +
                '}';
    }
}
