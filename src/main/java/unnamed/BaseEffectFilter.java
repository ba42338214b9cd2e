/*
 * Draws a sequence of overlay frames as a second texture on top of the filtered source. The caller
 * passes a presentation time to updateTexture. That method has loadBitmap decode the current
 * frame, either from an asset path or from an encrypted file in the effects directory, and crop it
 * to the output aspect when needed. loadBitmap then steps the frame index forward, backward or
 * back to the loop point, and updateTexture uploads the bitmap to texture unit 3. onPreDraw binds
 * that texture together with the coordinate buffer built in the constructor. onOutputSizeChanged
 * must run before the first load, because width, height and ratio drive scaling, cropping and the
 * resource path.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.entity.EffectData;

public class BaseEffectFilter extends GlFilter implements EffectFilterGroup {
    /**
     * Direct buffer holding eight floats, four x,y pairs of overlay texture coordinates, fed to
     * aTextureCoord2 in onPreDraw.
     */
    private ByteBuffer sfilterBuffer;
    /**
     * GL name of the uploaded overlay texture, or -1 when there is none; deleteTexture and
     * onDestroy reset it.
     */
    public int textureId = -1;
    public int texCoord2Location;
    public int texture2Location;
    private int previousIndex = -1;
    private int previousTextureId = -1;
    private Bitmap bitmap;
    private EffectData effectData;
    /**
     * Time of the last load; loadBitmap compares the incoming time with it to tell a repeated time
     * from a step forward or back.
     */
    private long drawTime = -1;
    private int width;
    private int height;
    private String imagePath;
    private int lastIndex;
    /**
     * Mode of the latest updateTexture call: true keeps the frame in the strong bitmap field,
     * false only in the weak cachedBitmap; recycleBitmap uses it to choose which to free.
     */
    private boolean useBitmapField;
    private boolean mRecycled;
    private float ratio;
    private WeakReference<Bitmap> cachedBitmap;
    private Context context;
    private int effectType;
    private int groupIndex;
    private boolean bitmapMissing;
    private final EffectManager effectManager = EffectManager.getInstance();

    /**
     * Index of the frame to decode next, valid within zero and the group's frame count; loadBitmap
     * moves it after each decode.
     */
    private int pindex;

    public BaseEffectFilter(Context context, String fragmentShader, int effectType, EffectData effectData, int groupIndex) {
        this("attribute vec4 aPosition;\n" +
                "uniform mat4 uMVPMatrix;" +
                "attribute vec4 aTextureCoord;\n" +
                "attribute vec4 aTextureCoord2;\n" +
                " \n" +
                "varying vec2 vTextureCoord;\n" +
                "varying vec2 vTextureCoord2;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = uMVPMatrix * aPosition;\n" +
                "    vTextureCoord = aTextureCoord.xy;\n" +
                "    vTextureCoord2 = aTextureCoord2.xy;\n" +
                "}", fragmentShader);
        this.context = context;
        this.effectType = effectType;
        this.groupIndex = groupIndex;
        this.effectData = effectData;
        effectData.getServerData();
        tE0 rotation = tE0.NORMAL;
        boolean flipHorizontal = false;
        // The overlay coordinates are flipped vertically for every effect type except the four
        // checked in isStandardType.
        boolean flipVertical = isStandardType(this.effectType);

        createVertexBuffer(rotation, flipHorizontal, flipVertical);
        // The starting frame comes from the shared EffectManager, and an index past the group's
        // frame count restarts at 0; a negative groupIndex reads frame-count entry 0, here and
        // throughout.
        pindex = effectManager.getFrameIndex(this.effectType);
        if (pindex >= effectData.getPngSize().get(Math.max(groupIndex, 0))) {
            pindex = 0;
        }
        List<String> overlays = effectData.getOverlays();
        // Highest overlay index, or 0 with no overlays; updateTexture uses it to decide which
        // filter clears the refresh flag.
        lastIndex = overlays != null && !overlays.isEmpty() ? overlays.size() - 1 : 0;
        DebugLog3.logQuietPair("BaseEffectFilter", "------->  BaseEffectFilter create:" + pindex);
    }

    /**
     * Decodes the frame at pindex, then moves pindex for the next call. It must run before
     * updateTexture stores the new drawTime, since every step compares time with the previous one.
     * useBitmap picks a full decode held strongly over a decode sampled to width and height held
     * only weakly. Decode errors are caught and the index logic still runs.
     */
    private void loadBitmap(long time, boolean useBitmap) {
        DebugLog3.logQuietPair("BaseEffectFilter", "------->  creatBitmap:" + pindex + ",time:" + time);
        if (pindex < effectData.getPngSize().get(Math.max(groupIndex, 0)) && pindex >= 0) {
            recycleBitmap();

            // Without server data the path depends only on the filter ID; otherwise it is built
            // from ratio, frame and group under the effects directory and decoded with the effect
            // key.
            if (effectData.getServerData() == null) {
                imagePath = EffectFilterFactory.getVhsOverlayPath(effectData.getFilterID());
            } else {
                String mPathAsyn = EffectFilterFactory.buildResourcePath(effectData, ratio, pindex, groupIndex);
                imagePath = EffectFilterFactory.getEffectsDir(context) + mPathAsyn;
            }
            DebugLog3.logPair("BaseEffectFilter", "------->  imagePath:" + imagePath + ",ratio" + ratio + ",time:" + time + ",currentDrawTime:" + drawTime + ",index:" + pindex);
            if (!TextUtils.isEmpty(imagePath)) {
                try {
                    Bitmap bitmap;
                    if (effectData.getServerData() != null) {
                        if (useBitmap) {
                            bitmap = EffectFilterFactory.decodeEncryptedBitmap(context, imagePath, effectType, effectData.getMsKey());
                        } else {
                            bitmap = EffectFilterFactory.decodeScaledEncryptedBitmap(context, imagePath, effectType, effectData.getMsKey(), width, height);
                        }
                    } else {
                        if (useBitmap) {
                            bitmap = EffectFilterFactory.loadAssetBitmap(context, imagePath);
                        } else {
                            bitmap = EffectFilterFactory.decodeSampledBitmap(context, imagePath, width, height);
                        }
                    }
                    String groupNameEn = effectData.getGroupName();
                    // Clipped effects are always center-cropped; others only when the aspect ratio
                    // is below 0.375 or above 2.6666, and never for groups whose name starts with
                    // VHS or Film.
                    if (!effectData.isNeedClip()) {
                        //1080:1920 = 0.562
                        if (ratio < 0.375f || ratio > 2.6666f) {
                            if (!groupNameEn.startsWith("VHS") && !groupNameEn.startsWith("Film")) {
                                bitmap = centerCropBitmap(bitmap, width, height);
                            }
                        }
                    } else {
                        bitmap = centerCropBitmap(bitmap, width, height);
                    }
                    if (!useBitmap) {
                        cachedBitmap = new WeakReference<>(bitmap);
                    } else {
                        this.bitmap = bitmap;
                    }
                    if (useBitmap) {
                        // Records whether decoding or cropping gave no bitmap, for instance when
                        // centerCropBitmap returned null.
                        bitmapMissing = this.bitmap == null;
                    } else {
                        bitmapMissing = cachedBitmap.get() == null;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Every index change below is skipped when time equals drawTime, so repeating a
                // time decodes the same frame again. Single-frame effects stay on frame 0.
                if (effectData.getPngSize().get(Math.max(groupIndex, 0)) == 1) {
                    if (time != this.drawTime) {
                        pindex = 0;
                    }
                } else {
                    // In scaled mode, a time not later than the last load means playback went
                    // back: the index steps down and wraps to the last frame at the loop point, or
                    // at 0 without one. Example with 10 frames and loopIndex 4: pindex 5 becomes
                    // 4, which is at the loop point, so it becomes 9.
                    if (!useBitmap && this.drawTime >= time) {
                        DebugLog3.logQuietPair("BaseEffectFilter", "------->  back 1:" + this.drawTime + "," + time + ",index:" + pindex);
                        if (!(time == this.drawTime)) {
                            pindex = pindex - 1;
                        }
                        if (!(effectData.getLoopIndex() == 0) && pindex <= effectData.getLoopIndex()) {
                            if (time != this.drawTime) {
                                pindex = effectData.getPngSize().get(Math.max(groupIndex, 0)) - 1;
                            }
                        } else {
                            if (pindex <= 0) {
                                if (time != this.drawTime) {
                                    pindex = effectData.getPngSize().get(Math.max(groupIndex, 0)) - 1;
                                }
                            }
                        }

                    } else {
                        // Going forward the index steps up and clampFrameIndex wraps it: with 10
                        // frames and loopIndex 4, after frame 9 the index becomes 10 and then 4,
                        // so frames 4 to 9 repeat.
                        if (!(time == this.drawTime)) {
                            pindex = pindex + 1;
                        }
                        clampFrameIndex(time);
                    }
                }
            }
        } else {
            // The index was out of range, so nothing is decoded on this call and the index is only
            // reset for the next one. It goes to the last frame when scaled playback went back,
            // otherwise to the loop point, or to 0 when there is no loop point or the index is -1.
            if (effectData.getPngSize().get(Math.max(groupIndex, 0)) == 1) {
                if (time != this.drawTime) {
                    pindex = 0;
                    DebugLog3.logQuietPair("BaseEffectFilter", "------->  creatBitmap 1:" + pindex);
                }
            } else {

                if (!useBitmap && this.drawTime > time) {
                    if (!(time == this.drawTime)) {
                        pindex = effectData.getPngSize().get(Math.max(groupIndex, 0)) - 1;
                    }
                } else {
                    if (pindex != -1) {
                        if (!(effectData.getLoopIndex() == 0)) {
                            if (time != this.drawTime) {
                                pindex = effectData.getLoopIndex();
                            }
                        } else {
                            if (time != this.drawTime) {
                                pindex = 0;
                                DebugLog3.logQuietPair("BaseEffectFilter", "------->  creatBitmap 2:" + pindex);
                            }
                        }
                    } else {
                        if (time != this.drawTime) {
                            pindex = 0;
                            DebugLog3.logQuietPair("BaseEffectFilter", "------->  creatBitmap 3:" + pindex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the largest centered region with the target's aspect and scales it to exactly
     * targetWidth by targetHeight. Example: a 1000x1000 source for 1080x1920 keeps 562x1000 from x
     * 219, scaled by 1080/562 and 1920/1000. Returns null for a null source, a size that is not
     * positive, or a failed createBitmap.
     */
    public static Bitmap centerCropBitmap(Bitmap source, int targetWidth, int targetHeight) {
        if (source != null && targetHeight > 0 && targetWidth > 0) {
            int sourceWidth = source.getWidth();
            int sourceHeight = source.getHeight();
            int desiredWidth;
            int desiredHeight;
            // Cross-multiplying compares the two aspect ratios without dividing; it is true when
            // the source is relatively wider, so the full height is kept and the width trimmed.
            if (sourceWidth * targetHeight > targetWidth * sourceHeight) {
                desiredHeight = sourceHeight;
                desiredWidth = sourceHeight * targetWidth / targetHeight;
            } else {
                desiredWidth = sourceWidth;
                desiredHeight = sourceWidth * targetHeight / targetWidth;
            }
            int left = (sourceWidth - desiredWidth) / 2;
            int top = (sourceHeight - desiredHeight) / 2;
            Matrix matrix = new Matrix();
            matrix.setScale((float) targetWidth / (float) desiredWidth, (float) targetHeight / (float) desiredHeight);
            try {

                return Bitmap.createBitmap(source, left, top, desiredWidth, desiredHeight, matrix, true);

            } catch (Throwable e) {
                // cropping failed, fall through and return null
            }
        }

        return null;
    }

    private boolean isStandardType(int effectType) {
        if (effectType != 20 && effectType != 22 && effectType != 262165 && effectType != 262167) return true;
        return false;
    }

    /**
     * Wraps an index outside the frame range to the loop point, or to 0 when loopIndex is 0;
     * nothing changes when time equals drawTime.
     */
    private void clampFrameIndex(long time) {
        if (!(pindex < effectData.getPngSize().get(Math.max(groupIndex, 0)) && pindex >= 0)) {
            if (!(effectData.getLoopIndex() == 0)) {
                if (time != this.drawTime) {
                    pindex = effectData.getLoopIndex();
                }
            } else {
                if (time != this.drawTime) {
                    pindex = 0;
                }
            }
        }
    }

    public void deleteTexture() {
        if (textureId != -1) {
            BitmapUtil.deleteTexture(textureId);
            textureId = -1;
        }
    }

    public int getFrameIndex() {
        DebugLog3.log("----------->BaseEffectFilter  getIndex：" + pindex);
        return pindex;
    }

    /**
     * Frees the current frame: the bitmap field in strong mode, otherwise the weakly held frame,
     * falling back to the field when no weak reference exists. Both references are cleared only
     * when something was actually recycled.
     */
    public void recycleBitmap() {
        Bitmap mBitmap;
        if (useBitmapField) {
            mBitmap = bitmap;
        } else {
            mBitmap = cachedBitmap != null ? cachedBitmap.get() : bitmap;
        }

        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            bitmap = null;
            if (cachedBitmap != null) {
                cachedBitmap.clear();
                cachedBitmap = null;
            }
        }
    }

    /**
     * Resetting drawTime to 0 makes the next updateTexture call with a non-zero time load the
     * chosen frame.
     */
    public void setFrameIndex(int pindex) {
        this.pindex = pindex;
        drawTime = 0;
    }

    /**
     * Fills the overlay coordinate buffer for the given orientation, in native byte order for a
     * client-side GL array.
     */
    public void createVertexBuffer(tE0 rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] sfilterTextureCoords = eU0.b(rotation, flipHorizontal, flipVertical);
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(sfilterTextureCoords);
        floatBuffer.flip();
        sfilterBuffer = byteBuffer;
    }

    /**
     * Called per frame with the current time. It reloads when the time changed or the manager asks
     * for a refresh, then uploads whatever frame is held. It does nothing without effect data or
     * frame counts.
     */
    public void updateTexture(long time, boolean useBitmap) {
        this.useBitmapField = useBitmap;
        if (effectData == null) return;
        if (effectData.getPngSize() == null || effectData.getPngSize().size() == 0) return;
        if (time != drawTime || effectManager.isNeedRefresh()) {
            // The refresh flag stays set until the filter of the last overlay group, or of the
            // only one, sees it, so filters of other groups can also react to it.
            if (groupIndex == lastIndex || lastIndex == 0) effectManager.setNeedRefresh(false);
            if (useBitmap) {
                // reload only early on or once enough time has passed since the last load
                if (time < 100000 || time - drawTime >= 50000) {
                    loadBitmap(time, true);
                    // drawTime advances only when a load happens, so the 50000 gap is measured
                    // from the last load, not from the last call.
                    drawTime = time;
                }
            } else {
                loadBitmap(time, false);
                drawTime = time;
            }
        }
        Bitmap mBitmap = null;
        if (useBitmap) {
            mBitmap = bitmap;
        } else {
            if (cachedBitmap != null) {
                mBitmap = cachedBitmap.get();
            }
        }

        // With no usable frame the previous texture stays in place.
        if (!BitmapUtil.isBitmapValid(mBitmap)) {
            DebugLog3.logQuietPair("BaseEffectFilter", "-------> setup Bitmap Valid");

            return;
        }
        // The old texture is deleted before each upload, so every reload creates a new GL texture.
        deleteTexture();
        // the overlay texture lives on texture unit 3
        GLES20.glActiveTexture(33987);
        textureId = BitmapUtil.loadTexture(mBitmap, -1, false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!mRecycled) {
            GLES20.glDeleteTextures(1, new int[]{
                    textureId
            }, 0);
        }
        recycleBitmap();
        textureId = -1;
        DebugLog3.logQuietPair("BaseEffectFilter", "------->  effect onDestroy");

    }

    @Override
    protected void onPreDraw() {
        if (textureId != -1) {
            GLES20.glEnableVertexAttribArray(texCoord2Location);
            GLES20.glActiveTexture(33987);
            // 3553 is GL_TEXTURE_2D and 5126 is GL_FLOAT; sTexture2 samples unit 3, matching the
            // upload in updateTexture, and the buffer is rewound because GL reads from its current
            // position.
            GLES20.glBindTexture(3553, textureId);
            GLES20.glUniform1i(texture2Location, 3);
            sfilterBuffer.position(0);
            GLES20.glVertexAttribPointer(texCoord2Location, 2, 5126, false,
                    0, sfilterBuffer);
        } else {
            DebugLog3.logQuietPair("BaseEffectFilter", "-------> filter Source Texture Valid");

        }
    }

    @Override
    public void onInit() {
        // The fragment shader must declare sTexture and sTexture2; the vertex shader from the
        // effect constructor supplies aTextureCoord2.
        super.onInit();
        positionLocation = GLES20.glGetAttribLocation(getProgram(), "aPosition");
        mvpMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "uMVPMatrix");
        textureCoordLocation = GLES20.glGetAttribLocation(getProgram(), "aTextureCoord");
        textureLocation = GLES20.glGetUniformLocation(getProgram(), "sTexture");

        texture2Location = GLES20.glGetUniformLocation(getProgram(), "sTexture2");
        texCoord2Location = GLES20.glGetAttribLocation(getProgram(), "aTextureCoord2");
        GLES20.glEnableVertexAttribArray(texCoord2Location);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // Stores the size used for sampled decoding and cropping; ratio is width over height, so
        // 1920x1080 gives about 1.78.
        super.onOutputSizeChanged(width, height);
        this.width = width;
        this.height = height;
        ratio = width * 1f / height;
    }

    /**
     * Sets no effect state, so updateTexture returns at once when the filter is built this way,
     * because effectData is null.
     */
    public BaseEffectFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
