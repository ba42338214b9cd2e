package unnamed;

public class NativeLibs {
}
