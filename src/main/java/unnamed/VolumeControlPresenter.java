/*
 * Edits the volume of one queued clip on a working copy, keeping the original to compare against
 * and to reset to. On creation it restores the selected index from saved state, copies that clip
 * and pushes its volume to the host controls. The value methods change only the copy. The edit is
 * posted on the event bus only when isGestureEnabled runs.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

public class VolumeControlPresenter extends TimelinePresenter<PlaybackControls> {
    private int selectedIndex = -1;
    private AudioClip originalState;
    private AudioClip editState;

    public VolumeControlPresenter(PlaybackControls host) {
        super(host);
    }

    private int readIndex(Bundle state) {
        return (state != null) ?
                state.getInt(StringDecoder2.decode("", ""), -1) : -1;
    }

    private void restoreState(Bundle state) {
        // An index already held is kept, and the copy is made only once, so repeated creation does
        // not discard edits in progress.
        if (selectedIndex == -1)
            selectedIndex = readIndex(state);
        if (selectedIndex != -1 && editState == null) {
            originalState = playQueue.get(selectedIndex);
            editState = new AudioClip((CopiedState) originalState);
        }
        // A zero position is replaced by the clip's track start.
        if (editState.getPosition() == 0)
            editState.setPosition(editState.getTrackStart());
    }

    private void syncControls() {
        AudioClip clip = editState;
        if (clip != null) {
            float v = clip.getVolume();
            // The same volume value is passed as rate, pitch and volume.
            host.setPlaybackRate(v);
            host.setPitch(v);
            host.setVolume(v);
            // The muted flag the host receives says whether the edited volume differs from the
            // original.
            host.setMuted(originalState.getVolume() != v);
        }
    }

    @Override
    public String getTag() {
        return StringDecoder2.decode("", "");
    }

    @Override
    public void onCreateWithIntent(Intent intent, Bundle savedState, Bundle persistentState) {
        super.onCreateWithIntent(intent, savedState, persistentState);
        restoreState(savedState);
        syncControls();
    }

    @Override
    public boolean isGestureEnabled() {
        AudioClip clip = editState;
        int idx = selectedIndex;
        if (clip != null && idx > -1) {
            eventBus.post(new AudioClipUpdateEvent(idx, clip));
        }
        host.play();
        return true;
    }

    public void resetValue() {
        if (editState != null) {
            float v = originalState.getVolume();
            editState.setVolume(v);
            syncControls();
        }
    }

    public void setValue(float value) {
        AudioClip clip = editState;
        if (clip != null) {
            clip.setVolume(value);
            // Only the muted flag is updated here; rate, pitch and volume controls are not synced
            // again.
            host.setMuted(originalState.getVolume() != value);
        }
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void toggleValue() {
        AudioClip clip = editState;
        int idx = selectedIndex;
        if (clip != null && idx > -1) {
            // Any non-zero volume toggles to 0, and 0 toggles to 1; for example 0.4 becomes 0,
            // then 1.
            clip.setVolume((clip.getVolume() == 0) ? 1f : 0f);
            syncControls();
        }
    }
}
