package intro;

import androidx.activity.OnBackPressedCallback;

import app.unlimited.UnlimitedsBookshelfFragment;

import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreActivity;

/**
 * The back-press callback of several screens; kind picks the screen, and target must be of the
 * class that kind casts to. Kind 0 hands the press to ReaderActivity's own back handling, kind 2
 * to LibraryActivity's, kind 3 takes the unlimited bookshelf back to the library as its toolbar's
 * back does, kind 4 hands the press to the unlimited store's own back handling, kind 6 to the
 * audiobook player's (as its menu bar's leading icon does).
 */
public final class BackPressedCallback extends OnBackPressedCallback {
    public final Object target;
    public final int kind;

    public BackPressedCallback(Object target, int kind) {
        super(true);
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        switch (this.kind) {
            case 0:
                ((ReaderActivity) this.target).onBackPressed();
                return;
            case 2:
                ((LibraryActivity) this.target).onBackPressed();
                return;
            case 3:
                ((UnlimitedsBookshelfFragment) this.target).popBackToLibrary();
                return;
            case 4:
                ((UnlimitedsStoreActivity) this.target).onBackPressed();
                return;
            case 6:
                ((AudiobookPlayerActivity) this.target).onBackPressed();
                return;
            default:
                return;
        }
    }
}
