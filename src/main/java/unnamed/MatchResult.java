package unnamed;

/** What a RuleMatcher found for an effect: the label its clip shows. */
public class MatchResult {
    public String value;
}
