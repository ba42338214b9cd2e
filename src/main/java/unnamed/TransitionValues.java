package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransitionValues {
    public View view;
    public final Map<String, Object> values = new HashMap<String, Object>();
    final ArrayList<Transition2> transitionListeners = new ArrayList<Transition2>();

    /**
     * Compares other TransitionValues to this one for equality. Equality is defined by
     * the equality of the view being targeted and the set of values in the values map.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof TransitionValues) {
            TransitionValues otherValues = (TransitionValues) other;
            return (view == otherValues.view &&
                    this.values.equals(otherValues.values));
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 31 * view.hashCode() + values.hashCode();
    }

    @Override
    public String toString() {
        String output = "TransitionValues@" + Integer.toHexString(hashCode()) + ":\n";
        output += "    view = " + view + "\n";
        output += "    values:";
        for (String s : values.keySet()) {
            output += "    " + s + ": " + values.get(s) + "\n";
        }
        return output;
    }

    @Deprecated
    public TransitionValues() {
    }

    public TransitionValues(View view) {
        this.view = view;
    }
}
