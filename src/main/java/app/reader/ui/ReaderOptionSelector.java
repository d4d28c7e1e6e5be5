/*
 * Receives a picker's chosen index for ReaderSettingsDialog2, with kind selecting the setting.
 * Kinds 0 and 1 store a column gap level and show its label; any other kind maps the index to a
 * writing mode, and ReaderMenuClickListener2 uses both 2 and 3 for that. Every path ends in
 * applyReaderSettings(true).
 */
package app.reader.ui;

import app.binding.DialogSettingsBinding;

public final class ReaderOptionSelector implements SelectionListener {
    public final int kind;
    public final ReaderSettingsDialog2 owner;

    public ReaderOptionSelector(ReaderSettingsDialog2 readerSettingsDialog, int i) {
        super();
        this.kind = i;
        this.owner = readerSettingsDialog;
    }

    @Override
    public void onSelected(int i) {
        ReaderSettingsDialog2 readerSettingsDialog = this.owner;
        switch (this.kind) {
            case 0:
                readerSettingsDialog.columnGapLevel = i;
                ((DialogSettingsBinding) readerSettingsDialog.binding.target).columnGapText.setText(readerSettingsDialog.columnGapLabels[i]);
                readerSettingsDialog.applyReaderSettings(true);
                return;
            case 1:
                readerSettingsDialog.verticalColumnGapLevel = i;
                ((DialogSettingsBinding) readerSettingsDialog.binding.target).verticalColumnGapText.setText(readerSettingsDialog.verticalColumnGapLabels[i]);
                readerSettingsDialog.applyReaderSettings(true);
                return;
            default:
                // Index 0 gives -1, 1 gives 0 and 2 gives 1; any other index leaves the mode
                // unchanged.
                if (i == 0) {
                    readerSettingsDialog.writingMode = -1;
                } else if (i != 1) {
                    if (i == 2) {
                        readerSettingsDialog.writingMode = 1;
                    }
                } else {
                    readerSettingsDialog.writingMode = 0;
                }
                // Writing mode 1 forces reader layout 0 before the settings are applied.
                if (readerSettingsDialog.writingMode == 1) {
                    readerSettingsDialog.readerLayout = 0;
                }
                readerSettingsDialog.applyReaderSettings(true);
                readerSettingsDialog.bindBindings();
                return;
        }
    }
}
