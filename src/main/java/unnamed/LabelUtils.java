package unnamed;

/** Button and dialog labels as the app shows them: first letter upper case. */
public class LabelUtils {

    public static String formatLabel(String label) {
        return Defaults.capitalize(label);
    }
}
