package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The encoder setups that could record the screen at a target resolution: for each encoder, the
 * screen scaled so its short side is the target (never above the screen), aligned as the encoder
 * needs, kept when the encoder takes that size.
 */
public final class ActualSizeRange2 {
    public final List<SessionInfo2> candidates;

    private ActualSizeRange2(List<SessionInfo2> candidates) {
        this.candidates = candidates;
    }

    public static ActualSizeRange2 findCandidates(List<CodecInfo> encoders, int target, int shortEdge, int longEdge,
                                                  boolean highBitDepth, CodecProfile profile, boolean runtime64Bit) {
        List<SessionInfo2> result = new ArrayList<>();
        if (shortEdge <= 0 || longEdge <= 0 || target <= 0) {
            return new ActualSizeRange2(result);
        }
        int shortSide = Math.min(target, shortEdge);
        int longSide = Math.round(longEdge * (shortSide / (float) shortEdge));
        for (CodecInfo codec : encoders) {
            int widthAlign = Math.max(2, codec.getWidthAlignment());
            int heightAlign = Math.max(2, codec.getHeightAlignment());
            // REGULAR: portrait (short side as width); ALTERNATE: the turned screen.
            int width = profile == CodecProfile.ALTERNATE ? longSide : shortSide;
            int height = profile == CodecProfile.ALTERNATE ? shortSide : longSide;
            width -= width % widthAlign;
            height -= height % heightAlign;
            if (width <= 0 || height <= 0 || !codec.isSizeSupported(width, height)) {
                continue;
            }
            if (highBitDepth && !codec.isHardwareAccelerated()) {
                continue;
            }
            result.add(new SessionInfo2(codec, new SessionInfo2.Size(width, height), 0L,
                    new SessionInfo2.Info(true), new SessionInfo2.Source(0)));
        }
        return new ActualSizeRange2(result);
    }
}
