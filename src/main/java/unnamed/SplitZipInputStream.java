package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public abstract class SplitZipInputStream extends InputStream {
    protected File baseFile;
    /**
     * The currently read split file.
     */
    protected RandomAccessFile currentFile;
    /**
     * The number of the current read disk. We start with 0
     */
    private int currentDiskIndex = 0;
    private byte[] singleByteBuffer = new byte[1];
    private boolean splitEnabled;

    public SplitZipInputStream(File baseFile, boolean isSplitArchive, int currentDiskNumber) throws FileNotFoundException {
        currentFile = new RandomAccessFile(baseFile, FileMode.READ.getModeString());
        this.baseFile = baseFile;
        this.splitEnabled = isSplitArchive;
        if (isSplitArchive) {
            currentDiskIndex = currentDiskNumber;
        }
    }

    protected abstract File getSplitFile(int diskNumber) throws IOException;

    protected void openSplitFile(int diskNumber) throws IOException {
        File nextFile = getSplitFile(diskNumber);
        if (!nextFile.exists()) {
            throw new FileNotFoundException("zip split file does not exist: " + nextFile);
        }
        currentFile.close();
        currentFile = new RandomAccessFile(nextFile, FileMode.READ.getModeString());
    }

    /**
     * Seeks to a given disk+offset location in the archive.
     */
    public void seekTo(ZipLocation location) throws IOException {
        if (splitEnabled && currentDiskIndex != location.getDiskNumber()) {
            openSplitFile(location.getDiskNumber());
            currentDiskIndex = location.getDiskNumber();
        }

        currentFile.seek(location.getOffset());
    }


    @Override
    public void close() throws IOException {
        if (currentFile != null) {
            currentFile.close();
        }
    }

    @Override
    public int read() throws IOException {
        int bytesRead = read(singleByteBuffer);
        // If there are no more bytes to read, return -1
        if (bytesRead == -1) {
            return -1;
        }

        return singleByteBuffer[0] & 0xff;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    /**
     * Reads up to {@code bufferSize} bytes into {@code buffer}. For a split archive, when the
     * current split file does not fill the request, the next split file is opened and the
     * remaining bytes are read from it.
     */
    @Override
    public int read(byte[] buffer, int bufferPos, int bufferSize) throws IOException {
        int bytesRead = currentFile.read(buffer, bufferPos, bufferSize);
        if (bytesRead != bufferSize || bytesRead == -1) {
            if (splitEnabled) {
                openSplitFile(currentDiskIndex + 1);
                currentDiskIndex++;
                if (bytesRead < 0) {
                    bytesRead = 0;
                }
                // read the rest from the next split file
                int len2 = currentFile.read(buffer, bytesRead, bufferSize - bytesRead);
                if (len2 > 0) {
                    bytesRead += len2;
                }
            }
        }

        return bytesRead;
    }
}
