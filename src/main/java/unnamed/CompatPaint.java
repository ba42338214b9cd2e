package unnamed;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

public class CompatPaint extends Paint {
	
	public CompatPaint() {
		super();
	}
	
	public CompatPaint(int flags) {
		super(flags);
	}

	public CompatPaint(PorterDuff.Mode mode) {
		super();
		this.setXfermode(new PorterDuffXfermode(mode));
	}
	
	public CompatPaint(int flags, PorterDuff.Mode mode) {
		super(flags);
		this.setXfermode(new PorterDuffXfermode(mode));
	}
	
	/**
	 * Clamps alpha to 0..255. Below Android 11 the alpha
	 * is applied by rewriting the alpha bits of the color.
	 */
	@Override
	public void setAlpha(int alpha) {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
			int currentColor = this.getColor();
			int newAlpha = MathUtils2.clamp(alpha, 0, 255);
			int alphaBitsMask = 0x00FFFFFF;
			int alphaBits = newAlpha << 24;
			int newColor = alphaBits | (currentColor & alphaBitsMask);
			this.setColor(newColor);
			return;
		}
		super.setAlpha(MathUtils2.clamp(alpha, 0, 255));
	}

	/* Intentionally ignores the given locales.
	 * @see android.graphics.Paint#setTextLocales(android.os.LocaleList)
	 */
	@Override
	public void setTextLocales(LocaleList locales) {
	}
	
}
