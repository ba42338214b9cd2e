/*
 * Provides clip timing rules for the timeline: an end bound for a clip, and seek-start and
 * seek-end updates, which are handed to ItemUtils. calculateEndBoundTime adds an offset derived
 * from the editor's centered left position, except when a neighbour clip is given.
 */
package com.milelia.screenrecorder.video.common;

import androidx.annotation.Keep;

import com.milelia.screenrecorder.video.track.seekbar.CellItemHelper;

import unnamed.ConversionTimeProvider;
import unnamed.ClipInfo;
import unnamed.EditorDimens;
import unnamed.ItemUtils;
import unnamed.StringDecoder2;

@Keep
public class ItemClipTimeProvider extends ConversionTimeProvider {
    private final String TAG = StringDecoder2.decode("", "");

    @Override
    public long calculateEndBoundTime(ClipInfo clipInfo, ClipInfo clipInfo2, long j, boolean z) {
        // Default offset: the centered-left dimension converted to a timestamp in microseconds.
        long offsetConvertTimestampUs = CellItemHelper.offsetConvertTimestampUs(EditorDimens.getCenteredLeft());
        // When the first clip is null, the second must be non-null. If it starts at or before j,
        // the result is j plus either its trimmed duration (z) or the offset. Example: j =
        // 5,000,000, start 3,000,000, z true, duration 2,000,000 gives 7,000,000.
        if (clipInfo == null) {
            if (clipInfo2.getTimelineStart() <= j) {
                if (z) {
                    offsetConvertTimestampUs = clipInfo2.getTrimmedDuration();
                }
            } else {
                j = clipInfo2.getTimelineEnd();
            }
        } else {
            // A non-null first clip gives exactly its timeline start, with no offset.
            j = clipInfo.getTimelineStart();
            offsetConvertTimestampUs = 0L;
        }
        return j + offsetConvertTimestampUs;
    }

    @Override
    public void updateTimeAfterSeekStart(ClipInfo clipInfo, float f) {
        ItemUtils.applySeekStart(clipInfo, f);
    }

    @Override
    public void updateTimeAfterSeekEnd(ClipInfo clipInfo, float f) {
        ItemUtils.applySeekEnd(clipInfo, f);
    }
}
