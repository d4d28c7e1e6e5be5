package app.reader.ui;



import com.bratatro.mooreader.library.reader.ReaderActivity;




// Runs one of several deferred calls, selected by kind. The app posts kind 0; the other kinds
// folded in with it (calls into obfuscated SDK classes that do not exist, and the Firebase
// transport scheduler's step), which nothing in the app constructs, stay out
// (pending/left-out/app/reader/ui/SwitchRunnable.java.orig).
public final class SwitchRunnable implements Runnable {
    /**
     * kind picks the call run() makes, and each case casts the fields to fixed types. A kind
     * paired with arguments of other types throws ClassCastException when run() executes.
     */
    public final int kind;
    public final Object name;
    public final Object receiver;
    public final Object firstArg;
    public final Object secondArg;

    /**
     * Arguments map in order to receiver, name, firstArg, secondArg. In the other constructors the
     * string argument lands in name from a different position.
     */
    public SwitchRunnable(Object receiver, Object name, Object firstArg, Object secondArg, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.name = name;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    public SwitchRunnable(Object receiver, Object firstArg, String name, Object secondArg, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.firstArg = firstArg;
        this.name = name;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ReaderActivity.WebAppInterface.runHighlightCallback((ReaderActivity.WebAppInterface) this.receiver, (String) this.name, (String) this.firstArg, (String) this.secondArg);
                return;
        }
    }
}
