package unnamed;

/** The first pass of a transition chain: the filters given for the source frame. */
public class SourceFilter extends FilterGroup {
}
