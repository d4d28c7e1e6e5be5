package crypto;

import app.support.ReaderUtils;

import epub.EncryptionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.HashMap;

/**
 * Opens the files of an unpacked EPUB. A file that encryption.xml lists (by its path from the book
 * root) is decrypted with the book key: kind 0 holds the key from encryption.xml (padded AES),
 * kind 1 the key from the key file beside the book (unpadded AES), kind 3 no encryption at all.
 */
public final class EpubDecryptor {
    public final int kind;
    public final HashMap encrypted;
    public final byte[] key;

    public EpubDecryptor(int kind) {
        this.kind = kind;
        this.encrypted = new HashMap();
        this.key = null;
    }

    public EpubDecryptor(HashMap encrypted, byte[] key) {
        this.kind = 1;
        this.encrypted = encrypted;
        this.key = key;
    }

    public EpubDecryptor(HashMap encrypted, byte[] key, int kind) {
        this.kind = kind;
        this.encrypted = encrypted;
        this.key = key;
    }

    public final InputStream decrypt(File file, String path) throws IOException, GeneralSecurityException {
        EncryptionInfo info = (EncryptionInfo) encrypted.get(path);
        if (info == null) {
            return new FileInputStream(file);
        }
        return ReaderUtils.INSTANCE.openEncryptedStream(file, key, kind == 0, info.isDeflated());
    }
}
