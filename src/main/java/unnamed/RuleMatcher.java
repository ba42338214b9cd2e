package unnamed;

import android.content.Context;

/** Names the effect clip made from an older project's effect, after the effect's id. */
public interface RuleMatcher {
    /** No naming rule is known: the clip keeps the label it has. */
    RuleMatcher DEFAULT = (context, effectId) -> null;

    /** The label for the effect, or null when no rule names it. */
    MatchResult match(Context context, int effectId);
}
