/*
 * Handles a value from an RxJava stream, with an integer type fixed at construction choosing what
 * to do. Most types treat the value as a Throwable and either call Log.getStackTraceString and
 * then Logger.log(), or pass it to ErrorReporter.report. A few types only cast the value.
 * HighlightsConsumer uses types 9 to 12 as the error consumers of its like and collect lookups.
 * The default branch matches the common logging path, so a type without its own case, such as 30,
 * is handled like type 0.
 */
package app.bookdetails;

import android.util.Log;

import io.reactivex.functions.Consumer;

import logging.Logger;

import errors.ErrorReporter;

public final class ErrorConsumer implements Consumer<Object> {
    /**
     * Chooses the branch in accept; being final, one instance always treats every value the same
     * way.
     */
    public final int type;

    public ErrorConsumer(int type) {
        this.type = type;
    }

    @Override
    public void accept(Object it) {

        // Every branch but 19 casts it first, so a value of the wrong kind throws
        // ClassCastException before anything is logged.
        switch (type) {
            case 0:
                Throwable err0 = (Throwable) it;

                Log.getStackTraceString(err0);
                Logger.log();
                break;

            case 1:
                Throwable err1 = (Throwable) it;
                Log.getStackTraceString(err1);
                Logger.log();
                break;

            case 28:
                // Type 28 does not build a stack trace string and calls Logger.logError() instead.
                Throwable err28 = (Throwable) it;
                Logger.logError();
                break;

            case 2:
                Throwable err2 = (Throwable) it;
                Log.getStackTraceString(err2);
                Logger.log();
                break;

            case 3:
                Throwable err3 = (Throwable) it;
                Log.getStackTraceString(err3);
                Logger.log();
                break;

            case 4:
                Throwable err4 = (Throwable) it;
                Log.getStackTraceString(err4);
                Logger.log();
                break;

            case 5:
                Throwable err5 = (Throwable) it;
                Log.getStackTraceString(err5);
                Logger.log();
                break;

            case 6:
                Throwable err6 = (Throwable) it;
                Log.getStackTraceString(err6);
                Logger.log();
                break;

            case 13:
                Throwable errj13 = (Throwable) it;
                Log.getStackTraceString(errj13);
                Logger.log();
                break;

            case 7:
                Throwable err7 = (Throwable) it;
                Log.getStackTraceString(err7);
                Logger.log();
                break;

            case 8:
                Throwable err8 = (Throwable) it;
                Log.getStackTraceString(err8);
                Logger.log();
                break;

            case 27:
                Throwable err27 = (Throwable) it;
                Log.getStackTraceString(err27);
                Logger.log();
                break;

            case 23:
                Throwable err23 = (Throwable) it;
                Log.getStackTraceString(err23);
                Logger.log();
                break;

            case 25:
                Throwable err25 = (Throwable) it;
                Log.getStackTraceString(err25);
                Logger.log();
                break;

            // Types 9 to 12 are the error consumers HighlightsConsumer passes for its follow-up
            // requests: 9 for highlight collects, 10 for review likes, 11 for highlight likes and
            // 12 for review collects.
            case 9:
                Throwable err9 = (Throwable) it;
                ErrorReporter.report(err9);
                break;

            case 10:
                Throwable err10 = (Throwable) it;
                ErrorReporter.report(err10);
                break;

            case 11:
                Throwable err11 = (Throwable) it;
                ErrorReporter.report(err11);
                break;

            case 12:
                Throwable err12 = (Throwable) it;
                ErrorReporter.report(err12);
                break;

            case 14:
                Throwable err14 = (Throwable) it;
                Log.getStackTraceString(err14);
                Logger.log();
                break;

            case 15:
                // Type 15 only casts, so a non-Throwable throws ClassCastException and a Throwable
                // passes with nothing logged.
                Throwable err15 = (Throwable) it;
                break;

            case 16:
                // Type 16 expects an Integer rather than a Throwable; handing it an error throws
                // ClassCastException.
                Integer err16 = (Integer) it;
                break;

            case 17:
                Throwable err17 = (Throwable) it;
                ErrorReporter.report(err17);
                break;

            case 18:
                Throwable err18 = (Throwable) it;
                Log.getStackTraceString(err18);
                Logger.log();
                break;

            case 19:
                // Also the success consumer of the museum's borrow summary, which hands it the
                // zip's value (0), so only an error is cast.
                if (it instanceof Throwable) {
                    // Unlike the other branches, a value that is not a Throwable still reaches
                    // Logger.log() here.
                    Log.getStackTraceString((Throwable) it);
                }
                Logger.log();
                break;

            case 20:
                Throwable err20 = (Throwable) it;
                Log.getStackTraceString(err20);
                Logger.log();
                break;

            case 21:
                Throwable err21 = (Throwable) it;
                Log.getStackTraceString(err21);
                Logger.log();
                break;

            case 22:
                Throwable err22 = (Throwable) it;
                Log.getStackTraceString(err22);
                Logger.log();
                break;

            case 24:
                Throwable err24 = (Throwable) it;
                Log.getStackTraceString(err24);
                Logger.log();
                break;

            case 26:
                Throwable err26 = (Throwable) it;
                Log.getStackTraceString(err26);
                Logger.log();
                break;

            // Every type from 0 to 28 has its own case, so only types from 29 up and negative
            // types end here.
            default:
                Throwable errDefault = (Throwable) it;
                Log.getStackTraceString(errDefault);
                Logger.log();
                break;

        }


    }
}
