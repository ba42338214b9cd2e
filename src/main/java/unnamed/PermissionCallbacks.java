package unnamed;

public interface PermissionCallbacks<T> {
}
