/*
 * Tiles the input texture across the output, repeatCount.x times horizontally and repeatCount.y
 * times vertically. The vertex shader transforms each position by uMVPMatrix. For each fragment,
 * the fragment shader finds the tile that contains its coordinate and samples the texture at the
 * fraction of the way through that tile. onInit must run before setRepeatCount, because the
 * uniform location is resolved there.
 */
package unnamed;

import android.opengl.GLES20;

public class RepeatFilter extends GlFilter {
    private int repeatCountLocation;

    public RepeatFilter() {
        // Example of the mapping with repeatCount.x = 3 and x = 0.5: the tile width is 1/3, the
        // tile index is 1, and resultX = (0.5 - 1/3) / (1/3) = 0.5, the middle of the texture.
        super("uniform mat4 uMVPMatrix;" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = uMVPMatrix * position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}","precision highp float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform highp vec2 repeatCount;\n" +
                "vec4 repeat(){\n" +
                "       float percentWidth,percentHeight, resultX ,resultY;\n" +
                "        int  indexX,indexY ;\n" +
                "        percentWidth = 1.0/repeatCount.x;\n" +
                "        indexX = int(textureCoordinate.x / percentWidth);\n" +
                "        resultX = (textureCoordinate.x - float(indexX) * percentWidth)/percentWidth;\n" +
                "        percentHeight = 1.0/repeatCount.y;\n" +
                "        indexY = int(textureCoordinate.y / percentHeight);\n" +
                "        resultY = (textureCoordinate.y - float(indexY) * percentHeight)/percentHeight;\n" +
                "    return texture2D(inputImageTexture, vec2(resultX, resultY));\n" +
                "}\n" +
                " void main()\n" +
                " {" +
                "     gl_FragColor =repeat();\n" +
                " }");
    }

    @Override
    public void onInit() {
        super.onInit();
        repeatCountLocation = GLES20.glGetUniformLocation(program, "repeatCount");
    }

    /**
     * Expects two floats, the horizontal and vertical repeat counts.
     */
    public void setRepeatCount(float[] repeats) {
        setFloatVec2(repeatCountLocation, repeats);
    }
}
