package unnamed;

import java.util.List;

/** Lengths the editor's save checks need. */
public class DurationUtils {

    /** How long sound plays in the project (ms): the clips with audible sound plus the audio clips. */
    public static int getAudioDuration(List<VideoClip> clips, List<AudioClip> audioClips) {
        long totalUs = 0;
        if (clips != null) {
            for (VideoClip clip : clips) {
                if (clip != null && clip.getFileInfo() != null && clip.getFileInfo().isAudioEnabled()
                        && !clip.isMuted() && clip.getVolume() > 0f) {
                    totalUs += clip.getTimelineDuration();
                }
            }
        }
        if (audioClips != null) {
            for (AudioClip clip : audioClips) {
                if (clip != null) {
                    totalUs += clip.getTrimmedDuration();
                }
            }
        }
        return (int) Math.min(Integer.MAX_VALUE, totalUs / 1000L);
    }
}
