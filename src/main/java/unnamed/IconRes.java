/*
 * Holds the drawable ids of the four audio-source choices, each in a plain and a selected form.
 * The fields are public and not final, so any code can replace an id at run time and later readers
 * see the new value.
 */
package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class IconRes {

    private IconRes() {
    }

    /**
     * Selected variants sit next to their plain ones, so a caller can pick either by the same
     * choice.
     */
    public static int internalAudioIcon = R.drawable.internal_audio_icon;
    public static int internalAudioIconSelected = R.drawable.internal_audio_icon_selected;
    public static int microphoneAndInternalIcon = R.drawable.microphone_and_internal_icon;
    public static int microphoneAndInternalIconSelected = R.drawable.microphone_and_internal_icon_selected;
    public static int microphoneIcon = R.drawable.microphone_icon;
    public static int microphoneIconSelected = R.drawable.microphone_icon_selected;
    public static int noAudioIcon = R.drawable.no_audio_icon;
    public static int noAudioIconSelected = R.drawable.no_audio_icon_selected;
}
