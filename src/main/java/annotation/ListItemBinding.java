package annotation;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;

/**
 * The views of one row of the annotation popup's painting and writing lists (ListItemView): the
 * chapter page, the date, the delete button, the thumbnail, the row's number and its title.
 */
public final class ListItemBinding {
    public final TextView pageNumber;
    public final TextView date;
    public final BasicIconImage deleteButton;
    public final ImageView thumbnail;
    public final ImageView image;
    public final LinearLayout itemLayout;
    public final TextView numberText;
    public final TextView title;

    public ListItemBinding(TextView pageNumber, TextView date, BasicIconImage deleteButton, ImageView thumbnail,
            ImageView image, LinearLayout itemLayout, TextView numberText, TextView title) {
        this.pageNumber = pageNumber;
        this.date = date;
        this.deleteButton = deleteButton;
        this.thumbnail = thumbnail;
        this.image = image;
        this.itemLayout = itemLayout;
        this.numberText = numberText;
        this.title = title;
    }
}
