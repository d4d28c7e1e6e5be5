package bookshelf;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratatro.mooreader.library.LibraryActivity;

import java.util.function.BooleanSupplier;


import org.robolectric.Robolectric;

/** The bookshelf tests' start: the seeded user signed in, LibraryActivity synced; and a user's taps. */
public final class Shelf {
    private Shelf() {}

    /** Signs the seeded user in through the app's sign-in (which registers the device's key) and opens LibraryActivity, whose sync fills the DB. */
    static LibraryActivity signedIn() throws Exception {
        start.SignedIn.asSeededUser();
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        settle(() -> !activity.syncing);
        return activity;
    }

    /** Runs the main thread (its clock moving with the time waited) and lets the background threads work until done holds (10 s at most). */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (i > 4 && done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
    }

    /** Taps the shown view under root that shows text, as a touch would: the nearest view that takes clicks gets it. */
    static void tap(android.view.View root, String text) {
        android.view.View found = find(root, text);
        if (found == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!found.isClickable() && found.getParent() instanceof android.view.View) {
            if (found.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) found.getParent();
                int position = list.getPositionForView(found);
                list.performItemClick(found, position, list.getItemIdAtPosition(position));
                return;
            }
            found = (android.view.View) found.getParent();
        }
        found.performClick();
    }

    /** Long-presses the shown view under root that shows text: the nearest view that takes long clicks gets it. */
    static void longTap(android.view.View root, String text) {
        android.view.View found = find(root, text);
        while (found != null && !found.isLongClickable()) {
            found = found.getParent() instanceof android.view.View ? (android.view.View) found.getParent() : null;
        }
        if (found == null) {
            throw new AssertionError("nothing long-clickable shows " + text);
        }
        found.performLongClick();
    }

    /** The texts of the latest dialog, or of the latest popup window. */
    static java.util.List<String> dialogTexts() {
        return achievement.AchievementTestBase.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static android.view.View popup() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static java.util.List<String> texts(androidx.fragment.app.Fragment f) {
        return achievement.AchievementTestBase.texts(f.getView());
    }

    private static android.view.View find(android.view.View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The documents shelf's menu, its "upload" entry, then the sheet it opens: a file or a web address. */
    static app.reader.ui.ItemPickerSheet documentsUploadSheet(LibraryActivity activity) throws InterruptedException {
        activity.setBookshelfType(1);
        settle();
        ((com.bratatro.mooreader.library.bookshelf.online.document.DocumentFragment) activity.navigator.getCurrentFragment()).binding.iconSecond.performClick();
        com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow menu = (com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow)
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(menu.getContentView(), "上傳文件");
        settle();
        return (app.reader.ui.ItemPickerSheet) activity.getSupportFragmentManager().findFragmentByTag("");
    }

    /** A second and a half of settle, for work with no flag to wait on. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

}
