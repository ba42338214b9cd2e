/*
 * A swirl filter with three uniforms: angle, radius and center. Each setter stores its value in a
 * field and sends it to the uniform location. onInit looks the locations up in the compiled
 * program and onInitialized sends the stored values, so values set before the program exists are
 * applied once it does. Progress drives only the angle.
 */
package unnamed;

import android.graphics.PointF;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class SwirlFilter extends BaseGlFilter {
  /**
   * The Angle location.
   */
  private int angleLocation;
  /**
   * The Center location.
   */
  private int centerLocation;
  /**
   * The Radius location.
   */
  private int radiusLocation;
  /**
   * The Radius.
   */
  private float radius = 0.5F;
  /**
   * The Angle.
   */
  private float angle = 1.0F;
  /**
   * The Center.
   */
  private PointF center = new PointF(0.5F, 0.5F);

  public SwirlFilter() {
    // The inline vertex shader multiplies each position by uMVPMatrix and passes the texture
    // coordinate on; the fragment shader text is looked up from the native library by key.
    super("uniform mat4 uMVPMatrix;attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = uMVPMatrix * position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", GPUImageNativeLibrary.a(ShaderKey.KEY_ISGPUSwirlFilterFragmentShader));
  }

  @Override
  public void setProgress(float progress) {
    super.setProgress(progress);
    // The angle comes from lerp with the bounds 0.0 and 0.3 and the progress.
    setAngle(DisplayUtils2.lerp(0.0f, 0.3f, progress));
  }

  /**
   * Sets angle.
   *
   * @param angle the angle
   */
  public void setAngle(float angle) {
    // The value is stored as well as sent, so onInitialized can send it again once the uniform
    // locations exist.
    this.angle = angle;
    setFloat(this.angleLocation, angle);
  }

  /**
   * Sets center.
   *
   * @param position the position
   */
  public void setCenter(PointF position) {
    this.center = position;
    setPoint(this.centerLocation, position);
  }

  /**
   * Sets radius.
   *
   * @param radius the radius
   */
  public void setRadius(float radius) {
    this.radius = radius;
    setFloat(this.radiusLocation, radius);
  }

  @Override
  public void onInit() {
    super.onInit();
    // These names must match the uniforms declared in the fragment shader; under OpenGL ES,
    // glGetUniformLocation returns -1 for a name that is not an active uniform.
    this.angleLocation = GLES20.glGetUniformLocation(getProgram(), "angle");
    this.radiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");
    this.centerLocation = GLES20.glGetUniformLocation(getProgram(), "center");
  }

  @Override
  public void onInitialized() {
    super.onInitialized();
    // Sends the stored radius, angle and center after initialization so earlier setter calls take
    // effect.
    setRadius(radius);
    setAngle(angle);
    setCenter(center);
  }
}
