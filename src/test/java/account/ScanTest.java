package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.account.SessionManager;

import com.bratatro.mooreader.library.user.CustomScannerActivity;
import com.bratatro.mooreader.library.user.PinCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import start.AppTestRunner;
import start.SignedIn;

/** Scanning a sign-in QR code: the HEAD check on the QR host, then the PIN page with the user's token. */
@RunWith(AppTestRunner.class)
public class ScanTest {

    @Test
    public void aScannedQrCodeOpensThePinPageWithTheUsersToken() throws Exception {
        SessionManager session = SignedIn.asSeededUser();
        CustomScannerActivity scanner = Robolectric.buildActivity(CustomScannerActivity.class).setup().get();
        String url = "https://qr.example/q/K7P2QX";
        scanner.resultCallback.barcodeResult(new BarcodeResult(new Result(url, null, null, BarcodeFormat.QR_CODE), null));
        for (int i = 0; i < 100 && !scanner.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(scanner.isFinishing());
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(PinCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("scannedUrl"));

        PinCodeActivity pin = Robolectric.buildActivity(PinCodeActivity.class, next).setup().get();
        WebView page = findWebView(pin.getWindow().getDecorView());
        ShadowWebView shadow = shadowOf(page);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertEquals("Bearer " + session.getAccessToken(), shadow.getLastAdditionalHttpHeaders().get("Authorization"));
    }

    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
