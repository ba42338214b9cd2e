/*
 * Helpers for building and checking GLES 2.0 shader programs and for passing vertex data to them.
 * createProgram compiles each stage through compileShader, then attaches and links, and returns 0
 * on failure instead of throwing. checkGlError and checkLocation throw RuntimeException. Every
 * call needs a GL context that is current on the calling thread.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlUtil {
    /**
     * glGetError returns one queued flag per call, so the error reported here may come from an
     * earlier GL call; the code is appended in hex.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + StringDecoder2.decode("", "") + Integer.toHexString(error));
        }
    }

    /**
     * A failed uniform or attribute lookup yields -1, so any negative location throws.
     */
    public static void checkLocation(int location, String label) {
        if (location < 0) {
            throw new RuntimeException(StringDecoder2.decode("", "") + label + StringDecoder2.decode("", ""));
        }
    }

    /**
     * Uses 4 bytes per float in native byte order, since GL reads this memory directly; position
     * goes back to 0 after the put so readers start at the first value.
     */
    public static FloatBuffer createFloatBuffer(float[] values) {
        ByteBuffer bytes = ByteBuffer.allocateDirect(values.length * 4);
        bytes.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = bytes.asFloatBuffer();
        buffer.put(values);
        ((Buffer) buffer).position(0);
        return buffer;
    }

    /**
     * A failed fragment compile also deletes the vertex shader that already compiled, and a failed
     * link deletes the program.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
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
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == GLES20.GL_TRUE) {
            return program;
        }
        StringDecoder2.decode("", "");
        GLES20.glGetProgramInfoLog(program);
        GLES20.glDeleteProgram(program);
        return 0;
    }

    /**
     * Returns the new shader id unless the compile status is GL_FALSE; in that case the shader is
     * deleted and 0 is returned.
     */
    public static int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        checkGlError(StringDecoder2.decode("", "") + shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_FALSE) {
            return shader;
        }
        new StringBuilder().append(StringDecoder2.decode("", "")).append(shaderType).append(StringDecoder2.decode("", ""));
        new StringBuilder().append(" ").append(GLES20.glGetShaderInfoLog(shader));
        GLES20.glDeleteShader(shader);
        return 0;
    }
}
