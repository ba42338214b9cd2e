/*
 * Draws a band of colours as a single triangle strip, with each vertex carrying its own RGB so the
 * GPU blends smoothly from one column to the next. The constructor uploads a default six-vertex
 * strip with red, green and blue columns. setColors replaces both buffers, rebuilds the vertex
 * positions to match the number of colours, and resets the MVP matrix to a quarter turn.
 * initHandles must run before draw so the attribute and uniform locations are valid, and draw
 * always uses its own buffers rather than the ones passed in.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

/**
 * 给图形填充相应的颜色
 */
public class ColoredShapeRenderer extends GlFilter {

    /**
     * Bottom and top vertex of each column, left to right, which is the order a triangle strip
     * needs to fill each gap between columns with two triangles.
     */
    private FloatBuffer vertexBuffer;
    private float vertexCoords[] = {
            //顶点坐标:x,	y
            -1, -1,
            -1, 1,
            0, -1,
            0, 1,
            1, -1,
            1, 1};
    /**
     * Three floats per vertex in the same order as vertexCoords, so colour entry n belongs to
     * vertex n.
     */
    private float colorData[] = {
            //对应六个顶点的颜色
            1.f, 0.f, 0.f,
            1.f, 0.f, 0.f,

            0.f, 1.f, 0.f,
            0.f, 1.f, 0.f,

            0.f, 0.f, 1.f,
            0.f, 0.f, 1.f
    };

    private FloatBuffer colorBuffer;

    private int coordsPerVertex = 2;
    private int colorsPerVertex = 3;
    private int positionHandle;
    private int colorHandle;
    protected int mvpMatrixHandle;

    private static final String vertexShaderCode =
            //每个顶点都会执行一次
            "uniform mat4 uMVPMatrix;\n" +
                    "attribute vec4 a_Position;\n" +
                    "attribute vec4 a_Color;\n" +
                    "varying vec4 v_Color;\n" +
                    "void main()\n" +
                    "{\n" +
                    //将顶点颜色（输入）传递给片段着色器（输出）
                    "    v_Color = a_Color;\n" +
                    "    gl_Position = uMVPMatrix * a_Position;\n" +
                    "}";


    private static final String fragmentShaderCode =
            //每个片段都会执行一次
            "precision mediump float;\n" +
                    "varying vec4 v_Color;\n" +
                    "void main()\n" +
                    "{\n" +
                    //插值后的颜色输入传递给输出
                    "    gl_FragColor = v_Color;\n" +
                    "}";

    public void setColors(int[] argbArray) {
        float colorData[] = ColorConverter.toGlColorArray(argbArray);
        // Identical colour data returns early, so repeated calls with the same colours skip both
        // reallocations and the matrix reset.
        if (Arrays.equals(colorData, this.colorData)) {
            return;
        }
        else {
            this.colorData = colorData;
            colorBuffer = ByteBuffer.allocateDirect(colorData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            colorBuffer.put(colorData).position(0);
            // The vertex count is the number of colour floats divided by three; for example, 18
            // floats give 6 vertices, and the new coordinate array is built before its buffer is
            // sized from it.
            vertexBuffer = ByteBuffer.allocateDirect((vertexCoords = buildVertices(colorData.length / colorsPerVertex)).length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            vertexBuffer.put(vertexCoords).position(0);
        }
    }

    /**
     * Takes a vertex count and lays out count/2 columns spread evenly from x = -1 to 1, each with
     * one vertex at y = -1 and one at y = 1. Example: 6 vertices give lastIndex 2, so column i
     * sits at -1 + i*2/2, which is -1, 0 and 1.
     */
    private float[] buildVertices(int colorLength){

        // 每列两个顶点（底部和顶部），沿x轴均匀分布
        int perPartLength = 2;
        int splitCount = colorLength / perPartLength;
        float[] vertices = new float[coordsPerVertex * colorLength];
        int lastIndex = splitCount - 1;
        final float startX = -1;
        final float startY = -1;
        final float endY = 1;
        for (int i = 0; i <= lastIndex; i++) {
            vertices[i * perPartLength * coordsPerVertex + 0] = startX + i * 2.0f / lastIndex;
            vertices[i * perPartLength * coordsPerVertex + 1] = startY;

            vertices[i * perPartLength * coordsPerVertex + 2] = startX + i * 2.0f / lastIndex;
            vertices[i * perPartLength * coordsPerVertex + 3] = endY;
        }
        //设置矩阵为单位矩阵
        MatrixUtils.setIdentity(mvpMatrix);
        //永远绕着z轴旋转
        MatrixUtils.rotate(mvpMatrix, 90, 0, 0, -1);
        setUniformMatrix4f(mvpMatrixHandle, mvpMatrix);
        return vertices;
    }

    @Override
    public void initHandles() {
        super.initHandles();
        // These names must match the attribute and uniform names declared in the shader sources
        // above.
        positionHandle = GLES20.glGetAttribLocation(program, "a_Position");
        colorHandle = GLES20.glGetAttribLocation(program, "a_Color");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
    }

    public ColoredShapeRenderer() {
        super(vertexShaderCode, fragmentShaderCode);

        //顶点坐标数据初始化
        vertexBuffer = ByteBuffer.allocateDirect(vertexCoords.length * 4)//分配顶点坐标数据需要的内存空间
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.put(vertexCoords)//加入顶点坐标数据
                .position(0);

        //颜色数据初始化
        colorBuffer = ByteBuffer.allocateDirect(colorData.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        colorBuffer.put(colorData)
                .position(0);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        // The viewport spans the whole surface, so the strip, which covers clip space from -1 to
        // 1, fills it.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void draw(int in, FloatBuffer vertices, FloatBuffer fbTex) {
        GLES20.glUseProgram(program);
        runPendingOnDrawTasks();
        // Nothing is drawn until the filter reports itself initialized, though pending tasks have
        // already run by then.
        if (!isInitialized())
            return;
        //顶点
        ((Buffer) vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(positionHandle, coordsPerVertex,
                GLES20.GL_FLOAT, false,
                0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        //颜色
        ((Buffer) colorBuffer).position(0);
        GLES20.glVertexAttribPointer(colorHandle, colorsPerVertex,
                GLES20.GL_FLOAT, false,
                0, colorBuffer);
        GLES20.glEnableVertexAttribArray(colorHandle);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // The vertex count follows whatever coordinates setColors last built; with the default
        // array it is 12 / 2 = 6.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCoords.length / coordsPerVertex);
        //禁止顶点数组的句柄
        GLES20.glDisableVertexAttribArray(positionHandle);
    }


}
