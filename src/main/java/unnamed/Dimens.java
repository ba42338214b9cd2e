package unnamed;

/** Dimension resources of the resolution picker. */
public final class Dimens {
    private Dimens() {
    }

    public static int resolutionPanelMaxWidth = com.milelia.screenrecorder.R.dimen.resolutionPanelMaxWidth;
}
