/*
 * Shows a badge together with the group of badges it belongs to. onCreateView inflates
 * fragment_badge_group, requires seven child views, and wraps them in a BookshelfNavigator,
 * throwing if one is missing. onViewCreated fills it from the public badge field. When the badge
 * has a group, it also attaches a ShelfAdapter in a grid and registers this fragment as that
 * adapter's listener. Card clicks then arrive in onCardClicked, which swaps the shown description,
 * image and locked hint to the tapped badge without changing the badge field.
 */
package app.galvilix;

import com.bratatro.mooreader.R;
import app.bookshelf4.ActionClickListener;
import app.oblanex.BookshelfNavigator;
import app.support.ReaderUtils;
import shelf.ShelfAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooservice.model.v3.BratatroBadge;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class BadgeGroupFragment
        extends Fragment
        implements CardClickListener {

    /**
     * Must be set before the view is created. onViewCreated also dereferences its progressMeta()
     * and image() without null checks.
     */
    public BratatroBadge badge;
    public BookshelfNavigator views;
    /**
     * Created only when the badge has a group; otherwise it stays null.
     */
    public ShelfAdapter groupAdapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_badge_group, parent, false);
        // i tracks the ID currently being looked up, so the exception below names the first view
        // that was not found.
        int i = R.id.badge_text2;
        ImageView imageView =
                (ImageView) ReaderUtils.findViewByIdRecursive(rootView, R.id.badge_text2);
        if (imageView != null) {
            i = R.id.milestone_badge_achievement;
            LinearLayout milestoneBadgeAchievements = (LinearLayout) ReaderUtils.findViewByIdRecursive(rootView, R.id.milestone_badge_achievement);
            if (milestoneBadgeAchievements != null) {
                i = R.id.milestone_badge_action;
                LinearLayout milestoneBadgeJoins = (LinearLayout) ReaderUtils.findViewByIdRecursive(rootView, R.id.milestone_badge_action);
                if (milestoneBadgeJoins != null) {
                    i = R.id.milestone_badge_data;
                    LinearLayout milestoneBadgeStats = (LinearLayout) ReaderUtils.findViewByIdRecursive(rootView, R.id.milestone_badge_data);
                    if (milestoneBadgeStats != null) {
                        i = R.id.milestone_badge_grid_data;
                        RecyclerView milestoneBadgeDetails = (RecyclerView) ReaderUtils.findViewByIdRecursive(rootView, R.id.milestone_badge_grid_data);
                        if (milestoneBadgeDetails != null) {
                            i = R.id.milestone_badge_description;
                            TextView milestoneBadgeTittle = (TextView) ReaderUtils.findViewByIdRecursive(rootView, R.id.milestone_badge_description);
                            if (milestoneBadgeTittle != null) {
                                i = R.id.milestone_badge_unlock;
                                TextView milestoneBadgeUnlock = (TextView) ReaderUtils.findViewByIdRecursive(rootView, R.id.milestone_badge_unlock);
                                if (milestoneBadgeUnlock != null) {
                                    // The layout root must be a RelativeLayout or this cast
                                    // throws.
                                    // The grid is the holder's typeSource (the RecyclerView the group
                                    // adapter goes to) and its section the valueKey.
                                    views = new BookshelfNavigator((RelativeLayout) rootView, imageView, milestoneBadgeAchievements, milestoneBadgeJoins, milestoneBadgeDetails, milestoneBadgeStats, milestoneBadgeTittle, milestoneBadgeUnlock);
                                    return rootView;
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if milestone_badge_grid_data is absent, i still holds that ID and the
        // message names it.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Any access to views after this point sees null until onCreateView runs again.
        views = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ((TextView) this.views.sourceSettings).setText(ReaderUtils.formatDateWithPattern(this.badge.progressMeta().obtainedAt(), "yyyy/MM/dd"));
        ((TextView) this.views.settingsMap).setText(this.badge.description());

        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(this.getContext())
                .load(this.badge.image().href())
                .centerCrop())
                .apply(new RequestOptions())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into((ImageView) this.views.libraryHost);

        // An owned badge hides the locked hint and an unowned one shows it. onCardClicked applies
        // the same rule to the tapped badge.
        if (this.badge.isOwn()) {
            ((View) this.views.mapStorage).setVisibility(View.GONE);
        } else {
            ((View) this.views.mapStorage).setVisibility(View.VISIBLE);
        }

        // Without a group, the grid section keeps its layout visibility and no adapter or layout
        // manager is attached.
        if (this.badge.badgeGroup() != null) {
            ((View) this.views.valueKey).setVisibility(View.VISIBLE);
            this.groupAdapter = new ShelfAdapter(this.badge.level(),
                    this.badge.badgeGroup());
            // The listener is set before the adapter is attached, so clicks on any bound card
            // reach onCardClicked. The span count is the group size clamped to at least 1, because
            // GridLayoutManager rejects a span count below 1. For example, four members give four
            // columns and an empty group gives one.
            this.groupAdapter.listener = this;
            ((RecyclerView) this.views.typeSource).setLayoutManager(
                    new GridLayoutManager(getContext(), Math.max(1, this.badge.badgeGroup().size())));
            ((RecyclerView) this.views.typeSource).setAdapter(this.groupAdapter);
        }
        ((View) views.contextProvider).setOnClickListener(new ActionClickListener(this, 29));
    }

    /**
     * Called through groupAdapter's listener, which onViewCreated sets to this fragment.
     */
    @Override
    public final void onCardClicked(View view) {
        // The card's tag must hold a BratatroBadge. Only the description, image and locked hint
        // change; the date, action and grid still reflect the main badge.
        BratatroBadge badge = (BratatroBadge) view.getTag();
        ((TextView) this.views.settingsMap).setText(badge.description());
        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(this.getContext())
                .load(badge.image().href())
                .centerCrop())
                .apply(new RequestOptions())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into((ImageView) this.views.libraryHost);

        // Uses the tapped badge's ownership, not that of the fragment's badge field.
        if (badge.isOwn()) {
            ((View) this.views.mapStorage).setVisibility(View.GONE);
        } else {
            ((View) this.views.mapStorage).setVisibility(View.VISIBLE);
        }
    }
}
