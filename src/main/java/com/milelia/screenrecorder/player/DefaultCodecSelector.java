/*
 * Finds a decoder name for a MIME type by walking every codec the platform lists, skipping
 * encoders, and collecting a CodecCandidate for each decoder that reports the type and for which
 * CodecCandidate.create returns a candidate. The candidate with the highest rank wins, but only
 * when that rank is at least 600. An empty type, no matching decoder or a best rank below 600 all
 * yield null. Width and height are accepted but play no part in the choice.
 */
package com.milelia.screenrecorder.player;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.CodecCandidate;
import unnamed.StringDecoder2;

public class DefaultCodecSelector implements PlayerControl.CodecSelector {
    private static final String TAG = StringDecoder2.decode("", "");
    /**
     * Shared instance that IJKPlayer falls back to when no selector has been set.
     */
    public static final DefaultCodecSelector INSTANCE = new DefaultCodecSelector();

    @Override
    public String selectCodec(String type, int width, int height) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        String.format(Locale.US, StringDecoder2.decode("", ""), type, width, height);
        List<CodecCandidate> list = new ArrayList<>();
        int numMediaCodec = MediaCodecList.getCodecCount();
        for (int i = 0; i < numMediaCodec; ++i) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            String.format(Locale.US, StringDecoder2.decode("", ""), info.getName());
            if (info.isEncoder()) {
                continue;
            }

            String[] types = info.getSupportedTypes();
            if (types != null) {
                for (String supportType : types) {
                    if (!TextUtils.isEmpty(supportType)) {
                        String.format(Locale.US, StringDecoder2.decode("", ""), supportType);
                        // The comparison ignores case, so a request for "video/AVC" matches a
                        // decoder that reports "video/avc".
                        if (supportType.equalsIgnoreCase(type)) {
                            CodecCandidate candidate = CodecCandidate.create(info, type);
                            if (candidate != null) {
                                list.add(candidate);
                                String.format(Locale.US, StringDecoder2.decode("", ""), info.getName(), candidate.rank);
                                candidate.dumpProfileLevels(type);
                            }
                        }
                    }
                }
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        // Pick the candidate with the highest rank
        CodecCandidate target = list.get(0);
        for (CodecCandidate item : list) {
            // Only a strictly higher rank replaces the current pick, so among equal ranks the
            // codec that comes first in platform list order wins.
            if (item.rank > target.rank) {
                target = item;
            }
        }
        // The threshold is inclusive: a best rank of 599 returns null, while 600 returns the codec
        // name.
        if (target.rank < 600) {
            String.format(Locale.US, StringDecoder2.decode("", ""), target.codecInfo.getName());
            return null;
        } else {
            String.format(Locale.US, StringDecoder2.decode("", ""), target.codecInfo.getName(), target.rank);
            return target.codecInfo.getName();
        }
    }
}
