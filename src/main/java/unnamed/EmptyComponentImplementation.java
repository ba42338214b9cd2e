package unnamed;

/**
 * Empty implementation of {@link Component}.
 */
public class EmptyComponentImplementation implements Component {
}
