/*
 * Base for strategies that combine a list of work Data inputs into one Data. fromClassName creates
 * a strategy by reflection from its class name.
 */
package unnamed;

import androidx.work.Data;

import java.util.List;

public abstract class InputMerger
{
    private static final String TAG;
    
    public static InputMerger fromClassName(final String className) {
        try {
            // Needs an accessible no-argument constructor. Any failure, including a class that is
            // not an InputMerger, is logged and turns into a null return.
            return (InputMerger)Class.forName(className).newInstance();
        }
        catch (Exception e) {
            WorkLogger.get().error(InputMerger.TAG, "Trouble instantiating + " + className, e);
            return null;
        }
    }
    
    public abstract Data merge(final List<Data> p0);
    
    static {
        TAG = WorkLogger.createTag("InputMerger");
    }
}
