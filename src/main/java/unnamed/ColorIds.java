package unnamed;

public final class ColorIds {
    public static int colorIdOne = 2131099653;
    public static int colorIdTwo = 2131099654;
    public static int colorIdThree = 2131099667;
    public static int colorIdFour = 2131099668;
    public static int colorIdFive = 2131099669;
    public static int colorIdSix = 2131099670;
    public static int colorIdSeven = 2131099671;
    public static int colorIdEight = 2131099672;
}
