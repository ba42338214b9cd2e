/*
 * Draws a SurfaceTexture's external OES texture as a full-viewport quad with OpenGL ES 2.0. init
 * needs a current GL context: it links the shader program, looks up two attributes and two
 * uniforms, and creates the texture whose id getTextureId returns (-12345 before that). draw then
 * applies the SurfaceTexture's transform and an identity MVP, draws the quad from one interleaved
 * buffer, and waits for GL to finish. checkGlError follows most GL steps and turns any pending GL
 * error into a RuntimeException.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class SurfaceTextureRenderer {
    private static final String TAG = StringDecoder2.decode("", "");
    private static final String vertexShaderSource = StringDecoder2.decode("", "");
    private static final String fragmentShaderSource = StringDecoder2.decode("", "");
    private int mvpMatrixLocation;
    private int positionLocation;
    private int programId;
    private int textureCoordLocation;
    private float[] mvpMatrix = new float[16];
    private float[] textureMatrix;
    private int textureMatrixLocation;
    /**
     * Four vertices of five floats each (x, y, z, then u, v), in triangle-strip order, covering
     * clip space from -1 to 1 with texture coordinates from 0 to 1.
     */
    private final float[] vertexData = {
            -1.0f, -1.0f, 0.0f, 0.0f, 0.0f, 1.0f, -1.0f, 0.0f, 1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f
    };
    private FloatBuffer vertexBuffer;
    private int textureId = -12345;

    public SurfaceTextureRenderer() {
        // The buffer is direct and in native order because glVertexAttribPointer reads the floats
        // straight from it at draw time; 20 floats take 80 bytes.
        this.vertexBuffer = ByteBuffer.allocateDirect(this.vertexData.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.vertexBuffer.put(this.vertexData)).position(0);
        // Stays the identity until draw copies in the SurfaceTexture's matrix.
        this.textureMatrix = new float[16];
        Matrix.setIdentityM(this.textureMatrix, 0);
    }

    /**
     * Returns a linked program id, or 0 when either shader fails to compile or linking fails. A
     * failed fragment compile deletes the vertex shader, and a failed link deletes the program.
     */
    private int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        checkGlError(StringDecoder2.decode("", ""));
        if (program == 0) {
            StringDecoder2.decode("", "");
        }
        GLES20.glAttachShader(program, vertexShader);
        checkGlError(StringDecoder2.decode("", ""));
        GLES20.glAttachShader(program, fragmentShader);
        checkGlError(StringDecoder2.decode("", ""));
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            StringDecoder2.decode("", "");
            GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * Returns the shader id, or 0 after deleting the shader when compilation fails.
     */
    private int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        checkGlError(StringDecoder2.decode("", "") + shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == GLES20.GL_FALSE) {
            StringBuilder errorMessage = new StringBuilder(StringDecoder2.decode("", ""));
            errorMessage.append(shaderType);
            errorMessage.append(StringDecoder2.decode("", ""));
            StringBuilder infoLog = new StringBuilder(" ");
            infoLog.append(GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * glGetError reports a pending error that may come from any earlier GL call, so the op named
     * in the exception is not always the call that raised it.
     */
    public void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            StringBuilder message = new StringBuilder(op).append(StringDecoder2.decode("", ""));
            message.append(error);
            throw new RuntimeException(op + StringDecoder2.decode("", "") + error);
        }
    }

    /**
     * Needs init to have run and the caller to have latched a frame. draw never calls
     * updateTexImage itself, so getTransformMatrix gives the matrix of the last latched frame.
     */
    public void draw(SurfaceTexture surfaceTexture) {
        checkGlError(StringDecoder2.decode("", ""));
        surfaceTexture.getTransformMatrix(this.textureMatrix);
        // Opaque green fills whatever the quad leaves uncovered.
        GLES20.glClearColor(0.0f, 1.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(this.programId);
        checkGlError(StringDecoder2.decode("", ""));
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.textureId);
        ((Buffer) this.vertexBuffer).position(0);
        // A stride of 20 bytes is one five-float vertex. Position starts at float 0 and texture
        // coordinates at float 3, so the buffer is repositioned before each pointer call.
        GLES20.glVertexAttribPointer(this.positionLocation, 3, GLES20.GL_FLOAT, false, 20,
                this.vertexBuffer);
        checkGlError(StringDecoder2.decode("", ""));
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        checkGlError(StringDecoder2.decode("", ""));
        ((Buffer) this.vertexBuffer).position(3);
        GLES20.glVertexAttribPointer(this.textureCoordLocation, 2, GLES20.GL_FLOAT, false, 20,
                this.vertexBuffer);
        checkGlError(StringDecoder2.decode("", ""));
        GLES20.glEnableVertexAttribArray(this.textureCoordLocation);
        checkGlError(StringDecoder2.decode("", ""));
        // The MVP is reset to identity on every call, so the quad always fills the viewport; only
        // the texture matrix changes per frame.
        Matrix.setIdentityM(this.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mvpMatrixLocation, 1, false, this.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(this.textureMatrixLocation, 1, false, this.textureMatrix, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError(StringDecoder2.decode("", ""));
        // Blocks until GL has completed the draw, so the frame is finished by the time draw
        // returns.
        GLES20.glFinish();
    }

    public int getTextureId() {
        return this.textureId;
    }

    /**
     * Throws RuntimeException when the program fails to build or any of the four lookups returns
     * -1, meaning the linked program does not expose that name.
     */
    public void init() {
        this.programId = createProgram(vertexShaderSource, fragmentShaderSource);
        if (this.programId == 0) {
            throw new RuntimeException(StringDecoder2.decode("", ""));
        }
        this.positionLocation = GLES20.glGetAttribLocation(this.programId,
                StringDecoder2.decode("", ""));
        checkGlError(StringDecoder2.decode("", ""));
        if (this.positionLocation == -1) {
            throw new RuntimeException(StringDecoder2.decode("", ""));
        }
        this.textureCoordLocation = GLES20.glGetAttribLocation(this.programId,
                StringDecoder2.decode("",
                        ""));
        checkGlError(StringDecoder2.decode("", ""));
        if (this.textureCoordLocation == -1) {
            throw new RuntimeException(StringDecoder2.decode("", ""));
        }
        this.mvpMatrixLocation = GLES20.glGetUniformLocation(this.programId,
                StringDecoder2.decode("", ""));
        checkGlError(StringDecoder2.decode("", ""));
        if (this.mvpMatrixLocation == -1) {
            throw new RuntimeException(StringDecoder2.decode("", ""));
        }
        this.textureMatrixLocation = GLES20.glGetUniformLocation(this.programId,
                StringDecoder2.decode("", ""));
        checkGlError(StringDecoder2.decode("", ""));
        if (this.textureMatrixLocation == -1) {
            throw new RuntimeException(StringDecoder2.decode("", ""));
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        this.textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.textureId);
        checkGlError(StringDecoder2.decode("", ""));
        // Nearest filtering when minifying, linear when magnifying; both wrap axes clamp to the
        // edge.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError(StringDecoder2.decode("", ""));
    }
}
