package unnamed;

import android.opengl.GLES20;

/**
 * A GL filter that warps the input image with a sum of four cosine waves driven by the iTime
 * uniform. setTime only stores the value, initLocations looks up the uniform, and uploadUniforms
 * sends the stored time with each draw. The shader folds warped coordinates back into 0 to 1 by
 * mirroring, so the texture reflects at its edges instead of clamping.
 */
public class TimeWarpFilter extends GlFilter {
    private float time;
    private int timeLocation;

    public TimeWarpFilter() {
        // In the shader, freq is 3·sin(0.5·iTime), so at iTime 0 the warp is constant. The fold
        // maps fract(st) through |st−0.5|·2: 0.75 and 0.25 both sample 0.5, and 0 samples 1.
        super("uniform mat4 uMVPMatrix;attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = uMVPMatrix * position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "precision highp float;\n\nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\n\nuniform float iTime;\n\nfloat random(in vec3 scale, in float seed) {\n    return fract(sin(dot(vec3(0.78,1.45,6.98) + seed, scale)) * 43758.5453 + seed);\n}\n\nvoid main() {\n    vec2 uv = textureCoordinate;\n    \n    float time = iTime + 10.0*random(vec3(4.56, 2.34, 6.78), iTime);\n    time = iTime;\n    \n//    float freq = 1.0*sin(0.5*iTime) + 2.0;\n//    vec2 warp = 0.5000*sin( uv.xy*1.0*freq + vec2(0.0,1.0) + 1.0*iTime ) +\n//    0.2500*cos( uv.yx*3.1*freq + vec2(1.0,2.0) + 1.1*iTime) +\n//    0.1250*sin( uv.xy*5.2*freq + vec2(5.0,3.0) + 1.2*iTime ) +\n//    0.1625*cos( uv.yx*7.3*freq + vec2(3.0,4.0) + 0.9*iTime );\n    \n    float freq = 3.0*sin(0.5*iTime);\n    vec2 warp = 0.5000*cos( uv.xy*1.0*freq + vec2(0.0,1.0) + iTime ) +\n    0.2500*cos( uv.yx*2.3*freq + vec2(1.0,2.0) + iTime) +\n    0.1250*cos( uv.xy*4.1*freq + vec2(5.0,3.0) + iTime ) +\n    0.0625*cos( uv.yx*7.9*freq + vec2(3.0,4.0) + iTime );\n    \n    vec2 st = (uv - 0.5)*1.0 + 0.5;\n    st += warp*0.7;\n    st += 1.0;\n    st *= 0.5;\n    st = fract(st);\n    st = abs((st-0.5))*2.0 ;\n    \n    gl_FragColor = texture2D(inputImageTexture, st);\n}");
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        // Sends the time stored by the last setTime call each time uniforms are uploaded.
        this.setFloat(this.timeLocation, this.time);
    }

    @Override
    public void initLocations() {
        super.initLocations();
        // glGetUniformLocation returns -1 if the program has no active iTime uniform.
        this.timeLocation = GLES20.glGetUniformLocation(this.programId, "iTime");
    }

    public void setTime(float time) {
        // The value reaches the GPU only on the next uploadUniforms, not at once.
        this.time = time;
    }
}
