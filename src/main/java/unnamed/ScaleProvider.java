package unnamed;

import android.content.Context;

/** How a clip's frame is scaled into the preview: the frame size held for each clip. */
public class ScaleProvider {
    private final Context context;
    private float aspectRatio = 1f;

    public ScaleProvider(Context context) {
        this.context = context;
    }

    /** The frame of the clip at the view's size; its scale is set when the clip is zoomed. */
    public ScaleHolder createScaleHolder(VideoClip clip, int viewWidth, int viewHeight) {
        ScaleHolder holder = new ScaleHolder();
        if (clip != null && clip.getFileInfo() != null) {
            holder.width = clip.getSourceWidth();
            holder.height = clip.getSourceHeight();
            if (holder.height > 0) {
                aspectRatio = (float) holder.width / holder.height;
            }
            holder.setScaleFromSize(viewWidth, viewHeight, clip.getOpacity() != 1f);
        }
        return holder;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void clear() {
        aspectRatio = 1f;
    }
}
