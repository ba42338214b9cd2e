/*
 * Protocol error value with two shared instances, one for each fragmentation expectation. The
 * constructor is private, so FRAGMENTED and UNFRAGMENTED are the only instances and can be
 * compared by identity.
 */
package unnamed;

public final class IncorrectFragmentation implements ProtocolError {
    public static final IncorrectFragmentation FRAGMENTED = new IncorrectFragmentation(true);
    public static final IncorrectFragmentation UNFRAGMENTED = new IncorrectFragmentation(false);
    public final boolean expected;
    private IncorrectFragmentation(boolean expected) {
        this.expected = expected;
    }
    @Override
    public String toString() {
        return "IncorrectFragmentation{"
                + "expected=" + !expected + '}';
    }
}
