/*
 * Abstract BaseLifecyclePresenter for TypedMarker3 views that only passes the view upward.
 */
package unnamed;

public abstract class BaseView2<V extends TypedMarker3> extends BaseLifecyclePresenter<V> {
    public BaseView2(V v) {
        super(v);
    }
}
