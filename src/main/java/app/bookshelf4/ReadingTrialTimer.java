/*
 * CountDownTimer with three setups chosen by constructor: a one-minute dashboard refresh, a
 * five-minute reading trial that logs an analytics event, and a TTS countdown that shows mm:ss on
 * a button and clicks a sync control at zero. Each constructor sets type, which picks the onTick
 * and onFinish branch, and target holds the matching host object.
 */
package app.bookshelf4;

import app.binding.LibrarySyncController;
import logging.Logger2;
import app.reader.ui.TtsController;
import app.utils.AppHelper;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.reader.ReaderActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONObject;

public final class ReadingTrialTimer extends CountDownTimer {
    public final int type;
    public final Object target;

    public ReadingTrialTimer(DashboardFragment host) {
        // The tick interval equals the total length, so the refresh work is done in onFinish and
        // onTick only logs.
        super(60000L, 60000L);
        this.type = 0;
        this.target = host;
    }

    public ReadingTrialTimer(ReaderActivity activity) {
        super(300000L, 1000L);
        this.type = 1;
        this.target = activity;
    }

    public ReadingTrialTimer(TtsController controller, long millis) {
        super(millis, 1000L);
        this.type = 2;
        this.target = controller;
    }

    @Override
    public final void onFinish() {
        switch (this.type) {
            case 0:
                DashboardFragment dashboard = (DashboardFragment) this.target;
                dashboard.pendingBooks.clear();
                dashboard.loadBookshelf();
                // A Thread may be started only once, so finishing again with the same
                // refreshThread throws IllegalThreadStateException.
                dashboard.refreshThread.start();
                return;
            case 1:
                MooBookItem bookItem = ((ReaderActivity) this.target).bookItem;
                Logger2.logInfo();
                if (AppHelper.quantumGraphClient != null) {
                    try {
                        JSONObject object = AppHelper.toBookItemJson(bookItem);
                        AppHelper.quantumGraphClient.logEvent("trial_reading_5mins", object);
                    } catch (Exception e) {
                        Logger2.logError();
                    }
                }
                return;
            default:
                TtsController controller = (TtsController) this.target;
                // Setting zero marks the countdown as finished before the remote source view is
                // clicked and the button label is replaced.
                controller.remainingMillis = 0L;
                ReaderActivity reader = controller.reader;
                ((LinearLayout) ((LibrarySyncController) reader.viewBinding.syncBinding).remoteSource).callOnClick();
                ((Button) ((LibrarySyncController) reader.viewBinding.syncBinding).headerBinding).setText("\u7121");
                return;
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        switch (this.type) {
            case 0:
                Logger2.logDebug();
                return;
            case 1:
                return;
            default:
                TtsController controller = (TtsController) this.target;
                controller.remainingMillis = millisUntilFinished;
                ReaderActivity reader = controller.reader;
                reader.getClass();
                // Shows whole minutes and the leftover seconds, each padded to two digits: 125000
                // ms gives 2 and 5, shown as 02:05. At 100 minutes or more, three minute digits
                // appear.
                NumberFormat format = new DecimalFormat("00");
                ((Button) ((LibrarySyncController) reader.viewBinding.syncBinding).headerBinding).setText(format.format(millisUntilFinished / 60000L) + ":" + format.format((millisUntilFinished % 60000L) / 1000L));
                return;
        }
    }
}
