package unnamed;

/** Encrypts log lines with the encryptor of the file log (see {@link CacheConfig}). */
public final class AesEncryptor {
    private static volatile Encryptor encryptor;

    private AesEncryptor() {
    }

    static void setEncryptor(Encryptor value) {
        encryptor = value;
    }

    public static String encrypt(String text) throws Exception {
        Encryptor current = encryptor;
        if (current == null) {
            throw new IllegalStateException("no encryptor");
        }
        return current.encrypt(text);
    }
}
