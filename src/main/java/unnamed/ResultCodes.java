/*
 * Maps a numeric result code to a text description. The codes 0 through -8 each have their own
 * fixed text. Any other code gets a generic text with the code itself appended.
 */
package unnamed;

public class ResultCodes {
    public static String describe(int resultCode) {
        String errorDescription;
        // Each case breaks immediately, so exactly one text is chosen. Only the default branch
        // adds the number.
        switch (resultCode) {
            case 0: {
                errorDescription = StringDecoder2.a("", "");
                break;
            }
            case -1: {
                errorDescription = StringDecoder2.a("", "");
                break;
            }
            case -2: {
                errorDescription = StringDecoder2.a("", "");
                break;
            }
            case -3: {
                errorDescription = StringDecoder2.a("", "");
                break;
            }
            case -4: {
                errorDescription = StringDecoder2.a("", "");
                break;
            }
            case -5: {
                errorDescription = StringDecoder2.a("", "");
                break;
            }
            case -6: {
                errorDescription = StringDecoder2.a("", "");
                break;
            }
            case -7: {
                errorDescription = StringDecoder2.a("", "");
                break;
            }
            case -8: {
                errorDescription = StringDecoder2.a("", "");
                break;
            }
            default: {
                // Appending the code keeps unknown values visible. For example, code 5 produces
                // the generic text followed by 5.
                errorDescription = StringDecoder2.a("", "") + resultCode;
                break;
            }
        }
        return errorDescription;
    }
}
