package unnamed;

public abstract class PinchListenerAdapter {
}
