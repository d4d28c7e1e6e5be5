/*
 * Checks four ways of reaching PinCodeActivity. They are a barcode result passed to the scanner's
 * callback, six characters typed into the code fragment, a VIEW intent at LibraryActivity launch,
 * and a scan result returned to DevActivity. pinPage() drains the started-activity queue until it
 * finds the PIN page, skipping and consuming other starts. The PIN-page tests find the WebView by
 * walking the view tree. They check which URL it loaded and whether the session's bearer token
 * went with it.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import app.account.SessionManager;

import app.profile.CodeInputFragment;

import com.bratatro.mooreader.library.DevActivity;
import com.bratatro.mooreader.library.LibraryActivity;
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

/** Signing in another device: a scanned QR code, a typed code, a short link and the developer screen's scan all lead to the PIN page. */
@RunWith(AppTestRunner.class)
public class ScanTest {

    @Test
    public void aScannedQrCodeOpensThePinPageWithTheUsersToken() throws Exception {
        SessionManager session = SignedIn.asSeededUser();
        CustomScannerActivity scanner = Robolectric.buildActivity(CustomScannerActivity.class).setup().get();
        String url = "https://qr.example/q/K7P2QX";
        // The callback is invoked directly with a QR result whose raw bytes and result points are
        // null, leaving only text and format.
        scanner.resultCallback.barcodeResult(new BarcodeResult(new Result(url, null, null, BarcodeFormat.QR_CODE), null));
        for (int i = 0; i < 100 && !scanner.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(scanner.isFinishing());
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(PinCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("scannedUrl"));

        // The PIN page is built from the exact intent the scanner started, so it sees the same
        // extras.
        PinCodeActivity pin = Robolectric.buildActivity(PinCodeActivity.class, next).setup().get();
        WebView page = findWebView(pin.getWindow().getDecorView());
        ShadowWebView shadow = shadowOf(page);
        assertEquals(url, shadow.getLastLoadedUrl());
        // A link on the scanned host carries the session token as a bearer header, while the next
        // test shows another host gets none.
        assertEquals("Bearer " + session.getAccessToken(), shadow.getLastAdditionalHttpHeaders().get("Authorization"));
    }

    @Test
    public void aCodeOfAnotherSiteOpensWithoutTheUsersToken() throws Exception {
        SignedIn.asSeededUser();
        PinCodeActivity pin = Robolectric.buildActivity(PinCodeActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                PinCodeActivity.class).putExtra("scannedUrl", "https://books.example/q/K7P2QX")).setup().get();
        // A missing header gives null from the map, which is what is asserted.
        assertNull(shadowOf(findWebView(pin.getWindow().getDecorView())).getLastAdditionalHttpHeaders().get("Authorization"));
    }

    /**
     * Depth-first search of the view tree that returns the first WebView met, or null if there is
     * none.
     */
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

    @Test
    public void aTypedCodeIsCheckedAndAKnownOneOpensThePinPage() throws Exception {
        SignedIn.asSeededUser();
        CustomScannerActivity scanner = Robolectric.buildActivity(CustomScannerActivity.class).setup().get();
        scanner.findViewById(2131298515).performClick(); // 手動輸入
        shadowOf(Looper.getMainLooper()).idle();
        CodeInputFragment code = (CodeInputFragment) scanner.getSupportFragmentManager().findFragmentByTag("CodeInputFragment");
        type(code, "M4R8TZ"); // the first try on a fresh screen
        for (int i = 0; i < 100 && !scanner.isFinishing(); i++) {
            idle();
        }
        Intent next = pinPage(scanner);
        // The URL handed on is the link returned for the typed code, here with a dash after three
        // characters.
        assertEquals("https://short.example/q/M4R-8TZ", next.getStringExtra("scannedUrl"));
        // Typing into the same fragment after the PIN page started tries a code the service does
        // not know.
        type(code, "Q9W3ZE");
        // A fixed 40 polls, about 2 seconds, because a refused code finishes nothing that could
        // end the wait early.
        for (int i = 0; i < 40; i++) {
            idle();
        }
        assertEquals("驗證碼錯誤，請重新輸入", ((android.widget.TextView) code.binding.badgeById).getText().toString()); // not found: type it again
        android.view.View error = (android.view.View) code.binding.badgeById;
        // The error view must have a laid-out height and lie within its parent, so it is on screen
        // and not clipped.
        assertTrue(error.getHeight() > 0 && error.getBottom() <= ((android.view.View) error.getParent()).getHeight()); // in sight, under the boxes
        // No PIN page was started for the refused code, and pinPage also consumes anything else
        // that was started.
        assertNull(pinPage(scanner));
    }

    @Test
    public void aKeyTypedOnAKeyboardGoesIntoTheCodeBox() throws Exception {
        SignedIn.asSeededUser();
        CustomScannerActivity scanner = Robolectric.buildActivity(CustomScannerActivity.class).setup().get();
        scanner.findViewById(2131298515).performClick(); // 手動輸入
        shadowOf(Looper.getMainLooper()).idle();
        CodeInputFragment code = (CodeInputFragment) scanner.getSupportFragmentManager().findFragmentByTag("CodeInputFragment");
        // A hardware key reaches the box (CodeKeyListener consumes only the delete key).
        code.codeFields[0].requestFocus();
        // Both down and up are dispatched, as a real key press sends them.
        code.codeFields[0].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
        code.codeFields[0].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", code.codeFields[0].getText().toString());
    }

    @Test
    public void aShortLinkOpenedAfterSignInOpensThePinPage() throws Exception {
        SignedIn.asSeededUser();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://short.example/q/K7P-2QX"))).setup().get();
        Intent next = null;
        // Start-up work runs before the link is handled, so the queue is checked after each of up
        // to 200 polls.
        for (int i = 0; i < 200 && next == null; i++) {
            idle();
            next = pinPage(library);
        }
        assertEquals("https://short.example/q/K7P-2QX", next.getStringExtra("scannedUrl"));
    }

    @Test
    public void theDeveloperScreensScanOpensThePinPage() throws Exception {
        SignedIn.asSeededUser();
        DevActivity dev = Robolectric.buildActivity(DevActivity.class).setup().get();
        dev.findViewById(com.bratatro.mooreader.R.id.dev_scan).performClick();
        Intent capture = shadowOf(dev).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", capture.getAction()); // ScanContract's capture, CustomScannerActivity
        // receiveResult hands RESULT_OK with SCAN_RESULT back to the launcher that started the
        // capture.
        shadowOf(dev).receiveResult(capture, android.app.Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://qr.example/q/K7P2QX"));
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle();
            next = pinPage(dev);
        }
        assertEquals("https://qr.example/q/K7P2QX", next.getStringExtra("scannedUrl"));
    }

    /** The PIN page among the activities started since the last call (the camera permission request aside). */
    private static Intent pinPage(android.app.Activity from) {
        // Each getNextStartedActivity call removes the intent it returns, so a later call sees
        // only newer starts. Implicit intents with no component are passed over.
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (next.getComponent() != null && PinCodeActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Sets one character per box from the first six characters of text, idling after each so each
     * box's listener runs. Text shorter than six characters would throw.
     */
    private static void type(CodeInputFragment code, String text) {
        for (int i = 0; i < 6; i++) {
            code.codeFields[i].setText(String.valueOf(text.charAt(i)));
            shadowOf(Looper.getMainLooper()).idle(); // one key at a time
        }
    }

    /**
     * The sleep gives background work time to post, then the main looper's queue is drained.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
