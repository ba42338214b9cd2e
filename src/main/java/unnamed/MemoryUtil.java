package unnamed;

public class MemoryUtil {

    public static float getFreeMemoryMb() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.freeMemory() / 1024F / 1024F;
    }

    public static float getTotalMemoryMb() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() / 1024F / 1024F;
    }

}
