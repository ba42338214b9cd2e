/*
 * Keeps records in two random-access files opened from one base path: a data file holding record
 * bytes end to end, and an index file of 24-byte entries. Each entry starts with an 8-byte long
 * and has a 4-byte int length at bytes 8 to 11. readLastLong returns the long from the last index
 * entry. truncateCorrupted walks the index, adds up the record lengths, and cuts both files back
 * to the last record that fits in the data file. close should be called when done so both file
 * handles are released.
 */
package unnamed;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RecordFileStore {

    public static final String SHARED_VALUE = StringDecoder2.decode("", "");

    private RandomAccessFile dataFile;
    private RandomAccessFile indexFile;

    /**
     * Both files get a suffix appended to basePath and are opened with a mode string. Either open
     * can throw FileNotFoundException.
     */
    public RecordFileStore(String basePath) throws FileNotFoundException {
        dataFile = new RandomAccessFile(basePath + StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        indexFile = new RandomAccessFile(basePath + StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }

    /**
     * Each file is closed in its own try, so a failure closing one still lets the other close.
     */
    public void close() {
        if (dataFile != null) {
            try {
                dataFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (indexFile != null) {
            try {
                indexFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the leading long of the last 24-byte index entry, or 0 when the index is shorter
     * than 24 bytes or a read fails. It moves the index file pointer.
     */
    public long readLastLong() {
        long r = 0;
        try {
            if (indexFile.length() >= 24) {
                indexFile.seek(indexFile.length() - 24);
                r = indexFile.readLong();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * 按索引文件逐条核对数据长度，截掉数据文件和索引文件末尾对不上的部分。
     *
     * @throws Exception 数据文件或索引文件为空时抛出
     */
    public void truncateCorrupted() throws Exception {
        // Reading starts at the index file's current pointer; these counters assume it is at
        // offset 0.
        long lastStartPosition = 0;
        long lastEndPosition = 0;
        long dataReadPosition = 0;
        long indexReadPosition = 0;

        long dataLen = dataFile.length();
        long indexLen = indexFile.length();
        if (dataLen <= 0) {
            // Both files must be non-empty, or this throws before anything is changed.
            throw new Exception(StringDecoder2.decode("", ""));
        } else if (indexFile.length() <= 0) {
            throw new Exception(StringDecoder2.decode("", ""));
        }

        // Each entry adds its length to the end of the previous record. With a 100-byte data file
        // and lengths 40, 50 and 30, the records end at 40 and 90, then 90 + 30 = 120 exceeds 100.
        // The loop stops there, the data file is cut to 90 bytes and the index to 48.
        while (indexReadPosition + 24 <= indexLen) { //每条数据的描述信息都占24byte
            try {
                indexFile.skipBytes(8);
                // The 4-byte length sits after the first 8 bytes of the entry. The remaining 12
                // bytes are skipped below, keeping the reader aligned on 24-byte boundaries.
                int dataLenToRead = indexFile.readInt();
                if (dataReadPosition + dataLenToRead <= dataLen) {
                    lastStartPosition = dataReadPosition;
                    lastEndPosition = lastStartPosition + dataLenToRead;
                } else {
                    // On a record that does not fit, the counters stay at the last good entry, so
                    // that entry becomes the new end of both files.
                    break;
                }
            } catch (EOFException e) {
                break;
            }

            try {
                indexFile.skipBytes(12);
            } catch (EOFException e) {
                break;
            }
            dataReadPosition = lastEndPosition;
            indexReadPosition += 24;
        }

        if (lastEndPosition < dataLen) {
            // If even the first record does not fit, lastEndPosition is still 0 and the data file
            // is emptied.
            dataFile.setLength(lastEndPosition);
        }

        // Only whole verified entries survive; a trailing partial or unverified entry is removed.
        if (indexReadPosition < indexFile.length()) {
            indexFile.setLength(indexReadPosition);
        }

    }

}
