package tasks;

import android.graphics.Typeface;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.bookshelf4.ActionClickListener;
import app.reader.ui.ReaderPainterListener;
import com.bratatro.mooreader.library.reader.ReaderActivity;

import java.text.DecimalFormat;

/**
 * A step posted to run later with one int, chosen by kind; target must be of the class the kind
 * casts to. Kind 1 asks the page script for the reading position of the spoken sentence (a
 * WebView); kind 2 opens the read-aloud speed sheet (a ReaderPainterListener).
 */
public final class DelayedTask implements Runnable {
    public final int value;
    public final Object target;
    public final int kind;

    public DelayedTask(int value, Object target, int kind) {
        this.value = value;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 1:
                // The page answers through WebAppInterface.getLocBySpeechIndexCallback.
                ((WebView) this.target).loadUrl("javascript:tts.getLocBySpeechIndex(" + this.value + ");");
                return;
            case 2:
                showSpeedSheet((ReaderPainterListener) this.target, this.value);
                return;
            default:
                return;
        }
    }

    /**
     * One row per speed of the player's speed list (percentages, 150 is 1.5x), the current index in
     * bold. A row's tag is its index; ActionClickListener 19 sets that speed and closes the sheet.
     */
    private static void showSpeedSheet(ReaderPainterListener listener, int currentIndex) {
        ReaderActivity activity = listener.activity;
        // The speeds of the floating player whose speed button opened the sheet.
        int[] speeds = activity.audioPopup.speeds;
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        DecimalFormat format = new DecimalFormat("0.##");

        BottomSheetDialog sheet = new BottomSheetDialog(activity);
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < speeds.length; i++) {
            TextView row = new TextView(activity);
            row.setText(format.format(speeds[i] / 100.0) + "x");
            row.setPadding(padding, padding, padding, padding);
            if (i == currentIndex) {
                row.setTypeface(Typeface.DEFAULT_BOLD);
            }
            row.setTag(Integer.valueOf(i));
            row.setOnClickListener(new ActionClickListener(listener, 19));
            rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        sheet.setContentView(rows);
        activity.bottomSheet = sheet;
        sheet.show();
    }
}
