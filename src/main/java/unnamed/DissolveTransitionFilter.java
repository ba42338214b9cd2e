/*
 * Blends a photo, picked from a list of URIs, into the frame for a dissolve transition. The
 * constructor reads uniform and attribute locations from the already built program and sets the
 * starting progress uniform. On each uniform upload, uploadUniforms picks a photo index from the
 * current progress. It loads or reuses that photo's texture through the cache, binds it to texture
 * unit 5, and feeds a texture-coordinate buffer whose rotation and crop depend on the flags and
 * the output aspect. onDraw turns that attribute array off after the base draw, and onDestroy
 * empties the texture cache.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class DissolveTransitionFilter extends GlFilter {

    /**
     * Set from the mirror argument. On a portrait output it selects the rotated coordinate mode,
     * and it is the only flag that turns on cropping to the photo's aspect.
     */
    private final boolean useFlip;
    /**
     * Set from the enableThumbnail argument. It only affects the choice of rotated coordinates on
     * a portrait output and never triggers cropping.
     */
    private final boolean useRotation;
    private float dissolveProgress;
    private int fromBrightToDarkLocation;
    private int inputPhotoTextureLocation;
    private int textureCoordinateLocation;

    private final List<Uri> photoUris;
    private final TextureCache2 textureCache = new TextureCache2();
    private final CropCalculator cropCalculator = new CropCalculator();
    private final TextureCoordinateBuffer vertexBuilder = new TextureCoordinateBuffer();

    public DissolveTransitionFilter(boolean reverse, boolean mirror, boolean enableThumbnail, List<Uri> photoUris, Context context, int layerId) {
        super(context, layerId);
        this.useFlip = mirror;
        this.useRotation = enableThumbnail;
        // Starting value of the fromBrightToDark uniform: 0 when reverse is true, 2 otherwise.
        this.dissolveProgress = reverse ? 0.0F : 2.0F;
        this.photoUris = photoUris;

        // The locations are read from programId, so the superclass constructor must have compiled
        // the program first. glGetUniformLocation and glGetAttribLocation return -1 for names that
        // are not active in the shader.
        this.fromBrightToDarkLocation = GLES20.glGetUniformLocation(this.programId, "fromBrightToDark");
        this.inputPhotoTextureLocation = GLES20.glGetUniformLocation(this.programId, "inputPhotoTexture");
        this.textureCoordinateLocation = GLES20.glGetAttribLocation(this.programId, "inputTextureCoordinate3");
        this.setFloat(this.fromBrightToDarkLocation, this.dissolveProgress);
    }

    private FloatBuffer buildVertexBuffer(PhotoFrame photoFrame) {
        // Portrait outputs (height greater than width) switch to rotate-right plus flip when
        // either flag is set. Every other case keeps the plain vertical flip.
        RotationMode rotationMode = RotationMode.GPU_IMAGE_FLIP_VERTICAL;
        if((this.useFlip || this.useRotation) && this.outputHeight > outputWidth){
            rotationMode = RotationMode.GPU_IMAGE_ROTATE_RIGHT_FLIP_VERTICAL;
        }

        if (this.useFlip && photoFrame != null && photoFrame.getTextureId() != -1) {

            int photoWidth = photoFrame.getWidth();
            int photoHeight = photoFrame.getHeight();
            // On a portrait output the photo's sides are swapped so the crop is computed for the
            // rotated image. For example, a 1920x1080 photo on a 720x1280 output is cropped as
            // 1080x1920.
            if(this.outputHeight > outputWidth){
                photoWidth = photoFrame.getHeight();
                photoHeight = photoFrame.getWidth();
            }

            // Cropping needs useFlip, a non-null frame and a loaded texture (id other than -1).
            // Otherwise the builder keeps whatever texture coordinates it held before, and only
            // the rotation is updated.
            GlTexture crop = this.cropCalculator.calculateCrop(photoWidth, photoHeight, outputWidth, this.outputHeight);
            this.vertexBuilder.setTextureCoords(crop);
        }

        this.vertexBuilder.setRotation(rotationMode);

        return this.vertexBuilder.getBuffer();
    }

    /**
     * The index depends only on progress plus offset, truncated to steps of 0.1. For example, p =
     * 0.25 gives step 2, and the seed is 37168 + 2 * 29379 = 95926, which is then reduced modulo
     * the list size. The same step therefore always maps to the same photo, and an empty photoUris
     * list makes the modulo throw ArithmeticException.
     */
    private int pickPhotoIndex(){
        float p = progress + progressOffset;
        return (int) (DisplayUtils2.randomLong(37168 + (int) (p * 10.0F) * 29379) % (long) this.photoUris.size());
    }

    /**
     * Looks the chosen URI up in the cache and loads it only on a miss. Unit 5 is activated before
     * loading so that any binding done during the load lands on the same unit that uploadUniforms
     * binds, and not on whichever unit was active.
     */
    private UriTexture loadPhotoTexture() {

        int index = pickPhotoIndex();
        Uri photoUri = this.photoUris.get(index);
        UriTexture cachedTexture = this.textureCache.get(photoUri);

        if (cachedTexture == null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
            cachedTexture = this.textureCache.load(this.context, photoUri);
        }

        return cachedTexture;
    }

    @Override
    public void onDraw(int epArrayIndex, boolean dirty) {
        super.onDraw(epArrayIndex, dirty);
        // Turns off the attribute array that uploadUniforms enabled, so it does not stay enabled
        // for later draws that use other programs.
        GLES20.glDisableVertexAttribArray(this.textureCoordinateLocation);
    }

    @Override
    String getFragmentShader() {
        return GPUImageNativeLibrary.a(ShaderKey.KEY_ISPhotoDissolveTransitionMTIFilterFragmentShader);
    }

    @Override
    String getVertexShader() {
        return GPUImageNativeLibrary.a(ShaderKey.KEY_ISPhotoDissolveTransitionMTIFilterVertexShader);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.textureCache.clear();
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        PhotoFrame photoFrame = this.loadPhotoTexture();
        // When the photo has no texture (id -1), nothing is bound and the sampler uniform keeps
        // its previous value, but coordinates are still supplied.
        if (photoFrame.getTextureId() != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, photoFrame.getTextureId());
            GLES20.glUniform1i(this.inputPhotoTextureLocation, 5);
        }

        FloatBuffer vertexBuffer = this.buildVertexBuffer(photoFrame);
        GLES20.glVertexAttribPointer(this.textureCoordinateLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.textureCoordinateLocation);
        DebugLog.checkError("glEnableVertexAttribArray");
    }
}
