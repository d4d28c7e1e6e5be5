/*
 * Bottom sheet for the reader's display settings: a brightness slider and four theme buttons.
 * onCreateDialog builds the view, hooks the sheet's behavior and wires each control. Slider moves
 * then write the host activity's window brightness and its brightness field. The buttons go
 * through ReaderMenuListener, whose picker mode reports back here through selectTheme. activity is
 * set by the full constructor and set again from the context in onAttach, which is its only source
 * for a sheet built by the no-arg constructor.
 */
package app.reader.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.account.ConnectivityTracker;
import app.oblanex.ViewTransformer;
import app.reader.NetworkMonitor;
import androidx.appcompat.app.AppCompatDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.support.ReaderUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;

public final class ReaderSettingsDialog extends BottomSheetDialogFragment
        implements SeekBar.OnSeekBarChangeListener, ThemeSelectionListener {

    public LibraryBaseActivity activity;
    public final boolean fullScreen;
    public LinearLayout rootLayout;
    /**
     * Only tested for null in onCreateDialog: it is null after the no-arg constructor or when the
     * monitor holds no tracker, and then initialProgress is not applied.
     */
    public final ConnectivityTracker settings;
    public BottomSheetBehavior sheetBehavior;
    public ViewTransformer binding;
    public final boolean nightMode;
    /**
     * Slider position applied at creation; SeekBar clamps it to the 0 to 128 range.
     */
    public final int initialProgress;

    public ReaderSettingsDialog(LibraryBaseActivity activity, boolean nightMode, boolean fullScreen,
            NetworkMonitor networkMonitor, int initialProgress) {
        this.activity = activity;
        this.nightMode = nightMode;
        this.fullScreen = fullScreen;
        this.settings = networkMonitor.connectivityTracker;
        this.initialProgress = initialProgress;
    }

    /**
     * The system builds the sheet with this when it restores it with the reader: the slider keeps
     * its restored progress, the sheet's window shows the system bars, and onAttach gives the reader.
     */
    public ReaderSettingsDialog() {
        this.nightMode = false;
        this.fullScreen = false;
        this.settings = null;
        this.initialProgress = 0;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a LibraryBaseActivity fails here with ClassCastException.
        this.activity = (LibraryBaseActivity) context;
    }

    /**
     * Called by the theme picker that the fourth button opens; the host must be a ReaderActivity.
     */
    @Override
    public final void selectTheme(String theme) {
        ((ReaderActivity) activity).applyTheme(theme);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final AppCompatDialog dialog = (AppCompatDialog) super.onCreateDialog(savedInstanceState);
        View dialogView = dialog.getLayoutInflater().inflate(R.layout.readerui_reader_settings_dialog_0eb, null, false);
        // Each lookup stores its ID in id before searching, so when a view is missing, the
        // exception after the chain names exactly that ID.
        int id = R.id.readerui_reader_settings_dialog_0eb_view;
        View view = ReaderUtils.findViewByIdRecursive(dialogView, id);
        if (view != null) {
            id = R.id.readerui_reader_settings_dialog_0eb_v2;
            view = ReaderUtils.findViewByIdRecursive(dialogView, id);
            if (view != null) {
                SeekBar seekBar = (SeekBar) view;
                id = R.id.readerui_reader_settings_dialog_0eb_view2;
                View view2 = ReaderUtils.findViewByIdRecursive(dialogView, id);
                if (view2 != null) {
                    id = R.id.column_gap_button;
                    Button defaultThemeBtn = (Button) ReaderUtils.findViewByIdRecursive(dialogView, id);
                    if (defaultThemeBtn != null) {
                        id = R.id.justify_button;
                        Button sepiaBtn = (Button) ReaderUtils.findViewByIdRecursive(dialogView, id);
                        if (sepiaBtn != null) {
                            id = R.id.vertical_column_gap_button;
                            Button nightBtn = (Button) ReaderUtils.findViewByIdRecursive(dialogView, id);
                            if (nightBtn != null) {
                                id = R.id.writing_mode_button;
                                Button customThemeBtn = (Button) ReaderUtils.findViewByIdRecursive(dialogView, id);
                                if (customThemeBtn != null) {
                                    id = R.id.display_settings_group;
                                    view2 = ReaderUtils.findViewByIdRecursive(dialogView, id);
                                    if (view2 != null) {
                                        // Only the root, the slider and the four buttons go into
                                        // the binding; the other three lookups just check that
                                        // those views exist.
                                        this.binding = new ViewTransformer((LinearLayout) dialogView, seekBar, defaultThemeBtn, sepiaBtn, nightBtn, customThemeBtn, 12);

                                        this.rootLayout = (LinearLayout) dialogView;
                                        // setContentView must come first, because the parent read
                                        // next is the container the bottom sheet dialog wraps
                                        // around the content, and BottomSheetBehavior.from needs
                                        // that container.
                                        dialog.setContentView(this.rootLayout);

                                        ViewParent parent = this.rootLayout.getParent();
                                        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) parent);
                                        this.sheetBehavior = bottomSheetBehavior;
                                        // Tag 0 makes the callback dismiss this fragment once the
                                        // sheet is dragged down to its collapsed height.
                                        bottomSheetBehavior.addBottomSheetCallback(new TaggedValue(this, 0));

                                        this.sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                        // Brightness slider has 128 steps
                                        if (settings != null) {
                                            ((SeekBar) this.binding.origin).setMax(128);
                                            ((SeekBar) this.binding.origin).setProgress(this.initialProgress);
                                        } else {
                                            ((SeekBar) this.binding.origin).setMax(128);
                                        }
                                        ((SeekBar) this.binding.origin).setOnSeekBarChangeListener(this);

                                        // No dimming behind the sheet so brightness changes stay visible
                                        Window window = dialog.getWindow();
                                        WindowManager.LayoutParams layoutParams = window.getAttributes();
                                        layoutParams.dimAmount = 0.0f;
                                        // Flag 2 is FLAG_DIM_BEHIND; with dimAmount 0, the dim
                                        // layer it enables stays fully transparent.
                                        layoutParams.flags |= 2;

                                        window.setAttributes(layoutParams);
                                        Window w = dialog.getWindow();
                                        boolean fs = this.fullScreen;
                                        // Fully qualified because the imported ReaderUtils is the
                                        // app.support class; this call passes true where the
                                        // picker's passes false.
                                        app.remote.ReaderUtils.setupWindowFlags(w, nightMode, fs, true);

                                        ((Button) this.binding.inverseMatrix).setOnClickListener(new ReaderMenuListener(this, 0));
                                        ((Button) this.binding.screenMatrixHolder).setOnClickListener(new ReaderMenuListener(this, 1));
                                        ((Button) this.binding.forwardMatrix).setOnClickListener(new ReaderMenuListener(this, 2));
                                        ((Button) this.binding.scratchBuffer).setOnClickListener(new ReaderMenuListener(this, 3));

                                        // Reached only when all seven lookups succeed; the four
                                        // buttons above use ReaderMenuListener modes 0 to 2 for
                                        // fixed themes and mode 3 for the picker.
                                        return dialog;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the last ID tried, which is the one not found, and getResourceName expands it
        // into the full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(dialogView.getResources().getResourceName(id)));
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Brightness goes on the host activity's window, not on the sheet's, so it applies to the
        // reader itself.
        LibraryBaseActivity ra = this.activity;
        Window window = ra.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // Maps progress linearly onto 0 to 1: 64 gives 0.5 and 128 gives 1.0.
        float brightness = (float) i / 128.0f;
        // Progress 0 maps to the lowest non-zero step
        if (i == 0) {
            // 1/128 is about 0.0078, the same value that progress 1 gives, so positions 0 and 1
            // look alike.
            float value = 1.0f / 128.0f;
            brightness = value;
        }
        layoutParams.screenBrightness = brightness;

        ra.getWindow().setAttributes(layoutParams);
        // Stores the slider's progress, equal to i, on the activity; z is ignored, so changes made
        // by code are stored too.
        ra.brightness = ((SeekBar) this.binding.origin).getProgress();
    }

    /**
     * Required by the listener interface; the sheet reacts only to progress changes.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
