package host;

import android.graphics.Color;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the host (Robolectric), not app code: the colour strings the app parses went through
 * the hidden-string decoder and are "" here. The real parse runs on every other string; an empty one
 * gives a neutral grey placeholder instead of the IllegalArgumentException it would throw. So does a
 * decoder call whose token was left in ("V0YzRnRGXUYx"): the pass-through hands the token back, which
 * is no colour name and no #-colour.
 */
@Implements(Color.class)
public class ShadowColor {

    static final int PLACEHOLDER = 0xFF9E9E9E;

    @Implementation
    protected static int parseColor(String colorString) {
        if (colorString == null || colorString.isEmpty()) {
            return PLACEHOLDER;
        }
        try {
            return Shadow.directlyOn(Color.class, "parseColor", ClassParameter.from(String.class, colorString));
        } catch (IllegalArgumentException e) {
            if (colorString.charAt(0) == '#') {
                throw e;
            }
            return PLACEHOLDER;
        }
    }
}
