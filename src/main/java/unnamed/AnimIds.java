package unnamed;

public final class AnimIds {
    /**
     * Public and non-final; reassigning it changes FragmentInfo's default animations.
     */
    public static int defaultAnim = 2130771982;

}
