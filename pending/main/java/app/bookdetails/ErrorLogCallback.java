package app.bookdetails;

import callback.Callback2;
import logging.Logger2;

public final class ErrorLogCallback implements Callback2 {

    public final int kind;


    public ErrorLogCallback(int kind) {
        this.kind = kind;
    }


    /**
     * Both branches do the same thing: they require a Throwable argument, write a log entry and
     * return null.
     */
    @Override
    public final Object invoke(final Object p) {
        Throwable t;
        switch (kind) {
            default:
                t = (Throwable) p;
                Logger2.log();
                break;
            case 0:
                t = (Throwable) p;
                Logger2.log();
                break;
        }

        return null;
    }

}
