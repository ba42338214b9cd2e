/*
 * Creates an AudioFocusRequest.Builder for the given focus gain value.
 */
package unnamed;

import android.media.AudioFocusRequest;

public final class AudioFocusRequestFactory{
    public static AudioFocusRequest.Builder createBuilder(int focusGain){
        return new AudioFocusRequest.Builder(focusGain);
    }
}
