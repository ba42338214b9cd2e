/*
 * Builds an ordered list of GL filter nodes and draws a source texture through them, one node
 * after another. configure stores the view size, rotation and crop settings, then appends a
 * transform node, zero or more scale nodes, a secondary node and possibly the effect renderer.
 * reconfigure and updateOrientation rebuild the list when the transformed size no longer matches
 * the first node's output size. The effect renderer (mainNode) is created once, by whichever
 * setter first supplies usable input, and is kept through rebuilds. renderFrame feeds each node's
 * output texture into the next node.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class EffectChain {
    private static final String logTag = StringDecoder2.decode("", "");
    // Raw size of the source frame.
    private int viewWidth;
    private int viewHeight;
    // The rotate angle of the source frame.
    private int rotation;
    // The final size to be drawn.
    private int outWidth;
    private int outHeight;
    /**
     * Kept so that rebuildChain and updateTransform can reapply the same crop settings to new
     * nodes.
     */
    private CropSettings transform;
    private boolean isExternal;
    /**
     * Draw order is list order; after configure or rebuildChain the transform node is at index 0,
     * which needsRebuild and updateTransform rely on.
     */
    private List<GlFilter> nodes = new ArrayList<GlFilter>();
    // The effect filter, kept across rebuilds of the chain.
    private EffectRenderer mainNode;
    // The secondary filter.
    private SecondaryFilter secondaryNode;

    public EffectChain() {
        DebugLog3.log(StringDecoder2.decode("", ""));
    }

    /**
     * An empty list has nothing to compare, so it never asks for a rebuild. For a 1920x1080 view
     * at rotation 90 or 270, 1080x1920 is passed to transformSize, and the result is compared with
     * the first node's output size.
     */
    private boolean needsRebuild() {
        if (nodes.isEmpty()) {
            return false;
        }
        final int srcWidth = viewWidth;
        final int srcHeight = viewHeight;
        int width = rotation % 180 == 0 ? srcWidth : srcHeight;
        int height = rotation % 180 == 0 ? srcHeight : srcWidth;
        Dimensions currentResolution = SizeCalculator.transformSize(width, height, transform);
        if (currentResolution.getWidth() != nodes.get(0).getOutputWidth()
                || currentResolution.getHeight() != nodes.get(0).getOutputHeight()) {
            return true;
        }
        return false;
    }

    /**
     * The renderer is created only if none exists, and texture id 0 counts as no texture, so
     * repeated calls never add a second renderer.
     */
    private void addFirstFilter(int inputTextureId) {
        if (mainNode == null && inputTextureId != 0) {
            mainNode = new EffectRenderer();
            mainNode.setTextureId(inputTextureId);
            mainNode.onSizeChanged(outWidth, outHeight);
            mainNode.onInitialize();
            nodes.add(mainNode);
        }
    }

    private void addSecondaryFilter() {
        secondaryNode = new SecondaryFilter();
        secondaryNode.onInitialize();
        secondaryNode.onSizeChanged(outWidth, outHeight);
        nodes.add(secondaryNode);
    }

    /**
     * Each pass shrinks outWidth and outHeight to the next scale size before sizing the new node,
     * so each node's output feeds the next. The loop stops once nextScaleSize returns the same
     * width; if the first call already does, no scale node is added.
     */
    private void addScaleFilters() {
        Dimensions previousResolution = new Dimensions(outWidth, outHeight);
        Dimensions targetResolution = SizeCalculator.nextScaleSize(outWidth, outHeight);
        while (previousResolution.getWidth() != targetResolution.getWidth()) {
            TransformFilter mlt = new TransformFilter();
            mlt.onInitialize();
            outWidth = targetResolution.getWidth();
            outHeight = targetResolution.getHeight();
            mlt.onSizeChanged(outWidth, outHeight);
            nodes.add(mlt);
            targetResolution = SizeCalculator.nextScaleSize(outWidth, outHeight);
            previousResolution = new Dimensions(outWidth, outHeight);
        }
    }

    private void addSourceFilter(FrameData2 frameData) {
        if (mainNode == null
                && frameData != null
                && !frameData.isEmpty()) {
            mainNode = new EffectRenderer();
            mainNode.setState(frameData);
            mainNode.onSizeChanged(outWidth, outHeight);
            mainNode.onInitialize();
            nodes.add(mainNode);
        }
    }

    private void addSinkFilter(ColorParams sinkParams) {
        if (mainNode == null
                && sinkParams != null
                && !sinkParams.isEmpty()) {
            mainNode = new EffectRenderer();
            mainNode.setSettings(sinkParams);
            mainNode.onSizeChanged(outWidth, outHeight);
            mainNode.onInitialize();
            nodes.add(mainNode);
        }
    }

    /**
     * outWidth and outHeight become the transformed size before the node is sized, so the scale
     * nodes added next start from that size.
     */
    private void addTransformFilter(boolean isExternal) {
        Dimensions currentResolution = SizeCalculator.transformSize(outWidth, outHeight, transform);
        TransformFilter mlt;
        if (isExternal) {
            mlt = new ExternalTransformFilter();
        } else {
            mlt = new TransformFilter();
        }
        outWidth = currentResolution.getWidth();
        outHeight = currentResolution.getHeight();
        mlt.setTransform(transform);
        mlt.onInitialize();
        mlt.onSizeChanged(outWidth, outHeight);
        nodes.add(mlt);
    }

    private void addLastFilter(int maskTextureId) {
        if (mainNode == null && maskTextureId != 0) {
            mainNode = new EffectRenderer();
            mainNode.setMaskTextureId(maskTextureId);
            mainNode.onSizeChanged(outWidth, outHeight);
            mainNode.onInitialize();
            nodes.add(mainNode);
        }
    }

    /**
     * For a 1280x720 view, rotation 90 gives 720x1280; rotation 0 or 180 keeps 1280x720.
     */
    private void swapDimensions() {
        if (rotation % 180 != 0) {
            outWidth = viewHeight;
            outHeight = viewWidth;
        } else {
            outWidth = viewWidth;
            outHeight = viewHeight;
        }
    }

    /**
     * Every node except mainNode is released, so the renderer keeps its texture, state and
     * settings. The chain is then rebuilt in configure's order with a new secondary node, and
     * mainNode is resized to the final output size and appended last.
     */
    private void rebuildChain() {
        for (GlFilter node : nodes) {
            if (node == mainNode) {
                continue;
            }
            node.release();
        }
        nodes.clear();
        swapDimensions();
        addTransformFilter(isExternal);
        addScaleFilters();
        addSecondaryFilter();
        if (mainNode != null) {
            mainNode.onSizeChanged(outWidth, outHeight);
            nodes.add(mainNode);
        }
    }

    /**
     * The cast expects index 0 to hold the transform node that configure and rebuildChain put
     * first.
     */
    private void updateTransform() {
        if (!nodes.isEmpty()) {
            ((TransformFilter) nodes.get(0)).setTransform(transform);
        }
    }

    public void setMainTimestamp(long value) {
        if (mainNode != null) {
            mainNode.setTimestamp(value);
        }

    }

    /**
     * Each node draws into a cached texture sized to its own output. A failed draw is recycled and
     * the next node reads the same input. A successful draw recycles the previous result and
     * becomes the next input. With three nodes where the second fails, node 1 makes A, node 3
     * draws from A into C, A is recycled and C is returned. The result is null if the list is
     * empty or no draw succeeds.
     */
    public TextureFrame renderFrame(int textureId, float[] filterVertices, float[] filterTexCoords) {
        int originalTextureId = textureId;
        TextureCache textureCache = DecoderPool.getTextureCache();
        TextureFrame resultFrame = null;
        int index = 0;
        for (GlFilter node : nodes) {
            index++;
            if (index == 1) {
                node.setVertices(filterVertices);
                node.setTexCoords(filterTexCoords);
            }
            TextureFrame inputFrame = textureCache.obtainTexture(node.getOutputWidth(), node.getOutputHeight());
            boolean success = node.draw(originalTextureId, inputFrame.getFrameBufferId());
            if (!success) {
                inputFrame.recycle();
            } else {
                if (resultFrame != null) {
                    resultFrame.recycle();
                }
                originalTextureId = inputFrame.getTextureId();
                resultFrame = inputFrame;
            }
        }
        return resultFrame;
    }

    /**
     * Unlike rebuildChain, this also releases the effect renderer.
     */
    public void releaseAll() {
        for (GlFilter node : nodes) {
            node.release();
        }
        nodes.clear();
    }

    /**
     * 0 is returned when no renderer exists yet.
     */
    public int getMainFilterValue() {
        return mainNode != null ? mainNode.getFilterValue() : 0;
    }

    public int getOutHeight() {
        return outHeight;
    }

    public int getOutWidth() {
        return outWidth;
    }

    /**
     * Configure the pipeline.
     * 1. add the external transform filter if necessary.
     * 2. add a series of scale filter by the input size and the out size.
     * 3. add the secondary filter and the sink filter.
     */
    public void configure(int viewWidth, int viewHeight,
                          int rotation, CropSettings transform,
                          ColorParams sinkParams, boolean isExternal) {
        // configure the rotate angle and view.
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.rotation = rotation;
        outWidth = viewWidth;
        outHeight = viewHeight;
        // initialize the transform params
        this.transform = transform;
        this.isExternal = isExternal;
        // add the transform and scale filters
        addTransformFilter(isExternal);
        addScaleFilters();
        // configure the secondary and sink filters
        addSecondaryFilter();
        // This adds the renderer only when none exists and the parameters are non-empty.
        addSinkFilter(sinkParams);
        // configure the final transform params
        updateOrientation(transform);
    }

    /**
     * The chain is rebuilt only when the transformed size differs from the first node's output
     * size; the crop settings reach the first node either way.
     */
    public void reconfigure(int viewWidth, int viewHeight, int rotation, CropSettings transform) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.rotation = rotation;
        this.transform = transform;

        if (this.needsRebuild()) {
            rebuildChain();
        }
        updateTransform();
    }

    public void setMainFilterValue(int intensity) {
        if (mainNode != null) {
            mainNode.setIntensity(intensity);
        }
    }

    public void setSecondaryParam(KeyframeSet secondaryParams) {
        if (secondaryNode != null) {
            secondaryNode.setParam(secondaryParams);
        }
    }

    /**
     * Update the rotate angle and resize the pipeline if necessary.
     */
    public void updateOrientation(CropSettings transform) {
        this.transform = transform;
        // if the viewport size was updated, the pipeline should be rebuild.
        if (needsRebuild()) {
            swapDimensions();
            rebuildChain();
        }

        updateTransform();
    }

    /**
     * When absent, the renderer is created here from the texture id; it then gets the id even if
     * it was created earlier by another setter.
     */
    public void setMainFilterInt(int inputTextureId) {
        DebugLog3.log(StringDecoder2.decode("", "") + inputTextureId
                + StringDecoder2.decode("", "") + (mainNode == null));
        if (mainNode == null) {
            addFirstFilter(inputTextureId);
        }

        if (mainNode != null) {
            mainNode.setTextureId(inputTextureId);
        }
    }

    /**
     * A null or empty frame never creates the renderer, but a non-null empty frame is still passed
     * to an existing one.
     */
    public void setSourceParam(FrameData2 frameData) {
        if (mainNode == null
                && frameData != null
                && !frameData.isEmpty()) {
            addSourceFilter(frameData);
        }

        if (frameData != null && mainNode != null) {
            mainNode.setState(frameData);
        }
    }

    /**
     * Same pattern as setSourceParam: only non-empty parameters create the renderer, and any
     * non-null parameters update an existing one.
     */
    public void setSinkParam(ColorParams sinkParams) {
        if (mainNode == null
                && sinkParams != null
                && !sinkParams.isEmpty()) {
            addSinkFilter(sinkParams);
        }

        if (sinkParams != null && mainNode != null) {
            mainNode.setSettings(sinkParams);
        }
    }

    public void setMainFlag(boolean showRect) {
        if (mainNode != null) {
            mainNode.setFlipped(showRect);
        }
    }

    /**
     * Mask id 0 does not create the renderer, but it is still passed to one that already exists.
     */
    public void setLastFilterInt(int maskTextureId) {
        DebugLog3.log(StringDecoder2.decode("", "")
                + maskTextureId
                + StringDecoder2.decode("", "") + (mainNode == null));
        if (mainNode == null) {
            addLastFilter(maskTextureId);
        }
        if (mainNode != null) {
            mainNode.setMaskTextureId(maskTextureId);
        }
    }

    /**
     * Every node, the scale nodes included, is resized to the raw view size, without the rotation
     * swap, the crop transform or a rebuild.
     */
    public void resize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        outWidth = viewWidth;
        outHeight = viewHeight;
        for (GlFilter node : nodes) {
            node.onSizeChanged(viewWidth, viewHeight);
        }
    }
}
