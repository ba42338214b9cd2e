package unnamed;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.util.FilterNativeUtils;

public class DirectionFilter extends GlFilter2 {
    private int direction;
    private int directionLocation;

    public DirectionFilter(int number, Context context, int res) {
        super(context, res);
        this.direction = number;
        directionLocation = GLES20.glGetUniformLocation(program, "direction");
    }

    @Override
    String getFragmentShader() {
        return FilterNativeUtils.g(context, resourceId);
    }

    @Override
    protected void onDraw() {
        super.onDraw();
        GLES20.glUniform1i(directionLocation, direction);
    }

}
