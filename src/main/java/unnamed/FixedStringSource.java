/*
 * ValueLookup that always returns the text given at construction, ignores the dialect and time
 * arguments, and reports itself as not dynamic.
 */
package unnamed;

public class FixedStringSource implements ValueLookup {
    private final String text;

    public FixedStringSource(String text) {
        this.text = text;
    }

    @Override
    public boolean isDynamic() {
        return false;
    }

    @Override
    public String lookupString(int dialect, long now) {
        return this.text;
    }
}
