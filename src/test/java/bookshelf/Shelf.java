package bookshelf;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.account.SessionManager;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooservice.model.MooUser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The bookshelf tests' start: the seeded user signed in at the stand-in, LibraryActivity synced. */
final class Shelf {
    private Shelf() {}

    /** Signs the seeded user in (password grant at the stand-in) and opens LibraryActivity, whose sync fills the DB. */
    static LibraryActivity signedIn() throws Exception {
        standin.StandIns.start();
        MooApplication application = (MooApplication) RuntimeEnvironment.getApplication();
        Request request = new Request.Builder().url("https://member.bratatro.com/oauth/access_token")
                .post(new FormBody.Builder().add("grant_type", "password").add("username", "reader@example.com")
                        .add("password", "moo-reader-1").build()).build();
        MooUser user = new MooUser();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            com.fasterxml.jackson.databind.JsonNode token = new ObjectMapper().readTree(response.body().string());
            user.accessToken = token.get("access_token").asText();
            user.refreshToken = token.get("refresh_token").asText();
        }
        user.id = "u1";
        user.email = "reader@example.com";
        user.tokenAuthorizationTime = app.support.ReaderUtils.getNowGmtIso();
        user.tokenExpiresIn = 7200;
        user.mooBizMeData = new com.bratatro.mooservice.model.moobiz.MooBizMe();
        ((SessionManager) application.appComponent.sessionManagerProvider.get()).setUser(user);
        // The device has room for downloads (Robolectric's file systems report none).
        org.robolectric.shadows.ShadowStatFs.registerStats(application.getFilesDir().getParentFile(), 1 << 20, 1 << 19, 1 << 19);
        org.robolectric.shadows.ShadowStatFs.registerStats(application.getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        settle(() -> !activity.syncing);
        return activity;
    }

    /** Runs the main thread and lets the background threads work until done holds (10 s at most). */
    static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (i > 4 && done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
    }

    /** A second and a half of settle, for work with no flag to wait on. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

}
