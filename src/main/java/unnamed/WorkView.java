package unnamed;

/** The brush screen ({@code ImageBrushActivity}) as its presenter, {@link LabelledWork}, sees it. */
public interface WorkView extends HostFragment {
}
