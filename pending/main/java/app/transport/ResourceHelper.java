package app.transport;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.TelemetryData;

import app.pagination.ReaderController;
import app.pagination.SpineCallback;
import app.bridge.CompletionListener;
import app.bridge.InstallationStore;
import app.bridge.Task;
import app.network.UrlUtils;
import binder.BinderProxy;
import client.ApiClient;
import core.Holder;
import epub.EncryptionInfo;
import image.ImageRequest;
import parcel.ParcelCodec;
import telemetry.TelemetryClient;
import telemetry.TelemetryService;
import errors.ErrorReporter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Multi-purpose holder; {@code type} selects which role {@code target}, {@code obj} and {@code paused} play.
 */
public final class ResourceHelper implements SpineCallback {
    public final int type;
    public final Object target;
    public Object obj;
    public boolean paused;

    /**
     * Type 0. obj holds the holder and target the required features. paused is true only when
     * features are given and z is set, so a null array can never be paused.
     */
    public ResourceHelper(Holder holder, Feature[] featureArr, boolean z) {
        this.type = 0;
        this.obj = holder;
        this.target = featureArr;
        this.paused = featureArr != null && z;
    }

    /**
     * Type 3 starts with an empty map and a null key, so openDecryptedStream returns plain file
     * streams. Type 4 uses target only as a lock, and obj stays null until the first listener. Any
     * other type gets a weak-keyed set in target and a strongly held list in obj.
     */
    public ResourceHelper(int type) {
        this.type = type;
        switch (type) {
            case 3:
                this.paused = false;
                new HashMap<>();
                this.target = new HashMap<>();
                this.obj = null;
                return;
            case 4:
                this.target = new Object();
                return;
            default:
                this.target = Collections.newSetFromMap(new WeakHashMap<>());
                this.obj = new ArrayList<>();
                return;
        }
    }

    /**
     * paused true selects AES/CBC/NoPadding in openDecryptedStream.
     */
    public ResourceHelper(HashMap hashMap, byte[] decoded) {
        this.type = 3;
        this.paused = true;
        this.target = hashMap;
        this.obj = decoded;
    }

    /**
     * paused false selects AES/CBC/PKCS5Padding. The int argument is ignored.
     */
    public ResourceHelper(HashMap hashMap, byte[] decoded, int unused) {
        this.type = 3;
        this.paused = false;
        this.target = hashMap;
        this.obj = decoded;
    }

    public ResourceHelper(ReaderController readerController, boolean z, WebView webView) {
        this.type = 2;
        this.obj = readerController;
        this.paused = z;
        this.target = webView;
    }

    /**
     * Writes a presence flag (0 for null, 1 followed by the parcelable) and makes a one-way call
     * with code 1, so no reply parcel is needed. The store gets its result only after transact
     * returns. Any failure is rethrown unchecked.
     */
    public final void sendTelemetry(ApiClient apiClient, InstallationStore installationStore) {
        try {
            Parcelable parcelable = (TelemetryData) ((Holder) ((Holder) this.obj).value).value;
            BinderProxy proxy = (TelemetryService) ((TelemetryClient) apiClient).getService();
            Parcel obtain = Parcel.obtain();
            obtain.writeInterfaceToken(proxy.descriptor);
            int i = ParcelCodec.version;
            if (parcelable == null) {
                obtain.writeInt(0);
            } else {
                obtain.writeInt(1);
                parcelable.writeToParcel(obtain, 0);
            }
            try {
                proxy.remote.transact(1, obtain, null, 1);
            } finally {
                obtain.recycle();
            }
            installationStore.setResult(null);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Only valid for type 4, where target is the lock. The queue is created lazily on first use.
     */
    public final void addListener(CompletionListener listener) {
        synchronized (this.target) {
            if (this.obj == null) {
                this.obj = new ArrayDeque<>();
            }
            ((ArrayDeque) this.obj).add(listener);
        }
    }

    @Override
    public final String toString() {
        switch (this.type) {
            case 1:
                // numRequests counts only the weakly held set, not the list in obj.
                return super.toString() + "{numRequests=" + ((Set) this.target).size() + ", isPaused=" + this.paused + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public final void appendContent(String str) {
        ReaderController readerController = (ReaderController) this.obj;
        // When paused is set, a script calling painter.onLoadStructureFinished is appended, so the
        // page signals after the content is loaded.
        if (this.paused) {
            WebView webView = (WebView) this.target;
            String g = ErrorReporter.concat(str, "<script type='text/javascript'>painter.onLoadStructureFinished();</script>");
            webView.loadDataWithBaseURL(readerController.annotationStore.getBaseUrl(), g, "text/html", "utf-8", null);
            return;
        }
        WebView webView2 = (WebView) this.target;
        webView2.loadDataWithBaseURL(readerController.annotationStore.getBaseUrl(), str, "text/html", "utf-8", null);
    }

    /**
     * paused marks a drain in progress, so a second call returns at once instead of running
     * listeners twice. Listeners run outside the lock, so a callback can call addListener without
     * deadlocking. Listeners added during the drain are picked up by the same loop.
     */
    public final void flush(Task task) {
        synchronized (this.target) {
            if (this.obj == null || this.paused) {
                return;
            }
            this.paused = true;
        }
        while (true) {
            CompletionListener listener;
            synchronized (this.target) {
                listener = (CompletionListener) ((ArrayDeque) this.obj).poll();
                if (listener == null) {
                    this.paused = false;
                    return;
                }
            }
            listener.onComplete(task);
        }
    }

    /**
     * The key is the decoded path. With no entry or no key, the file is returned as-is. Otherwise
     * the file is a 16-byte IV followed by AES-CBC ciphertext. The key must be 16, 24 or 32 bytes,
     * or init throws. Closing the returned stream closes the file.
     */
    public final InputStream openDecryptedStream(File file, String str) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        EncryptionInfo encryptionInfo;
        String decodeUrl = UrlUtils.decodeUrl(str);
        if (((HashMap) this.target).containsKey(decodeUrl)) {
            encryptionInfo = (EncryptionInfo) ((HashMap) this.target).get(decodeUrl);
        } else {
            encryptionInfo = null;
        }
        if (encryptionInfo == null) {
            return new FileInputStream(file);
        }
        byte[] bArr = (byte[]) this.obj;
        if (bArr == null) {
            return new FileInputStream(file);
        }
        boolean z = this.paused;
        boolean isDeflated = encryptionInfo.isDeflated();
        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
        Cipher cipher = Cipher.getInstance(!z ? "AES/CBC/PKCS5Padding" : "AES/CBC/NoPadding");
        SecretKeySpec secretKeySpec = new SecretKeySpec(bArr, "AES");
        // the first 16 bytes of the file hold the IV
        byte[] bArr2 = new byte[16];
        bufferedInputStream.read(bArr2, 0, 16);
        // Mode 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, secretKeySpec, new IvParameterSpec(bArr2));
        CipherInputStream cipherInputStream = new CipherInputStream(bufferedInputStream, cipher);
        if (isDeflated) {
            // nowrap true expects raw deflate data with no zlib header or checksum.
            Inflater inflater = new Inflater(true);
            return new InflaterInputStream(cipherInputStream, inflater);
        }
        return cipherInputStream;
    }

    /**
     * A null request counts as removed. Returns true if the request was in either collection, and
     * only then is c() called on it.
     */
    public final boolean removeRequest(ImageRequest request) {
        boolean z = true;
        if (request == null) {
            return true;
        }
        boolean remove = ((Set) this.target).remove(request);
        if (!((ArrayList) this.obj).remove(request) && !remove) {
            z = false;
        }
        if (z) {
            ((com.bumptech.glide.request.a_2) request).c();
        }
        return z;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
