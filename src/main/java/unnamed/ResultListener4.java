/*
 * Callbacks for success with a widget, failure with a container, or cancellation.
 */
package unnamed;

public interface ResultListener4 {

    void onSuccess(ConstraintWidget widget);

    void onFailure(ConstraintWidgetContainer container);

    void onCancel();
}
