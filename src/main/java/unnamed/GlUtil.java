package unnamed;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlUtil {
    public static void checkGlError(String str) {
        int glGetError = GLES20.glGetError();
        if (glGetError != 0) {
            throw new RuntimeException(str + StringDecoder2.decode("", "") + Integer.toHexString(glGetError));
        }
    }

    public static void checkLocation(int i, String str) {
        if (i < 0) {
            throw new RuntimeException(StringDecoder2.decode("", "") + str + StringDecoder2.decode("", ""));
        }
    }

    public static FloatBuffer createFloatBuffer(float[] fArr) {
        ByteBuffer allocateDirect = ByteBuffer.allocateDirect(fArr.length * 4);
        allocateDirect.order(ByteOrder.nativeOrder());
        FloatBuffer asFloatBuffer = allocateDirect.asFloatBuffer();
        asFloatBuffer.put(fArr);
        ((Buffer) asFloatBuffer).position(0);
        return asFloatBuffer;
    }

    public static int createProgram(String str, String str2) {
        int compileShader = compileShader(35633, str);
        if (compileShader == 0) {
            return 0;
        }
        int compileShader2 = compileShader(35632, str2);
        if (compileShader2 == 0) {
            GLES20.glDeleteShader(compileShader);
            return 0;
        }
        int glCreateProgram = GLES20.glCreateProgram();
        checkGlError(StringDecoder2.decode("", ""));
        if (glCreateProgram == 0) {
            StringDecoder2.decode("", "");
        }
        GLES20.glAttachShader(glCreateProgram, compileShader);
        checkGlError(StringDecoder2.decode("", ""));
        GLES20.glAttachShader(glCreateProgram, compileShader2);
        checkGlError(StringDecoder2.decode("", ""));
        GLES20.glLinkProgram(glCreateProgram);
        int[] status = new int[1];
        GLES20.glGetProgramiv(glCreateProgram, 35714, status, 0);
        if (status[0] == 1) {
            return glCreateProgram;
        }
        StringDecoder2.decode("", "");
        GLES20.glGetProgramInfoLog(glCreateProgram);
        GLES20.glDeleteProgram(glCreateProgram);
        return 0;
    }

    public static int compileShader(int i, String str) {
        int glCreateShader = GLES20.glCreateShader(i);
        checkGlError(StringDecoder2.decode("", "") + i);
        GLES20.glShaderSource(glCreateShader, str);
        GLES20.glCompileShader(glCreateShader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(glCreateShader, 35713, status, 0);
        if (status[0] != 0) {
            return glCreateShader;
        }
        new StringBuilder().append(StringDecoder2.decode("", "")).append(i).append(StringDecoder2.decode("", ""));
        new StringBuilder().append(" ").append(GLES20.glGetShaderInfoLog(glCreateShader));
        GLES20.glDeleteShader(glCreateShader);
        return 0;
    }
}
