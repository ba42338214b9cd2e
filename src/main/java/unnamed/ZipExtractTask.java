/*
 * Extracts the entries of a ZipArchive through an EntryReader that uses an optional password and a
 * charset for entry names. extractEntries opens one stream positioned at the first entry, then
 * seeks the shared zipReader to each header and hands the entry to extractFile, skipping entries
 * under __MACOSX. computeTotalSize supplies the byte total against which progress is measured.
 */
package unnamed;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Iterator;

public class ZipExtractTask extends ExtractTask<ZipExtractTask.ZipExtractParams> {
    private char[] password;
    private SplitZipInputStream zipReader;

    public ZipExtractTask(ZipArchive zipFile, char[] password, BackgroundTask2.Builder callbacks) {
        super(zipFile, callbacks);
        this.password = password;
    }

    /**
     * Returns the first file header, or null when the directory or its header list is null or the
     * list is empty.
     */
    private FileEntry firstFileHeader(ZipArchive zipFile) {
        return zipFile.getDirectory() != null && zipFile.getDirectory().getFileHeaders() != null && zipFile.getDirectory().getFileHeaders().size() != 0?(FileEntry)zipFile.getDirectory().getFileHeaders().get(0):null;
    }

    /**
     * Stores the new stream in zipReader so that extractEntries can seek it to each entry and
     * close it afterwards. The initial seek is skipped when there is no header.
     */
    private EntryReader openReader(Charset nameCharset) throws IOException {
        this.zipReader = ZipStreams.open(this.getZipArchive());
        FileEntry firstHeader = this.firstFileHeader(this.getZipArchive());
        if(firstHeader != null) {
            this.zipReader.seekTo(firstHeader);
        }

        EntryReader reader = new EntryReader(this.zipReader, this.password, nameCharset);
        return reader;
    }

    @Override
    protected long computeTotalSize(ZipExtractTask.ZipExtractParams params) {
        Iterator<FileEntry> iterator = this.getZipArchive().getDirectory().getFileHeaders().iterator();
        long totalSize = 0L;

        while(iterator.hasNext()) {
            EntryHeader header = (FileEntry)iterator.next();
            totalSize += header.getExtendedInfo() != null && header.getExtendedInfo().getSize() > 0L?header.getExtendedInfo().getSize():header.getSize();
        }

        return totalSize;
    }

    @Override
    protected void extractEntries(ZipExtractTask.ZipExtractParams params, TaskStatus status) throws IOException {
        // Try-with-resources closes the EntryReader before the finally block closes zipReader.
        try (EntryReader extractor = this.openReader(params.charset)) {
            for(FileEntry fileHeader : this.getZipArchive().getDirectory().getFileHeaders()) {
                // The prefix match is case-sensitive. Skipped entries still add their header size
                // to progress, so progress advances past them.
                if(fileHeader.getFileName().startsWith("__MACOSX")) {
                    status.addWorkCompleted(fileHeader.getSize());
                    continue;
                }

                // The shared stream is repositioned to each header before extractFile reads
                // through the EntryReader built on it.
                this.zipReader.seekTo(fileHeader);
                // Every entry gets the same entry name from params and a null fourth argument.
                this.extractFile(extractor, fileHeader, ZipExtractParams.getEntryName(params), (String)null, status);
                this.onEntryDone();
            }
        } finally {
            if(this.zipReader != null) {
                this.zipReader.close();
            }
        }
    }

    public static class ZipExtractParams extends TaskParams {
        private String entryName;

        public ZipExtractParams(String entry, Charset charset) {
            super(charset);
            this.entryName = entry;
        }

        static String getEntryName(ZipExtractParams params) { return params.entryName; }
    }
}
