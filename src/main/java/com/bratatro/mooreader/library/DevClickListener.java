/*
 * Handles clicks on DevActivity's developer controls, and the final mode field fixes which action
 * each instance performs. Mode 0 sends a quick-refresh broadcast and mode 1 starts the margin
 * scanner. Mode 2 copies a number from the limit text field into searchSettings. Modes 3 and 4 run
 * AuthNetworkCallable with arguments 1 and 0 on the IO scheduler, and every other mode writes the
 * current GMT time into the gmtValue view.
 */
package com.bratatro.mooreader.library;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.melvazo.ErrorLogConsumer;
import app.support.ReaderUtils;
import com.bratatro.mooreader.R;
import logging.Logger2;
import errors.ErrorReporter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class DevClickListener implements View.OnClickListener {
    public final int mode;
    public final DevActivity activity;

    public DevClickListener(DevActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        DevActivity devActivity = this.activity;

        switch (i) {
            case 0:
                int i2 = DevActivity.ZERO;
                Logger2.debug();
                try {
                    // Ask the e-ink controller for a quick screen refresh
                    Intent intent = new Intent("ntx.eink_control.QUICK_REFRESH");
                    intent.putExtra("updatemode", 0x100000A0);
                    intent.putExtra("commandFromNtxApp", false);
                    // Any exception while building or sending the broadcast is printed and
                    // swallowed, so the click still ends normally.
                    devActivity.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

            case 1:
                int i3 = DevActivity.ZERO;
                // Passes the clicked view on to the scanner so DevActivity can use it.
                devActivity.scanMarginScanner(view);
            return;

            case 2:
                // Empty or non-numeric text keeps the limit as it was.
                try {
                    devActivity.searchSettings.setLimit(Integer.parseInt(((EditText) devActivity.findViewById(R.id.edittext_limit)).getText().toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                int i5 = devActivity.searchSettings.limit;
                Logger2.debug();
                return;

            case 3:
                int i6 = DevActivity.ZERO;
                // subscribeOn runs the callable on the IO scheduler and observeOn moves delivery
                // to the main thread. There, ErrorLogConsumer 5 takes the result and
                // ErrorLogConsumer 6 takes any error.
                Observable.fromCallable(new AuthNetworkCallable(devActivity, 1)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ErrorLogConsumer(5), new ErrorLogConsumer(6));
                return;

            case 4:
                int i7 = DevActivity.ZERO;
                // Same pipeline as mode 3; only the callable's argument differs (0 instead of 1).
                Observable.fromCallable(new AuthNetworkCallable(devActivity, 0)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ErrorLogConsumer(5), new ErrorLogConsumer(6));
                return;

            default:
                int i8 = DevActivity.ZERO;
                devActivity.getClass();
                // The view shows two lines: the raw ISO GMT string, then the same instant
                // formatted with the yyyy/MM/dd HH:mm:ss pattern.
                String nowGmtIso = ReaderUtils.getNowGmtIso();
                ((TextView) devActivity.findViewById(R.id.gmtValue)).setText(ErrorReporter.builderWith(nowGmtIso, "\n").append(ReaderUtils.formatDateWithPattern(nowGmtIso, "yyyy/MM/dd HH:mm:ss")).toString());
        }
    }
}
