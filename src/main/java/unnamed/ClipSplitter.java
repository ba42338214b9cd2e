package unnamed;

import android.content.Context;

/** Splits and copies the audio clips of the editor's audio rows. */
public class ClipSplitter {
    private final Context context;

    public ClipSplitter(Context context) {
        this.context = context;
    }

    /**
     * Cuts the clip at the timeline position: the clip keeps the part before it, the returned clip
     * is the part after it (null when the position is not inside the clip).
     */
    public CopiedState split(CopiedState clip, long position) {
        if (clip == null || position <= clip.getTimelineStart() || position >= clip.getTimelineEnd()) {
            return null;
        }
        long played = position - clip.getTimelineStart();
        long sourceSplit = clip.getTrimStart() + (long) (played * clip.getSpeed());
        CopiedState second = new CopiedState(clip);
        second.setTimelineStart(position);
        second.setTrim(sourceSplit, clip.getTrimEnd());
        second.setFadeInDuration(-1);
        clip.setTrim(clip.getTrimStart(), sourceSplit);
        clip.setFadeOutDuration(-1);
        return second;
    }

    /** A copy of the clip placed right after it on the timeline. */
    public CopiedState duplicate(CopiedState clip) {
        if (clip == null) {
            return null;
        }
        CopiedState copy = new CopiedState(clip);
        copy.setTimelineStart(clip.getTimelineEnd());
        return copy;
    }
}
