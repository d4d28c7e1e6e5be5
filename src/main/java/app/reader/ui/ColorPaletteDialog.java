package app.reader.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bratatro.mooreader.R;

/**
 * The painter's colour palette, opened from the pen popup. Its content holds the PaletteView
 * (R.id.palette_view) that the popup looks up and listens to.
 */
public final class ColorPaletteDialog extends Dialog {
    public final View contentView;

    public ColorPaletteDialog(Context context) {
        super(context);
        this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_color_palette, null, false);
        setContentView(this.contentView);
    }
}
