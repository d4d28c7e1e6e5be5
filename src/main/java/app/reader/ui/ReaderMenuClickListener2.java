/*
 * Handles the taps in the reader settings dialog, with kind choosing the control. Most kinds open
 * a picker (font, layout, column gap, writing mode, theme) wired back to the dialog, either
 * directly or through a ReaderOptionSelector; the others change fields of ReaderSettingsDialog2
 * and call applyReaderSettings. The step kinds only move a value while it is on the allowed side
 * of its limit, so repeated taps stop there.
 */
package app.reader.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

import app.binding.DialogSettingsBinding;
import app.bookshelf.ItemClickListener;
import app.remote.ReaderUtils;
import app.utils.AppHelper;
import com.bratatro.mooreader.Classes.EInkReader.FontTypePair;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooservice.data.Reading;

import java.util.ArrayList;

public final class ReaderMenuClickListener2 implements View.OnClickListener {
    public final int kind;
    public final ReaderSettingsDialog2 owner;

    public ReaderMenuClickListener2(ReaderSettingsDialog2 readerSettingsDialog, int kind) {
        this.kind = kind;
        this.owner = readerSettingsDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ReaderSettingsDialog2 readerSettingsDialog = this.owner;
        // Reused as the selected font index in kind 0 and as the layout sheet mode in kind 1.
        int i = 0;
        switch (this.kind) {
            case 0:
                ArrayList<FontTypePair> arrayList = readerSettingsDialog.fontTypePairs;
                String str = readerSettingsDialog.fontType;
                int fontIndex = 0;
                // Linear search for the current font's position; if no name matches, i stays 0 and
                // the picker opens on the first font. With fonts [Serif, Sans] and fontType Sans,
                // i becomes 1.
                while (true) {
                    if (fontIndex >= arrayList.size()) {
                        break;
                    } else if (arrayList.get(fontIndex).name.equals(str)) {
                        i = fontIndex;
                        break;
                    } else {
                        fontIndex++;
                    }
                }
                String simpleName = FontPickerDialogFragment.class.getSimpleName();
                LibraryBaseActivity libraryBaseActivity = (LibraryBaseActivity) readerSettingsDialog.getContext();
                FragmentManager supportFragmentManager = libraryBaseActivity.getSupportFragmentManager();
                // Only one picker at a time: a second tap while the fragment tagged point-center
                // is still attached does nothing.
                if (supportFragmentManager.findFragmentByTag("point-center") == null) {
                    ArrayList<FontTypePair> arrayList2 = readerSettingsDialog.fontTypePairs;
                    boolean lightStatusBar = readerSettingsDialog.lightStatusBar;
                    boolean lightNavigationBar = readerSettingsDialog.lightNavigationBar;
                    FontPickerDialogFragment fontPickerDialogFragment = new FontPickerDialogFragment();
                    // The picker reports back through presenter, which is set directly on the
                    // fragment rather than through its arguments.
                    fontPickerDialogFragment.presenter = readerSettingsDialog;
                    Bundle bundle = new Bundle();
                    bundle.putInt("selected", i);
                    bundle.putParcelableArrayList("fonts", arrayList2);
                    // The status and navigation bar values are passed under the hideNotification
                    // and hideNavigation keys.
                    bundle.putBoolean("hideNotification", lightStatusBar);
                    bundle.putBoolean("hideNavigation", lightNavigationBar);
                    fontPickerDialogFragment.setArguments(bundle);
                    fontPickerDialogFragment.show(supportFragmentManager, "point-center");
                    return;
                }
                return;
            case 1:
                // The layout picker is not offered in continuous scrolled flow.
                if (readerSettingsDialog.flowType != Reading.Flow.ScrolledContinuous) {
                    Reading.Layout layout = readerSettingsDialog.layoutType;
                    // The sheet opens on the saved writing mode value, or on pageIndex when that
                    // value is -1.
                    i = readerSettingsDialog.settings.getWritingModeValue() == -1 ? readerSettingsDialog.settings.pageIndex : readerSettingsDialog.settings.getWritingModeValue();
                    boolean lightStatusBar = readerSettingsDialog.lightStatusBar;
                    boolean lightNavigationBar = readerSettingsDialog.lightNavigationBar;
                    LayoutOptionsDialog layoutOptionsDialog = new LayoutOptionsDialog();
                    // The layout dialog receives its values through fields, not a Bundle, and
                    // reports back to the settings dialog through clickListener.
                    layoutOptionsDialog.layout = layout;
                    layoutOptionsDialog.sheetMode = i;
                    layoutOptionsDialog.statusBarLight = lightStatusBar;
                    layoutOptionsDialog.navBarLight = lightNavigationBar;
                    layoutOptionsDialog.clickListener = readerSettingsDialog;
                    layoutOptionsDialog.show(readerSettingsDialog.activity.getSupportFragmentManager(), "Dialog");
                    return;
                }
                return;
            case 2:
                String[] strArr = readerSettingsDialog.columnGapLabels;
                // Selector kind 0 writes the picked index to columnGapLevel and its label, then
                // reapplies the settings.
                ReaderOptionSelector readerOptionSelector = new ReaderOptionSelector(readerSettingsDialog, 0);
                boolean z5 = readerSettingsDialog.lightStatusBar;
                boolean z6 = readerSettingsDialog.lightNavigationBar;
                ItemPickerSheet itemPickerSheet = new ItemPickerSheet(null, strArr, readerOptionSelector, z5, z6);
                itemPickerSheet.show(readerSettingsDialog.activity.getSupportFragmentManager(), "");
                AppHelper.logReflowableReaderAction("horizontalPadding");
                return;
            case 3:
                String[] strArr2 = readerSettingsDialog.verticalColumnGapLabels;
                // Selector kind 1 does the same for the vertical column gap.
                ReaderOptionSelector readerOptionSelector2 = new ReaderOptionSelector(readerSettingsDialog, 1);
                boolean z7 = readerSettingsDialog.lightStatusBar;
                boolean z8 = readerSettingsDialog.lightNavigationBar;
                ItemPickerSheet itemPickerSheet2 = new ItemPickerSheet(null, strArr2, readerOptionSelector2, z7, z8);
                itemPickerSheet2.show(readerSettingsDialog.activity.getSupportFragmentManager(), "");
                return;
            case 4:
                boolean z9 = readerSettingsDialog.lightStatusBar;
                boolean z10 = readerSettingsDialog.lightNavigationBar;
                ChoiceListSheet choiceListSheet = new ChoiceListSheet();
                choiceListSheet.itemClickListener = new ItemClickListener(choiceListSheet, 5);
                choiceListSheet.nightMode = z9;
                choiceListSheet.fullscreen = z10;
                // Selector kind 3 falls through to ReaderOptionSelector's default branch, which
                // maps the pick to a writing mode.
                choiceListSheet.helper = new ReaderOptionSelector(readerSettingsDialog, 3);
                choiceListSheet.show(readerSettingsDialog.activity.getSupportFragmentManager(), "");
                return;
            case 5:
                // Resets every reading setting to its default, then applies, rebinds the views and
                // finally shows the first writing mode label.
                readerSettingsDialog.fontSize = readerSettingsDialog.maxGapLevel;
                readerSettingsDialog.lineHeight = readerSettingsDialog.minGapLevel;
                readerSettingsDialog.forceFontBlack = readerSettingsDialog.defaultForceFontBlack;
                readerSettingsDialog.readerLayout = 0;
                // The writing mode comes from the book's rtlIndex rather than a fixed value, so
                // the reset result depends on the book.
                readerSettingsDialog.writingMode = readerSettingsDialog.book.rtlIndex;
                readerSettingsDialog.fontType = readerSettingsDialog.defaultFontName;
                readerSettingsDialog.justifyTextType = 0;
                readerSettingsDialog.columnGapLevel = 0;
                readerSettingsDialog.verticalColumnGapLevel = 0;
                readerSettingsDialog.applyReaderSettings(true);
                readerSettingsDialog.bindBindings();
                ((DialogSettingsBinding) readerSettingsDialog.binding.target).writingModeText.setText(readerSettingsDialog.writingModeLabels[0]);
                return;
            case 6:
                // Kinds 6 to 8 pick a fixed theme name and apply with false, unlike the size and
                // layout changes, which pass true.
                readerSettingsDialog.theme = "default";
                readerSettingsDialog.applyReaderSettings(false);
                return;
            case 7:
                readerSettingsDialog.theme = "sepia";
                readerSettingsDialog.applyReaderSettings(false);
                return;
            case 8:
                readerSettingsDialog.theme = "night";
                readerSettingsDialog.applyReaderSettings(false);
                return;
            case 9:
                Context context = readerSettingsDialog.getContext();
                // The theme dialog reports back to the settings dialog through its listener field.
                ThemePickerDialog themePickerDialog = new ThemePickerDialog(context);
                themePickerDialog.listener = readerSettingsDialog;
                Dialog createDialog = themePickerDialog.create();
                Window window = createDialog.getWindow();
                if (window != null) {
                    // Flag 2 is FLAG_DIM_BEHIND, so the content behind the theme dialog is not
                    // dimmed, and the transparent background leaves only the dialog's own views
                    // drawn.
                    createDialog.getWindow().clearFlags(2);
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    ReaderUtils.setupWindowFlags(window, readerSettingsDialog.lightStatusBar, readerSettingsDialog.lightNavigationBar, false);
                }
                // Shown even when the window is null, just without these window changes.
                createDialog.show();
                return;
            case 10:
                int i3 = readerSettingsDialog.fontSize;
                // Steps up only while below minFontSize: with fontSize 18, minFontSize 30 and
                // defaultFontSize 2 one tap gives 20, a size of 29 still steps to 31, and 30 or
                // more is left unchanged.
                if (i3 < readerSettingsDialog.minFontSize) {
                    readerSettingsDialog.fontSize = i3 + readerSettingsDialog.defaultFontSize;
                    readerSettingsDialog.applyReaderSettings(true);
                    return;
                }
                return;
            case 11:
                String[] strArr3 = readerSettingsDialog.writingModeLabels;
                ReaderOptionSelector readerOptionSelector3 = new ReaderOptionSelector(readerSettingsDialog, 2);
                boolean z11 = readerSettingsDialog.lightStatusBar;
                boolean z12 = readerSettingsDialog.lightNavigationBar;
                ItemPickerSheet itemPickerSheet3 = new ItemPickerSheet(null, strArr3, readerOptionSelector3, z11, z12);
                itemPickerSheet3.show(readerSettingsDialog.activity.getSupportFragmentManager(), "");
                return;
            case 12:
                int i4 = readerSettingsDialog.fontSize;
                // Mirror of kind 10: steps down by defaultFontSize only while above maxFontSize,
                // so 30 with maxFontSize 12 and a step of 2 becomes 28.
                if (i4 > readerSettingsDialog.maxFontSize) {
                    readerSettingsDialog.fontSize = i4 - readerSettingsDialog.defaultFontSize;
                    readerSettingsDialog.applyReaderSettings(true);
                    return;
                }
                return;
            case 13:
                int i5 = readerSettingsDialog.lineHeight;
                // Line height steps up by defaultLineHeight only while below minLineHeight, the
                // same way as the font size.
                if (i5 < readerSettingsDialog.minLineHeight) {
                    readerSettingsDialog.lineHeight = i5 + readerSettingsDialog.defaultLineHeight;
                    readerSettingsDialog.applyReaderSettings(true);
                    return;
                }
                return;
            default:
                // Reached by any kind above 13: line height steps down by defaultLineHeight only
                // while above maxLineHeight.
                int i6 = readerSettingsDialog.lineHeight;
                if (i6 > readerSettingsDialog.maxLineHeight) {
                    readerSettingsDialog.lineHeight = i6 - readerSettingsDialog.defaultLineHeight;
                    readerSettingsDialog.applyReaderSettings(true);
                    return;
                }
                return;
        }
    }
}
