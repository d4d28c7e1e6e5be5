/*
 * Routes clicks from many screens through one View.OnClickListener. Each instance pairs an integer
 * kind with a target object. onClick switches on the kind, casts the target to the type that
 * branch expects, and then forwards the tap, finishes an activity, dismisses a popup, or opens a
 * dialog or activity. Holder targets reach their real listener through the adapter they keep,
 * while fragment, dialog and activity targets are called directly. Kind and target are fixed at
 * construction, so a mismatch between them only shows up at click time, as a ClassCastException.
 */
package app.galvilix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.achievement.badge.BadgeDetailsActivity;
import com.bratatro.mooreader.library.achievement.badge.MyBadgesActivity;
import com.bratatro.mooreader.library.achievement.badge.ShareBadgeActivity;
import com.bratatro.mooreader.library.achievement.highlight.MyHighlightsActivity;
import com.bratatro.mooreader.library.achievement.record.DailyGoalsActivity;
import com.bratatro.mooreader.library.achievement.record.FinishedRecordsActivity;
import com.bratatro.mooreader.library.achievement.record.audiobook.FinishedAudiobookRecordsActivity;
import com.bratatro.mooreader.library.user.appsetting.CoverStatusActivity;
import com.bratatro.mooservice.model.v3.BratatroBadge;

import java.util.ArrayList;
import java.util.Objects;

import app.badge.AnnualBadgeFragment;
import app.badges.BadgeFragment;
import app.badges.BadgeViewHolder;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import app.bookshelf6.Refreshable;
import app.bookshelf6.UnlimitedsBookshelfSearchFragment;
import app.bookshelf7.FooterViewHolder;
import android.util.Pair;
import app.highlights.CollectedHighlightsFragment;
import app.highlights.HighlightsByTimeFragment;
import app.highlights.MyHighlightsByBookFragment;
import app.library.popup.SortingPopupWindow;
import app.library.popup.SorterPopupWindow;
import logging.Logger2;
import app.records.DailyGoalDatePickerDialog;
import app.records.DatePickerDialog;
import app.records.StatisticsChartFragment;
import app.records.YearMonthPickerDialog;
import app.records.YearPickerDialogFragment;
import app.review2.ReviewDialogFragment;
import app.utils.AppHelper;
import audiobook.ui.AudiobookStatisticsChartFragment;
import highlights.BookActionDialog;

public final class BadgeClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 23 have their own cases, and every other value,
     * negatives included, falls to the footer refresh branch.
     */
    public final int kind;
    /**
     * The object that the chosen branch casts and acts on. Its runtime type must match the kind:
     * for example a BadgeHolder for kind 2, or a StatisticsChartFragment for kind 16.
     */
    public final Object target;

    public BadgeClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((CardClickListener) (Fragment) ((ImageTextHolder) target).binding.listener).onCardClicked(view);
                return;
            case 1:
                // The adapter listener is cast to MyBadgesActivity, which must implement
                // ReadBadgeListener. A null listener makes the tap a no-op instead of throwing.
                ReadBadgeListener readBadgeListener = (MyBadgesActivity) ((TitleIconHolder) target).binding.listener;
                if (readBadgeListener != null) {
                    readBadgeListener.onReadBadgeClicked(view);
                    return;
                }
                return;
            case 2:
                // Top-badge taps go to the BadgeListAdapter's hostActivity. When no host is set,
                // the click is ignored.
                TopBadgeListener topBadgeListener = ((BadgeHolder) target).binding.hostActivity;
                if (topBadgeListener != null) {
                    topBadgeListener.onTopBadgeClicked(view);
                    return;
                }
                return;
            case 3:
                CoverStatusActivity coverStatusActivity = (CoverStatusActivity) target;
                int defaultResult = CoverStatusActivity.DEFAULT_VALUE;
                // Result code 0 is Activity.RESULT_CANCELED, so the calling activity receives a
                // cancelled result. Kinds 7, 12, 14 and 21 close their screens without setting any
                // result.
                coverStatusActivity.setResult(0);
                coverStatusActivity.finish();
                return;
            case 4:
                // The adapter listener must be the AnnualBadgeFragment. All badges of its groups
                // are flattened into one list, which is sent whole, with initialIndex marking the
                // tapped badge's position in it.
                AnnualBadgeFragment annualBadgeFragment = (AnnualBadgeFragment) ((app.badge.BadgeViewHolder) target).adapter.listener;
                annualBadgeFragment.getClass();
                try {
                    ArrayList flattenBadges = AppHelper.flattenBadges(annualBadgeFragment.badgeGroups);
                    Intent intent = new Intent(annualBadgeFragment.getContext(), BadgeDetailsActivity.class);
                    // The tapped view's tag must be the BratatroBadge it shows. A wrong or missing
                    // tag throws inside the try, which only prints a stack trace, so nothing
                    // opens.
                    BratatroBadge bratatroBadge = (BratatroBadge) view.getTag();
                    Bundle bundle = new Bundle();
                    int initialIndex = 0;
                    // The loop has no break, so the last matching id wins, and an unmatched id
                    // leaves initialIndex at 0. Example: flattened ids 7, 9 and 12 with a tapped
                    // badge of id 9 give initialIndex 1.
                    for (int index = 0; index < flattenBadges.size(); index++) {
                        if (((BratatroBadge) flattenBadges.get(index)).id() == bratatroBadge.id()) {
                            initialIndex = index;
                        }
                    }
                    bundle.putSerializable("badges", flattenBadges);
                    bundle.putInt("initialIndex", initialIndex);
                    intent.putExtras(bundle);
                    annualBadgeFragment.startActivity(intent);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 5:
                // Only a BadgeFragment listener is accepted; with no listener the tap does
                // nothing.
                Fragment fragment = (BadgeFragment) ((BadgeViewHolder) target).adapter.listener;
                if (fragment != null) {
                    try {
                        // The tag must be a BratatroBadge. Any failure while building or starting
                        // the share intent is caught and printed, so the tap then has no visible
                        // effect.
                        BratatroBadge sharedBadge = (BratatroBadge) view.getTag();
                        Intent shareIntent = new Intent(fragment.getContext(), ShareBadgeActivity.class);
                        Bundle shareBundle = new Bundle();
                        shareBundle.putSerializable("badge", sharedBadge);
                        shareBundle.putBoolean("directShare", false);
                        shareIntent.putExtras(shareBundle);
                        fragment.startActivity(shareIntent);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                return;
            // Kinds 6 to 10 forward straight to the target or to its presenter, with no null
            // checks on either.
            case 6:
                ((BookActionDialog) target).handleClick();
                return;
            case 7:
                int defaultTab = MyHighlightsActivity.DEFAULT_TAB;
                ((MyHighlightsActivity) target).finish();
                return;
            case 8:
                ((CollectedHighlightsFragment) target).presenter.handleCollectedClick();
                return;
            case 9:
                ((MyHighlightsByBookFragment) target).presenter.loadFirstPage();
                return;
            case 10:
                ((HighlightsByTimeFragment) target).presenter.handleTimeClick();
                return;
            case 11:
                BaseLibraryFragment baseFragment = (BaseLibraryFragment) target;
                // getActivity returns null once the fragment is detached; this check keeps a late
                // click from throwing.
                if (baseFragment.getActivity() != null) {
                    baseFragment.getActivity().finish();
                    return;
                }
                return;
            case 12:
                DailyGoalsActivity dailyGoalsActivity = (DailyGoalsActivity) target;
                int initialPage = DailyGoalsActivity.defaultPage;
                dailyGoalsActivity.finish();
                return;
            case 13:
                DailyGoalDatePickerDialog dailyGoalDatePickerDialog = (DailyGoalDatePickerDialog) target;
                Objects.toString(view.getTag());
                Logger2.logDebug();
                // tag holds the date as "year/month/day"
                String[] dateParts = view.getTag().toString().split("/");
                // split must yield at least three numeric parts. Fewer parts throw
                // ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException;
                // nothing here catches either. The parts reach the model in tag order.
                dailyGoalDatePickerDialog.model.onItemChanged(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[2]));
                // Dismissing only after the model update means the dialog closes only when parsing
                // succeeded.
                dailyGoalDatePickerDialog.dismiss();
                return;
            case 14:
                FinishedRecordsActivity finishedRecordsActivity = (FinishedRecordsActivity) target;
                int defaultPage = FinishedRecordsActivity.defaultPage;
                finishedRecordsActivity.finish();
                return;
            case 15:
                Pair familyGroupInfo = (Pair) ((DatePickerDialog) target).titleView.getTag();
                return;
            case 16:
                StatisticsChartFragment statisticsChartFragment = (StatisticsChartFragment) target;
                // The chart type picks the picker: 0 opens a DailyGoalDatePickerDialog, 1 a
                // YearPickerDialogFragment and 2 a YearMonthPickerDialog. Each is wired to the
                // fragment's tooltipHelper, so the chosen period goes back to that helper. Any
                // other type does nothing.
                int chartType = statisticsChartFragment.type;
                if (chartType == 0) {
                    DailyGoalDatePickerDialog datePickerDialog = new DailyGoalDatePickerDialog();
                    datePickerDialog.model = statisticsChartFragment.tooltipHelper;
                    // The fragment's context must be a LibraryBaseActivity to reach its support
                    // FragmentManager. A detached fragment has a null context and throws here.
                    datePickerDialog.show(((LibraryBaseActivity) statisticsChartFragment.getContext()).getSupportFragmentManager(), "Dialog");
                    return;
                }
                if (chartType == 1) {
                    YearPickerDialogFragment yearPickerDialogFragment = new YearPickerDialogFragment();
                    yearPickerDialogFragment.callback = statisticsChartFragment.tooltipHelper;
                    yearPickerDialogFragment.show(((LibraryBaseActivity) statisticsChartFragment.getContext()).getSupportFragmentManager(), "Dialog");
                    return;
                }
                if (chartType == 2) {
                    YearMonthPickerDialog yearMonthPickerDialog = new YearMonthPickerDialog();
                    yearMonthPickerDialog.model = statisticsChartFragment.tooltipHelper;
                    yearMonthPickerDialog.show(((LibraryBaseActivity) statisticsChartFragment.getContext()).getSupportFragmentManager(), "Dialog");
                    return;
                }
                return;
            case 17:
                ((SortingPopupWindow) target).dismiss();
                return;
            case 18:
                ((SorterPopupWindow) target).dismiss();
                return;
            case 19:
                ((SorterPopupWindow) target).dismiss();
                return;
            case 20:
                AudiobookStatisticsChartFragment audiobookStatisticsChartFragment = (AudiobookStatisticsChartFragment) target;
                // Uses the same picker choice as kind 16, applied to the audiobook chart, with the
                // same LibraryBaseActivity host requirement.
                int audiobookChartType = audiobookStatisticsChartFragment.type;
                if (audiobookChartType == 0) {
                    DailyGoalDatePickerDialog audiobookDatePickerDialog = new DailyGoalDatePickerDialog();
                    audiobookDatePickerDialog.model = audiobookStatisticsChartFragment.tooltipHelper;
                    audiobookDatePickerDialog.show(((LibraryBaseActivity) audiobookStatisticsChartFragment.getContext()).getSupportFragmentManager(), "Dialog");
                    return;
                }
                if (audiobookChartType == 1) {
                    YearPickerDialogFragment audiobookYearPicker = new YearPickerDialogFragment();
                    audiobookYearPicker.callback = audiobookStatisticsChartFragment.tooltipHelper;
                    audiobookYearPicker.show(((LibraryBaseActivity) audiobookStatisticsChartFragment.getContext()).getSupportFragmentManager(), "Dialog");
                    return;
                }
                if (audiobookChartType == 2) {
                    YearMonthPickerDialog audiobookYearMonthPicker = new YearMonthPickerDialog();
                    audiobookYearMonthPicker.model = audiobookStatisticsChartFragment.tooltipHelper;
                    audiobookYearMonthPicker.show(((LibraryBaseActivity) audiobookStatisticsChartFragment.getContext()).getSupportFragmentManager(), "Dialog");
                    return;
                }
                return;
            case 21:
                FinishedAudiobookRecordsActivity finishedAudiobookRecordsActivity = (FinishedAudiobookRecordsActivity) target;
                int defaultIndex = FinishedAudiobookRecordsActivity.DEFAULT_INDEX;
                finishedAudiobookRecordsActivity.finish();
                return;
            case 22:
                ((ReviewDialogFragment) target).onClick(view);
                return;
            case 23:
                ((UnlimitedsBookshelfSearchFragment) target).onSearchAction();
                return;
            default:
                // Every unlisted kind expects a FooterViewHolder here. A holder without a
                // Refreshable ignores the tap.
                Refreshable refreshable = ((FooterViewHolder) target).listener;
                if (refreshable != null) {
                    refreshable.onRefresh();
                    return;
                }
                return;
        }
    }
}
