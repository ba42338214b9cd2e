/*
 * Stores a named session's string pairs as one JSON object per file and loads them back into a
 * map. encode turns the session name into a file name, fileOf adds a suffix chosen by the secure
 * flag and picks the folder, derive reads and parses the file, and persist writes the whole map
 * over it. Read and write failures are only logged, so callers see an empty map or an unchanged
 * file.
 */
package unnamed;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Saves a session's key/value pairs as a JSON file and reads them back (one file for the plain
 * pairs, one for the private ones), in the spec's folder or the app's files.
 */
public class KeyEncoder {
    private static final String TAG = "KeyEncoder";
    private final CipherSpec spec;

    public KeyEncoder(CipherSpec spec) {
        this.spec = spec;
    }

    /** A file-name-safe form of a session name. */
    public String encode(String name) {
        // Each character outside letters, digits, dot, underscore and hyphen becomes an
        // underscore, so "my list/1" gives "my_list_1"; different names can therefore map to the
        // same file.
        return name == null ? "" : name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private File fileOf(String cacheName, boolean secure) {
        String name = encode(cacheName) + (secure ? ".private" : ".keys") + ".json";
        if (spec != null) {
            return spec.getFile(name);
        }
        File dir = new File(AppContext.get().getFilesDir(), ".keys");
        // The folder is created on every lookup so that the first write has somewhere to go.
        dir.mkdirs();
        return new File(dir, name);
    }

    /** The pairs saved for the session, empty when there are none. */
    public Map<String, String> derive(String cacheName, boolean secure) {
        Map<String, String> values = new HashMap<>();
        File file = fileOf(cacheName, secure);
        if (!file.exists()) {
            return values;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The loop keeps reading until the buffer is full or the stream ends, because one read
            // may return fewer bytes than asked.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JSONObject json = new JSONObject(new String(bytes, 0, read, StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.optString(key, null));
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "cannot read " + file, e);
        }
        return values;
    }

    public void persist(String cacheName, Map<String, String> data, boolean secure) {
        File file = fileOf(cacheName, secure);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new JSONObject(data).toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file, e);
        }
    }
}
