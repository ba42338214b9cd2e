package unnamed;

public interface LifecycleListener {
    void onEvent(androidx.lifecycle.d.a event);
}
