/*
 * Holds per-renderer slots: a renderers array and a selections array of the same length, plus info
 * and metadata. The selections array is cloned, but the renderers array is kept as given.
 * Equivalence compares the slots one by one with Objects.equals and ignores info and metadata. A
 * null renderer marks a disabled slot.
 */
package unnamed;

import java.util.Objects;

public final class TrackSelectionResult {

    public final int rendererCount;

    public final VideoDecoderInit info;

    /**
     * A null entry means the renderer at that index is disabled.
     */
    public final kB0[] renderers;

    public final mG[] selections;

    public final Object metadata;

    public TrackSelectionResult(
            kB0[] renderers,
            mG[] selections,
            VideoDecoderInit info,
            Object metadata) {
        rt0.d(renderers.length == selections.length);
        this.renderers = renderers;
        // The clone stops later changes to the caller's array from reaching this object; the
        // renderers array is shared with the caller.
        this.selections = selections.clone();
        this.info = info;
        this.metadata = metadata;
        this.rendererCount = renderers.length;
    }

    /**
     * Returns false for a null argument or different selection counts. Otherwise every index must
     * match by renderer and selection.
     */
    public boolean isEquivalentTo(TrackSelectionResult other) {
        if (other == null || other.selections.length != selections.length) {
            return false;
        }
        for (int i = 0; i < selections.length; i++) {
            if (!isEquivalentAt(other, i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The index must be in range for both objects, or array access throws. Two null entries count
     * as equal.
     */
    public boolean isEquivalentAt(TrackSelectionResult other, int index) {
        if (other == null) {
            return false;
        }
        return Objects.equals(renderers[index], other.renderers[index])
                && Objects.equals(selections[index], other.selections[index]);
    }

    public boolean isRendererEnabled(int index) {
        return renderers[index] != null;
    }
}
