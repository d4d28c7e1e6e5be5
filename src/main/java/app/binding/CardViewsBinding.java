/*
 * Keeps the views of several unrelated layouts in one final class, so each screen reads the slots
 * that its own constructor filled. Java requires every final field to be assigned in every
 * constructor, so all five constructors set the eight final slots from stateA to summaryText. The
 * named public fields, such as numberText, rootLayout and progressLayout, are set only by the
 * constructor of their layout and stay null otherwise. Those named fields point at the same
 * objects as some final slots. Object-typed slots can hold a view or a nested binding, so readers
 * must cast according to which constructor built the instance.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;

// Shared holder of view references; each constructor fills it from a different layout.
public final class CardViewsBinding {
    /**
     * A slot's declared type is wide enough to take a different kind of object in each
     * constructor. For example, avatarImage gets a RelativeLayout, a BasicIconImage or a TextView
     * depending on the constructor used.
     */
    public final Object stateA;
    public final View avatarImage;
    public final Object stateB;
    public final View rightRow;
    public final Object thumbImage;
    public final Object leftRow;
    public final View actionView;
    public final TextView summaryText;

    /**
     * The writing list row (ListItemView, the eight-view constructor that starts with two
     * TextViews) reads its views under these names.
     */
    public TextView numberText;
    public TextView date;
    public BasicIconImage deleteButton;
    public ImageView thumbnail;
    public ImageView paintingImage;
    public TextView pageNumber;
    public TextView title;

    /**
     * The unlimited bookshelf search (first constructor) reads its root, result list, loading
     * layout, empty layout and result text under these names.
     */
    public RelativeLayout rootLayout;
    public View recyclerView;
    public Object loadingLayout;
    public Object emptyLayout;
    public TextView searchResultText;

    // The unlimited category screen (third constructor): its list, loading row and menu anchor.
    public LinearLayout progressLayout;
    public BasicIconImage anchor;

    /**
     * Search layout. relativeLayout is stored twice, as avatarImage and as rootLayout.
     * content_image_view_container is stored as both actionView and recyclerView. The named field
     * and its final slot therefore reach the same view. bookImageView lands only in stateB and has
     * no named field.
     */
    public CardViewsBinding(RelativeLayout relativeLayout, ImageView imageView, View content_image_view_container, Object navigationHeader, Object bookImageView, Object dividerDarkWithComponents, ViewGroup contentLayout, TextView view) {
        this.avatarImage = relativeLayout;
        this.thumbImage = imageView;
        this.actionView = content_image_view_container;
        this.stateA = navigationHeader;
        this.stateB = bookImageView;
        this.leftRow = dividerDarkWithComponents;
        this.rightRow = contentLayout;
        this.summaryText = view;
        this.rootLayout = relativeLayout;
        this.recyclerView = content_image_view_container;
        this.loadingLayout = navigationHeader;
        this.emptyLayout = dividerDarkWithComponents;
        this.searchResultText = view;
    }

    /**
     * Fills only the eight final slots, so every named field stays null on an instance built here.
     * Code reading numberText, rootLayout or anchor must not use this layout.
     */
    public CardViewsBinding(RelativeLayout relativeLayout, ImageView imageView, BasicIconImage basicIconImage, LinearLayout bookImageView, LinearLayout dividerDarkWithComponents, TextView side_bar_menu_first_level_item, TextView hintTv, TextView textView, TextView iconTv) {
        this.thumbImage = imageView;
        this.avatarImage = basicIconImage;
        this.leftRow = bookImageView;
        this.rightRow = dividerDarkWithComponents;
        this.summaryText = side_bar_menu_first_level_item;
        this.actionView = hintTv;
        this.stateA = textView;
        this.stateB = iconTv;
    }

    /**
     * List layout. thumbImage takes an RelativeButtonBinding and stateA a ProgressBarBinding, so
     * readers must cast by layout.
     */
    public CardViewsBinding(RelativeLayout relativeLayout, BasicIconImage imgBadgeLarge, RelativeButtonBinding viewG, BasicIconImage foreground_box_image, LinearLayout dividerDarkWithComponents, ProgressBarBinding recyclerNote, RecyclerView recyclerView, TextView view, LinearLayout viewComponentsActionContainer) {
        this.avatarImage = imgBadgeLarge;
        this.thumbImage = viewG;
        this.actionView = foreground_box_image;
        this.leftRow = dividerDarkWithComponents;
        this.stateA = recyclerNote;
        this.stateB = recyclerView;
        this.summaryText = view;
        this.rightRow = viewComponentsActionContainer;
        // Here recyclerView is held by both stateB and recyclerView, dividerDarkWithComponents by
        // both leftRow and progressLayout, and imgBadgeLarge by both avatarImage and anchor.
        this.recyclerView = recyclerView;
        this.progressLayout = dividerDarkWithComponents;
        this.anchor = imgBadgeLarge;
    }

    /**
     * Writing-row layout. Each of the eight arguments goes into one final slot and one named
     * field. For example, infoText is both summaryText and numberText, and starImage is both
     * rightRow and title. A change made through either name affects the same view.
     */
    public CardViewsBinding(TextView infoText, TextView starCount, BasicIconImage img_status_dialog, ImageView imageView, ImageView image_view_container, LinearLayout ivRefreshStoreLoader, TextView tv_store_empty_info_2, TextView starImage) {
        this.summaryText = infoText;
        this.avatarImage = starCount;
        this.stateA = img_status_dialog;
        this.thumbImage = imageView;
        this.actionView = image_view_container;
        this.leftRow = ivRefreshStoreLoader;
        this.stateB = tv_store_empty_info_2;
        this.rightRow = starImage;
        this.numberText = infoText;
        this.date = starCount;
        this.deleteButton = img_status_dialog;
        this.thumbnail = imageView;
        this.paintingImage = image_view_container;
        this.pageNumber = tv_store_empty_info_2;
        this.title = starImage;
    }

    /**
     * Button-and-thumbnail layout. Like the second constructor, it sets only the final slots and
     * leaves every named field null. summaryText is typed TextView and here takes the Button
     * thumbSmall, which Java allows because Button extends TextView.
     */
    public CardViewsBinding(Button demiBtn, RelativeLayout avatarImageFrame, Button framedOverlayNumber, Button fwCount, ImageView fwImage, LinearLayout dividerDarkWithComponents, ImageView framedImageThumb, Button thumbSmall) {
        this.stateA = demiBtn;
        this.avatarImage = avatarImageFrame;
        this.stateB = framedOverlayNumber;
        this.rightRow = fwCount;
        this.thumbImage = fwImage;
        this.leftRow = dividerDarkWithComponents;
        this.actionView = framedImageThumb;
        this.summaryText = thumbSmall;
    }
}
