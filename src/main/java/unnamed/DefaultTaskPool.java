package unnamed;

public class DefaultTaskPool {
}
