package com.milelia.screenrecorder.video.loaddata;

/** Starts loading the editor's downloadable content (the sticker packs) before a panel asks for it. */
public class MediaDataLoader {
    private static final MediaDataLoader INSTANCE = new MediaDataLoader();

    public static MediaDataLoader getInstance() {
        return INSTANCE;
    }

    public void preload() {
        LoadManager.getInstance().ensureLoader();
    }
}
