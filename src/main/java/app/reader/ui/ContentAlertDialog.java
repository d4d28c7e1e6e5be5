/*
 * An alert dialog whose body is a fixed inflated layout, kept in contentView so callers can find
 * and fill its views. The window background is set to color 0, which is fully transparent, so only
 * the layout's own drawing shows.
 */
package app.reader.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import com.bratatro.mooreader.R;

public final class ContentAlertDialog extends AlertDialog {
    public final View contentView;

    public ContentAlertDialog(Context context) {
        super(context);
        this.contentView = LayoutInflater.from(context).inflate(R.layout.moo_alert_dialog_no_copy_layout, null);
        setView(this.contentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }
}
