/*
 * Handles a tap in the font list. It moves the radio selection to the tapped row, pushes the
 * chosen font type and name into the settings dialog held as the picker's presenter, and then
 * reapplies the reader settings.
 */
package app.reader.ui;

import android.view.View;
import android.widget.AdapterView;

import app.binding.DialogSettingsBinding;
import app.reader.notes.RadioListAdapter;
import com.bratatro.mooreader.Classes.EInkReader.FontTypePair;

import java.util.ArrayList;

/** 字体选择列表项点击事件处理器 */
public final class FontItemClickListener implements AdapterView.OnItemClickListener {

    public final RadioListAdapter adapter;
    public final ArrayList fonts;
    public final FontPickerDialogFragment fragment;

    public FontItemClickListener(FontPickerDialogFragment fragment, RadioListAdapter adapter, ArrayList fonts) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.fonts = fonts;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        adapter.selectedIndex = pos;
        // notifyDataSetChanged redraws the rows, so the radio mark moves from the old index to
        // pos.
        adapter.notifyDataSetChanged();

        ThemeSelectionListener presenter = fragment.presenter;
        // fonts is the same list the picker built the adapter's names from, so pos indexes both
        // the same way.
        FontTypePair fontTypePair = (FontTypePair) fonts.get(pos);
        // The presenter must be a ReaderSettingsDialog2, or this cast throws ClassCastException.
        ReaderSettingsDialog2 dialog = (ReaderSettingsDialog2) presenter;
        dialog.fontType = fontTypePair.type;
        ((DialogSettingsBinding) dialog.binding.target).fontTypeText.setText(fontTypePair.name);
        dialog.applyReaderSettings(true);
    }

}
