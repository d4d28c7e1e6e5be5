package app.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;

/**
 * Views of one row of the reader's note list. No null checks are made; the trailing int the
 * adapter passes names the row layout and is not kept.
 */
public final class ItemAnnotationBinding {

    public final LinearLayout noteLayout;

    public final TextView contentView;

    public final TextView titleView;

    public final TextView timeView;

    public final TextView editButton;

    public final ImageView colorView;

    public final BasicIconImage deleteButton;

    public final BasicIconImage editAnnotationButton;

    public final BasicIconImage shareButton;

    public ItemAnnotationBinding(BasicIconImage bookmarkIcon, LinearLayout noteLayout, TextView contentView,
            TextView titleView, TextView timeView, BasicIconImage deleteIcon, TextView editButton, ImageView colorView,
            BasicIconImage moreIcon, int layoutKind) {
        this.noteLayout = noteLayout;
        this.contentView = contentView;
        this.titleView = titleView;
        this.timeView = timeView;
        this.editButton = editButton;
        this.colorView = colorView;
        this.deleteButton = deleteIcon;
        this.editAnnotationButton = bookmarkIcon;
        this.shareButton = moreIcon;
    }
}
