/*
 * Filter popup that mirrors a BookshelfSetting in three groups of check marks, a keyword field and
 * a result count. applySettings redraws everything from a setting. afterTextChanged writes a
 * changed keyword into the groups presenter, saves it, reloads the shelf and takes the presenter's
 * setting back. onClick moves the check mark inside the clicked row's group and forwards the click
 * to clickListener. Each of these paths ends by recounting through ReaderUtils with the shared
 * type and setting, and updateCount writes the number into the count view.
 */
package app.library.popup;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.online.readmooinstallment.BratatroGroupsPresenter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.store.view.MooSearchView;

import app.binding.LibraryFilterBinding;
import app.bookshelf2.PopupDismissListener;
import app.bookshelf2.BratatroGroupsFragment;
import app.remote.ReaderUtils;
import search.SearchTextListener;

/**
 * Filter popup with three groups of check-marked rows, a keyword field and a result count. The
 * views, filterListener, bookshelfSetting and type must be set before any method here runs.
 */
public final class BookshelfSearchPopup extends PopupWindow implements View.OnClickListener, SearchTextListener {
    /**
     * Binding whose fields are cast to LinearLayout rows, to the MooSearchView keyword field and
     * to the TextView that shows the count.
     */
    public LibraryFilterBinding views;
    public View.OnClickListener clickListener;
    /**
     * Its presenter is cast to BratatroGroupsPresenter in afterTextChanged, so it must hold a
     * presenter of that type.
     */
    public BratatroGroupsFragment filterListener;
    public BookshelfSetting bookshelfSetting;
    /**
     * Last keyword taken in; afterTextChanged reloads only when the text differs from it.
     */
    public String searchText;
    /**
     * Passed with bookshelfSetting to the count helper on every recount.
     */
    public BookshelfType type;
    public PopupDismissListener dismissListener;

    public BookshelfSearchPopup(Context context) {
        super(context);
    }

    /**
     * Enter does nothing here; the keyword is handled in afterTextChanged.
     */
    @Override // search.SearchTextListener
    public final void onSearch(String str) {
    }

    /**
     * Hides all eight check marks first and then shows at most one per group, so no mark from an
     * earlier setting is left visible.
     */
    public final void applySettings(BookshelfSetting bookshelfSetting) {
        ((LinearLayout) this.views.contentLayout).findViewById(2131297117).setVisibility(View.GONE);
        ((LinearLayout) this.views.includedHeader).findViewById(2131297119).setVisibility(View.GONE);
        ((LinearLayout) this.views.includedFilterBar).findViewById(2131297118).setVisibility(View.GONE);
        this.views.sortListOne.findViewById(2131297078).setVisibility(View.GONE);
        ((LinearLayout) this.views.rootView).findViewById(2131297080).setVisibility(View.GONE);
        this.views.sortListTwo.findViewById(2131297079).setVisibility(View.GONE);
        ((LinearLayout) this.views.iconThird).findViewById(2131297096).setVisibility(View.GONE);
        ((LinearLayout) this.views.iconSecond).findViewById(2131297095).setVisibility(View.GONE);
        // Ordinal 0 marks the contentLayout row, 1 the includedHeader row and 2 the
        // includedFilterBar row; any other ordinal leaves the group unmarked. For example, ordinal
        // 1 shows only the includedHeader mark.
        int ordinal = bookshelfSetting.installmentStateFilter.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    ((LinearLayout) this.views.includedFilterBar).findViewById(2131297118).setVisibility(View.VISIBLE);
                }
            } else {
                ((LinearLayout) this.views.includedHeader).findViewById(2131297119).setVisibility(View.VISIBLE);
            }
        } else {
            ((LinearLayout) this.views.contentLayout).findViewById(2131297117).setVisibility(View.VISIBLE);
        }
        // Same scheme for the collected filter: 0 marks sortListOne, 1 rootView and 2 sortListTwo.
        int ordinal2 = bookshelfSetting.installmentCollectedFilter.ordinal();
        if (ordinal2 != 0) {
            if (ordinal2 != 1) {
                if (ordinal2 == 2) {
                    this.views.sortListTwo.findViewById(2131297079).setVisibility(View.VISIBLE);
                }
            } else {
                ((LinearLayout) this.views.rootView).findViewById(2131297080).setVisibility(View.VISIBLE);
            }
        } else {
            this.views.sortListOne.findViewById(2131297078).setVisibility(View.VISIBLE);
        }
        // The archive group has two rows: 0 marks iconThird, 1 marks iconSecond, and other
        // ordinals mark neither.
        int ordinal3 = bookshelfSetting.archiveFilter.ordinal();
        if (ordinal3 != 0) {
            if (ordinal3 == 1) {
                ((LinearLayout) this.views.iconSecond).findViewById(2131297095).setVisibility(View.VISIBLE);
            }
        } else {
            ((LinearLayout) this.views.iconThird).findViewById(2131297096).setVisibility(View.VISIBLE);
        }
        // searchText is set before the field's text, so text equal to the setting's tagName is not
        // treated as a new keyword.
        this.searchText = bookshelfSetting.tagName;
        ((MooSearchView) this.views.resultList).setHint("請輸入關鍵字");
        ((MooSearchView) this.views.resultList).setText(this.searchText);
        // The count is the first element of the pair the helper returns, with null as its third
        // argument.
        updateCount(ReaderUtils.countSettingsAndMagazineCategory(this.type, bookshelfSetting, null).first.intValue());
    }

    @Override // search.SearchTextListener
    public final void afterTextChanged(Editable editable) {
        // Compared as a string, so an edit that leaves the same text, such as retyping a deleted
        // letter, does not reload.
        String keyword = editable.toString();
        // When the keyword is unchanged the reload is skipped, but the count below is still
        // refreshed.
        if (!keyword.equals(this.searchText)) {
            this.searchText = keyword;
            BaseBookshelfPresenter basePresenter = this.filterListener.presenter;
            // The flag is raised on the presenter before the cast and the refresh below.
            basePresenter.loadingFlag = true;
            // This cast is outside the try, so a presenter of another type throws here, before
            // anything is saved.
            BratatroGroupsPresenter groupsPresenter = (BratatroGroupsPresenter) basePresenter;
            groupsPresenter.bookshelfSettings.tagName = keyword;
            groupsPresenter.applyFilter(); // saved, as refreshBookshelf's loadData reads the setting back from the store
            groupsPresenter.refreshBookshelf();
            this.bookshelfSetting = groupsPresenter.bookshelfSettings; // the one loadData read, which the count and 重設 take
        }
        // Only the recount is guarded: a failure in it just prints the stack trace, and the count
        // view keeps its old text.
        try {
            updateCount(ReaderUtils.countSettingsAndMagazineCategory(this.type, this.bookshelfSetting, null).first.intValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero picks a fixed string. Any other value, negatives included, fills a second string with
     * the number as text; for example, 12 is passed as "12".
     */
    public final void updateCount(int i) {
        if (i == 0) {
            TextView countView = (TextView) this.views.dropDownToolbar;
            countView.setText(countView.getContext().getString(2131821011));
            return;
        }
        TextView countView = (TextView) this.views.dropDownToolbar;
        countView.setText(countView.getContext().getString(2131821012, String.valueOf(i)));
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int id = view.getId();
        // Holds GONE; the third row of each group uses it as its hidden value.
        int i = View.GONE;
        // Show the check mark only on the clicked row of its group.
        if (id == 2131296914 || view.getId() == 2131296916 || view.getId() == 2131296915) {
            ((LinearLayout) this.views.contentLayout).findViewById(2131297117).setVisibility(view.getId() == ((LinearLayout) this.views.contentLayout).getId() ? View.VISIBLE : View.GONE);
            ((LinearLayout) this.views.includedHeader).findViewById(2131297119).setVisibility(view.getId() == ((LinearLayout) this.views.includedHeader).getId() ? View.VISIBLE : View.GONE);
            ((LinearLayout) this.views.includedFilterBar).findViewById(2131297118).setVisibility(view.getId() == ((LinearLayout) this.views.includedFilterBar).getId() ? View.VISIBLE : i);
        } else if (view.getId() == 2131296882 || view.getId() == 2131296884 || view.getId() == 2131296883) {
            // Second group: the mark shows only on the row whose id equals the clicked view's id.
            this.views.sortListOne.findViewById(2131297078).setVisibility(view.getId() == this.views.sortListOne.getId() ? View.VISIBLE : View.GONE);
            ((LinearLayout) this.views.rootView).findViewById(2131297080).setVisibility(view.getId() == ((LinearLayout) this.views.rootView).getId() ? View.VISIBLE : View.GONE);
            this.views.sortListTwo.findViewById(2131297079).setVisibility(view.getId() == this.views.sortListTwo.getId() ? View.VISIBLE : i);
        } else if (view.getId() == 2131297759 || view.getId() == 2131297758) {
            ((LinearLayout) this.views.iconThird).findViewById(2131297096).setVisibility(view.getId() == ((LinearLayout) this.views.iconThird).getId() ? View.VISIBLE : View.GONE);
            ((LinearLayout) this.views.iconSecond).findViewById(2131297095).setVisibility(view.getId() == ((LinearLayout) this.views.iconSecond).getId() ? View.VISIBLE : i);
        }
        // Clicks whose ids fall outside all three groups skip the mark updates but are still
        // forwarded and recounted.
        this.clickListener.onClick(view);
        // The count is taken after the forwarded listener returns, from the setting this popup
        // holds at that moment.
        updateCount(ReaderUtils.countSettingsAndMagazineCategory(this.type, this.bookshelfSetting, null).first.intValue());
    }
}
