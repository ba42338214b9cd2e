/*
 * Abstract base that offers a deprecated helper delegating to Fragment.instantiate and requires
 * subclasses to report attachment and return a view by index.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class ViewFactoryFragment {

	@Deprecated
	public Fragment instantiateFragment(Context context, String fname, Bundle args) {
		return Fragment.instantiate(context, fname, args);
	}

	public abstract boolean isAttached();
	public abstract View findViewAt(int index);

}
