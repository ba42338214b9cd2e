package unnamed;

public interface LottieView {
}
