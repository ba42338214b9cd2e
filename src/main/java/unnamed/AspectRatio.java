package unnamed;

public class AspectRatio {
}
