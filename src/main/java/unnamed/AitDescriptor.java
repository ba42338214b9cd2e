/*
 * Holds an application-information control code and URL as an immutable metadata entry. Its
 * format, media-metadata population and wrapped bytes all come from passing this object to
 * SampleUtil helpers.
 */
package unnamed;

public final class AitDescriptor implements Metadata.Entry {
    public final int controlCode;
    public final String url;


    public AitDescriptor(int controlCode, String url) {
        this.controlCode = controlCode;
        this.url = url;
    }

    @Override
    public final String toString() {
        // For example, code 1 with url x prints as Ait(controlCode=1,url=x).
        StringBuilder text = (new StringBuilder()).append("Ait(controlCode=").append(this.controlCode).append(",url=");
        return text.append(this.url).append(")").toString();
    }

    @Override
    public androidx.media3.common.a getFormat() {
        return SampleUtil.getSampleFormat(this);
    }

    @Override
    public void populateMediaMetadata(ByteSink.ByteWriter builder) {
        SampleUtil.attachListener(this, builder);
    }

    @Override
    public byte[] getWrappedMetadataBytes() {
        return SampleUtil.getSampleData(this);
    }
}
