/*
 * Immutable media sample made of a microsecond timestamp, a format and metadata. create builds the
 * AutoValue-generated subclass, which supplies the fields, accessors, equals and hashCode.
 */
package unnamed;

import com.google.auto.value.AutoValue;

/** Representation of a media sample. */
@AutoValue
public abstract class Sample {
    public static Sample create(long timestampUs, TransportContext mediaFormat, SampleMetadata metadata) {
        return new AutoValue_Sample(timestampUs, mediaFormat, metadata);
    }

    public abstract long getTimestampUs();

    public abstract TransportContext getFormat();

    public abstract SampleMetadata getMetadata();
}
