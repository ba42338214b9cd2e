package unnamed;

public class FallbackBase2 extends bd {
}
