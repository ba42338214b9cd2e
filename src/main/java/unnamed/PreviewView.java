package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.cameraview.i;

abstract public class PreviewView<T extends View, Output>  {

	protected static final AnimationTracker log = AnimationTracker.forTag(PreviewView.class.getSimpleName());

	public interface Callback {
		void onViewSizeChanged();

		void onViewReset();

		void onViewSizeUpdated();
	}

	private T view;

	private Callback callback;

	protected int viewWidth;
	protected int viewHeight;
	protected int surfaceWidth;
	protected int surfaceHeight;

	protected boolean ready;
	protected boolean flipped;

	TaskSignal<Void> pendingTask = new TaskSignal<>();

	PreviewView(Context context, ViewGroup parent, Callback callback) {
		this.view = createView(context, parent);
		this.callback = callback;
	}

	protected void cancelPending() {
		pendingTask.begin();
		pendingTask.complete(null);
	}

	protected final void setViewSize(int width, int height) {
		log.log(StringDecoder2.decode("",""), StringDecoder2.decode("",""), width, StringDecoder2.decode("",""), height);
		this.viewWidth = width;
		this.viewHeight = height;
		if (width > 0 && height > 0) {
			cancelPending();
		}
		callback.onViewSizeChanged();
	}

	protected final void resetSize() {
		this.viewWidth = 0;
		this.viewHeight = 0;
		callback.onViewReset();
	}

	protected final void updateSize(int width, int height) {
		log.log(StringDecoder2.decode("",""), StringDecoder2.decode("",""), width, StringDecoder2.decode("",""), height);
		if (width != this.viewWidth || height != this.viewHeight) {
			this.viewWidth = width;
			this.viewHeight = height;
			if (width > 0 && height > 0) {
				cancelPending();
			}
			callback.onViewSizeUpdated();
		}
	}

	public final i getSize() {
		return new i(this.viewWidth, this.viewHeight);
	}

	public final T getView() {
		return this.view;
	}

	public final boolean hasValidSize() {
		return this.viewWidth > 0 && this.viewHeight > 0;
	}

	public abstract Output getOutput();

	public abstract Class<Output> getOutputClass();

	protected abstract T createView(Context context, ViewGroup parent);

	boolean isReady() {
		return ready;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSurfaceChanged(int width, int height, boolean flipped) {
		log.log(StringDecoder2.decode("",""), StringDecoder2.decode("",""), width, StringDecoder2.decode("",""), height);
		this.surfaceWidth = width;
		this.surfaceHeight = height;
		this.flipped = flipped;
		if (width > 0 && height > 0) {
			cancelPending();
		}
	}

	public final void setCallback(Callback callback) {
		this.callback = callback;
		// Report view size
		if (this.viewWidth != 0 || this.viewHeight != 0) {
			callback.onViewSizeChanged();
		}
	}

	public boolean needsRecreate() {
		return false;
	}
}
