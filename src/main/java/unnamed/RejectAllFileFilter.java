/*
 * File matcher that rejects every file: accept always returns false.
 */
package unnamed;

import java.io.File;

public class RejectAllFileFilter implements FileMatcher {
    @Override
    public boolean accept(File file) {
        return false;
    }
}
