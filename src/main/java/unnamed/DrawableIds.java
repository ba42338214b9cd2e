package unnamed;

public final class DrawableIds {
    public static int dimenIdA = 2131165952;
    public static int dimenIdB = 2131165954;
}
