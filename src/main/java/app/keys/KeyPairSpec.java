package app.keys;

import files.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The content key of a book as its downloaded license (the .lcpl JSON file) holds it: the license
 * id, which names the key in the key store, and encryption.content_key.encrypted_value, the
 * wrapped key in Base64 (the same fields ReaderHelper.parseEpub reads).
 */
public final class KeyPairSpec {
    public final String keyName;
    public final String cipherText;

    public KeyPairSpec(String keyName, String cipherText) {
        this.keyName = keyName;
        this.cipherText = cipherText;
    }

    public static KeyPairSpec fromFile(File licenseFile) throws IOException, JSONException {
        JSONObject license = new JSONObject(FileUtils.readText(licenseFile, StandardCharsets.UTF_8));
        String cipherText = license.getJSONObject("encryption").getJSONObject("content_key").getString("encrypted_value");
        return new KeyPairSpec(license.getString("id"), cipherText);
    }
}
