package unnamed;

/** A video encoder's capabilities (CodecCapabilitiesInfo reads them from MediaCodecInfo). */
public interface VideoCodecInfo extends CodecInfo {
}
