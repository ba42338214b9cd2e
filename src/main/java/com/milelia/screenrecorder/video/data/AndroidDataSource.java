/*
 * Presents a content URI as a forward-only byte stream that callers can read, reposition and query
 * for its total length. open strips a fixed prefix from the given string, parses the rest as a Uri
 * and opens it through the application ContentResolver. read advances a running position counter,
 * and seek emulates random access by skipping forward or by reopening from byte 0 and skipping.
 * The total length is cached in knownLength until the next reopen, and read and seek return -1
 * until a stream has been opened.
 */
package com.milelia.screenrecorder.video.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import unnamed.AppContextHolder;
import unnamed.StringDecoder2;
import unnamed.Logger3;
import unnamed.MediaFileUtils;

public class AndroidDataSource {
    private static final String TAG = StringDecoder2.decode("", "");

    private InputStream inputStream;
    private BufferedInputStream bufferedStream;
    private long position;
    private Uri uri;
    /**
     * -1000 means "length not computed yet"; it stays distinct from -1, which the length query
     * caches when the lookup fails to find exactly one row.
     */
    private long knownLength = -1000L;

    /**
     * A fresh stream starts at byte 0, so the position is reset and the cached length is cleared.
     * Returns false when the ContentResolver cannot open the Uri.
     */
    private boolean openStream() {
        knownLength = -1000L;
        position = 0L;
        Logger3.log(TAG, StringDecoder2.decode("", ""));
        try {
            inputStream = AppContextHolder.getAppContext().getContentResolver().openInputStream(uri);
            bufferedStream = new BufferedInputStream(inputStream);
            return true;
        } catch (FileNotFoundException e) {
            Logger3.log(TAG, StringDecoder2.decode("", "") + MediaFileUtils.getStackTraceString(e));
            return false;
        } catch (Exception e) {
            Logger3.log(TAG, StringDecoder2.decode("", "") + MediaFileUtils.getStackTraceString(e));
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The underlying stream only moves forward, so every backward seek goes through here: close,
     * then reopen at position 0.
     */
    private boolean reopen() {
        Logger3.log(TAG, StringDecoder2.decode("", ""));
        close();
        return openStream();
    }

    /**
     * Returns 0 on success, including when nothing was ever opened, and -1 if closing throws;
     * closing the BufferedInputStream also closes the wrapped inputStream.
     */
    public int close() {
        Logger3.log(TAG, StringDecoder2.decode("", ""));
        try {
            if (bufferedStream != null) {
                bufferedStream.close();
            }
            return 0;
        } catch (IOException e) {
            Logger3.log(TAG, StringDecoder2.decode("", "") + MediaFileUtils.getStackTraceString(e));
            return -1;
        }
    }

    /**
     * Returns 1 on success and -1 when the prefix is absent, parsing yields null or the stream
     * cannot be opened. Only the part after the prefix becomes the Uri.
     */
    public int open(String uriString) {
        Logger3.log(TAG, StringDecoder2.decode("", "") + uriString);
        if (!uriString.startsWith(StringDecoder2.decode("", ""))) {
            return -1;
        }
        String encoded = uriString.substring(StringDecoder2.decode("", "").length());
        Uri parsed = Uri.parse(encoded);
        if (parsed == null) {
            return -1;
        }
        this.uri = parsed;
        return openStream() ? 1 : -1;
    }

    /**
     * Returns the count of bytes read, or -1 at end of stream, with no open stream, or after an
     * exception. The position grows only on positive counts, so end of stream leaves it unchanged.
     */
    public int read(byte[] buffer) {
        Logger3.log(TAG, StringDecoder2.decode("", ""));
        if (bufferedStream == null) {
            return -1;
        }

        int n = -1;
        try {
            n = bufferedStream.read(buffer);
            if (n > 0) {
                position += n;
            }
        } catch (IOException e) {
            Logger3.log(TAG, StringDecoder2.decode("", "") + MediaFileUtils.getStackTraceString(e));
        } catch (Exception e) {
            Logger3.log(TAG, StringDecoder2.decode("", "") + MediaFileUtils.getStackTraceString(e));
        }
        return n;
    }

    /**
     * whence 0 seeks to an absolute offset, 1 seeks relative to the current position, and 65536
     * returns the total length without moving. The result is the position actually reached, or -1
     * on failure or for any other whence.
     */
    public long seek(long offset, int whence) {
        Logger3.log(TAG, StringDecoder2.decode("", ""));
        if (bufferedStream == null) {
            return -1;
        }
        long ret = -1;

        switch (whence) {
            case 0: {
                // Forward target: only the difference is skipped. Example: position 100 and offset
                // 250 skip 150. skip may deliver fewer bytes, so ret reports the real position and
                // not the requested offset.
                if (offset > position) {
                    long diff = offset - position;
                    try {
                        long skipped = bufferedStream.skip(diff);
                        ret = this.position += skipped;
                    } catch (IOException e) {
                        Logger3.log(TAG, StringDecoder2.decode("", "") + MediaFileUtils.getStackTraceString(e));
                        ret = -1;
                    }
                } else if (this.reopen()) {
                    try {
                        long skipped = this.bufferedStream.skip(offset);
                        ret = this.position += skipped;
                    } catch (IOException e) {
                        Logger3.log(TAG, StringDecoder2.decode("", "") + MediaFileUtils.getStackTraceString(e));
                        ret = -1;
                    }
                }
                break;
            }
            case 1: {
                long absolutePosition = this.position + offset;
                // A zero or positive offset skips forward in place; an offset of 0 simply returns
                // the current position.
                if (offset >= 0) {
                    try {
                        long skipped = this.bufferedStream.skip(offset);
                        ret = this.position += skipped;
                    } catch (IOException e) {
                        Logger3.log(TAG, StringDecoder2.decode("", "") + offset + StringDecoder2.decode("", "") + this.position);
                        Logger3.log(TAG, StringDecoder2.decode("", "") + MediaFileUtils.getStackTraceString(e));
                        ret = -1;
                    }
                } else if (absolutePosition >= 0 && this.reopen()) {
                    try {
                        long skipped = this.bufferedStream.skip(absolutePosition);
                        ret = this.position += skipped;
                    } catch (IOException e) {
                        Logger3.log(TAG, StringDecoder2.decode("", "") + absolutePosition + StringDecoder2.decode("", "") + offset);
                        Logger3.log(TAG, StringDecoder2.decode("", "") + MediaFileUtils.getStackTraceString(e));
                        ret = -1;
                    }
                }
                break;
            }
            case 65536: {
                Cursor cursor = null;
                try {
                    // A cached -1 is returned here too, so a failed lookup is not retried until
                    // the stream is reopened.
                    if (this.knownLength != -1000L) {
                        ret = this.knownLength;
                        break;
                    }
                    String uriStr = this.uri.toString();
                    // URIs with this prefix are measured on the filesystem through their decoded
                    // path. File.length gives 0 for a missing file.
                    if (uriStr.startsWith(StringDecoder2.decode("", ""))) {
                        String filePath = Uri.decode(this.uri.getEncodedPath());
                        File file = new File(filePath);
                        ret = file.length();
                        this.knownLength = ret;
                        break;
                    }
                    ContentResolver cr = AppContextHolder.getAppContext().getContentResolver();
                    String[] projection = new String[]{StringDecoder2.decode("", "")};

                    cursor = cr.query(this.uri, projection, null, null, null);
                    // A null cursor throws here and lands in the catch, which returns -1.
                    if (cursor.getCount() != 1) {
                        this.knownLength = -1;
                        ret = -1;
                        break;
                    }
                    cursor.moveToFirst();
                    ret = cursor.getInt(0);
                    this.knownLength = ret;
                    break;
                } catch (Exception e) {
                    Logger3.log(TAG, StringDecoder2.decode("", "") + MediaFileUtils.getStackTraceString(e));
                    ret = -1;
                } finally {
                    // finally runs on each break inside the try as well, so the cursor is closed
                    // on every path.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return ret;
    }
}
