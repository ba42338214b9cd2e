package unnamed;

public class StringPair {
    public final String first;
    public final String second;

    /**
     * Constructor for a Pair.
     *
     * @param first  the first string in the pair
     * @param second the second string in the pair
     */
    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
