/*
 * Hands FileLogger an AesEncryptor-encrypted file name prefixed ENC:, or the plain name prefixed
 * EncryptionError: if encryption throws.
 */
package unnamed;

public class EncryptingSink extends FileLogger {
    /**
     * 加密后再交给父类；加密失败时以错误前缀传入原文
     * @param file 原文
     */
    @Override
    public void setFileName(String file) {
        try {
            super.setFileName("ENC:" + AesEncryptor.encrypt(file));
        } catch (Exception e) {
            super.setFileName("EncryptionError:" + file);
        }
    }
}
