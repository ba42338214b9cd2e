/*
 * Two-input filter whose fragment shader text comes from a native library lookup and whose
 * strength is the amount uniform, which defaults to 100.
 */
package unnamed;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class UnsharpMaskFilter extends TwoInputFilter {

    private float amount = 100.0f;
    private int amountLocation;

    public UnsharpMaskFilter() {
        super(GPUImageNativeLibrary.a(ShaderKey.KEY_ISUnSharpMTIFilterFragmentShader));
    }

    public void setAmount(float amount) {
        this.amount = amount;
        setFloat(this.amountLocation, this.amount);
    }

    @Override
    public void onInit() {
        super.onInit();
        this.amountLocation = GLES20.glGetUniformLocation(program, "amount");
    }

    @Override
    public void onOutputSizeChanged() {
        super.onOutputSizeChanged();
        // Sends the stored amount again on each output size change, including a value set before
        // onInit looked up its location.
        setAmount(this.amount);
    }
}
