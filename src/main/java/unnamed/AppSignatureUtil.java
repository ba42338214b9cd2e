/*
 * Computes an uppercase hex digest of this app's own signing certificate: getSignatures reads the
 * package's signatures from PackageManager, hashSignature digests one with MessageDigest, and
 * getSignatureHash ties the two together. Each failure path returns the same decoded default
 * string instead of throwing or returning null.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class AppSignatureUtil {
    public static final String HASH_ALGORITHM;

    static {
        HASH_ALGORITHM = StringDecoder2.decode("", "");
    }

    public static String getSignatureHash(Context context, String str) {
        String a = StringDecoder2.decode("", "");
        Signature[] signatures = getSignatures(context, context.getPackageName());
        if (signatures == null) {
            return a;
        }
        // The check does not depend on the loop variable, so only the first signature is hashed,
        // and only when str equals HASH_ALGORITHM; otherwise the default comes back.
        for (Signature signature : signatures) {
            if (HASH_ALGORITHM.equals(str)) {
                return hashSignature(signature, HASH_ALGORITHM);
            }
        }
        return a;
    }

    public static String hashSignature(Signature signature, String str) {
        String a = StringDecoder2.decode("", "");
        if (signature == null) {
            return a;
        }
        byte[] byteArray = signature.toByteArray();
        if (byteArray == null) {
            return a;
        }
        // Catching Throwable also turns an unknown algorithm name (NoSuchAlgorithmException) into
        // the default result.
        try {
            MessageDigest instance = MessageDigest.getInstance(str);
            if (instance == null) {
                return a;
            }
            byte[] digest = instance.digest(byteArray);
            if (digest == null) {
                return a;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 255 maps the signed byte to 0..255, and a one-digit result gets a
                // leading zero so each byte gives two characters: -1 becomes FF and 10 becomes 0A.
                String hexString = Integer.toHexString(b & 255);
                if (hexString.length() < 2) {
                    sb.append(0);
                }
                sb.append(hexString.toUpperCase());
            }
            return sb.toString();
        } catch (Throwable th) {
            th.printStackTrace();
            return a;
        }
    }

    public static Signature[] getSignatures(Context context, String str) {
        try {
            // 64 is PackageManager.GET_SIGNATURES; without it the signatures field of PackageInfo
            // is not filled in.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(str, 64);
            if (packageInfo != null) {
                Signature[] signatureArr = packageInfo.signatures;
                if (signatureArr != null) {
                    return packageInfo.signatures;
                }
            }
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
