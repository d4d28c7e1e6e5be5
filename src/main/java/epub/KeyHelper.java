/*
 * Recovers decryption keys and reads book files for protected content. Each of two paths unwraps
 * an RSA-encrypted key. One uses a private key held in the Android Keystore. The other uses a
 * PKCS#8 key stored as Base64 in shared preferences. Both look the key up under the same prefixed
 * name. readFile passes cachedKey to ReaderUtils.openInputStream. Both decrypt methods return null
 * on failure instead of throwing.
 */
package epub;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

import app.support.ReaderUtils;
import helpers.FragmentTransactions;
import logging.Logger2;

public final class KeyHelper {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    public byte[] cachedKey = null;
    public boolean useCache = false;
    public final Context context;

    public KeyHelper(Context context) {
        this.context = context;
    }

    /**
     * Writes two uppercase hex digits per byte, high nibble first. Masking with 0xff stops sign
     * extension, so the byte -1 becomes "FF" and 0x3F becomes "3F".
     */
    public static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            int pos = i * 2;
            chars[pos] = HEX_DIGITS[(b & 0xff) >>> 4];
            chars[pos + 1] = HEX_DIGITS[b & 0xf];
        }
        return new String(chars);
    }

    public static byte[] decryptWithKeyStore(String str, byte[] encrypted) {
        String alias = FragmentTransactions.concat("com.bratatro.", str);
        byte[] decrypted = null;
        PrivateKey privateKey;
        try {
            KeyStore instance = KeyStore.getInstance("AndroidKeyStore");
            // The Android Keystore must be loaded with a null parameter before any key can be read
            // from it.
            instance.load(null);
            privateKey = (PrivateKey) instance.getKey(alias, null);
            // A missing alias or a keystore error yields null. Decryption is not attempted in
            // either case.
            if (privateKey == null) {
                Logger2.error();
                return null;
            }
        } catch (Exception e) {
            Logger2.error();
            return decrypted;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Mode 2 is Cipher.DECRYPT_MODE. A padding or key mismatch is swallowed, and decrypted
            // stays null.
            cipher.init(2, privateKey);
            decrypted = cipher.doFinal(encrypted);
            "AES-decryptedBytes(KeyStore):".concat(toHex(decrypted));
            Logger2.debug();
        } catch (Exception e) {
        }
        return decrypted;
    }

    /**
     * Reads the whole stream into memory in 1 KB chunks. Decryption is requested unless
     * useCache is set. Any exception yields null.
     */
    public final byte[] readFile(File file, boolean flag) {
        // Try-with-resources closes the stream on every return, including the exception path.
        try (InputStream stream = ReaderUtils.openInputStream(file, this.cachedKey, !this.useCache, flag)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = stream.read(buffer);
                if (read == -1) {
                    return output.toByteArray();
                }
                output.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
            Logger2.error();
            return null;
        }
    }

    public final byte[] decryptWithPrefs(String str, byte[] encrypted) {
        String prefsName = FragmentTransactions.concat("com.bratatro.", str);
        // The key is read from the "PK2" entry of the preferences file that has the prefixed name.
        String string = this.context.getSharedPreferences(prefsName, 0).getString("PK2", "");
        byte[] decrypted = null;
        try {
            // A Base64, key-spec or cipher failure is swallowed, and null is returned.
            byte[] keyBytes = Base64.decode(string, 0);
            PrivateKey generatePrivate = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            Cipher instance = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            instance.init(2, generatePrivate);
            decrypted = instance.doFinal(encrypted);
            "AES-decryptedBytes(Internal):".concat(toHex(decrypted));
            Logger2.debug();
        } catch (Exception e) {
        }
        return decrypted;
    }
}
