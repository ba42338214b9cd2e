/*
 * Mutable record for a ZIP end-of-central-directory entry, which its constructor tags with that
 * signature. Setters store disk numbers, entry counts, the central directory offset and a comment,
 * and only some of these fields have getters.
 */
package unnamed;

public class EndOfCentralDirectory extends TimeBase
{
    private int diskNumber;
    private int centralDirDisk;
    private int entriesOnDisk;
    private int totalEntries;
    private long centralDirOffset;
    private String comment;
    /**
     * Stored by setCentralDirEntries but read by nothing in this class.
     */
    private int centralDirEntries;

    public EndOfCentralDirectory() {
        // Starts empty so the comment is never null; setComment ignores null and keeps the current
        // value.
        this.comment = "";
        this.setSignature(ZipSignature.END_OF_CENTRAL_DIRECTORY);
    }

    public int getTotalEntries() {
        return this.totalEntries;
    }

    public long getCentralDirOffset() {
        return this.centralDirOffset;
    }

    public int getDiskNumber() {
        return this.diskNumber;
    }

    public void setEntriesOnDisk(final int entriesOnDisk) {
        this.entriesOnDisk = entriesOnDisk;
    }

    public void setCentralDirEntries(final int centralDirEntries) {
        this.centralDirEntries = centralDirEntries;
    }

    public void setCentralDirOffset(final long centralDirOffset) {
        this.centralDirOffset = centralDirOffset;
    }

    public void setCentralDirDisk(final int centralDirDisk) {
        this.centralDirDisk = centralDirDisk;
    }

    public void setDiskNumber(final int diskNumber) {
        this.diskNumber = diskNumber;
    }

    public void setTotalEntries(final int totalEntries) {
        this.totalEntries = totalEntries;
    }

    public void setComment(final String comment) {
        if (comment != null) {
            this.comment = comment;
        }
    }
}
