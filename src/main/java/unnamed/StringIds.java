package unnamed;

public final class StringIds {
    public static int stringIdA = 2131886209;
    public static int stringIdB = 2131886210;
    public static int stringIdC = 2131886211;
    public static int stringIdD = 2131886212;
    public static int stringIdE = 2131886213;
    public static int stringIdF = 2131886214;
    public static int stringIdG = 2131886215;
    public static int stringIdH = 2131887039;
}
