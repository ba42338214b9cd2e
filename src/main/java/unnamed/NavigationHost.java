package unnamed;

public interface NavigationHost {
}
