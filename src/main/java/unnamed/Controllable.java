package unnamed;

public interface Controllable {
}
