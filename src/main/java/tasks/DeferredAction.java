package tasks;

import com.bratatro.mooreader.library.LibraryActivity;

/**
 * A step posted to run later; kind picks the step, and target must be of the class that kind casts
 * to. Kind 27 ends LibraryActivity's two-second window for the second back press that exits.
 */
public final class DeferredAction implements Runnable {
    public final Object target;
    public final int kind;

    public DeferredAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 27:
                ((LibraryActivity) this.target).backPressedOnce = false;
                return;
            default:
                return;
        }
    }
}
