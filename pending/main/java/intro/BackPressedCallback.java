package intro;

import androidx.activity.OnBackPressedCallback;

import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;

/**
 * The back-press callback of several screens; kind picks the screen, and target must be of the
 * class that kind casts to. Kind 0 hands the press to ReaderActivity's own back handling, kind 2
 * to LibraryActivity's.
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
            default:
                return;
        }
    }
}
