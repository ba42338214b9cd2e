/*
 * Static OpenGL ES 2.0 helpers for building shader programs and vertex buffers, with error checks
 * that log and then throw RuntimeException. createProgram compiles both shaders through
 * compileShader and links them. It returns 0 on a compile or link failure instead of throwing,
 * while GL error codes raised along the way throw through checkGlError.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class GlHelper {

    /**
     * One identity matrix shared by all users and filled once in the static block; callers must
     * not write into it.
     */
    protected static final float[] identityMatrix = new float[16];
    private static final AnimationTracker logger = AnimationTracker.create(GlHelper.class.getSimpleName());

    static {
        Matrix.setIdentityM(identityMatrix, 0);
    }

    protected static void checkGlError(String op) {
        int error;
        // Only the first pending error is reported, because the loop body throws on its first
        // pass.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            logger.error(StringDecoder2.decode("", ""), op, StringDecoder2.decode("", ""), Integer.toHexString(error));
            throw new RuntimeException(AnimationTracker.lastMessage);
        }
    }

    protected static void checkResult(int result, String msg) {
        // Any negative result counts as failure; zero and positive values pass.
        if (result < 0) {
            logger.error(StringDecoder2.decode("", ""), msg, StringDecoder2.decode("", ""));
            throw new RuntimeException(AnimationTracker.lastMessage);
        }
    }

    protected static int createProgram(String vertexSource, String fragmentSource) {
        int program = 0;

        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return program;
        }

        int pixelShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            return program;
        }

        program = GLES20.glCreateProgram();
        checkGlError(StringDecoder2.decode("", ""));
        // A zero program is only logged; attaching to it then raises a GL error that checkGlError
        // turns into an exception.
        if (program == 0) {
            logger.error(StringDecoder2.decode("", ""));
        }
        GLES20.glAttachShader(program, vertexShader);
        checkGlError(StringDecoder2.decode("", ""));
        GLES20.glAttachShader(program, pixelShader);
        checkGlError(StringDecoder2.decode("", ""));
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // On a link failure the program is deleted and 0 is returned, so callers test for 0.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            logger.error(StringDecoder2.decode("", ""), GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        return program;
    }

    protected static FloatBuffer toFloatBuffer(float[] arr) {
        // Uses four bytes per float, so 8 floats take 32 bytes. Native order is what GL expects,
        // and rewinding to position 0 lets GL read from the first value.
        ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(arr);
        ((Buffer) fb).position(0);
        return fb;
    }

    protected static int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        checkGlError(StringDecoder2.decode("", "") + shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A failed compile logs the info log, deletes the shader and returns 0, which
        // createProgram checks.
        if (compiled[0] == 0) {
            logger.error(StringDecoder2.decode("", ""), shaderType, StringDecoder2.decode("", ""), GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }
}
