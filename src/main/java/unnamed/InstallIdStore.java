/*
 * Keeps an install identifier and a versioned token. The identifier lives in PreferenceStore, with
 * a volatile in-memory copy that getId fills lazily and that generateId and resetId overwrite. A
 * file in the app's files directory can carry an identifier, which readIdFile consumes once and
 * then deletes. The token and its version are stored as a pair, and deleteIdFile clears both along
 * with the file. File operations swallow their exceptions and do nothing when AppContext gives no
 * context.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.UUID;

public final class InstallIdStore {

    private static final String ID_KEY = StringDecoder2.decode("", "");
    private static volatile String cachedId;
    private static final String ID_FILE_NAME = StringDecoder2.decode("", "");
    private static final String TOKEN_KEY = StringDecoder2.decode("", "");
    private static final String TOKEN_VERSION_KEY = StringDecoder2.decode("", "");

    public static void resetId() {
        // The cache is cleared and the stored value blanked, so the next getId finds nothing and
        // returns null rather than the old identifier.
        cachedId = null;
        PreferenceStore.put(ID_KEY, "");
    }

    private static void clearToken() {
        PreferenceStore.put(TOKEN_KEY, "");
        PreferenceStore.put(TOKEN_VERSION_KEY, 0);
    }

    public static void deleteIdFile() {
        try {
            File idFile = getIdFile();
            if (idFile != null && idFile.exists()) {
                // The delete result is ignored; even when the file stays in place, the token below
                // is still cleared.
                idFile.delete();
            }
        } catch (Exception ignored) {
        }
        clearToken();
    }

    public static String readIdFile() {
        try {
            File idFile = getIdFile();
            if (idFile != null && idFile.exists()) {
                // Only one read of up to 64 bytes is made, so anything beyond that is dropped. The
                // bytes are decoded with the platform default charset.
                byte[] buf = new byte[64];
                FileInputStream fis = new FileInputStream(idFile);
                int len = fis.read(buf);
                fis.close();
                // The file is removed after reading, so a second call returns null unless
                // writeIdFile runs again.
                idFile.delete();
                // read gives -1 for an empty file. That case, and whitespace-only content after
                // trim, both end up as null.
                String result = len > 0 ? new String(buf, 0, len).trim() : "";
                return TextUtils.isEmpty(result) ? null : result;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String getId() {
        // A blank cache is refilled from preferences, but a blank stored value leaves the cache
        // unset. getId can therefore return null, and it never generates an id.
        if (TextUtils.isEmpty(cachedId)) {
            String stored = PreferenceStore.getString(ID_KEY, "");
            if (!TextUtils.isEmpty(stored)) {
                cachedId = stored;
            }
        }
        return cachedId;
    }

    public static int getTokenVersion() {
        Integer v = PreferenceStore.getInt(TOKEN_VERSION_KEY, 0);
        // A null from PreferenceStore is reported as version 0.
        return v != null ? v : 0;
    }

    public static String getToken() {
        return PreferenceStore.getString(TOKEN_KEY, "");
    }

    public static void saveToken(String token, int version) {
        PreferenceStore.put(TOKEN_KEY, token == null ? "" : token);
        PreferenceStore.put(TOKEN_VERSION_KEY, version);
    }

    private static File getIdFile() {
        Context context = AppContext.get();
        if (context == null) {
            return null;
        }
        return new File(context.getFilesDir(), ID_FILE_NAME);
    }

    public static void writeIdFile(String deviceId) {
        try {
            File idFile = getIdFile();
            if (idFile == null) {
                return;
            }
            // Passing false truncates earlier contents. A null id writes an empty file, which
            // readIdFile later reports as null.
            FileWriter writer = new FileWriter(idFile, false);
            writer.write(deviceId == null ? "" : deviceId);
            writer.close();
        } catch (Exception ignored) {
        }
    }

    public static String generateId() {
        String newId = UUID.randomUUID().toString();
        cachedId = newId;
        PreferenceStore.put(ID_KEY, newId);
        return newId;
    }

    /**
     * Returns the cached or stored id, and generates and persists a random UUID only when both are
     * empty.
     */
    public static String getOrCreateId() {
        String currentId = getId();
        if (TextUtils.isEmpty(currentId)) {
            return generateId();
        }
        return currentId;
    }

}
