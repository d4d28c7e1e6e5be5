/*
 * Function1 callback that casts its argument to Throwable and calls Logger2.log(). Every kind
 * value takes the same steps, and a non-Throwable argument throws ClassCastException.
 */
package app.bookdetails;

import kotlin.jvm.functions.Function1;
import logging.Logger2;

public final class ErrorLogCallback implements Function1 {

    public final int kind;


    public ErrorLogCallback(int kind) {
        this.kind = kind;
    }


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
