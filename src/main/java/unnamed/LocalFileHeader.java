/*
 * ZIP header whose constructor sets the local-file-header signature on each instance.
 */
package unnamed;

public class LocalFileHeader extends ZipHeader {

    public LocalFileHeader() {
        setSignature(HeaderSignature.LOCAL_FILE_HEADER);
    }
}
