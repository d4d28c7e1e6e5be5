/*
 * Checks that LibraryActivity's uploadLocalFile sends a local file in the background. The test
 * signs in the seeded user, writes a small PDF into the app's files directory and starts the
 * upload. It then polls the documents listing with that user's token until the listing reports the
 * file's size and uploaded true.
 */
package widgets;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bratatro.mooreader.library.LibraryActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import start.AppTestRunner;
import start.SignedIn;

/** The background document upload: uploadservice's stand-in PUTs the file to the stand-in's presigned URL. */
@RunWith(AppTestRunner.class)
public class UploadTest {

    @Test
    public void documentUploadsInTheBackgroundToItsPresignedUrl() throws Exception {
        String token = SignedIn.asSeededUser().getAccessToken();
        Application app = RuntimeEnvironment.getApplication();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        File file = new File(app.getFilesDir(), "notes.pdf");
        Files.write(file.toPath(), "%PDF-1.4 notes".getBytes(StandardCharsets.UTF_8));
        long size = file.length();
        // The size is passed as a decimal string taken from the file itself, so it matches what
        // the listing later reports as filesize.
        library.uploadLocalFile("notes.pdf", String.valueOf(size), "application/pdf", "bWQ1", "sha", file);
        String docs = "";
        // Polls at most 300 times, 100 ms apart, which is about 30 seconds, and stops as soon as
        // one response holds both the size and uploaded true.
        for (int i = 0; i < 300 && !(docs.contains("\"filesize\":" + size) && docs.contains("\"uploaded\":true")); i++) {
            Thread.sleep(100);
            // Idling the main looper between polls lets callbacks that the upload posted there
            // run.
            shadowOf(Looper.getMainLooper()).idle();
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.bratatro.com/store/v3/me/documents").openConnection();
            c.setRequestProperty("Authorization", "Bearer " + token);
            docs = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }
        // On failure the assertion message is the last listing fetched.
        assertTrue(docs, docs.contains("\"filesize\":" + size) && docs.contains("\"uploaded\":true"));
    }
}
