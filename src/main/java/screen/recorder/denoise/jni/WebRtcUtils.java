package screen.recorder.denoise.jni;

/**
 * The JNI binding of the denoiser (WebRTC's resampler, automatic gain control and noise
 * suppression) that the denoise run uses. Its native library is loaded once; without it nothing is
 * prepared and the run stops before it starts.
 */
public class WebRtcUtils {

    private static final boolean loaded;

    static {
        boolean ok;
        try {
            System.loadLibrary("webrtc_denoise");
            ok = true;
        } catch (Throwable e) {
            e.printStackTrace();
            ok = false;
        }
        loaded = ok;
    }

    public static boolean isPrepared() {
        return loaded;
    }

    /** 16-bit PCM at 44.1 kHz to 32 kHz; {@code length} samples of {@code input} are read. */
    public static native short[] webRtcResamplePCM(short[] input, int length);

    public static native int webRtcAgcInit(int minLevel, int maxLevel, long sampleRate);

    public static native int webRtcNsInit(int sampleRate, int level);

    /** Noise suppression of {@code length} samples of 32 kHz PCM. */
    public static native short[] webRtcNsProcess32k(int length, short[] input);
}
