/*
 * GL filter that draws its input texture through a shader program and binds a noise texture to
 * unit 3 whenever noiseTextureId is not -1. The vertex shader transforms positions by uMVPMatrix
 * and passes texture coordinates through; the fragment shader comes from GPUImageNativeLibrary.
 * onInit looks up the uniform locations and queues a task for the next onDraw that sets
 * noiseTextureId to -1, meaning none held, and resets AppConfig. onDestroy deletes any noise
 * texture still held.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class NoiseOverlayFilter extends BaseGlFilter {
	private int noiseTextureId;
	private int noiseTextureLocation;
	private int partLocation;

	public NoiseOverlayFilter() {
		super("uniform mat4 uMVPMatrix;attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = uMVPMatrix * position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", GPUImageNativeLibrary.a(ShaderKey.KEY_GPUCorruptFilterFragmentShader));
	}

	private void clearNoiseTexture() {
		this.noiseTextureId = -1;
        AppConfig.getInstance().reset();
	}

	@Override
	public boolean requiresExtraTexture() {
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a real texture id is deleted; -1 marks none held.
		if (this.noiseTextureId != -1) {
			GLES20.glDeleteTextures(1, new int[] { this.noiseTextureId }, 0);
		}
	}

	@Override
	public void onDraw(int paramInt, FloatBuffer paramFloatBuffer1, FloatBuffer paramFloatBuffer2) {
		GLES20.glUseProgram(this.glProgramId);
		// Pending tasks run before the initialized check and any binding, so the task queued in
		// onInit has set noiseTextureId to -1 before it is first read below.
		runPendingOnDrawTasks();
		if (!this.isInitialized) {
			return;
		}
		paramFloatBuffer1.position(0);
		// Each vertex has two floats (5126 is GL_FLOAT) with no stride; the buffers are rewound to
		// position 0 first so reads start at the first vertex.
		GLES20.glVertexAttribPointer(this.glAttribPosition, 2, 5126, false, 0, paramFloatBuffer1);
		GLES20.glEnableVertexAttribArray(this.glAttribPosition);
		paramFloatBuffer2.position(0);
		GLES20.glVertexAttribPointer(this.glAttribTextureCoordinate, 2, 5126, false, 0, paramFloatBuffer2);
		GLES20.glEnableVertexAttribArray(this.glAttribTextureCoordinate);
		// An input texture id of -1 skips binding unit 0 and leaves the sampler uniform unchanged.
		if (paramInt != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, paramInt);
			GLES20.glUniform1i(this.glUniformTexture, 0);
		}
		if (this.noiseTextureId != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.noiseTextureId);
			GLES20.glUniform1i(this.noiseTextureLocation, 3);
		}
		onDrawArraysPre();
		// Four vertices as a triangle strip cover one quad; attributes and the texture binding are
		// reset afterwards so later GL calls do not inherit them.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(this.glAttribPosition);
		GLES20.glDisableVertexAttribArray(this.glAttribTextureCoordinate);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	@Override
	public void onInit() {
		super.onInit();
		this.noiseTextureLocation = GLES20.glGetUniformLocation(getProgram(), "noiseTexture");
		this.partLocation = GLES20.glGetUniformLocation(getProgram(), "part");
		runOnDraw(new Runnable() {
			@Override
			public void run() {
				clearNoiseTexture();
			}
		});
	}

	@Override
	public void onInitialized() {
		super.onInitialized();
	}
}
