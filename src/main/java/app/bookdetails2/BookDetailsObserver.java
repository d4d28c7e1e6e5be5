/*
 * Turns LiveData emissions into updates of an UnlimitedBookDetailsFragment, one observer per
 * stream, with the constructor's mode choosing how the value is cast and handled. Most modes read
 * a Resource and branch on its status ordinal. They either replace the content of one fragment row
 * (rowThree, rowFour or rowFive) with an inflated layout, the table of contents, reviews or
 * highlight items, or they change tab visibility and the rating tab title. Modes 6 and 7 take a
 * Boolean and start a reload in the review view model. The highlight items it builds wire
 * HighlightClickListener and ListClickListener back to the same fragment, and release cancels the
 * presenter's pending loader.
 */
package app.bookdetails2;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.bookdetails.Releasable;

import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsFragment;
import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsPresenter;
import com.bratatro.mooservice.model.v3.BratatroBlacklistItem;
import com.bratatro.mooservice.model.v3.json.BratatroToc;

import resource.Resource;

import compat.ColorResolver;

import model.HighlightData;
import model.ReadingGoalData;
import model.ReadingHistory;

import app.download.Cancellable;

import java.util.ArrayList;

public final class BookDetailsObserver implements Releasable, Observer {
    /**
     * Selects the branch of onChanged and must match what the observed LiveData emits. Each branch
     * casts the value without checking: Resource for modes 1-5, 8 and the default, Boolean for 6
     * and 7. A mismatch throws ClassCastException.
     */
    public final int mode;
    public final UnlimitedBookDetailsFragment fragment;

    public BookDetailsObserver(UnlimitedBookDetailsFragment unlimitedBookDetailsFragment, int mode) {
        this.mode = mode;
        this.fragment = unlimitedBookDetailsFragment;
    }

    @Override // androidx.lifecycle.Observer
    public void onChanged(Object value) {
        int currentMode = this.mode;
        UnlimitedBookDetailsFragment unlimitedBookDetailsFragment = this.fragment;
        // A null value is ignored by every mode, so only non-null emissions reach the fragment.
        switch (currentMode) {
            case 1:
                Resource resource1 = (Resource) value;
                // Only status ordinal 0 acts; every other status leaves the tabs as they are.
                if (resource1 != null && resource1.status.ordinal() == 0) {
                    unlimitedBookDetailsFragment.setTabVisibility(1);
                    return;
                }
                return;
            case 2:
                Resource resource2 = (Resource) value;
                if (resource2 != null && resource2.status.ordinal() == 0) {
                    // isEnabled is assigned before setChecked, so anything reacting to the switch
                    // change already sees the new flag; both read the same Boolean data.
                    unlimitedBookDetailsFragment.isEnabled = ((Boolean) resource2.data).booleanValue();
                    unlimitedBookDetailsFragment.binding.autoBuySwitch.setChecked(((Boolean) resource2.data).booleanValue());
                    return;
                }
                return;
            case 3:
                Resource resource3 = (Resource) value;
                if (resource3 != null) {
                    // Ordinal 0 fills the row from the TOC and ordinal 2 shows one layout.
                    // Ordinals 1 and 4 fall through to the error layout below, and ordinal 3 or
                    // anything above 4 returns without touching the row.
                    int ordinal3 = resource3.status.ordinal();
                    if (ordinal3 != 0) {
                        if (ordinal3 != 1) {
                            if (ordinal3 == 2) {
                                // Every path that adds to rowThree clears it first, so repeated
                                // emissions replace the row instead of stacking views.
                                unlimitedBookDetailsFragment.binding.rowThree.removeAllViews();
                                View loadingView3 = View.inflate(unlimitedBookDetailsFragment.context, 2131493425, null);
                                unlimitedBookDetailsFragment.binding.rowThree.addView(loadingView3);
                                return;
                            }
                            if (ordinal3 != 4) {
                                return;
                            }
                        }
                        unlimitedBookDetailsFragment.binding.rowThree.removeAllViews();
                        View errorView3 = View.inflate(unlimitedBookDetailsFragment.context, 2131493424, null);
                        // Unlike mode 4, this layout keeps its own text; resource3.message is
                        // never shown here.
                        errorView3.findViewById(2131296391).setOnClickListener(new FavorClickListener(unlimitedBookDetailsFragment, 12));
                        unlimitedBookDetailsFragment.binding.rowThree.addView(errorView3);
                    } else {
                        BratatroToc toc = (BratatroToc) resource3.data;
                        // Null data and a TOC whose getLabel() is null both get the empty layout
                        // with the string-resource text instead of addTocItems.
                        if (toc != null && toc.getLabel() != null) {
                            unlimitedBookDetailsFragment.binding.rowThree.removeAllViews();
                            unlimitedBookDetailsFragment.addTocItems(toc);
                        } else {
                            unlimitedBookDetailsFragment.binding.rowThree.removeAllViews();
                            View emptyView3 = View.inflate(unlimitedBookDetailsFragment.context, 2131493423, null);
                            ((TextView) emptyView3.findViewById(2131298846)).setText(unlimitedBookDetailsFragment.getString(2131821503));
                            unlimitedBookDetailsFragment.binding.rowThree.addView(emptyView3);
                        }
                    }
                }
                return;
            case 4:
                Resource resource4 = (Resource) value;
                if (resource4 != null) {
                    // Same status routing as mode 3 (0 content, 2 one layout, 1 and 4 the error
                    // layout, others ignored), but applied to rowFive.
                    int ordinal4 = resource4.status.ordinal();
                    if (ordinal4 != 0) {
                        if (ordinal4 != 1) {
                            if (ordinal4 == 2) {
                                unlimitedBookDetailsFragment.binding.rowFive.removeAllViews();
                                View loadingView4 = View.inflate(unlimitedBookDetailsFragment.context, 2131493425, null);
                                unlimitedBookDetailsFragment.binding.rowFive.addView(loadingView4);
                                return;
                            }
                            if (ordinal4 != 4) {
                                return;
                            }
                        }
                        String message4 = resource4.message;
                        unlimitedBookDetailsFragment.binding.rowFive.removeAllViews();
                        View errorView4 = View.inflate(unlimitedBookDetailsFragment.context, 2131493424, null);
                        errorView4.findViewById(2131296391).setOnClickListener(new FavorClickListener(unlimitedBookDetailsFragment, 11));
                        // A null or empty message leaves the layout's own text in place; only a
                        // non-empty message replaces it.
                        if (message4 != null && !message4.isEmpty()) {
                            ((TextView) errorView4.findViewById(2131298848)).setText(message4);
                        }
                        unlimitedBookDetailsFragment.binding.rowFive.addView(errorView4);
                    } else {
                        // Rendering is left to showReviews; this branch does not clear rowFive
                        // itself, unlike the other statuses.
                        unlimitedBookDetailsFragment.showReviews((ReadingHistory) resource4.data);
                    }
                }
                return;
            case 5:
                Resource resource5 = (Resource) value;
                if (resource5 != null) {
                    Object data = resource5.data;
                    // Routes rowFour like modes 3 and 4; data is read once up front because how it
                    // is cast depends on which status branch runs.
                    int ordinal5 = resource5.status.ordinal();
                    if (ordinal5 != 0) {
                        if (ordinal5 != 1) {
                            if (ordinal5 == 2) {
                                unlimitedBookDetailsFragment.binding.rowFour.removeAllViews();
                                View loadingView5 = View.inflate(unlimitedBookDetailsFragment.context, 2131493425, null);
                                unlimitedBookDetailsFragment.binding.rowFour.addView(loadingView5);
                                return;
                            }
                            if (ordinal5 != 4) {
                                return;
                            }
                        }
                        String message5 = resource5.message;
                        // In the error statuses of this mode, non-null data is an Integer count,
                        // not a ReadingGoalData. The count only updates the tab title, and any
                        // message goes to showHighlightMessage, with the container left alone. The
                        // error view appears only when there is no data and there is a message.
                        // With neither, nothing changes.
                        if (data != null) {
                            if (message5 != null) {
                                unlimitedBookDetailsFragment.showEmptyState(message5);
                            }
                            int count = (Integer) data;
                            // The count is capped in the title: 1500 gives the prefix plus
                            // "(999+)", 42 gives "(42)", and 999 itself still prints "(999)".
                            if (count > 999) {
                                unlimitedBookDetailsFragment.ratingTabTitle = unlimitedBookDetailsFragment.getString(2131821517) + "(999+)";
                            } else {
                                unlimitedBookDetailsFragment.ratingTabTitle = unlimitedBookDetailsFragment.getString(2131821517) + "(" + count + ")";
                            }
                            // refreshTabs runs after ratingTabTitle is assigned, so it works from
                            // the new title.
                            unlimitedBookDetailsFragment.refreshTabs();
                        } else if (message5 != null) {
                            unlimitedBookDetailsFragment.binding.rowFour.removeAllViews();
                            View errorView5 = View.inflate(unlimitedBookDetailsFragment.context, 2131493424, null);
                            errorView5.findViewById(2131296391).setOnClickListener(new FavorClickListener(unlimitedBookDetailsFragment, 9));
                            // An empty message still shows the error view, just with the layout's
                            // default text.
                            if (!message5.isEmpty()) {
                                ((TextView) errorView5.findViewById(2131298848)).setText(message5);
                            }
                            unlimitedBookDetailsFragment.binding.rowFour.addView(errorView5);
                        }
                    } else {
                        ReadingGoalData page = (ReadingGoalData) data;
                        // Null data and a page with no records both call showEmptyState with an
                        // empty string; page.records must be non-null because isEmpty is called on
                        // it directly.
                        if (page == null) {
                            unlimitedBookDetailsFragment.showEmptyState("");
                        } else {
                            ArrayList items = page.records;
                            if (items.isEmpty()) {
                                unlimitedBookDetailsFragment.showEmptyState("");
                            } else {
                                // Cleared once before the loop, so each emission rebuilds the
                                // whole list of items.
                                unlimitedBookDetailsFragment.binding.rowFour.removeAllViews();
                                for (HighlightData highlightData : (ArrayList<HighlightData>) items) {
                                    View itemView = View.inflate(unlimitedBookDetailsFragment.context, 2131493428, null);
                                    ((TextView) itemView.findViewById(2131298842)).setText(highlightData.date);
                                    ((TextView) itemView.findViewById(2131298860)).setText(highlightData.content);
                                    // Each item gets three listeners for the same HighlightData.
                                    // Mode 0 on this child opens the highlight sheet, and modes 1
                                    // and 2 (set below) go on the two icons.
                                    itemView.findViewById(2131297337).setOnClickListener(new HighlightClickListener(unlimitedBookDetailsFragment, highlightData, 0));
                                    ((TextView) itemView.findViewById(2131298901)).setText(String.valueOf(highlightData.likeCount));
                                    ((TextView) itemView.findViewById(2131298833)).setText(String.valueOf(highlightData.collectCount));
                                    // The first icon's look keys on note, the same field
                                    // HighlightClickListener mode 1 reads to choose between
                                    // deleting and posting, so the icon and the click action stay
                                    // in step. Non-null note gets one drawable tinted from a color
                                    // resource; null gets the other tinted from a theme attribute.
                                    if (highlightData.note != null) {
                                        ((ImageView) itemView.findViewById(2131297340)).setImageResource(2131231459);
                                        ((ImageView) itemView.findViewById(2131297340))
                                                .setColorFilter(ColorResolver.getColor(unlimitedBookDetailsFragment.getContext(), 2131099921));
                                    } else {
                                        ((ImageView) itemView.findViewById(2131297340)).setImageResource(2131231458);
                                        // resolveAttribute with resolveRefs true follows
                                        // references to a final value, whose data field is then
                                        // used directly as the tint color.
                                        TypedValue likeTint = new TypedValue();
                                        unlimitedBookDetailsFragment.getContext().getTheme().resolveAttribute(2130772205, likeTint, true);
                                        ((ImageView) itemView.findViewById(2131297340)).setColorFilter(likeTint.data);
                                    }
                                    // Same scheme for the second icon, keyed on location, the
                                    // field HighlightClickListener mode 2 passes to deleteCollect.
                                    if (highlightData.location != null) {
                                        ((ImageView) itemView.findViewById(2131297313)).setImageResource(2131231371);
                                        ((ImageView) itemView.findViewById(2131297313))
                                                .setColorFilter(ColorResolver.getColor(unlimitedBookDetailsFragment.getContext(), 2131099921));
                                    } else {
                                        ((ImageView) itemView.findViewById(2131297313)).setImageResource(2131231370);
                                        TypedValue collectTint = new TypedValue();
                                        unlimitedBookDetailsFragment.getContext().getTheme().resolveAttribute(2130772205, collectTint, true);
                                        ((ImageView) itemView.findViewById(2131297313)).setColorFilter(collectTint.data);
                                    }
                                    itemView.findViewById(2131297340).setOnClickListener(new HighlightClickListener(unlimitedBookDetailsFragment, highlightData, 1));
                                    itemView.findViewById(2131297313).setOnClickListener(new HighlightClickListener(unlimitedBookDetailsFragment, highlightData, 2));
                                    unlimitedBookDetailsFragment.binding.rowFour.addView(itemView);
                                }
                                // The footer is appended only when page.complete is true. Its
                                // click hands the whole records list to ListClickListener mode 0,
                                // which reads the first element; the list is known to be non-empty
                                // at this point.
                                if (page.complete) {
                                    View moreView = View.inflate(unlimitedBookDetailsFragment.context, 2131493420, null);
                                    moreView.findViewById(2131298865).setVisibility(View.GONE);
                                    ((TextView) moreView.findViewById(2131298871)).setText(unlimitedBookDetailsFragment.getString(2131821502));
                                    moreView.setOnClickListener(new ListClickListener(unlimitedBookDetailsFragment, items, 0));
                                    unlimitedBookDetailsFragment.binding.rowFour.addView(moreView);
                                }
                                // Here the tab title comes straight from page.cursor, not from a
                                // count as in the non-zero statuses.
                                unlimitedBookDetailsFragment.ratingTabTitle = page.cursor;
                                unlimitedBookDetailsFragment.refreshTabs();
                            }
                        }
                    }
                }
                return;
            case 6:
                Boolean bool = (Boolean) value;
                // Only Boolean.TRUE starts loadReviews; false and null do nothing. setValue on
                // errorState is allowed because LiveData delivers onChanged on the main thread.
                if (bool != null && bool.booleanValue()) {
                    unlimitedBookDetailsFragment.reviewViewModel.loadReviews();
                    unlimitedBookDetailsFragment.reviewViewModel.errorState.setValue(null);
                    return;
                }
                return;
            case 7:
                Boolean bool2 = (Boolean) value;
                // Same as mode 6, but it starts loadHighlights.
                if (bool2 != null && bool2.booleanValue()) {
                    unlimitedBookDetailsFragment.reviewViewModel.loadHighlights();
                    unlimitedBookDetailsFragment.reviewViewModel.errorState.setValue(null);
                    return;
                }
                return;
            case 8:
                Resource resource8 = (Resource) value;
                if (resource8 != null) {
                    int ordinal8 = resource8.status.ordinal();
                    // Ordinal 0 adds the rule and re-renders, ordinal 2 sets tab visibility 3, and
                    // every other ordinal sets it back to 1.
                    if (ordinal8 != 0) {
                        if (ordinal8 != 2) {
                            unlimitedBookDetailsFragment.setTabVisibility(1);
                            return;
                        } else {
                            unlimitedBookDetailsFragment.setTabVisibility(3);
                            return;
                        }
                    } else {
                        unlimitedBookDetailsFragment.setTabVisibility(1);
                        // The data must be a BratatroBlacklistItem. After the rule is added,
                        // showReviews is called again with the fragment's stored reviewPage.
                        unlimitedBookDetailsFragment.reviewTextResolver.addRule((BratatroBlacklistItem) resource8.data);
                        unlimitedBookDetailsFragment.showReviews(unlimitedBookDetailsFragment.reviewPage);
                        return;
                    }
                } else {
                    return;
                }
            default:
                // Any mode not in 1-8 (for example 0 or 9) lands here. It mirrors mode 8 but
                // removes a rule keyed by the data's string form.
                Resource resource9 = (Resource) value;
                if (resource9 != null) {
                    int ordinal9 = resource9.status.ordinal();
                    if (ordinal9 != 0) {
                        if (ordinal9 != 2) {
                            unlimitedBookDetailsFragment.setTabVisibility(1);
                            return;
                        } else {
                            unlimitedBookDetailsFragment.setTabVisibility(3);
                            return;
                        }
                    } else {
                        unlimitedBookDetailsFragment.setTabVisibility(1);
                        unlimitedBookDetailsFragment.reviewTextResolver.removeRule(resource9.data.toString());
                        unlimitedBookDetailsFragment.showReviews(unlimitedBookDetailsFragment.reviewPage);
                        return;
                    }
                } else {
                    return;
                }
        }
    }

    @Override
    public void release() {
        // Acts only when the presenter holds a loader; with none, nothing is cancelled and the
        // cover's loading indicator is left as it is.
        UnlimitedBookDetailsPresenter unlimitedBookDetailsPresenter = this.fragment.presenter;
        Cancellable cancellable = unlimitedBookDetailsPresenter.loader;
        if (cancellable != null) {
            cancellable.cancel();
            // The indicator is hidden through the presenter's own fragment reference, after cancel
            // has been called.
            unlimitedBookDetailsPresenter.fragment.binding.coverView.setLoadingVisible(false);
        }
    }
}
