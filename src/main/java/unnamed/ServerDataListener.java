package unnamed;

public interface ServerDataListener {
}
