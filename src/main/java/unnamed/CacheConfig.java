/*
 * Writes each log line to a file inside the builder's folder, named from the line's level and
 * time. Before writing, println makes the sink switch when it is on another file, removing expired
 * files at that switch. It also moves a file that the rotation policy flags to a .bak copy. Parts
 * the builder leaves out come from Providers. println is synchronized, so the lines of one
 * instance are handled one at a time.
 */
package unnamed;

import java.io.File;

/**
 * The file printer of the log: writes each line, flattened by the serializer, through the sink into
 * a file of the log folder; a full file is renamed to ".bak" and files past their age are removed.
 */
public class CacheConfig implements Printer {
    private final File folder;
    private final SecondaryRetryPolicy serializer;
    private final StorageAccess sink;
    private final FileFilterPolicy expiryPolicy;
    private final RotationPolicy rotationPolicy = Providers.createMemoryCache();
    private final ValueLookup fileName = Providers.createLogger();

    CacheConfig(Builder builder) {
        folder = new File(builder.folder);
        serializer = builder.serializer != null ? builder.serializer : Providers.createSecondaryRetryPolicy();
        sink = builder.sink != null ? builder.sink : Providers.createScheduler();
        expiryPolicy = builder.expiryPolicy != null ? builder.expiryPolicy : Providers.createWorkScheduler();
        // An encryptor given here is passed to the static AesEncryptor.setEncryptor rather than
        // kept in this instance.
        if (builder.encryptor != null) {
            AesEncryptor.setEncryptor(builder.encryptor);
        }
    }

    @Override
    public synchronized void println(int logLevel, String tag, String message) {
        long now = System.currentTimeMillis();
        String name = fileName.lookupString(logLevel, now);
        File file = new File(folder, name);
        if (!sink.isWritable() || !name.equals(sink.getFileName())) {
            sink.isAvailable();
            removeExpired();
            // A false result drops this line; the next call tries again.
            if (!sink.deleteFile(file)) {
                return;
            }
        }
        if (rotationPolicy.shouldRotate(file)) {
            sink.isAvailable();
            File backup = new File(folder, name + ".bak");
            // Any older .bak is deleted first, so only one backup is kept per file name.
            backup.delete();
            file.renameTo(backup);
            if (!sink.deleteFile(file)) {
                return;
            }
        }
        sink.setFileName(serializer.flatten(now, logLevel, tag, message));
    }

    private void removeExpired() {
        File[] files = folder.listFiles();
        // listFiles gives null when the folder is missing or can't be read, and then nothing is
        // removed.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (expiryPolicy.accept(f)) {
                f.delete();
            }
        }
    }

    public static class Builder {
        final String folder;
        SecondaryRetryPolicy serializer;
        Encryptor encryptor;
        StorageAccess sink;
        FileFilterPolicy expiryPolicy;

        public Builder(String folder) {
            this.folder = folder;
        }

        public Builder setSerializer(SecondaryRetryPolicy serializer) {
            this.serializer = serializer;
            return this;
        }

        public Builder setEncryptor(Encryptor encryptor) {
            this.encryptor = encryptor;
            return this;
        }

        public Builder setSink(StorageAccess sink) {
            this.sink = sink;
            return this;
        }

        public Builder setExpiryPolicy(FileFilterPolicy expiryPolicy) {
            this.expiryPolicy = expiryPolicy;
            return this;
        }

        public CacheConfig build() {
            return new CacheConfig(this);
        }
    }
}
