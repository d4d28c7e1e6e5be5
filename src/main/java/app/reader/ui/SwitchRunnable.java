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
    public SwitchRunnable(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.receiver = obj;
        this.name = obj2;
        this.firstArg = obj3;
        this.secondArg = obj4;
    }

    public SwitchRunnable(Object obj, Object obj2, String str, Object obj3, int i) {
        this.kind = i;
        this.receiver = obj;
        this.firstArg = obj2;
        this.name = str;
        this.secondArg = obj3;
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
