package unnamed;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Supplies pages and notifies registered observers when the data changes.
 */
public abstract class DataSource {
  private final DataSetObservable observable = new DataSetObservable();

  /**
   * Returns the number of pages.
   */
  public abstract int getCount();

  /**
   * Returns a new {@link ItemHeader}.
   */

  public abstract ItemHeader createHeader(Context ctx);

  /**
   * Returns a {@link ScrollListener2} for the given position.
   */
  public abstract ScrollListener2 createView(Context context, int currentPosition);

  /**
   * Returns the weight value for the given page.
   *
   * @param ctx             A context for resources and state.
   * @param currentPosition The page index.
   * @return Weight value for the given page, with a default value of 1.f.
   */

  public float getWeight(Context ctx, int currentPosition) {
    return 1.f;
  }

  public final void notifyDataChanged() {
    observable.notifyChanged();
  }

  public final void registerDataObserver(DataSetObserver observer) {
    observable.registerObserver(observer);
  }

  public final void unregisterDataObserver(DataSetObserver observer) {
    observable.unregisterObserver(observer);
  }
}
