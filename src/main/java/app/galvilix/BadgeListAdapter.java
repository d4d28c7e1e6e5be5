/*
 * Binds a list of BratatroBadge items in one of two layouts, chosen by the kind passed to the
 * constructor. Kind 0 inflates badge_grid_list into BadgeGridHolder; any other value inflates
 * badge_item into BadgeHolder. onCreateViewHolder and onBindViewHolder switch on the same final
 * kind, so the holder casts match what was created. Each bound item view gets its badge as a tag
 * plus a click listener, so the listener can read the badge back from the view. The badges list,
 * and activity for grid cells, must be set before the RecyclerView asks for items.
 */
package app.galvilix;

import com.bratatro.mooreader.R;
import app.bookshelf4.ActionClickListener;
import recycler.BaseAdapter2;
import recycler.BaseViewHolder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.utils.AppHelper;
import com.bratatro.mooreader.library.achievement.badge.MyBadgesActivity;
import com.bratatro.mooservice.model.v3.BratatroBadge;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import errors.ErrorReporter;

import java.util.List;

public final class BadgeListAdapter extends BaseAdapter2 {

    /**
     * Final, so holder creation and binding can never disagree about the layout.
     */
    public final int kind;
    public MyBadgesActivity activity;
    /**
     * A raw list that getItemCount reads without a null check. It must be assigned before the
     * adapter is attached.
     */
    public List badges;
    public MyBadgesActivity hostActivity;

    public BadgeListAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final int getItemCount() {
        // Both branches return the same count.
        switch (kind) {
            case 0:
                return this.badges.size();
            default:
                return this.badges.size();
        }
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        switch (kind) {
            case 0: {
                BadgeGridHolder gridHolder = (BadgeGridHolder) holder;
                // Raw list; every element must be a BratatroBadge or the cast throws.
                BratatroBadge badge = (BratatroBadge) this.badges.get(position);
                View itemView = gridHolder.root;
                // Looked up on every bind, because the holder's constructor leaves icon unset.
                gridHolder.icon = (ImageView) itemView.findViewById(R.id.badge_text2);
                ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(gridHolder.adapter.activity)
                        .load(badge.image().href())
                        .centerCrop())
                        .apply(new RequestOptions())
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .into(gridHolder.icon);
                gridHolder.title.setText(badge.title());
                // Storing the badge as the view's tag lets the click listener recover which badge
                // was tapped.
                itemView.setTag(badge);
                itemView.setOnClickListener(new ActionClickListener(gridHolder, 28));
                break;
            }
            default: {
                BadgeHolder badgeHolder = (BadgeHolder) holder;
                BratatroBadge badge = (BratatroBadge) this.badges.get(position);
                View itemView = badgeHolder.root;
                TextView subtitle = badgeHolder.subtitle;
                ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(badgeHolder.binding.activity)
                        .load(badge.image().href())
                        .centerCrop())
                        .apply(new RequestOptions())
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .into(badgeHolder.icon);
                badgeHolder.title.setText(badge.title());
                // Holders are reused. Without this reset, a row whose source matches neither case
                // below would keep the previous badge's subtitle.
                subtitle.setText("");
                try {
                    // "read-X" shows as "X 年度", and plain "read" shows the goal text. Other
                    // sources leave the subtitle empty. A null source throws and is only
                    // logged.
                    if (badge.source().startsWith("read-")) {
                        // String.replace removes every occurrence of read-, not only the leading
                        // one.
                        String replace = badge.source().replace("read-", "");
                        subtitle.setText(replace + " 年度");
                    } else if (badge.source().equals("read")) {
                        subtitle.setText(AppHelper.getBadgeGoalText(badge));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Listener and tag are both in place before the row can be clicked, so their order
                // does not matter here.
                itemView.setOnClickListener(new BadgeClickListener(badgeHolder, 2));
                itemView.setTag(badge);
            }
        }
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (kind) {
            case 0:
                return new BadgeGridHolder(this, ErrorReporter.inflate(parent, R.layout.badge_grid_list, null));
            default:
                return new BadgeHolder(this, ErrorReporter.inflate(parent, R.layout.badge_item, null));
        }
    }
}
