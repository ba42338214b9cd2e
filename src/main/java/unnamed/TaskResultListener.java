/*
 * Declares no members; everything comes from TypedMarker3 bound to ValidationPresenter.
 */
package unnamed;

public interface TaskResultListener extends TypedMarker3<ValidationPresenter> {
}
