package unnamed;

public class NativeAdManager {
}
