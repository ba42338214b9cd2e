/*
 * Wraps a native library that returns effect and transition data, some of it encrypted, and
 * decrypts that data in Java. A single instance is created when the class initializes and tries to
 * load the library. If the load fails, every static entry point returns null or -1 instead of
 * calling native code. Encrypted bytes from stringFromJNI and getTransitionShader go through
 * decryptData, which derives an AES key from the app's signing signature on first use, caches it
 * in a static field, and decrypts in CTR mode.
 */
package jp.co.cyberagent.android.gpuimage.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FilterNativeUtils {
    /**
     * The key is shared by all callers and computed lazily; it stays null when no signature or MD5
     * digest is available, so every later decryption retries the computation.
     */
    private static byte[] signatureHash;

    private native byte[] stringFromJNI(Context context, int key);

    private native int secretKey(Context context, int id);

    public native int unzip(String inputZipPath, String outFilePath, int key);

    public native String getEffectKey(int key);

    public native String getEffectShader(int key);

    public native int getEffectKey4Encrypt(Context context, int key, int encryptKey);

    public native byte[] getTransitionShader(Context context, int id);


    private boolean libraryLoaded;

    /**
     * Eager creation means the library load runs once, when the class is first used, and the
     * private constructor prevents any other instance.
     */
    private static FilterNativeUtils instance = new FilterNativeUtils();

    private FilterNativeUtils() {
        try {
            System.loadLibrary("secret-lib");
            libraryLoaded = true;
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static String loadEffectString(int key, Context context) {
        if (!instance.libraryLoaded) {
            return null;
        }
        byte[] encrypted = instance.stringFromJNI(context, key);
        return decryptData(encrypted, context);
    }

    public static String loadEffectText(int key, Context context) {
        return loadEffectString(key, context);
    }

    public static String loadTransitionShader(int id, Context context) {
        if (!instance.libraryLoaded) {
            return null;
        }
        byte[] encrypted = instance.getTransitionShader(context, id);
        return decryptData(encrypted, context);
    }

    public static String fetchEffectShader(int key) {
        if (!instance.libraryLoaded) {
            return null;
        }
        return instance.getEffectShader(key);
    }

    /**
     * An id of zero or below returns -1 without reaching native code, the same result as when the
     * library is not loaded.
     */
    public static int getSecretKey(int id, Context context) {
        if (id <= 0 || !instance.libraryLoaded) {
            return -1;
        }
        return instance.secretKey(context, id);
    }

    public static int getEncryptKey(Context context, int key, int encryptKey) {
        if (!instance.libraryLoaded) {
            return -1;
        }
        return instance.getEffectKey4Encrypt(context, key, encryptKey);
    }


    // The decryption key is the MD5 of the hash code of the app's first signing signature.
    private static void computeSignatureHash(Context context) {
        Signature[] signature = {};
        try {
            signature = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup failed, the array is still empty, no key is set, and decryptData
        // returns null.
        if (signature.length > 0) {
            String stringCode = String.valueOf(signature[0].hashCode());
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return;
            }
            digest.update(stringCode.getBytes());
            signatureHash = digest.digest();
        }
    }

    private static String decryptData(byte[] encrypted, Context context) {
        if (encrypted == null) {
            return null;
        }

        if (signatureHash == null) {
            computeSignatureHash(context);
        }

        if (signatureHash == null) {
            return null;
        }

        String result = null;
        try {
            result = decryptAes(encrypted);
        } catch (Exception e) {
            // Any cipher failure is printed and turned into a null result, the same outcome as a
            // missing input or key.
            e.printStackTrace();
        }
        return result;
    }

    private static String decryptAes(byte[] value) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        IvParameterSpec iv = new IvParameterSpec(new byte[16]);
        // An MD5 digest is 16 bytes, so this is an AES-128 key.
        SecretKeySpec keySpec = new SecretKeySpec(signatureHash, "AES");

        // CTR mode needs no padding, so the output is as long as the input, and new String decodes
        // it with the platform default charset.
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);

        byte[] decrypted = cipher.doFinal(value);
        return new String(decrypted);
    }

}
