package unnamed;

public class ServerDataUtils {
}
