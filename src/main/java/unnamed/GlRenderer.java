/*
 * Composes one output frame per render call. The main surface is drawn by a GlRenderer2 cached per
 * VideoClip. An optional second surface is drawn the same way and mixed with the first through
 * TransitionRenderer into a pooled texture. Picture-in-picture layers are then alpha-blended on
 * top with QuadProgram, each optionally filtered first. Intermediate textures are released once
 * consumed, and setSize must precede rendering because width and height size the programs and
 * viewports.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlRenderer {

    private static final String TAG = StringDecoder2.a("", "");

    /**
     * Refetched from DecoderPool at the start of every render; filter passes and blend outputs
     * take their targets from it.
     */
    private DecoderPool renderTargetPool;

    private Context context;

    private TransitionRenderer transitionRenderer;

    private Map<VideoClip, GlRenderer2> renderer;

    private ScaleProvider bufferPool;



    private TextureManager textureManager;
    /**
     * previousRenderer, lastIndex and currentRenderer carry state between acquireTexture calls, so
     * getLayerTexture can hand one clip renderer's texture to another.
     */
    private GlRenderer2 previousRenderer;
    private int lastIndex;
    private GlRenderer2 currentRenderer;

    public GlRenderer(Context context) {
        this.context = context;

        renderer = new HashMap<VideoClip, GlRenderer2>();

        textureManager = new TextureManager(this.context);
        bufferPool = new ScaleProvider(this.context);

    }

    /**
     * 绘制图层.
     */
    private void drawLayers(TextureFrame outputTexture, FrameInfo mixed) {
        // Layers draw straight into outputTexture's framebuffer, so the base frame must already be
        // composed.
        GlScope.begin();
        List<RenderConfig> layers = mixed.pipSurfaces;
        for (RenderConfig layer : layers) {
            GLES20.glDisable(GLES20.GL_BLEND);
            TextureFrame targetTexture = acquireTexture(layer, null, 0, 0, mixed.timestamp);

            FrameController isoFilter = layer.getFilter();
            // A layer whose scale times alpha is under 0.001 is invisible, so its texture is
            // released and nothing is drawn.
            if (layer.getScale() * isoFilter.getAlpha() < 0.001) {
                targetTexture.release();
                continue;
            }

            TextureFrame toneCurveTexture
                = applyFilter(textureManager.process(targetTexture, layer), isoFilter);

            GLES20.glEnable(GLES20.GL_BLEND);
            // GL_ONE with GL_ONE_MINUS_SRC_ALPHA is the over operator for premultiplied-alpha
            // sources.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            initQuad();


            quad.setAlpha(
                layer.getScale() * isoFilter.getAlpha());
            quad.setTarget(outputTexture.getFramebufferId());


            float[] transformedMatrix = new float[16];
            // The multiplication order depends on the filter mode: points times projection in
            // special mode, projection times points otherwise.
            if (isoFilter.isSpecialMode()) {
                MatrixUtils.multiplyInto(
                    transformedMatrix, isoFilter.getPoints(), layer.getProjectionMatrix());
            } else {
                MatrixUtils.multiplyInto(
                    transformedMatrix, layer.getProjectionMatrix(), isoFilter.getPoints());
            }


            quad.setMatrix(transformedMatrix);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputTexture.getFramebufferId());
            // Centred square viewport of side max(width, height); for 1280x720 this gives (0,
            // -280, 1280, 1280).
            int viewSize = Math.max(width, height);

            GLES20.glViewport(
                (width - viewSize) / 2, (height - viewSize) / 2, viewSize, viewSize);

            quad.draw(
                toneCurveTexture.getTextureId(), Buffers.vertexBuffer, Buffers.texCoordBuffer);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            toneCurveTexture.release();
        }

        GlScope.end();
    }

    /**
     * 混合图层.
     */
    private void blendLayers(
        TextureFrame output,
        TextureFrame top,
        TextureFrame bottom,
        FrameInfo mixer) {
        // Created once, with whichever pool was current at that first call.
        if (transitionRenderer == null) {
            transitionRenderer = new TransitionRenderer(context, renderTargetPool);
        }
        transitionRenderer.setSize(width, height);
        transitionRenderer.encodeFrame(output, top, bottom, mixer);

        // top and bottom are consumed here; callers must not use them afterwards.
        top.release();
        bottom.release();
    }

    private TextureFrame applyFilter(
        TextureFrame input, FrameController isoFilter) {
        // With index -1 the input is returned as is and stays with the caller; otherwise it is
        // drawn into a new pooled target of the same size, released, and the target is returned.
        if (isoFilter.getIndex() == -1) {
            return input;
        } else {
            initFilter();

            final int filterIndex = isoFilter.getIndex();
            if (filterIndex != -1) {
                filterPass.setFilterIndex(filterIndex);
                filterPass.setTexCoords(isoFilter.getTexCoords());
                filterPass.setFlip(false, true);

                TextureFrame newTarget = renderTargetPool.obtain(
                    input.getWidth(), input.getHeight());
                final int textureId = input.getTextureId();
                filterPass.draw(textureId, newTarget.getFramebufferId());
                input.release();
                input = newTarget;
            }

            return input;
        }
    }

    private int width;
    private int height;

    private boolean flipped;

    private GlRenderer2 getLayerTexture(
        VideoClip renderer1, int index, long forwardMs) {

        // Known clip: when not flipped and the same index arrives through a different renderer
        // than the last one, that renderer's texture is passed to this one; otherwise the index is
        // remembered.
        if (renderer.containsKey(renderer1)) {
            // 获取与图层绑定的视频渲染器
            Log2.debug(StringDecoder2.a("", "") + index + StringDecoder2.a("", "") + lastIndex + StringDecoder2.a("", "") + (previousRenderer == null));
            GlRenderer2 videoRenderer = renderer.get(renderer1);
            if (!flipped && videoRenderer != null && previousRenderer != null && previousRenderer != videoRenderer && lastIndex == index) {
                int mirrorTexture = previousRenderer.getTexture();
                videoRenderer.setTexture(mirrorTexture);
                Log2.debug(StringDecoder2.a("", "") + mirrorTexture);
            } else {
                lastIndex = index;
            }
            previousRenderer = videoRenderer;
            return videoRenderer;
        }

        // New clip: the current renderer's texture is stored in DecoderPool under a positive index
        // before the new renderer is created.
        if (currentRenderer != null && index > 0) {
            int mirrorTexture = currentRenderer.getTexture();
            DecoderPool.getInstance().put(index, mirrorTexture);
            Log2.debug(StringDecoder2.a("", "") + index + StringDecoder2.a("", "") + mirrorTexture);
        }

        GlRenderer2 videoRenderer = new GlRenderer2(
            context, bufferPool);
        renderer.put(renderer1, videoRenderer);
        return videoRenderer;
    }

    private QuadProgram quad;

    private boolean hasLayers(FrameInfo mixed) {
        List<RenderConfig> layers = mixed.pipSurfaces;
        return layers != null && !layers.isEmpty();
    }

    private boolean hasOverlay(FrameInfo mixed) {
        return mixed.secondSurface != null;
    }

    /**
     * Built once, and its size is set only here, so a later setSize does not reach it.
     */
    private void initQuad() {
        if (quad == null) {
            quad = new QuadProgram();
            quad.init();
            quad.setSize(width, height);
        }
    }


    private FilterProgram filterPass;

    /**
     * Unlike the quad, the filter program's size is refreshed on every call.
     */
    private void initFilter() {
        if (filterPass == null) {
            filterPass = new FilterProgram();
            filterPass.init();
        }
        filterPass.setSize(width, height);
    }

    /**
     * oesTextureId also serves as getLayerTexture's sharing index; currentRenderer still holds the
     * previous call's renderer when a new clip stores its texture.
     */
    private TextureFrame acquireTexture(RenderConfig imageLayer,
                                        FrameData2 itemParams,
                                        int oesTextureId,
                                        int greenScreen,
                                        long forwardMs) {

        currentRenderer = getLayerTexture(
            imageLayer.getRenderer(), oesTextureId, forwardMs);
        currentRenderer.setViewport(
            width, height);

        TextureFrame texture = currentRenderer.render(
            imageLayer, itemParams, oesTextureId, greenScreen, forwardMs, flipped);
        return texture;
    }

    /**
     * 渲染图层.
     */
    public TextureFrame render(
        FrameInfo mixed) {

        if (mixed.firstSurface == null) {
            return null;
        }


        renderTargetPool = DecoderPool.getRenderTargetPool();

        TextureFrame resultTexture = acquireTexture(
            mixed.firstSurface,
            mixed.extraData,
            mixed.primary,
            mixed.secondary,
            mixed.timestamp);
        // Both results go into helperTexture through blendLayers, which releases them, and
        // helperTexture becomes the frame.
        if (hasOverlay(mixed)) {
            TextureFrame helperTexture = renderTargetPool.obtain(width, height);

            TextureFrame otherTexture = acquireTexture(
                mixed.secondSurface,
                mixed.extraData,
                mixed.primary,
                mixed.secondary,
                mixed.timestamp);

            blendLayers(helperTexture, resultTexture, otherTexture, mixed);
            resultTexture = helperTexture;

        }

        // Any Throwable while drawing layers is caught, so the composed frame is still returned.
        if (hasLayers(mixed)) {
            try {
                drawLayers(resultTexture, mixed);
            } catch (Throwable e) {
            }
        }


        return resultTexture;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void release() {
        for (Map.Entry<VideoClip, GlRenderer2> pair : renderer.entrySet()) {
            pair.getValue().release();
        }
        renderer.clear();
        bufferPool.clear();
        if (transitionRenderer != null) {
            transitionRenderer.release();
        }
        textureManager.release();
        DecoderPool.getInstance().clear();
        StringDecoder2.a("", "");
    }

    /**
     * Passed to every GlRenderer2 render; when true it also stops getLayerTexture from sharing
     * textures.
     */
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

}
