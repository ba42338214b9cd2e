package unnamed;

/** What was done in an editor: tracked by EditEventTracker, and posted to the image editor to leave editing. */
public enum EditEvent {
    TEXT_ADDED,
    STICKER_ADDED,
    PIP_ADDED,
    CLIP_REPLACED,
    CLIP_PROCESSED,
    CLIP_TRIMMED,
    AUDIO_IMPORTED,
    AUDIO_ADDED,
    CLIPS_LOADED
}
