/*
 * Groups the museum tab's views into final fields that are set once in the constructor, so the
 * fragment and its listeners share one set of view references that never change after
 * construction.
 */
package app.borrow;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * The views of the museum tab (fragment_moobiz_museum), as MuseumFragment binds them and its
 * listeners read them.
 */
public final class MuseumFragmentBinding {
    public final RelativeLayout rootView;
    public final Button retryButton;
    public final BasicIconImage categoryArrowIcon;
    public final BasicIconImage categoryFilterIcon;
    public final ShapeableImageView organizationLogo;
    public final BasicIconImage layoutToggleIcon;
    public final BasicIconImage searchIcon;
    public final BasicIconImage tagArrowIcon;
    public final BasicIconImage tagFilterIcon;
    public final LinearLayout categoryFilterLayout;
    public final SwipeRefreshLayout refreshLayout;
    public final SwipeRefreshLayout emptyRefreshLayout;
    public final LinearLayout errorView;
    public final LinearLayout tagFilterLayout;
    public final RecyclerView recyclerView;
    public final TextView categoryLabel;
    public final TextView tagLabel;
    public final TextView optionsGroup;
    public final TextView primaryOptionText;
    public final TextView secondaryOptionText;
    public final TextView tertiaryOptionText;
    public final TextView popupAnchor;

    /**
     * The parameters come in a different order from the fields: errorView, refreshLayout and
     * emptyRefreshLayout come before categoryFilterLayout and tagFilterLayout here. errorView,
     * categoryFilterLayout and tagFilterLayout are all LinearLayouts, and the two refresh layouts
     * share a type too, so a swap between any of them at the call site still compiles and binds
     * the wrong view.
     */
    public MuseumFragmentBinding(RelativeLayout rootView, Button retryButton, BasicIconImage categoryArrowIcon,
            BasicIconImage categoryFilterIcon, ShapeableImageView organizationLogo, BasicIconImage layoutToggleIcon,
            BasicIconImage searchIcon, BasicIconImage tagArrowIcon, BasicIconImage tagFilterIcon,
            LinearLayout errorView, SwipeRefreshLayout refreshLayout, SwipeRefreshLayout emptyRefreshLayout,
            LinearLayout categoryFilterLayout, LinearLayout tagFilterLayout, RecyclerView recyclerView, TextView categoryLabel,
            TextView tagLabel, TextView optionsGroup, TextView primaryOptionText, TextView secondaryOptionText,
            TextView tertiaryOptionText, TextView popupAnchor) {
        // No argument is checked for null; each is stored as given.
        this.rootView = rootView;
        this.retryButton = retryButton;
        this.categoryArrowIcon = categoryArrowIcon;
        this.categoryFilterIcon = categoryFilterIcon;
        this.organizationLogo = organizationLogo;
        this.layoutToggleIcon = layoutToggleIcon;
        this.searchIcon = searchIcon;
        this.tagArrowIcon = tagArrowIcon;
        this.tagFilterIcon = tagFilterIcon;
        // Assignments go by name, so their order here does not matter; categoryFilterLayout is
        // filled from the thirteenth parameter, not the tenth.
        this.categoryFilterLayout = categoryFilterLayout;
        this.refreshLayout = refreshLayout;
        this.emptyRefreshLayout = emptyRefreshLayout;
        this.errorView = errorView;
        this.tagFilterLayout = tagFilterLayout;
        this.recyclerView = recyclerView;
        this.categoryLabel = categoryLabel;
        this.tagLabel = tagLabel;
        // Parameters 16 to 22 are all TextViews (categoryLabel, tagLabel, optionsGroup, the three
        // option texts, popupAnchor), so the compiler cannot catch two of them swapped at the call
        // site.
        this.optionsGroup = optionsGroup;
        this.primaryOptionText = primaryOptionText;
        this.secondaryOptionText = secondaryOptionText;
        this.tertiaryOptionText = tertiaryOptionText;
        this.popupAnchor = popupAnchor;
    }
}
