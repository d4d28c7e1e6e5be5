/*
 * Shows the reader's display settings in an expanded bottom sheet and turns edits made there into
 * a new reader configuration. onCreateDialog inflates the layout, checks that every required child
 * view exists, wraps them in a DialogSettingsBinding, and takes the ReaderController and
 * EpubBookLoader from the reader activity's component before calling bindBindings. bindBindings
 * copies the controller's current values into this dialog's own fields, fills the labels, attaches
 * listeners and hides rows that do not apply to fixed-layout books. Listeners, onClick and
 * selectTheme change those fields and call applyReaderSettings, which packs them into a new
 * ReaderValue, clears the activity's back stack, and then either reapplies everything and reopens
 * the book or only reapplies the theme. The label arrays, activity, readerHost, layoutType,
 * flowType and the bar flags are never assigned here, so they must be set before the dialog is
 * created.
 */
package app.reader.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.bratatro.mooreader.Classes.EInkReader.FontTypePair;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.data.BookDirection;
import com.bratatro.mooservice.data.ReaderValue;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.epub.MooEpubSpineSource;

import app.binding.DialogSettingsBinding;
import app.bridge.TaggedDelegate;
import com.bratatro.mooreader.library.reader.ReaderComponent;
import androidx.appcompat.app.AppCompatDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import logging.Logger2;
import app.pagination.EpubBookLoader;
import app.pagination.ReaderController;
import inject.DependencyProvider;
import app.support.ReaderUtils;
import app.views.ViewFinder;

import java.util.ArrayList;

/**
 * This fragment provides a UI consisted of setting menus whose content varies between different
 * layout types.
 */
public final class ReaderSettingsDialog2 extends BottomSheetDialogFragment
        implements View.OnClickListener, ThemeSelectionListener, MarkerInterface {

    /**
     * Pairs the inflated root RelativeLayout with the DialogSettingsBinding, which the rest of the
     * class reads through its target field; onConfigurationChanged sets it to null.
     */
    public TaggedDelegate binding;

    /**
     * Both are taken from the activity's component providers in onCreateDialog, before
     * bindBindings runs; book is read there only for its rtlIndex.
     */
    public EpubBookLoader book;
    public ReaderController settings;

    /**
     * Chooses which rows bindBindings hides; a null value makes the switch there throw
     * NullPointerException.
     */
    public Reading.Layout layoutType;
    /**
     * Read only when layoutType is Fixed.
     */
    public Reading.Flow flowType;

    /**
     * Must be a ReaderActivity, since onCreateDialog casts it to reach the component, and it also
     * serves as the Context for label strings.
     */
    public LibraryBaseActivity activity;
    /**
     * applyReaderSettings works on this host's activity rather than on the activity field.
     */
    public ReaderBookLoader readerHost;
    public BottomSheetBehavior bottomSheetBehavior;

    /**
     * Passed to setupWindowFlags when the dialog window is configured.
     */
    public boolean lightStatusBar;
    public boolean lightNavigationBar;

    /**
     * Each array is indexed by the matching setting value: columnGapLabels[columnGapLevel],
     * justifyLabels[justifyTextType], and writingModeLabels at 0, 1 and 2 for writing modes -1, 0
     * and 1.
     */
    public String[] columnGapLabels;
    public String[] verticalColumnGapLabels;
    public String[] justifyLabels;
    public String[] writingModeLabels;

    /**
     * Font size and line height limits and defaults are loaded from integer resources in
     * bindBindings.
     */
    public int defaultFontSize;
    public int minFontSize;
    public int maxFontSize;
    public String defaultFontName;
    public boolean defaultForceFontBlack;
    public int defaultLineHeight;
    public int minLineHeight;
    public int maxLineHeight;

    /**
     * Bounds for the column gap level, loaded in bindBindings.
     */
    public int minGapLevel;
    public int maxGapLevel;

    /**
     * The same view that binding wraps; its parent carries the bottom sheet behavior.
     */
    public RelativeLayout rootLayout;

    /**
     * Editable copy of the reader settings: filled from the controller in bindBindings, changed by
     * the listeners and onClick, and packed into a ReaderValue by applyReaderSettings.
     */
    public String theme;
    public int fontSize;
    public int lineHeight;
    public String fontType;
    public int writingMode;
    public boolean forceFontBlack;
    /**
     * -1 means automatic columns, 0 single page, 1 double page, 2 scrolling, matching the labels
     * set in bindBindings and onClick.
     */
    public int readerLayout;
    public int columnGapLevel;
    public int verticalColumnGapLevel;
    public int justifyTextType;

    /**
     * Built in bindBindings from two parallel string arrays, so entry i pairs name i with type
     * value i.
     */
    public ArrayList<FontTypePair> fontTypePairs;

    /**
     * Handles configuration changed
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The dialog does not rebuild its views for the new configuration; it drops the binding
        // and closes, and has to be opened again to show settings.
        super.onConfigurationChanged(newConfig);

        binding = null;
        dismiss();
    }

    /**
     * Builds the sheet content, binds the settings and configures the window; any required view
     * that is missing from the layout ends creation with a NullPointerException naming that view's
     * resource.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast holds only while the superclass creates a AppCompatDialog.
        AppCompatDialog dialog = (AppCompatDialog) super.onCreateDialog(savedInstanceState);
        // Inflated with no parent because setContentView later places it inside the sheet.
        View view = getLayoutInflater().inflate(R.layout.dialog_reader_settings, null, false);

        View content = ViewFinder.findChildViewById(view, R.id.dialog_settings_content);
        // The content container is checked first, because every other lookup searches inside it.
        if (content == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.dialog_settings_content)));
        }

        // each required child is looked up in turn; the first one missing is reported below
        int missingId;
        // Each step stores the ID before searching, so a break leaves missingId at the view that
        // was not found and control drops to the throw after this block.
        lookup:
        {
            missingId = R.id.column_gap_button;
            Button columnGapButton = (Button) ViewFinder.findChildViewById(content, missingId);
            if (columnGapButton == null) break lookup;
            missingId = R.id.justify_button;
            Button justifyButton = (Button) ViewFinder.findChildViewById(content, missingId);
            if (justifyButton == null) break lookup;
            missingId = R.id.vertical_column_gap_button;
            Button verticalColumnGapButton = (Button) ViewFinder.findChildViewById(content, missingId);
            if (verticalColumnGapButton == null) break lookup;
            missingId = R.id.writing_mode_button;
            Button writingModeButton = (Button) ViewFinder.findChildViewById(content, missingId);
            if (writingModeButton == null) break lookup;
            missingId = R.id.font_size_decrease_button;
            ImageButton fontSizeDecreaseButton = (ImageButton) ViewFinder.findChildViewById(content, missingId);
            if (fontSizeDecreaseButton == null) break lookup;
            missingId = R.id.font_size_increase_button;
            ImageButton fontSizeIncreaseButton = (ImageButton) ViewFinder.findChildViewById(content, missingId);
            if (fontSizeIncreaseButton == null) break lookup;
            missingId = R.id.reset_button;
            Button resetButton = (Button) ViewFinder.findChildViewById(content, missingId);
            if (resetButton == null) break lookup;
            missingId = R.id.line_height_decrease_button;
            ImageButton lineHeightDecreaseButton = (ImageButton) ViewFinder.findChildViewById(content, missingId);
            if (lineHeightDecreaseButton == null) break lookup;
            missingId = R.id.line_height_increase_button;
            ImageButton lineHeightIncreaseButton = (ImageButton) ViewFinder.findChildViewById(content, missingId);
            if (lineHeightIncreaseButton == null) break lookup;
            missingId = R.id.display_settings_group;
            // This group and the two-page row are only checked for presence; no reference to them
            // is kept.
            if ((LinearLayout) ViewFinder.findChildViewById(content, missingId) == null) break lookup;
            missingId = R.id.reading_mode_row;
            LinearLayout readingModeRow = (LinearLayout) ViewFinder.findChildViewById(content, missingId);
            if (readingModeRow == null) break lookup;
            missingId = R.id.font_size_row;
            LinearLayout fontSizeRow = (LinearLayout) ViewFinder.findChildViewById(content, missingId);
            if (fontSizeRow == null) break lookup;
            missingId = R.id.force_black_row;
            LinearLayout forceBlackRow = (LinearLayout) ViewFinder.findChildViewById(content, missingId);
            if (forceBlackRow == null) break lookup;
            missingId = R.id.line_height_row;
            LinearLayout lineHeightRow = (LinearLayout) ViewFinder.findChildViewById(content, missingId);
            if (lineHeightRow == null) break lookup;
            missingId = R.id.font_type_row;
            LinearLayout fontTypeRow = (LinearLayout) ViewFinder.findChildViewById(content, missingId);
            if (fontTypeRow == null) break lookup;
            missingId = R.id.font_settings_row;
            LinearLayout fontSettingsRow = (LinearLayout) ViewFinder.findChildViewById(content, missingId);
            if (fontSettingsRow == null) break lookup;
            missingId = R.id.reading_mode_text;
            TextView readingModeText = (TextView) ViewFinder.findChildViewById(content, missingId);
            if (readingModeText == null) break lookup;
            missingId = R.id.font_type_text;
            TextView fontTypeText = (TextView) ViewFinder.findChildViewById(content, missingId);
            if (fontTypeText == null) break lookup;
            missingId = R.id.fixed_layout_row;
            LinearLayout fixedLayoutRow = (LinearLayout) ViewFinder.findChildViewById(content, missingId);
            if (fixedLayoutRow == null) break lookup;
            missingId = R.id.spacing_row;
            LinearLayout spacingRow = (LinearLayout) ViewFinder.findChildViewById(content, missingId);
            if (spacingRow == null) break lookup;
            missingId = R.id.margin_row;
            LinearLayout marginRow = (LinearLayout) ViewFinder.findChildViewById(content, missingId);
            if (marginRow == null) break lookup;
            missingId = R.id.alignment_row;
            LinearLayout alignmentRow = (LinearLayout) ViewFinder.findChildViewById(content, missingId);
            if (alignmentRow == null) break lookup;
            missingId = R.id.two_page_row;
            if ((RelativeLayout) ViewFinder.findChildViewById(content, missingId) == null) break lookup;
            missingId = R.id.two_page_switch;
            Switch twoPageSwitch = (Switch) ViewFinder.findChildViewById(content, missingId);
            if (twoPageSwitch == null) break lookup;
            missingId = R.id.column_gap_text;
            TextView columnGapText = (TextView) ViewFinder.findChildViewById(content, missingId);
            if (columnGapText == null) break lookup;
            missingId = R.id.justify_text;
            TextView justifyText = (TextView) ViewFinder.findChildViewById(content, missingId);
            if (justifyText == null) break lookup;
            missingId = R.id.vertical_column_gap_text;
            TextView verticalColumnGapText = (TextView) ViewFinder.findChildViewById(content, missingId);
            if (verticalColumnGapText == null) break lookup;
            missingId = R.id.writing_mode_text;
            TextView writingModeText = (TextView) ViewFinder.findChildViewById(content, missingId);
            if (writingModeText == null) break lookup;

            // The content container must be a LinearLayout for this cast to succeed.
            LinearLayout contentLayout = (LinearLayout) content;
            DialogSettingsBinding settingsBinding = new DialogSettingsBinding(columnGapButton, justifyButton,
                    verticalColumnGapButton, writingModeButton, fontSizeDecreaseButton, fontSizeIncreaseButton,
                    resetButton, lineHeightDecreaseButton, lineHeightIncreaseButton, readingModeRow, fontSizeRow,
                    forceBlackRow, lineHeightRow, fontTypeRow, fontSettingsRow, readingModeText, fontTypeText,
                    fixedLayoutRow, spacingRow, marginRow, alignmentRow, twoPageSwitch, columnGapText, justifyText,
                    verticalColumnGapText, writingModeText);
            ScrollView scrollView = (ScrollView) ViewFinder.findChildViewById(view, R.id.settings_scroll);

            // Binding must be set before bindBindings and the listener setup below, which all go
            // through binding.target.
            binding = new TaggedDelegate((RelativeLayout) view, settingsBinding, 4);
            rootLayout = (RelativeLayout) view;

            // The root has a parent only after setContentView puts it in the sheet container, and
            // BottomSheetBehavior.from reads the behavior from that parent's layout params, so
            // this order is required.
            dialog.setContentView(view);

            bottomSheetBehavior = BottomSheetBehavior.from((View) rootLayout.getParent());
            bottomSheetBehavior.addBottomSheetCallback(new TaggedValue(this, 5));
            // Opening expanded shows the whole sheet at once instead of a partial peek.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            // The activity field must hold a ReaderActivity; its component supplies the controller
            // and the book loader.
            ReaderComponent configValues = ((ReaderActivity) activity).bookshelfNavigator;
            settings = (ReaderController) configValues.readerControllerProvider.get();
            book = (EpubBookLoader) configValues.bookLoaderProvider.get();
            // bindBindings reads settings and book, so both must be assigned first; afterwards the
            // two-page switch is set from the controller before its listener is attached, so
            // setting the initial state does not trigger that listener.
            bindBindings();

            ((DialogSettingsBinding) binding.target).twoPageSwitch.setChecked(settings.twoPageMode);

            ((DialogSettingsBinding) binding.target).twoPageSwitch.setOnCheckedChangeListener(new SettingSwitchListener(this, 0));

            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // A dim amount of 0 keeps FLAG_DIM_BEHIND set but darkens nothing, so the page behind
            // the sheet stays fully visible while settings change.
            params.dimAmount = 0;
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
            // Applies the stored light status bar and navigation bar choices to the dialog window.
            app.remote.ReaderUtils.setupWindowFlags(window, lightStatusBar, lightNavigationBar, true);

            ((DialogSettingsBinding) binding.target).columnGapButton.setOnClickListener(new ReaderMenuClickListener2(this, 6));
            ((DialogSettingsBinding) binding.target).justifyButton.setOnClickListener(new ReaderMenuClickListener2(this, 7));
            ((DialogSettingsBinding) binding.target).verticalColumnGapButton.setOnClickListener(new ReaderMenuClickListener2(this, 8));
            ((DialogSettingsBinding) binding.target).writingModeButton.setOnClickListener(new ReaderMenuClickListener2(this, 9));

            // The four option buttons above are wired to ReaderMenuClickListener2 with codes 6 to
            // 9, and the code chooses the action inside that listener.
            return dialog;
        }
        // Reached only through a break in the labeled block, so missingId names the first required
        // view that was not found.
        throw new NullPointerException("Missing required view with ID: "
                .concat(content.getResources().getResourceName(missingId)));
    }

    /**
     * Sets up listeners for items inside of the dialog and initialize binding elements based on
     * the corresponding layout type.
     */
    public void bindBindings() {
        // The activity is the Context used to read the reading mode strings.
        Context context = activity;

        // Limits and defaults come from integer, string and boolean resources, so changing them
        // needs no code change here.
        Resources resources = getResources();

        // font size related values
        minFontSize = resources.getInteger(R.integer.material_motion_duration_medium_1);
        maxFontSize = resources.getInteger(R.integer.material_motion_duration_medium_2);
        defaultFontSize = resources.getInteger(R.integer.material_motion_duration_long_2);

        // line height related values
        minLineHeight = resources.getInteger(R.integer.mtrl_card_anim_delay_ms);
        maxLineHeight = resources.getInteger(R.integer.mtrl_card_anim_duration_ms);
        defaultLineHeight = resources.getInteger(R.integer.mtrl_calendar_year_selector_span);

        // column gap related values
        minGapLevel = resources.getInteger(R.integer.default_reader_line_height);
        maxGapLevel = resources.getInteger(R.integer.default_reader_font_size);

        // font type related values
        defaultFontName = resources.getString(R.string.readerui_default_font_name);
        defaultForceFontBlack = resources.getBoolean(R.bool.reader_default_force_font_black);

        // get all current settings
        ReaderController readerValue = settings;

        // Takes a snapshot of the controller's current values; edits then act on these fields and
        // do not reach the controller until applyReaderSettings runs.
        theme = readerValue.getThemeName();
        fontSize = readerValue.readerValue.fontSize();
        lineHeight = readerValue.readerValue.lineHeight();
        fontType = readerValue.getFontTypeName();
        writingMode = readerValue.getWritingModeValue();
        forceFontBlack = readerValue.readerValue.forceFontBlack();

        // -1 stands for automatic columns
        if (readerValue.readerValue.isWithAutoColumn()) {
            readerLayout = -1;
        } else {
            // Otherwise the controller's stored layout value is used, which the label block below
            // maps to a reading mode.
            readerLayout = readerValue.readerValue.readerLayout();
        }

        columnGapLevel = readerValue.readerValue.columnGapLevel();
        verticalColumnGapLevel = readerValue.readerValue.verticalColumnGapLevel();
        // These levels are used at once as indices into the label arrays, so a value outside an
        // array's range throws ArrayIndexOutOfBoundsException; after the labels, the line height
        // and font size buttons get ReaderMenuClickListener2 codes 10, 12, 13 and 14.
        justifyTextType = readerValue.readerValue.justifyTextType();

        ((DialogSettingsBinding) binding.target).columnGapText.setText(columnGapLabels[columnGapLevel]);
        ((DialogSettingsBinding) binding.target).verticalColumnGapText.setText(verticalColumnGapLabels[verticalColumnGapLevel]);
        ((DialogSettingsBinding) binding.target).justifyText.setText(justifyLabels[justifyTextType]);

        ((DialogSettingsBinding) binding.target).lineHeightIncreaseButton.setOnClickListener(new ReaderMenuClickListener2(this, 10));
        ((DialogSettingsBinding) binding.target).lineHeightDecreaseButton.setOnClickListener(new ReaderMenuClickListener2(this, 12));
        ((DialogSettingsBinding) binding.target).fontSizeIncreaseButton.setOnClickListener(new ReaderMenuClickListener2(this, 13));
        ((DialogSettingsBinding) binding.target).fontSizeDecreaseButton.setOnClickListener(new ReaderMenuClickListener2(this, 14));

        // Writing mode -1 shows label 0 and mode 0 shows label 1; mode 1 shows label 2 and also
        // forces readerLayout to 0, so an automatic layout read earlier is shown as single page by
        // the layout block below; any other value leaves the label unchanged.
        if (writingMode != -1) {
            if (writingMode == 0) {
                ((DialogSettingsBinding) binding.target).writingModeText.setText(writingModeLabels[1]);
            } else if (writingMode == 1) {
                ((DialogSettingsBinding) binding.target).writingModeText.setText(writingModeLabels[2]);
                readerLayout = 0;
                ((DialogSettingsBinding) binding.target).readingModeText.setText(context.getString(R.string.readerui_reading_mode_page));
            }
        } else {
            ((DialogSettingsBinding) binding.target).writingModeText.setText(writingModeLabels[0]);
        }

        ((DialogSettingsBinding) binding.target).forceBlackRow.setOnClickListener(new ReaderMenuClickListener2(this, 0));
        ((DialogSettingsBinding) binding.target).readingModeRow.setOnClickListener(new ReaderMenuClickListener2(this, 1));
        ((DialogSettingsBinding) binding.target).spacingRow.setOnClickListener(new ReaderMenuClickListener2(this, 2));
        ((DialogSettingsBinding) binding.target).alignmentRow.setOnClickListener(new ReaderMenuClickListener2(this, 3));
        ((DialogSettingsBinding) binding.target).marginRow.setOnClickListener(new ReaderMenuClickListener2(this, 4));
        ((DialogSettingsBinding) binding.target).resetButton.setOnClickListener(new ReaderMenuClickListener2(this, 5));

        ((DialogSettingsBinding) binding.target).fontTypeRow.setOnClickListener(new ReaderMenuClickListener2(this, 11));

        // The pairs are built fresh each time bindBindings runs; the remaining rows and the reset
        // button get ReaderMenuClickListener2 codes 0 to 5 and 11 before this.
        ArrayList<FontTypePair> data = new ArrayList<>();

        Context context1 = getContext();
        Resources resource = context1.getResources();
        String[] fontCaptions = resource.getStringArray(R.array.reader_font_type_values);

        String[] fontNames = resource.getStringArray(R.array.reader_font_type_names);

        // The loop follows the length of fontNames, so the type array must have at least as many
        // entries.
        for (int i = 0; i < fontNames.length; i++) {
            FontTypePair temp = new FontTypePair();
            temp.name = fontNames[i];
            temp.type = fontCaptions[i];
            data.add(temp);
        }

        // Stays null unless a pair matches, which selects the fallback name below.
        String fontTypeName = null;

        this.fontTypePairs = data;

        String ret = fontType;

        // A linear search where the first pair whose type equals fontType wins; a null fontType
        // matches nothing, because equals with null returns false.
        int size = data.size();
        int i = 0;

        FontTypePair fontTypePair;
        while (i < size) {
            fontTypePair = data.get(i);
            if (fontTypePair.type.equals(ret)) {
                fontTypeName = fontTypePair.name;
                break;
            }
            i += 1;
        }

        // Used when the stored font type is not among the listed pairs.
        if (fontTypeName == null) {
            Context context2 = this.getContext();
            Resources resource1 = context2.getResources();
            fontTypeName = resource1.getString(R.string.readerui_font_fallback_name);
        }

        ((DialogSettingsBinding) binding.target).fontTypeText.setText(fontTypeName);

        // Values 0, 1 and 2 map to page, double and scroll, and -1 to auto; any other value leaves
        // the reading mode text as it was.
        if (readerLayout != -1) {
            if (readerLayout == 0) {
                ((DialogSettingsBinding) binding.target).readingModeText.setText(context.getString(R.string.readerui_reading_mode_page));
            } else if (readerLayout == 1) {
                ((DialogSettingsBinding) binding.target).readingModeText.setText(context.getString(R.string.readerui_reading_mode_double));
            } else if (readerLayout == 2) {
                ((DialogSettingsBinding) binding.target).readingModeText.setText(context.getString(R.string.readerui_reading_mode_scroll));
            }
        } else {
            ((DialogSettingsBinding) binding.target).readingModeText.setText(context.getString(R.string.readerui_reading_mode_auto));
        }

        Reading.Layout layout = layoutType;
        // Only Fixed and Reflowable change the layout; other layout values keep every row as
        // inflated.
        switch (layout) {
            // Fixed-layout books hide the font, spacing, alignment and margin rows and show the
            // fixed layout row instead.
            case Fixed:
                // fixed layout
                // hide useless elements
                ((DialogSettingsBinding) binding.target).fontSizeRow.setVisibility(View.GONE);
                ((DialogSettingsBinding) binding.target).lineHeightRow.setVisibility(View.GONE);

                ((DialogSettingsBinding) binding.target).fontTypeRow.setVisibility(View.GONE);
                ((DialogSettingsBinding) binding.target).forceBlackRow.setVisibility(View.GONE);
                ((DialogSettingsBinding) binding.target).fontSettingsRow.setVisibility(View.GONE);
                ((DialogSettingsBinding) binding.target).spacingRow.setVisibility(View.GONE);
                ((DialogSettingsBinding) binding.target).alignmentRow.setVisibility(View.GONE);
                ((DialogSettingsBinding) binding.target).marginRow.setVisibility(View.GONE);
                ((DialogSettingsBinding) binding.target).fixedLayoutRow.setVisibility(View.VISIBLE);

                Reading.Flow flow = flowType;
                switch (flow) {
                    // For continuous scrolled flow the reading mode text becomes a fixed message
                    // and its drawables are removed; the case then falls through to default, which
                    // only breaks.
                    case ScrolledContinuous:
                        // 條漫固定為捲動模式
                        ((DialogSettingsBinding) binding.target).readingModeText.setText("條漫固定為捲動模式");
                        ((DialogSettingsBinding) binding.target).readingModeText.setCompoundDrawables(null, null, null, null);
                    default:
                        break;
                }

                // Lets the scroll area wrap its content in fixed layout; if the lookup or layout
                // change throws, for example because findViewById returns null, the exception is
                // ignored and the dialog still opens.
                try {
                    View mainView = rootLayout.findViewById(R.id.settings_scroll);
                    mainView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                } catch (Exception ignored) {

                }

                break;
            // The margin row is hidden when writing mode is 1, or when it is -1 and the book's
            // rtlIndex is 1, since && binds tighter than ||; for example writing mode -1 with
            // rtlIndex 0 keeps the row visible.
            case Reflowable:
                ((DialogSettingsBinding) binding.target).marginRow.setVisibility(writingMode == 1 || writingMode == -1 && book.rtlIndex == 1 ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void selectTheme(String url) {
        Logger2.debug();

        this.theme = url;
        applyReaderSettings(false);
    }

    /**
     * Applies current settings by creating a [ReaderValue] and applies it based on the action
     *
     * @param refresh Refreshes the book if passed true otherwise just tries to apply the theme
     */
    public void applyReaderSettings(boolean refresh) {
        // Builds the value from every current field, turning the stored font type, writing mode
        // and theme into their Reading enum values.
        ReaderValue readerValue = new ReaderValue();

        readerValue.setFontSize(fontSize);
        readerValue.setLineHeight(lineHeight);
        readerValue.setFontType(Reading.FontType.fromType(fontType));
        readerValue.setWritingMode(Reading.WritingMode.fromValue(writingMode));
        readerValue.setForceFontBlack(forceFontBlack);
        readerValue.setTheme(Reading.Theme.fromString(theme));
        // May be -1 for automatic columns, taken unchanged from the field.
        readerValue.setReaderLayout(readerLayout);
        readerValue.setColumnGapLevel(columnGapLevel);
        readerValue.setVerticalColumnGapLevel(verticalColumnGapLevel);
        readerValue.setJustifyTextType(justifyTextType);

        // This local shadows the activity field and comes from readerHost.
        ReaderActivity activity = readerHost.activity;

        int state = ReaderActivity.UNSET_STATE;

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Each popBackStackImmediate runs at once, so the loop ends when every back stack entry
        // has been removed.
        while (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        }

        // With refresh, the activity updates its own ReaderValue and reopens the book only when
        // applyReaderValue returns true; otherwise nothing more happens.
        if (refresh) {
            ReaderValue readerValue2 = activity.readerValue;
            if (activity.readerSettings2.applyReaderValue(readerValue, activity.getResources().getConfiguration().orientation)) {
                // Keeps the controller's latest CFI location so the reopened book can return to
                // the same place.
                activity.currentLocation2 = activity.readerSettings2.getLatestCfi().location;
                // Values are copied back from the controller rather than from the request, so the
                // activity stores what the controller actually applied.
                readerValue2.setFontType(Reading.FontType.fromType(activity.readerSettings2.getFontTypeName()));
                readerValue2.setFontSize(activity.readerSettings2.readerValue.fontSize());
                readerValue2.setLineHeight(activity.readerSettings2.readerValue.lineHeight());
                readerValue2.setWritingMode(Reading.WritingMode.fromValue(activity.readerSettings2.getWritingModeValue()));
                readerValue2.setTheme(Reading.Theme.fromString(activity.readerSettings2.getThemeName()));

                // readerValue2 still holds the old layout here because it is updated only
                // afterwards, so this detects a fixed-layout book moving from double page (1) to
                // single page (0).
                if (activity.readingSettings.layout == Reading.Layout.Fixed && readerValue2.readerLayout() == 1 && activity.readerSettings2.readerValue.readerLayout() == 0) {
                    EpubBookLoader bookLoader = activity.readingSettings;
                    // For right-to-left books past the first spine item, the controller is given
                    // an empty CFI for the previous spine item and that item's href; for example
                    // current index 3 sends index 2.
                    if (bookLoader.pageDirection == BookDirection.RTL && activity.currentSpineIndex2 > 0) {
                        ReaderController controller = activity.readerSettings2;
                        int spineIndex = activity.currentSpineIndex2 - 1;
                        MooEpubSpineSource spineSource = (MooEpubSpineSource) bookLoader.spineSources.get(spineIndex);
                        controller.onCfiReceived(spineIndex, "{}", spineSource.href);
                    }
                }

                // The layout is copied only after the check above has read the old value.
                readerValue2.setReaderLayout(activity.readerSettings2.readerValue.readerLayout());
                readerValue2.setColumnGapLevel(activity.readerSettings2.readerValue.columnGapLevel());
                readerValue2.setVerticalColumnGapLevel(activity.readerSettings2.readerValue.verticalColumnGapLevel());
                readerValue2.setJustifyTextType(activity.readerSettings2.readerValue.justifyTextType());
                readerValue2.toString();
                Logger2.info();

                // Annotations are cleared before openBook.
                activity.annotationList.clear();
                activity.openBook();
            }

        } else {
            // Without refresh the result of applyReaderValue is ignored, and the theme is applied
            // from the controller's theme name, not from this dialog's field.
            activity.readerSettings2.applyReaderValue(readerValue, activity.getResources().getConfiguration().orientation);
            activity.applyTheme2(activity.readerSettings2.getThemeName());
        }
    }

    @Override
    public void onClick(View v) {
        Context context = activity;
        final int id = v.getId();
        if (id == R.id.readerui_layout_options_dialog_15b_text_view) {
            readerLayout = -1;
            ((DialogSettingsBinding) binding.target).readingModeText.setText(context.getString(R.string.readerui_reading_mode_auto));
            applyReaderSettings(true);
        } else if (id == R.id.readerui_layout_options_dialog_15b_text_view2) {
            readerLayout = 0;
            ((DialogSettingsBinding) binding.target).readingModeText.setText(context.getString(R.string.readerui_reading_mode_page));
            applyReaderSettings(true);
        } else if (id == R.id.readerui_layout_options_dialog_15b_text_view3) {
            readerLayout = 1;
            ((DialogSettingsBinding) binding.target).readingModeText.setText(context.getString(R.string.readerui_reading_mode_double));
            applyReaderSettings(true);
        } else if (id == R.id.readerui_layout_options_dialog_15b_text_view4) {
            readerLayout = 2;
            ((DialogSettingsBinding) binding.target).readingModeText.setText(context.getString(R.string.readerui_reading_mode_scroll));
            // Scroll mode also resets the writing mode to 0 and shows label 1, the same mapping
            // bindBindings uses.
            writingMode = 0;
            ((DialogSettingsBinding) binding.target).writingModeText.setText(writingModeLabels[1]);
            applyReaderSettings(true);
        }
    }
}
