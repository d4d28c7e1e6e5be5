/*
 * Holds the views of the badge share layout as final fields. A caller finds the views and passes
 * them in, since the class does no lookup or inflation itself. The title, date, goal, badge,
 * label, annual and decoration views each come as a plain field and a Copy field. Code that fills
 * the card has to set both, or the shared image will differ from the screen.
 */
package databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;

/**
 * Views of the badge share screen. The card is drawn twice: the on-screen card and its "Copy"
 * twin, which is the one captured for sharing.
 */
public final class ShareBadgeBinding {
    /**
     * The layout's outermost view; rootLayout is a separate field.
     */
    public final RelativeLayout root;
    /**
     * These two capture layouts are separate views, each stored as passed.
     */
    public final LinearLayout firstCaptureLayout;
    public final LinearLayout secondCaptureLayout;
    /**
     * This is the only view typed with the app's own BasicIconImage class.
     */
    public final BasicIconImage buttonIcon;
    public final ImageView decorationImage;
    public final ImageView annualImage;
    public final ImageView annualImageCopy;
    public final ImageView badgeImage;
    public final ImageView badgeImageCopy;
    public final ImageView labelImageCopy;
    public final ImageView decorationImageCopy;
    public final ImageView labelImage;
    public final LinearLayout buttonLayout;
    public final RelativeLayout rootLayout;
    public final RelativeLayout backgroundLayout;
    public final TextView titleText;
    public final TextView titleTextCopy;
    public final TextView dateText;
    public final TextView dateTextCopy;
    public final TextView goalText;
    public final TextView goalTextCopy;

    /**
     * Each argument goes into the field of the same name. The pairs are not adjacent, for example
     * labelImageCopy comes before labelImage and decorationImageCopy after it. A caller must
     * therefore match the order by name, not by type, because most neighbouring parameters share a
     * type and a swap would still compile.
     */
    public ShareBadgeBinding(RelativeLayout root, LinearLayout firstCaptureLayout, LinearLayout secondCaptureLayout, BasicIconImage buttonIcon,
            ImageView decorationImage, ImageView annualImage, ImageView annualImageCopy, ImageView badgeImage, ImageView badgeImageCopy,
            ImageView labelImageCopy, ImageView decorationImageCopy, ImageView labelImage, LinearLayout buttonLayout, RelativeLayout rootLayout,
            RelativeLayout backgroundLayout, TextView titleText, TextView titleTextCopy, TextView dateText, TextView dateTextCopy,
            TextView goalText, TextView goalTextCopy) {
        // Nothing is checked, so a view passed as null stays null in its field.
        this.root = root;
        this.firstCaptureLayout = firstCaptureLayout;
        this.secondCaptureLayout = secondCaptureLayout;
        this.buttonIcon = buttonIcon;
        this.decorationImage = decorationImage;
        this.annualImage = annualImage;
        this.annualImageCopy = annualImageCopy;
        this.badgeImage = badgeImage;
        this.badgeImageCopy = badgeImageCopy;
        this.labelImageCopy = labelImageCopy;
        this.decorationImageCopy = decorationImageCopy;
        this.labelImage = labelImage;
        this.buttonLayout = buttonLayout;
        this.rootLayout = rootLayout;
        this.backgroundLayout = backgroundLayout;
        this.titleText = titleText;
        this.titleTextCopy = titleTextCopy;
        this.dateText = dateText;
        this.dateTextCopy = dateTextCopy;
        this.goalText = goalText;
        this.goalTextCopy = goalTextCopy;
    }
}
