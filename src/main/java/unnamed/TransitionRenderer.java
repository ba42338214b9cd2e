/*
 * Draws the transition between two clip frames into an output framebuffer. encodeFrame reads the
 * transition index and duration from the current clip and calls renderTransition. That method
 * loads a cached texture and runs one of three pipelines: H for mode 8, L for modes above 3, and K
 * for the rest. The returned frame pair then goes to the EffectController along with timing
 * values. setSize must be called first, since it alone creates the EffectChain used by the non-8
 * modes; release frees the pipelines and every cached texture.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * transition渲染
 */
public class TransitionRenderer {
    private static final String key = StringDecoder2.decode("", "");
    private Context context;
    /**
     * Passed to each pipeline constructor; when null, the ensure methods build nothing and the
     * pipeline stays null.
     */
    private TextureCache renderConfig;

    private EffectChain renderer;
    private GlFilterPipeline filterH;
    private FilterPipeline filterK;
    private FilterPipeline filterL;
    private EffectController encoder;

    /**
     * Both start at 0, and setSize only acts when a value differs from the stored one.
     */
    private int width;
    private int height;

    /**
     * Maps a resource id to its GL texture id; the entries are deleted in release.
     */
    private Map<Integer, Integer> textureCache = new HashMap<>();

    public TransitionRenderer(Context context, TextureCache renderConfig) {
        this.context = context;
        this.renderConfig = renderConfig;
    }

    /**
     * Returns 0 for any input, so every transition type loads and shares the texture cached under
     * key 0.
     */
    private int resolveIndex(int filterMode) {
        return 0;
    }

    /**
     * Returns null when either frame is missing or the texture fails to load. Returns the two
     * inputs unchanged when the mode is negative. Otherwise it returns a pair in which one slot is
     * the nearer input frame and the other is the pipeline output. Any exception is printed and
     * leaves null slots, which encodeFrame rejects.
     */
    private TextureFrame[] renderTransition(TextureFrame prevFrame, TextureFrame frame, int transitionType, long duration, float fraction) {
        int filterMode = TransitionHelper.toFilterMode(transitionType);
        if (prevFrame == null || frame == null) {
            return null;
        }

        // 检查滤镜模式是否有效，有效才进行渲染
        if (filterMode < 0) {
            return new TextureFrame[]{prevFrame, frame};
        }
        TextureFrame first = null;
        TextureFrame second = null;
        try {
            int texture = loadBitmapTexture(resolveIndex(transitionType));

            // -1 is the failure value from loadBitmapTexture.
            if (texture == -1) {
                return null;
            }

            // 转场滤镜渲染逻辑
            float durationSeconds = duration / 1000.0F / 1000.0F;
            // The duration is divided by 1,000,000 above, so 500000 becomes 0.5, and that value is
            // passed as both time arguments.
            List<TransitionHelper.Param> params = TransitionHelper.buildParams(durationSeconds, durationSeconds, filterMode, fraction);
            // Mode 8 feeds the loaded texture straight into the H pipeline and skips the
            // EffectChain pass.
            if (filterMode == 8) {
                ensureHFilter();
                // 进度过半时取后一帧
                first = fraction > 0.5F ? frame : prevFrame;
                second = filterH.applyFilters(filterMode, prevFrame, frame, fraction, params, texture);
            } else {
                renderer.updateOrientation(TransitionHelper.orientationParams(filterMode, 0.0F));
                renderer.setSinkParam(TransitionHelper.sinkParams(filterMode, durationSeconds, durationSeconds, fraction));

                // The EffectChain renders the texture with the orientation and sink parameters
                // into an intermediate frame; its texture id feeds the L or K pipeline, and the
                // frame is released afterwards.
                TextureFrame textureFrame = renderer.renderFrame(texture, MatrixUtils.identityMatrix, MatrixUtils.identityMatrix);
                // Slot order differs by pipeline: L puts its output first and the chosen input
                // second, while K and H put the chosen input first.
                if (filterMode > 3) {
                    ensureLFilter();
                    second = fraction > 0.5F ? frame : prevFrame;
                    first = filterL.renderFrame(filterMode, prevFrame, frame, fraction, params, textureFrame.getTextureId());
                } else {
                    ensureKFilter();
                    first = fraction > 0.5F ? frame : prevFrame;
                    second = filterK.renderFrame(filterMode, prevFrame, frame, fraction, params, textureFrame.getTextureId());
                }
                textureFrame.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new TextureFrame[]{first, second};
    }

    /**
     * 加载GLTexture
     */
    private int loadBitmapTexture(int resId) {
        Integer texture = textureCache.get(resId);
        // A cached -1 counts as a miss, so loading is tried again.
        if (texture != null && texture != -1) {
            return texture;
        }
        Bitmap bitmap = BitmapUtils.decodeResource(context.getResources(), resId);
        // If decoding fails, nothing is cached and texture may stay null, which yields -1 below.
        if (bitmap != null) {
            texture = DebugLog.loadTexture(bitmap, -1);
            textureCache.put(resId, texture);
        }

        return texture != null ? texture : -1;
    }

    /*********************************************** K **********************************************************/

    private void ensureKFilter() {
        if (renderConfig == null) {
            return;
        }
        if (filterK == null) {
            filterK = new FilterPipeline(renderConfig);
            // Sized with the current dimensions; later changes are pushed in by setSize.
            filterK.setSize(width, height);
        }
    }

    /*********************************************** L **********************************************************/

    private void ensureLFilter() {
        if (renderConfig == null) {
            return;
        }
        if (filterL == null) {
            filterL = new FilterPipeline(renderConfig);
            filterL.setSize(width, height);
        }
    }

    /*********************************************** H **********************************************************/
    private void ensureHFilter() {
        if (renderConfig == null) {
            return;
        }
        if (filterH == null) {
            filterH = new GlFilterPipeline(renderConfig);
            filterH.setSize(width, height);
        }
    }

    /*********************************************** release **********************************************************/

    private void releaseKFilter() {
        if (filterK != null) {
            filterK.onChanged();
        }
        // Cleared so that the next ensureKFilter builds a fresh pipeline.
        filterK = null;
    }

    private void releaseLFilter() {
        if (filterL != null) {
            filterL.release();
        }
        filterL = null;
    }

    private void releaseHFilter() {
        if (filterH != null) {
            filterH.release();
        }
        filterH = null;
    }

    /**
     * 绘制当前帧的转场
     */
    public void encodeFrame(TextureFrame inputFrame, TextureFrame id, TextureFrame last, FrameInfo frameInfo) {
        // Created and initialized once, then reused on later frames until release clears it.
        if (encoder == null) {
            encoder = new EffectController(context);
            encoder.onInitialize();
        }

        VideoClip currentSegment = frameInfo.firstSurface.getRenderer();
        int mode = currentSegment.getOverlapInfo().getIndex();
        long duration = currentSegment.getOverlapInfo().getDuration();
        // A zero-length overlap means there is no transition, so nothing is drawn.
        if (duration == 0) {
            return;
        }

        try {
            // The mode is stored before the filter is built, so if creation throws, the null
            // filter stays until the mode changes.
            if (encoder.getMode() != mode) {
                encoder.setMode(mode);
                encoder.setFilter(FilterFactory.createFilter(context, mode));
            }
        } catch (Exception e) {
            e.printStackTrace();
            encoder.setFilter(null);
        }

        // id is treated as the previous frame and last as the current one, with frameState as the
        // progress fraction.
        TextureFrame[] textures = renderTransition(id, last, mode, duration, frameInfo.frameState);
        // Any missing slot aborts the draw.
        if (textures == null || textures.length < 2 || textures[0] == null || textures[1] == null) {
            return;
        }
        // For example, a timeline duration of 3000000 plus a last frame time of 0 minus a duration
        // of 500000 gives 2500000, which is passed below as 2.5.
        long offset = currentSegment.getTimelineDuration() + currentSegment.getLastFrameTime() - duration;

        encoder.setFilterSize(textures[0].getTextureId(), textures[1].getTextureId());
        encoder.onSizeChanged(width, height);
        encoder.setFilterSmoothness(offset / 1000f / 1000f);
        encoder.setFilterStrength(duration / 1000f / 1000f);
        // The eased progress for this mode is computed from the raw fraction.
        encoder.setFilterSharpness(Easing.interpolateByType(mode, frameInfo.frameState));

        try {
            // Draws into inputFrame's framebuffer. At least one of the released frames is id or
            // last itself, and both are when the mode is negative.
            encoder.setFilterEnabled(inputFrame.getFramebufferId(), false);
            textures[0].release();
            textures[1].release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        if (encoder != null) {
            encoder.release();
            // Cleared so that encodeFrame creates and initializes a new controller.
            encoder = null;
        }
        if (renderer != null) {
            renderer.releaseAll();
        }
        releaseKFilter();
        releaseHFilter();
        releaseLFilter();
        for (Map.Entry<Integer, Integer> entry : textureCache.entrySet()) {
            DebugLog.deleteTexture(entry.getValue());
        }
        textureCache.clear();
    }

    /*********************************************** SIZE **********************************************************/

    public void setSize(int width, int height) {
        // A first call of (0, 0) matches the defaults and does nothing, leaving the EffectChain
        // uncreated.
        if (width != this.width || height != this.height) {
            this.height = height;
            this.width = width;

            if (renderer == null) {
                renderer = new EffectChain();
                renderer.configure(width, height, 0, new CropSettings(), null, false);
            }

            // Also stored in TransitionHelper, which builds the transition parameters.
            TransitionHelper.setWidth(width);
            TransitionHelper.setHeight(height);

            renderer.resize(width, height);
            if (filterH != null) {
                filterH.setSize(this.width, this.height);
            }
            if (filterK != null) {
                filterK.setSize(this.width, this.height);
            }
            if (filterL != null) {
                filterL.setSize(this.width, this.height);
            }
        }
    }
}
