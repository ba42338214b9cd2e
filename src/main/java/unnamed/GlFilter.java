/*
 * A filter is built in init: onInit picks the fragment shader (explicit source, else the native
 * loader for filterType, else pass-through), links the program and looks up the standard attribute
 * and uniform locations. Parameter setters queue GL calls with runOnDraw. Each onDraw selects the
 * program, runs the queued calls, binds the input texture to unit 0, uploads the standard uniforms
 * and draws a four-vertex triangle strip. draw adds binding the target framebuffer and the
 * viewport at the output size. Several public methods are aliases of these steps for the render
 * chains.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

import jp.co.cyberagent.android.gpuimage.util.FilterNativeUtils;

/**
 * The one base of the GL filters (effects, transitions, blends). A filter is a GL program made from
 * a vertex and a fragment shader; it draws an input texture onto the bound framebuffer. The shaders
 * of the app's effects and transitions are kept in the native "secret-lib" and are not available
 * here: a filter whose fragment shader can't be had draws its input unchanged.
 * Filters are made and drawn on the GL thread.
 */
public class GlFilter {
    public static final String NO_FILTER_VERTEX_SHADER = ""
            + "uniform mat4 uMVPMatrix;\n"
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = uMVPMatrix * position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";
    /**
     * The four corners of the full clip-space quad in triangle-strip order: bottom-left,
     * bottom-right, top-left, top-right.
     */
    static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Paired with CUBE corner by corner: the bottom vertices sample v = 1 and the top vertices v =
     * 0.
     */
    static final float[] TEXTURE_NO_ROTATION = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    protected final Context context;
    protected final int filterType;
    private final String vertexShaderSource;
    private final String fragmentShaderSource;
    /**
     * Guarded by its own lock, so runOnDraw and runPendingOnDrawTasks may run on different
     * threads.
     */
    private final LinkedList<Runnable> drawQueue = new LinkedList<>();

    protected int programId;
    /**
     * A value of -1 means the shader has no such input; uploadUniforms skips these, so a shader
     * without intensity, progress or point still draws.
     */
    protected int positionLocation = -1;
    protected int textureCoordinateLocation = -1;
    protected int inputTextureLocation = -1;
    protected int matrixLocation = -1;
    protected int intensityLocation = -1;
    protected int progressLocation = -1;
    protected int pointLocation = -1;
    protected boolean initialized;
    protected int outputWidth;
    protected int outputHeight;
    protected float intensity = 1.0f;
    protected float progress;
    /**
     * Added to progress each time it is uploaded; this class never changes it from 0.
     */
    protected float progressOffset;
    protected PointF point = new PointF();
    protected float pointX;
    protected float pointY;
    protected final float[] matrix = new float[16];
    protected int outputFramebuffer;
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer textureBuffer;

    public GlFilter() {
        this(null, 0, NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GlFilter(String vertexShader, String fragmentShader) {
        this(null, 0, vertexShader, fragmentShader);
    }

    /** A filter whose shaders come from the subclass or, for {@code filterType}, from the native library. */
    public GlFilter(Context context, int filterType) {
        this(context, filterType, null, null);
        init();
    }

    private GlFilter(Context context, int filterType, String vertexShader, String fragmentShader) {
        this.context = context;
        this.filterType = filterType;
        this.vertexShaderSource = vertexShader;
        this.fragmentShaderSource = fragmentShader;
        Matrix.setIdentityM(matrix, 0);
        vertexBuffer = toBuffer(CUBE);
        textureBuffer = toBuffer(TEXTURE_NO_ROTATION);
    }

    /**
     * Direct, native-order memory at 4 bytes per float. The position is reset to 0 so GL reads
     * from the start.
     */
    static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** Compiles and links a program; 0 when either shader fails. */
    static int loadProgram(String vertexSource, String fragmentSource) {
        int vertex = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertex == 0 || fragment == 0) {
            // GL silently ignores deleting shader 0, so deleting both is harmless when only one
            // failed.
            GLES20.glDeleteShader(vertex);
            GLES20.glDeleteShader(fragment);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (status[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == GLES20.GL_FALSE) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    String getVertexShader() {
        return vertexShaderSource != null ? vertexShaderSource : NO_FILTER_VERTEX_SHADER;
    }

    String getFragmentShader() {
        if (fragmentShaderSource != null) {
            return fragmentShaderSource;
        }
        // An explicit source wins. With no context there is no native lookup, and onInit then
        // falls back to the pass-through shader.
        return context != null ? FilterNativeUtils.loadTransitionShader(filterType, context) : null;
    }

    int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    /**
     * Runs once per program: onInit, then the flag, then onInitialized. destroy clears the flag,
     * so a later init builds a new program.
     */
    public void init() {
        if (initialized) {
            return;
        }
        onInit();
        initialized = true;
        onInitialized();
    }

    protected void onInit() {
        String fragment = getFragmentShader();
        // A missing or empty shader becomes the pass-through one, so the filter shows its input
        // unchanged.
        if (fragment == null || fragment.isEmpty()) {
            fragment = NO_FILTER_FRAGMENT_SHADER;
        }
        String vertex = getVertexShader();
        if (vertex == null || vertex.isEmpty()) {
            vertex = NO_FILTER_VERTEX_SHADER;
        }
        programId = loadProgram(vertex, fragment);
        positionLocation = GLES20.glGetAttribLocation(programId, "position");
        textureCoordinateLocation = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        inputTextureLocation = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        matrixLocation = GLES20.glGetUniformLocation(programId, "uMVPMatrix");
        intensityLocation = GLES20.glGetUniformLocation(programId, "intensity");
        progressLocation = GLES20.glGetUniformLocation(programId, "progress");
        pointLocation = GLES20.glGetUniformLocation(programId, "point");
        initLocations();
    }

    public void initLocations() {
    }

    public void onInitialized() {
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Queued draw tasks are kept and run on the next onDraw.
     */
    public void destroy() {
        initialized = false;
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
        onDestroy();
    }

    public void onDestroy() {
    }

    public void onOutputSizeChanged(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

    public void setSize(int width, int height) {
        onOutputSizeChanged(width, height);
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }

    /** Where a transition or a timed effect is, 0..1. */
    public void onProgress(float progress) {
        this.progress = progress;
    }

    public void setProgress(float progress) {
        onProgress(progress);
    }

    /**
     * Copies the first 16 values; a shorter or null array is ignored and the previous matrix kept.
     */
    public void setMatrix(float[] matrix) {
        if (matrix != null && matrix.length >= 16) {
            System.arraycopy(matrix, 0, this.matrix, 0, 16);
        }
    }

    /**
     * Replaces the default texture coordinates; the vertex quad is untouched.
     */
    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        textureBuffer = toBuffer(TextureCoordinates.getCoordinates(rotation, flipHorizontal, flipVertical));
    }

    protected void runOnDraw(Runnable runnable) {
        synchronized (drawQueue) {
            drawQueue.addLast(runnable);
        }
    }

    /**
     * Each task is taken under the lock but run outside it, so other threads can queue while GL
     * work runs. Tasks added meanwhile run in the same pass, because the loop continues until the
     * queue is empty.
     */
    protected void runPendingOnDrawTasks() {
        while (true) {
            Runnable next;
            synchronized (drawQueue) {
                if (drawQueue.isEmpty()) {
                    return;
                }
                next = drawQueue.removeFirst();
            }
            next.run();
        }
    }

    /**
     * Deferred because glUniform acts on the program in use, and onDraw calls glUseProgram before
     * draining the queue.
     */
    protected void setFloat(final int location, final float value) {
        runOnDraw(() -> GLES20.glUniform1f(location, value));
    }

    protected void setInteger(final int location, final int value) {
        runOnDraw(() -> GLES20.glUniform1i(location, value));
    }

    protected void setFloatVec2(final int location, final float[] values) {
        runOnDraw(() -> GLES20.glUniform2fv(location, 1, values, 0));
    }

    /**
     * The location is looked up now, which needs a current GL context and a linked program; only
     * the value is set later.
     */
    protected void setFloatUniform(String name, float value) {
        setFloat(GLES20.glGetUniformLocation(programId, name), value);
    }

    protected void setUniformMatrix4f(final int location, final float[] matrix) {
        runOnDraw(() -> GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0));
    }

    /** Sets the uniforms of this draw; subclasses add theirs. */
    protected void uploadUniforms() {
        // Runs on every draw after the queued tasks, so values queued for these four locations are
        // overwritten. Progress 0.4 with offset 0.1 uploads 0.5.
        if (matrixLocation >= 0) GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        if (intensityLocation >= 0) GLES20.glUniform1f(intensityLocation, intensity);
        if (progressLocation >= 0) GLES20.glUniform1f(progressLocation, progress + progressOffset);
        if (pointLocation >= 0) GLES20.glUniform2f(pointLocation, point.x, point.y);
    }

    /** Draws {@code textureId} through the filter with the default quad. */
    public void onDraw(int textureId, boolean dirty) {
        onDraw(textureId, vertexBuffer, textureBuffer);
    }

    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(programId);
        // Queued tasks run even before init, then drawing is skipped.
        runPendingOnDrawTasks();
        if (!initialized) {
            return;
        }
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordinateLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordinateLocation);
        // A texture id of -1 draws without binding an input texture.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(getTextureTarget(), textureId);
            GLES20.glUniform1i(inputTextureLocation, 0);
        }
        uploadUniforms();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordinateLocation);
        // Attributes and the texture binding are reset after each draw, so the next filter starts
        // from a clean state.
        GLES20.glBindTexture(getTextureTarget(), 0);
    }

    // The node API the render chains use.

    public void onInitialize() {
        init();
    }

    public void ensureInitialized() {
        init();
    }

    public void onSizeChanged(int width, int height) {
        onOutputSizeChanged(width, height);
    }

    public void setOutputSize(int width, int height) {
        onOutputSizeChanged(width, height);
    }

    public void setOutputFramebuffer(int framebufferId) {
        this.outputFramebuffer = framebufferId;
    }

    public void setVertices(float[] vertices) {
        if (vertices != null && vertices.length >= 8) {
            vertexBuffer = toBuffer(vertices);
        }
    }

    public void setTexCoords(float[] texCoords) {
        if (texCoords != null && texCoords.length >= 8) {
            textureBuffer = toBuffer(texCoords);
        }
    }

    public void setMvpMatrix(float[] matrix) {
        setMatrix(matrix);
    }

    public int getProgram() {
        return programId;
    }

    /** Draws {@code textureId} into {@code framebufferId} at the output size; false when nothing was drawn. */
    public boolean draw(int textureId, int framebufferId) {
        init();
        if (programId == 0 || textureId == -1) {
            return false;
        }
        outputFramebuffer = framebufferId;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        onDraw(textureId, vertexBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return true;
    }

    public void release() {
        destroy();
    }
}
