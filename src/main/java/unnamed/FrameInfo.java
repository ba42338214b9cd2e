package unnamed;

import java.util.List;

/**
 * One frame of the preview to compose: the clip shown ({@code firstSurface}), the clip it is blending
 * into during a transition ({@code secondSurface}, with the transition's progress in {@code frameState}),
 * the picture-in-picture clips, the effect at this time and the textures of the decoders.
 */
public class FrameInfo {
    public long timestamp;
    public RenderConfig firstSurface;
    public RenderConfig secondSurface;
    public List<RenderConfig> pipSurfaces;
    public FrameData2 extraData = FrameData2.EMPTY;
    public int primary;
    public int secondary;
    /** The progress of the transition between the two clips, 0..1. */
    public float frameState;
}
