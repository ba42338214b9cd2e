/*
 * Draws the frame held in a SurfaceTexture's external OES texture through a chain of passes, each
 * into a framebuffer at half the previous size, and reads the last result into a Bitmap. The
 * constructor fills the vertex buffer and allocates one framebuffer/texture pair per pass. init
 * then links two shader programs, one sampling the OES texture and one sampling 2D textures.
 * filterToBitmap draws pass by pass, feeding each pass's output texture into the next. init,
 * filterToBitmap and destroy issue GLES20 calls and so need a current GL context.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class TwoPassFilterRenderer {

    private static final String TAG = StringDecoder2.decode("", "");
    private static final String vertexShader = StringDecoder2.decode("", "");
    private static final String oesFragmentShader = StringDecoder2.decode("", "");
    private static final String fragmentShader = StringDecoder2.decode("", "");

    private FloatBuffer textureBuffer;
    /**
     * Full-viewport quad in clip space, ordered bottom-left, bottom-right, top-left, top-right for
     * a four-vertex triangle strip.
     */
    private final float[] vertexCoords = new float[]{
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f
    };
    /**
     * Texture coordinates matching vertexCoords corner for corner, used when sampling the 2D
     * framebuffer textures.
     */
    private final float[] textureCoords = new float[]{
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };

    private final float[] flippedTextureCoords = new float[]{
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
    };

    private float[] mvpMatrix = new float[16];
    private float[] textureMatrix = new float[16];

    private int sampleOffset = 0;
    private int sampleStep = 1;

    private IntBuffer intBuffer = IntBuffer.allocate(2);

    private int extraFlags;

    /**
     * oesProgram samples the external input in the first pass; regularProgram samples the 2D
     * framebuffer textures in later passes.
     */
    private ShaderProgram oesProgram;
    private ShaderProgram regularProgram;

    /**
     * One framebuffer and colour texture per pass. Entry i is sized width >> (i + 1) by height >>
     * (i + 1).
     */
    private int[] framebuffers;
    private int[] framebufferTextures;
    private int inputTextureId;

    private SurfaceTexture surfaceTexture;
    /**
     * Number of downscaling passes. 0 draws once at full size into the bound framebuffer; a
     * negative count makes filterToBitmap return null.
     */
    private int passCount;
    private int height;
    private int width;

    /**
     * Direct, native-order buffer that GL reads the quad vertices from. It is filled once in the
     * constructor.
     */
    private FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vertexCoords.length * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();

    /**
     * Holds one linked program, its attribute and uniform locations, and the texture it configures
     * when set up for the OES target.
     */
    private static class ShaderProgram {
        private int mvpMatrixLocation;
        private int textureMatrixLocation;
        private int positionLocation;
        private int texCoordLocation;
        private int programId;
        private int textureId;

        public ShaderProgram(int textureId) {
            this.textureId = textureId;
        }

        static int getProgram(ShaderProgram program) {
            return program.programId;
        }

        static int getPositionLocation(ShaderProgram program) {
            return program.positionLocation;
        }

        static int getTexCoordLocation(ShaderProgram program) {
            return program.texCoordLocation;
        }

        static int getMvpMatrixLocation(ShaderProgram program) {
            return program.mvpMatrixLocation;
        }

        static int getTextureMatrixLocation(ShaderProgram program) {
            return program.textureMatrixLocation;
        }

        static void initProgram(ShaderProgram program, int textureTarget, String vertexShader, String fragmentShader) {
            program.setup(textureTarget, vertexShader, fragmentShader);
        }

        /**
         * Compiles the vertex (GL_VERTEX_SHADER, 35633) and fragment (GL_FRAGMENT_SHADER, 35632)
         * shaders and links them. Returns 0 if either compile or the link fails.
         */
        private int linkProgram(String vertexShader, String fragmentShader) {
            int vertexShaderId = compileShader(35633, vertexShader);
            if (vertexShaderId == 0) {
                return 0;
            }
            int fragmentShaderId = compileShader(35632, fragmentShader);
            if (fragmentShaderId == 0) {
                return 0;
            }
            int program = GLES20.glCreateProgram();
            if (program == 0) {
                StringDecoder2.decode("", "");
                StringDecoder2.decode("", "");
            }
            GLES20.glAttachShader(program, vertexShaderId);
            DebugLog.checkGlError(StringDecoder2.decode("", ""));
            GLES20.glAttachShader(program, fragmentShaderId);
            DebugLog.checkGlError(StringDecoder2.decode("", ""));
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            // 35714 is GL_LINK_STATUS; 1 is GL_TRUE.
            GLES20.glGetProgramiv(program, 35714, linkStatus, 0);
            if (linkStatus[0] == 1) {
                return program;
            }
            StringDecoder2.decode("", "");
            StringDecoder2.decode("", "");
            StringDecoder2.decode("", "");
            // On link failure the info log is read and the program deleted before 0 is returned.
            GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            return 0;
        }

        /**
         * Deletes any earlier program first, so a second call leaves only the newest. A failed
         * link throws RuntimeException, and any missing attribute or uniform throws through
         * checkNonNegative.
         */
        private void setup(int textureTarget, String vertexShader, String fragmentShader) {
            int i = this.programId;
            if (i != 0) {
                GLES20.glDeleteProgram(i);
            }
            this.programId = linkProgram(vertexShader, fragmentShader);
            if (this.programId != 0) {
                this.positionLocation = GLES20.glGetAttribLocation(this.programId, StringDecoder2.decode("", ""));
                TwoPassFilterRenderer.checkNonNegative(this.positionLocation, StringDecoder2.decode("", ""));
                this.texCoordLocation = GLES20.glGetAttribLocation(this.programId, StringDecoder2.decode("", ""));
                TwoPassFilterRenderer.checkNonNegative(this.texCoordLocation, StringDecoder2.decode("", ""));
                this.mvpMatrixLocation = GLES20.glGetUniformLocation(this.programId, StringDecoder2.decode("", ""));
                TwoPassFilterRenderer.checkNonNegative(this.mvpMatrixLocation, StringDecoder2.decode("", ""));
                this.textureMatrixLocation = GLES20.glGetUniformLocation(this.programId, StringDecoder2.decode("", ""));
                TwoPassFilterRenderer.checkNonNegative(this.textureMatrixLocation, StringDecoder2.decode("", ""));
                // For GL_TEXTURE_EXTERNAL_OES (36197), sets linear min/mag filtering (10241/10240
                // to 9729, GL_LINEAR) and clamp-to-edge wrapping on S and T (10242/10243 to
                // 33071). The texture is unbound again afterwards.
                if (textureTarget == 36197) {
                    GLES20.glBindTexture(textureTarget, this.textureId);
                    DebugLog.checkGlError(StringDecoder2.decode("", ""));
                    GLES20.glTexParameterf(textureTarget, 10241, 9729.0f);
                    GLES20.glTexParameterf(textureTarget, 10240, 9729.0f);
                    GLES20.glTexParameteri(textureTarget, 10242, 33071);
                    GLES20.glTexParameteri(textureTarget, 10243, 33071);
                    DebugLog.checkGlError(StringDecoder2.decode("", ""));
                    GLES20.glBindTexture(textureTarget, 0);
                }
            } else {
                throw new RuntimeException(StringDecoder2.decode("", ""));
            }
        }

        /**
         * Returns the shader id when GL_COMPILE_STATUS (35713) is non-zero. Otherwise it reads the
         * info log, deletes the shader and returns 0, which linkProgram treats as failure.
         */
        private int compileShader(int type, String shaderCode) {
            int shader = GLES20.glCreateShader(type);
            DebugLog.checkGlError(StringDecoder2.decode("", "") + type);
            GLES20.glShaderSource(shader, shaderCode);
            GLES20.glCompileShader(shader);
            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shader, 35713, compileStatus, 0);
            if (compileStatus[0] != 0) {
                return shader;
            }
            StringDecoder2.decode("", "");
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder2.decode("", ""));
            sb.append(type);
            sb.append(StringDecoder2.decode("", ""));
            StringDecoder2.decode("", "");
            StringBuilder sb2 = new StringBuilder();
            sb2.append(" ");
            sb2.append(GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }

        public void release() {
            GLES20.glDeleteProgram(this.programId);
        }
    }

    /**
     * glGetAttribLocation and glGetUniformLocation return -1 for names the linked program does not
     * use, so any negative location fails setup.
     */
    public static void checkNonNegative(int value, String error) {
        if (value < 0) {
            throw new RuntimeException(StringDecoder2.decode("", "") + error + StringDecoder2.decode("", ""));
        }
    }

    /**
     * Framebuffers are allocated right away from w, h and passes; the programs come later from
     * init. The vertex buffer is rewound after filling so GL reads from the first vertex.
     */
    public TwoPassFilterRenderer(SurfaceTexture st, int targetTextureId, int w, int h, int passes, int flags) {
        ((Buffer) this.vertexBuffer.put(this.vertexCoords)).position(0);
        this.surfaceTexture = st;
        this.inputTextureId = targetTextureId;
        this.width = w;
        this.height = h;
        this.passCount = passes;
        this.extraFlags = flags;
        initFramebuffers(this.passCount);
    }

    /**
     * Draws the quad sampling inputTexture into the bound framebuffer at outputWidth x
     * outputHeight. It draws nothing if program, vertexBuffer or surfaceTexture is null.
     */
    private void renderPass(int inputTexture, int textureTarget, int outputWidth, int outputHeight, ShaderProgram program, String str, long timestamp) {
        int i = inputTexture;
        if (program != null && this.vertexBuffer != null && this.surfaceTexture != null) {
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            DebugLog.checkGlError(StringDecoder2.decode("", ""));
            // 16384 is GL_COLOR_BUFFER_BIT, so the target is cleared to transparent black before
            // drawing.
            GLES20.glClear(16384);
            GLES20.glUseProgram(ShaderProgram.getProgram(program));
            DebugLog.checkGlError(StringDecoder2.decode("", ""));
            // Texture unit 0 (GL_TEXTURE0, 33984).
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(textureTarget, i);
            ((Buffer) this.vertexBuffer).position(0);
            // Three floats per vertex (5126 is GL_FLOAT), tightly packed.
            GLES20.glVertexAttribPointer(ShaderProgram.getPositionLocation(program), 3, 5126, false, 0, this.vertexBuffer);
            DebugLog.checkGlError(StringDecoder2.decode("", ""));
            GLES20.glEnableVertexAttribArray(ShaderProgram.getPositionLocation(program));
            DebugLog.checkGlError(StringDecoder2.decode("", ""));
            // The SurfaceTexture transform is read on every pass but applied only to OES texture
            // coordinates.
            float[] surfaceTextureTransform = new float[16];
            this.surfaceTexture.getTransformMatrix(surfaceTextureTransform);

            // A new direct buffer for the texture coordinates is allocated on each pass.
            this.textureBuffer = ByteBuffer.allocateDirect(this.textureCoords.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();

            // For OES input, the normal coordinates are mapped through the SurfaceTexture
            // transform, so the sampled region follows the producer's transform. 2D framebuffer
            // textures use textureCoords unchanged.
            if (textureTarget == 36197) {
                ((Buffer) this.textureBuffer.put(transformCoords(getNormalTexCoords(), surfaceTextureTransform))).position(0);
            } else {
                ((Buffer) this.textureBuffer.put(this.textureCoords)).position(0);
            }
            ((Buffer) this.textureBuffer).position(0);
            GLES20.glVertexAttribPointer(ShaderProgram.getTexCoordLocation(program), 2, 5126, false, 0, this.textureBuffer);
            DebugLog.checkGlError(StringDecoder2.decode("", ""));
            GLES20.glEnableVertexAttribArray(ShaderProgram.getTexCoordLocation(program));
            DebugLog.checkGlError(StringDecoder2.decode("", ""));
            // Both shader matrices are identity, so the quad fills the viewport and the
            // coordinates computed above reach the shader as they are.
            Matrix.setIdentityM(this.mvpMatrix, 0);
            Matrix.setIdentityM(this.textureMatrix, 0);
            GLES20.glUniformMatrix4fv(ShaderProgram.getMvpMatrixLocation(program), 1, false, this.mvpMatrix, 0);
            GLES20.glUniformMatrix4fv(ShaderProgram.getTextureMatrixLocation(program), 1, false, this.textureMatrix, 0);
            // 5 is GL_TRIANGLE_STRIP: four vertices make two triangles covering the viewport.
            GLES20.glDrawArrays(5, 0, 4);
            DebugLog.checkGlError(StringDecoder2.decode("", ""));
            // Attributes and texture are released so the next pass starts from the same GL state.
            GLES20.glDisableVertexAttribArray(ShaderProgram.getPositionLocation(program));
            GLES20.glDisableVertexAttribArray(ShaderProgram.getTexCoordLocation(program));
            GLES20.glBindTexture(textureTarget, 0);
        }
    }


    /**
     * Releases earlier buffers and creates one pair per pass. 1280x720 with 2 passes gives 640x360
     * and 320x180. A count of 0 or less returns before anything is released.
     */
    private void initFramebuffers(int numBuffers) {
        if (numBuffers <= 0) {
            return;
        }

        int numBuffers2 = numBuffers;
        releaseBuffers();

        this.framebuffers = new int[numBuffers2];
        this.framebufferTextures = new int[numBuffers2];

        // Each pass renders at half the size of the previous one.
        for (int i = 0; i < numBuffers2; i++) {
            // result[0] is kept as the framebuffer and result[1] as its texture.
            int[] result = DebugLog.createFramebuffer(this.width >> (i + 1), this.height >> (i + 1), false);
            this.framebuffers[i] = result[0];
            this.framebufferTextures[i] = result[1];
        }

    }

    /**
     * Returns null for an empty str. Otherwise it makes an ARGB_8888 bitmap sized like the last
     * pass (width >> passCount by height >> passCount; 1280x720 with 2 passes gives 320x180) and
     * fills it through GPUImageNativeLibrary.copyToBitmap. Throwables are printed: a failed
     * createBitmap, such as for a size shifted to 0, yields null, while a failed copy returns the
     * unfilled bitmap.
     */
    private  Bitmap captureBitmap(String str, long timestamp) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Bitmap outputBitmap = null;
        try {
            outputBitmap = Bitmap.createBitmap(this.width >> this.passCount, this.height >> this.passCount, Bitmap.Config.ARGB_8888);
            GPUImageNativeLibrary.copyToBitmap(0, 0, outputBitmap);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return outputBitmap;
    }

    /**
     * Base coordinates for the OES pass, before the SurfaceTexture transform is applied.
     */
    private float[] getNormalTexCoords() {
        return TextureCoordinates.getCoordinates(ImageRotation.NORMAL, false, false);
    }


    /**
     * Treats each (s, t) pair as (s, t, 0, 1), multiplies it by the column-major 4x4 transform and
     * keeps x and y in a new array. A matrix that flips t (scale -1, translate +1 on Y) maps (0,
     * 0) to (0, 1).
     */
    private float[] transformCoords(float[] inCoords, float[] transform) {
        float[] outCoords = new float[inCoords.length];
        float[] inVec = new float[4];
        float[] outVec = new float[4];

        for (int i = 0; i < inCoords.length; i += 2) {
            inVec[0] = inCoords[i];
            inVec[1] = inCoords[i + 1];
            inVec[2] = 0.0f;
            inVec[3] = 1.0f;

            Matrix.multiplyMV(outVec, 0, transform, 0, inVec, 0);

            outCoords[i] = outVec[0];
            outCoords[i + 1] = outVec[1];
        }

        return outCoords;
    }

    /**
     * Frees the framebuffers and both GL programs in the context that created them.
     */
    public void destroy() {
        releaseBuffers();
        if (this.oesProgram != null) {
            this.oesProgram.release();
        }
        if (this.regularProgram != null) {
            this.regularProgram.release();
        }
    }

    public Bitmap filterToBitmap(String processImg, long timestamp) {
        // Returns null if processImg is empty or init has not run.
        if (TextUtils.isEmpty(processImg) || this.oesProgram == null || this.regularProgram == null) {
            return null;
        }
        int textureId = this.inputTextureId;
        // With no passes, the OES texture is drawn at full size into whatever framebuffer is bound
        // and read back from it.
        if (this.passCount == 0) {
            renderPass(textureId, 36197, this.width, this.height, this.oesProgram, processImg, timestamp);
            return captureBitmap(processImg, timestamp);
        } else if (this.passCount <= 0) {
            return null;
        } else {
            // Pass 0 samples the external input with oesProgram; each later pass samples the
            // previous pass's 2D texture with regularProgram at half its size. 1280x720 with 3
            // passes draws 640x360, 320x180 and 160x90.
            for (int step = 0; step < this.passCount; step++) {
                // 36160 is GL_FRAMEBUFFER; this pass draws into its own framebuffer.
                GLES20.glBindFramebuffer(36160, this.framebuffers[step]);
                if (step == 0) {
                    renderPass(textureId, 36197, this.width >> (step + 1), this.height >> (step + 1), this.oesProgram, processImg, timestamp);
                } else {
                    renderPass(textureId, 3553, this.width >> (step + 1), this.height >> (step + 1), this.regularProgram, processImg, timestamp);
                }
                // This pass's output becomes the next pass's input.
                textureId = this.framebufferTextures[step];
            }
            // Read back before unbinding, so the bitmap comes from the last pass's framebuffer.
            // The default framebuffer (0) is restored afterwards.
            Bitmap result = captureBitmap(processImg, timestamp);
            GLES20.glBindFramebuffer(36160, 0);
            return result;
        }
    }

    /**
     * Must run before filterToBitmap. Both programs receive inputTextureId, but only the OES
     * program sets its parameters, because setup touches the texture only for the OES target.
     */
    public void init() {
        this.oesProgram = new ShaderProgram(this.inputTextureId);
        ShaderProgram.initProgram(this.oesProgram, 36197, vertexShader, oesFragmentShader);

        this.regularProgram = new ShaderProgram(this.inputTextureId);
        this.regularProgram.setup(3553, vertexShader, fragmentShader);
    }

    /**
     * Textures are deleted before framebuffers. The fields are set to null so a repeated call does
     * nothing.
     */
    private void releaseBuffers() {
        if (this.framebufferTextures != null) {
            int[] iArr = this.framebufferTextures;
            GLES20.glDeleteTextures(iArr.length, iArr, 0);
            this.framebufferTextures = null;
        }

        if (this.framebuffers != null) {
            int[] iArr2 = this.framebuffers;
            GLES20.glDeleteFramebuffers(iArr2.length, iArr2, 0);
            this.framebuffers = null;
        }

    }
}
