/*
 * An RxJava Consumer used as an error or logging callback, with its behaviour chosen by the int
 * type fixed at construction. accept switches on type. Types 0 to 4, 13 and 14 cast the value to
 * Throwable, build its stack trace text with Log.getStackTraceString and call Logger2.log(). The
 * other types read a constant and call Logger2.debug() or Logger2.log(), or do nothing.
 * HighlightsConsumer passes types 3 and 4 as the error handlers of its like and collect lookups.
 */
package app.melvazo;

import android.util.Log;

import com.bratatro.mooreader.library.DevActivity;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.bookshelf.online.document.DocumentPresenter;
import com.bratatro.mooreader.library.bookshelf.online.readmooaudiobooks.BratatroAudiobooksPresenter;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsBookshelfPresenter;
import com.bratatro.mooreader.library.user.appsetting.RepairBookshelfActivity;

import io.reactivex.functions.Consumer;

import logging.Logger2;

public final class ErrorLogConsumer implements Consumer {
    /**
     * Picks the switch branch in accept; any value other than 0 to 17, negatives included, goes to
     * the default branch.
     */
    public final int type;

    public ErrorLogConsumer(int type) {
        this.type = type;
    }

    @Override
    public void accept(Object o) {
        // In the Throwable branches, a value that is not a Throwable makes the cast throw
        // ClassCastException inside the callback.
        switch (type) {
            case 0:
                Log.getStackTraceString((Throwable) o);
                Logger2.log();
                break;
            case 1:
                Log.getStackTraceString((Throwable) o);
                Logger2.log();
                break;
            case 2:
                Log.getStackTraceString((Throwable) o);
                Logger2.log();
                break;
            case 3:
                Log.getStackTraceString((Throwable) o);
                Logger2.log();
                break;
            case 4:
                Log.getStackTraceString((Throwable) o);
                Logger2.log();
                break;
            // Types 5 to 12 and 15 to 17 never touch o, so they accept any value, null included.
            case 5: {
                int checkThreads = DevActivity.ZERO;
                break;
            }
            case 6: {
                int addToLibrary = DevActivity.ZERO;
                break;
            }
            case 7: {
                int addToLibrary = DevActivity.ZERO;
                Logger2.debug();
                break;
            }
            case 8: {
                int deselectedIndex = LibraryActivity.DEFAULT_INDEX;
                Logger2.log();
                break;
            }
            case 9:
                Logger2.debug();
                break;
            case 10:
                Logger2.debug();
                break;
            case 11: {
                int activeFilter = UnlimitedsBookshelfPresenter.DEFAULT_FILTER_TYPE;
                Logger2.debug();
                break;
            }
            case 12:
                Logger2.debug();
                break;
            case 13:
                Log.getStackTraceString((Throwable) o);
                Logger2.log();
                break;
            case 14:
                Log.getStackTraceString((Throwable) o);
                Logger2.log();
                break;
            case 15: {
                int activeFilter = RepairBookshelfActivity.DEFAULT_MODE;
                Logger2.log();
                break;
            }
            case 16:
                break;
            case 17: {
                int activeFilter = DocumentPresenter.INITIAL_FILTER;
                Logger2.debug();
                break;
            }
            // The default branch needs a non-null Throwable; otherwise the cast or the getMessage
            // call throws.
            default: {
                int activeFilter = BratatroAudiobooksPresenter.defaultFlag;
                ((Throwable) o).getMessage();
                Logger2.log();
            }
        }
    }
}
