/*
 * Turns a MooBizMe result into a device registration request. It copies organization data onto the
 * current user and into preferences, gets a base64 RSA public key, fills a BratatroDevice with
 * device details and that key, and returns the API's patchDevice call. With useKeyStore set, it
 * reads an existing key-store certificate stored under "com.bratatro." plus the user id. Otherwise
 * it generates a key-store key pair, and if that fails it falls back to a 2048-bit software pair
 * kept in per-user preferences. All state comes from the AuthManager given at construction, whose
 * currentUser must already be set.
 */
package login;

import app.oblanex.AuthManager;
import app.bookshelf.prefs.UserPreferenceStore;
import app.remote.ReaderUtils;
import helpers.FragmentTransactions;

import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooservice.data.DeviceType;
import com.bratatro.mooservice.data.EncryptAlgorithm;
import com.bratatro.mooservice.model.MooUser;
import com.bratatro.mooservice.model.moobiz.MooBizMe;
import com.bratatro.mooservice.model.v3.BratatroDevice;
import com.bratatro.mooservice.model.v3.BratatroDeviceKey;
import com.bratatro.mooservice.repository.network.MooService3;

import epub.KeyHelper;

import io.reactivex.functions.Function;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;

import logging.Logger2;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.security.keystore.KeyProperties;

/**
 * Used as an RxJava mapping step: the input is a MooBizMe and the output is whatever patchDevice
 * returns.
 */
public final class DeviceRegistrar implements Function {
    public final AuthManager session;
    /**
     * Chooses between reading an existing key-store entry and generating a key.
     */
    public final boolean useKeyStore;

    public DeviceRegistrar(AuthManager a, boolean useKS) {
        session = a;
        useKeyStore = useKS;
    }

    @Override
    public final Object apply(Object result) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        MooBizMe bizMe = (MooBizMe) result;
        AuthManager a = session;
        // The application object is cast to a Context, which is later used for the device id,
        // content resolver, tablet check and user agent.
        Context ctx = (Context) ((MooApplication) a.application);

        // Store MooBiz data
        ((com.bratatro.mooservice.model.MooUser) a.currentUser).mooBizMeData = bizMe;

        // Any exception while updating preferences or the profile is only logged, so device
        // registration goes on regardless.
        try {
            int reservationLimit = bizMe.getBorrowReservationLimit();
            UserPreferenceStore up = (UserPreferenceStore) a.preferences;
            ((SharedPreferences) up.value).edit()
                    .putInt("moobiz_borrow_reservation_limit", reservationLimit).apply();

            // Reads from the mooBizMeData assigned just above, so this is the logo of bizMe.
            String orgLogo = ((MooUser) a.currentUser).mooBizMeData.getOrganizationLogo();
            up = (UserPreferenceStore) a.preferences;
            ((SharedPreferences) up.value).edit()
                    .putString("moobiz_organization_logo", orgLogo).apply();

            // A null path or email leaves the user's previous avatar or email unchanged.
            if (bizMe.getPath() != null) {
                ((MooUser) a.currentUser).avatarUrl = bizMe.getPath();
            }
            if (bizMe.getEmail() != null) {
                ((MooUser) a.currentUser).email = bizMe.getEmail();
            }
        } catch (Exception e) {
            e.getMessage();
            Logger2.info();
        }

        // RSA key generation
        String base64PublicKey = null;
        // On this path no key is generated. A key pair must already exist under "com.bratatro."
        // plus the user id.
        if (useKeyStore) {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            // KeyStore.getCertificate returns null for an alias with no entry, so a missing key
            // pair ends apply with a NullPointerException.
            Certificate cert = ks.getCertificate("com.bratatro." + ((com.bratatro.mooservice.model.MooUser) a.currentUser).id);
            base64PublicKey = android.util.Base64.encodeToString(
                    ((RSAPublicKey) cert.getPublicKey()).getEncoded(), android.util.Base64.DEFAULT);
        } else {
            String userId = ((com.bratatro.mooservice.model.MooUser) a.currentUser).id;
            KeyHelper kh = (KeyHelper) a.keyHelper;
            String alias = "com.bratatro." + userId;
            // The key pair under this alias is regenerated below, so the helper's cached key is
            // reset.
            kh.cachedKey = null;
            try {
                KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
                ks.load(null);
                KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
                // The key is for decryption only, with PKCS#1 padding and no digest, which matches
                // the RSA_1_5 algorithm declared on the device key.
                android.security.keystore.KeyGenParameterSpec spec = new android.security.keystore.KeyGenParameterSpec.Builder(
                        alias, KeyProperties.PURPOSE_DECRYPT).setDigests(KeyProperties.DIGEST_NONE)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1).build();
                kpg.initialize(spec);
                kpg.generateKeyPair();
                Certificate cert = ks.getCertificate(alias);
                RSAPublicKey pub = (RSAPublicKey) cert.getPublicKey();
                android.util.Base64.encodeToString(pub.getEncoded(), android.util.Base64.DEFAULT);
                Logger2.debug();
                base64PublicKey = android.util.Base64.encodeToString(pub.getEncoded(), android.util.Base64.DEFAULT);
            } catch (Exception e) {
                android.util.Log.getStackTraceString(e);
                Logger2.info();
            }

            // Fall back to a software key pair kept in preferences
            if (base64PublicKey == null) {
                // The preference file name is the same string as the key-store alias, so each user
                // gets a separate file.
                String prefsName = FragmentTransactions.concat("com.bratatro.", userId);
                Context c = kh.context;
                android.content.SharedPreferences sp = c.getSharedPreferences(prefsName, 0);
                // "PK1" holds the public key and "PK2" the private key. A stored pair is reused,
                // and a missing entry returns "", which leads to generating a new pair.
                base64PublicKey = sp.getString("PK1", "");
                Logger2.debug();
                if (base64PublicKey.equals("")) {
                    try {
                        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
                        kpg.initialize(2048, new SecureRandom());
                        KeyPair kp = kpg.generateKeyPair();
                        java.security.Key pub = kp.getPublic();
                        java.security.Key priv = kp.getPrivate();
                        base64PublicKey = android.util.Base64.encodeToString(pub.getEncoded(), android.util.Base64.DEFAULT);
                        String base64Priv = android.util.Base64.encodeToString(priv.getEncoded(), android.util.Base64.DEFAULT);
                        android.content.SharedPreferences.Editor editor = sp.edit();
                        editor.putString("PK1", base64PublicKey);
                        editor.putString("PK2", base64Priv);
                        editor.apply();
                        Logger2.debug();
                    } catch (Exception e) {
                        android.util.Log.getStackTraceString(e);
                        Logger2.info();
                    }
                }
            }

            // Reached only on the generating path, when both the key-store attempt and the
            // software fallback produced no key.
            if (base64PublicKey == null || base64PublicKey.equals("")) {
                throw new IOException("產生PublicKey失敗");
            }
        }

        // The URL-encoded user id becomes the device key name.
        String encodedId = URLEncoder.encode(((com.bratatro.mooservice.model.MooUser) a.currentUser).id, "UTF-8");
        BratatroDevice device = new BratatroDevice();
        device.setId(ReaderUtils.getDeviceId(ctx));

        String deviceName;
        try {
            // The device name is the "bluetooth_name" secure setting. The device model is used
            // instead when that setting is null or reading it throws.
            deviceName = Settings.Secure.getString(ctx.getContentResolver(), "bluetooth_name");
            if (deviceName == null) {
                deviceName = ReaderUtils.getDeviceModel();
            }
        } catch (Exception e) {
            e.printStackTrace();
            deviceName = ReaderUtils.getDeviceModel();
        }
        device.setName(deviceName);

        // The info field is the model, then "_", then the URL-encoded device id. For example,
        // model "Pixel" and id "a b" give "Pixel_a+b". If encoding fails, the raw id is kept.
        String infoPrefix = ReaderUtils.getDeviceModel() + "_";
        String deviceId = ReaderUtils.getDeviceId(ctx);
        try {
            deviceId = URLEncoder.encode(deviceId, "UTF-8");
        } catch (Exception e) {
        }
        device.setInfo(infoPrefix + deviceId);
        device.setDeviceType(ReaderUtils.isTablet(ctx) ? DeviceType.Tablet : DeviceType.Phone);
        device.setUserAgent(ReaderUtils.getUserAgent(ctx));
        // The registration time is the current time in GMT ISO form.
        device.setRegisteredAt(app.support.ReaderUtils.getNowGmtIso());

        BratatroDeviceKey devKey = new BratatroDeviceKey();
        devKey.setDeviceKeyAlgorithm(EncryptAlgorithm.RSA_1_5);
        devKey.setDeviceKeyName(encodedId);
        devKey.setDeviceKeyValue(base64PublicKey);
        device.setDeviceKey(devKey);

        // Sends a PATCH keyed by the device id and hands the resulting call to the next Rx step.
        return ((MooService3) a.mooService).getApi()
                .patchDevice(ReaderUtils.getDeviceId(ctx), device);
    }
}
