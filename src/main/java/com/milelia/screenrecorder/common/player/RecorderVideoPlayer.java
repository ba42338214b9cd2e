package com.milelia.screenrecorder.common.player;

import android.content.Context;
import android.content.Intent;

import com.milelia.screenrecorder.home.detail.FullPlayActivity;

import unnamed.AppContext;
import unnamed.StringDecoder2;

/** Opens a video file in the app's full-screen player (FullPlayActivity). */
public class RecorderVideoPlayer {

    /**
     * Plays the file: info is its description, sourceType where it comes from (-1 unknown),
     * autoStart whether it starts at once, fromDenoise whether it is a noise-suppression result,
     * needsThumbnail whether the player makes its cover, recordId the recording it belongs to.
     */
    public static void play(String path, String info, String name, int sourceType, boolean autoStart,
                            boolean fromDenoise, boolean needsThumbnail, long recordId) {
        Context context = AppContext.get();
        Intent intent = new Intent(context, FullPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extras in the order FullPlayActivity reads them; the file itself last.
        intent.putExtra(StringDecoder2.get("", ""), sourceType);
        intent.putExtra(StringDecoder2.get("", ""), needsThumbnail);
        intent.putExtra(StringDecoder2.get("", ""), autoStart);
        intent.putExtra(StringDecoder2.get("", ""), fromDenoise);
        intent.putExtra(StringDecoder2.get("", ""), recordId);
        intent.putExtra(StringDecoder2.get("", ""), info);
        intent.putExtra(StringDecoder2.get("", ""), name);
        intent.putExtra(StringDecoder2.get("", ""), path);
        context.startActivity(intent);
    }
}
