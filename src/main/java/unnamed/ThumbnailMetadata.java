/*
 * Immutable metadata entry carrying only a presentation time in microseconds. The three
 * MetadataList.Entry methods delegate to MetadataEntryDefaults, while equals, hashCode and
 * toString depend on presentationTimeUs alone.
 */
package unnamed;

public final class ThumbnailMetadata implements MetadataList.Entry {

    public final long presentationTimeUs;

    public ThumbnailMetadata(long presentationTimeUs) {
        this.presentationTimeUs = presentationTimeUs;
    }

    @Override
    public androidx.media3.common.a getWrappedMetadataFormat() {
        return MetadataEntryDefaults.getWrappedMetadataFormat(this);
    }

    @Override
    public void populateMediaMetadata(MediaDetails.Builder builder) {
        MetadataEntryDefaults.populateMediaMetadata(this, builder);
    }

    @Override
    public byte[] getWrappedMetadataBytes() {
        return MetadataEntryDefaults.getWrappedMetadataBytes(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) { return true; }
        // Requires an exact class match, so other Entry types never compare equal even with the
        // same time.
        if (obj == null || getClass() != obj.getClass()) { return false; }
        ThumbnailMetadata other = (ThumbnailMetadata) obj;
        return presentationTimeUs == other.presentationTimeUs;
    }

    @Override
    public int hashCode() {
        // Hash is 31 * 17 + hashLong(time), matching equals because both use only
        // presentationTimeUs.
        int result = 17;
        result = 31 * result + HashUtils.hashLong(presentationTimeUs);
        return result;
    }

    @Override
    public String toString() {
        return "ThumbnailMetadata: presentationTimeUs=" + presentationTimeUs;
    }

}
