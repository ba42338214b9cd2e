package unnamed;

/** A node of the remote settings tree (Settings2 has none loaded). */
public class ConfigNode {
}
