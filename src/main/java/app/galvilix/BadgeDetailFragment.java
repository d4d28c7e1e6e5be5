/*
 * Shows the detail card for one badge. onCreateView inflates fragment_badge_detail, looks up eight
 * required child views, and wraps them with the root in a CardViewsBinding. If any of those views
 * is missing, it throws instead. onViewCreated fills that binding from the public badge field,
 * which must be set before the view is created. It loads the image with Glide, sets row visibility
 * and enabled state from ownership and level, and builds a goal sentence from the badge criteria.
 * onDestroyView drops the binding, so views is null outside the view's lifetime.
 */
package app.galvilix;

import com.bratatro.mooreader.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.bookshelf4.ActionClickListener;
import app.binding.CardViewsBinding;
import app.support.ReaderUtils;
import app.utils.AppHelper;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooservice.model.v3.BratatroBadge;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class BadgeDetailFragment
        extends Fragment {

    /**
     * Read without a null check in onViewCreated, so it must be assigned before the fragment's
     * view is created.
     */
    public BratatroBadge badge;
    /**
     * Set only when every lookup in onCreateView succeeds, and cleared in onDestroyView.
     */
    public CardViewsBinding views;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_badge_detail, parent, false);
        // i always holds the ID of the lookup being attempted. When a lookup returns null, control
        // falls out of the nested ifs with i naming exactly that view.
        int i = R.id.badge_text2;
        ImageView imageView =
                (ImageView) ReaderUtils.findViewByIdRecursive(rootView, R.id.badge_text2);
        if (imageView != null) {
            i = R.id.frameLayout2;
            BasicIconImage frameLayout2 =
                    (BasicIconImage) ReaderUtils.findViewByIdRecursive(rootView, R.id.frameLayout2);
            if (frameLayout2 != null) {
                i = R.id.milestone_badge_achievement;
                LinearLayout milestoneBadgeAchievements = (LinearLayout) ReaderUtils.findViewByIdRecursive(rootView, R.id.milestone_badge_achievement);
                if (milestoneBadgeAchievements != null) {
                    i = R.id.milestone_badge_action;
                    LinearLayout milestoneBadgeJoins = (LinearLayout) ReaderUtils.findViewByIdRecursive(rootView, R.id.milestone_badge_action);
                    if (milestoneBadgeJoins != null) {
                        i = R.id.milestone_badge_description;
                        TextView milestoneBadgeDescription = (TextView) ReaderUtils.findViewByIdRecursive(rootView, R.id.milestone_badge_description);
                        if (milestoneBadgeDescription != null) {
                            i = R.id.milestone_badge_title;
                            TextView milestoneBadgeTittle = (TextView) ReaderUtils.findViewByIdRecursive(rootView, R.id.milestone_badge_title);
                            if (milestoneBadgeTittle != null) {
                                i = R.id.textView57;
                                TextView milestoneBadgeUnlock = (TextView) ReaderUtils.findViewByIdRecursive(rootView, R.id.textView57);
                                if (milestoneBadgeUnlock != null) {
                                    i = R.id.textView58;
                                    TextView milestoneBadgeAction = (TextView) ReaderUtils.findViewByIdRecursive(rootView, R.id.textView58);
                                    if (milestoneBadgeAction != null) {
                                        // Reached only when all eight lookups found their views.
                                        // The cast requires the layout root to be a
                                        // RelativeLayout.
                                        views = new CardViewsBinding((RelativeLayout) rootView, imageView, frameLayout2, milestoneBadgeAchievements, milestoneBadgeJoins, milestoneBadgeDescription, milestoneBadgeTittle, milestoneBadgeUnlock, milestoneBadgeAction);
                                        return rootView;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the failing ID into its resource name for the message. For example, a missing
        // textView58 leaves i at R.id.textView58, so the exception names that entry.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // From here until the next onCreateView, any code that dereferences views gets a
        // NullPointerException.
        views = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Assigned only in the owned-with-progress branch. What is displayed is its formatted
        // yyyy/MM/dd form.
        String date = null;

        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(this.getContext())
                .load(this.badge.image().href())
                .centerCrop())
                .apply(new RequestOptions())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into((ImageView) views.thumbImage);

        /*If badge is owned*/
        if (this.badge.isOwn()) {
            ((View) views.leftRow).setVisibility(View.GONE);
        } else {
            ((View) views.leftRow).setVisibility(View.VISIBLE);
        }

        /*If badge is achieved*/
        if (this.badge.level() > 0) {
            //If badge is owned and has progress meta, show the date it was obtained
            if (this.badge.isOwn() && this.badge.progressMeta() != null) {
                // Any exception while reading or formatting the obtained date hides the date field
                // instead of aborting onViewCreated.
                try {
                    date = this.badge.progressMeta().obtainedAt();
                    ((TextView) views.stateA).setText(ReaderUtils.formatDateWithPattern(date, "yyyy/MM/dd"));
                    ((TextView) views.stateA).setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                    ((TextView) views.stateA).setVisibility(View.INVISIBLE);
                }
            } else {
                ((TextView) views.stateA).setVisibility(View.INVISIBLE);
            }
            // Starts empty, so if the criteria lookup or formatting throws, the action view shows
            // an empty string rather than failing.
            String actionTitle = "";
            try {
                BratatroBadge badge = this.badge;
                String name = badge.criteria().name;
                String parseFormat;
                // A null criteria name makes this String switch throw NullPointerException, which
                // the catch below only logs. Each annual name shares its plain counterpart's
                // template, and unknown names use the generic default.
                switch (name) {
                    case "reading_days":
                    case "annual_reading_days":
                        // Every template takes three arguments in order: the goal value as an
                        // integer (%d), the unit suffix, and the level label wrapped in full-width
                        // parentheses.
                        parseFormat = "最長持續閱讀紀錄超過 %d%s%s";
                        break;
                    case "goal_days":
                    case "annual_goal_days":
                        parseFormat = "持續達成閱讀目標超過 %d%s%s";
                        break;
                    case "reading_hours":
                    case "annual_reading_hours":
                        parseFormat = "總閱讀時數超過 %d%s%s";
                        break;
                    case "own_books":
                    case "annual_own_books":
                        parseFormat = "書櫃藏書數量超過 %d%s%s";
                        break;
                    case "finished_books":
                    case "annual_finished_books":
                        parseFormat = "讀完超過 %d%s書籍%s";
                        break;
                    case "highlights":
                    case "annual_highlights":
                        parseFormat = "新增超過 %d%s劃線%s";
                        break;
                    case "ratings":
                    case "annual_ratings":
                        parseFormat = "對書籍評分超過 %d%s%s";
                        break;
                    case "affiliate_programs":
                    case "annual_affiliate_programs":
                        parseFormat = "AP 推書分潤超過 %d%s%s";
                        break;
                    case "playback_hours":
                    case "annual_playback_hours":
                        parseFormat = "聆聽有聲書超過 %d%s%s";
                        break;
                    default:
                        // Generic template for criteria names not listed above, with the same
                        // three arguments.
                        parseFormat = "超過 %d%s%s";
                }

                // As an example, for reading_hours with goal value 100 and level label X, the
                // result is 總閱讀時數超過 100, then the unit suffix, then （X）. If goal.value is not an
                // integer type, %d throws and the title stays empty.
                actionTitle = String.format(parseFormat,
                        this.badge.criteria().goal.value,
                        AppHelper.getUnitSuffix(this.badge.criteria().goal.unit),
                        "（" + this.badge.levelLabel() + "）");
            } catch (Exception e) {
                // The failure is only logged. The action view below is still shown, with the empty
                // title.
                e.printStackTrace();
            }

            ((TextView) views.actionView).setText(actionTitle);
            ((TextView) views.actionView).setVisibility(View.VISIBLE);

            /*If badge is owned, the action is enabled*/
            if (this.badge.isOwn()) {
                // Only a badge that is both owned and above level zero gets an enabled, visible
                // action row.
                views.rightRow.setEnabled(true);
                views.rightRow.setVisibility(View.VISIBLE);
            } else {
                // An achieved but unowned badge gets a disabled row, with its icon and text tinted
                // in the Tip color. The row's visibility is left as the layout sets it.
                views.rightRow.setEnabled(false);
                ((BasicIconImage) views.avatarImage).setColorFilter(this.getResources().getColor(R.color.Tip));
                ((TextView) views.stateB).setTextColor(this.getResources().getColor(R.color.Tip));
            }
        } else {
            ((TextView) views.stateA).setVisibility(View.INVISIBLE);
            // At level zero or below, the date is hidden and the row is disabled and tinted. The
            // action text keeps whatever the layout gives it.
            views.rightRow.setEnabled(false);
            ((BasicIconImage) views.avatarImage).setColorFilter(this.getResources().getColor(R.color.Tip));
            ((TextView) views.stateB).setTextColor(this.getResources().getColor(R.color.Tip));
        }
        // The description is set on every path, whatever the level or ownership.
        views.summaryText.setText(this.badge.description());
        // The listener is attached in every case. While rightRow is disabled, Android does not
        // deliver clicks to it.
        views.rightRow.setOnClickListener(new ActionClickListener(this, 27));
    }
}
