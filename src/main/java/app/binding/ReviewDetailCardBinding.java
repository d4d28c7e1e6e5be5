/*
 * Holds final references to the eleven views of one review card, set once by the constructor and
 * read directly by the code that fills the card.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;

/**
 * Views of the review card at the top of the review detail screen. No null checks are made.
 */
public final class ReviewDetailCardBinding {

    public final ImageView avatarImage;

    public final BasicIconImage collectIcon;

    public final BasicIconImage likeIcon;

    public final LinearLayout commentLayout;

    public final RatingBar ratingBar;

    public final TextView collectCountText;

    public final TextView commentCountText;

    public final TextView contentText;

    public final TextView likeCountText;

    public final TextView nameDateText;

    public final TextView titleText;

    /**
     * The TextView parameters come in a different order from the fields: collectCountText,
     * nameDateText, contentText, commentCountText, titleText, then likeCountText. Since all six
     * share one type, a swapped argument still compiles, so callers must follow this order.
     */
    public ReviewDetailCardBinding(ImageView avatarImage, BasicIconImage collectIcon, BasicIconImage likeIcon,
            LinearLayout commentLayout, RatingBar ratingBar, TextView collectCountText, TextView nameDateText,
            TextView contentText, TextView commentCountText, TextView titleText, TextView likeCountText) {
        // Each parameter is assigned to the field of the same name.
        this.avatarImage = avatarImage;
        this.collectIcon = collectIcon;
        this.likeIcon = likeIcon;
        this.commentLayout = commentLayout;
        this.ratingBar = ratingBar;
        this.collectCountText = collectCountText;
        this.commentCountText = commentCountText;
        this.contentText = contentText;
        this.likeCountText = likeCountText;
        this.nameDateText = nameDateText;
        this.titleText = titleText;
    }
}
