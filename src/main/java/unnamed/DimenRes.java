package unnamed;

public final class DimenRes {

    public static int dimenResA = 2131165272;

    public static int dimenResB = 2131165273;
}
