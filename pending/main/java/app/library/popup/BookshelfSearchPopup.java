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
import app.search.SearchTextListener;

/**
 * Filter popup with three groups of check-marked rows, a keyword field and a result count. The
 * binding, presenter, setting and type must be set before any method here runs.
 */
public final class BookshelfSearchPopup extends PopupWindow implements View.OnClickListener, SearchTextListener {
    public LibraryFilterBinding binding;
    public View.OnClickListener clickListener;
    public BratatroGroupsFragment presenter;
    public BookshelfSetting setting;
    public String keyword;
    public BookshelfType type;
    public PopupDismissListener listener;

    public BookshelfSearchPopup(Context context) {
        super(context);
    }

    /**
     * Nothing happens per keystroke; the keyword is handled in afterTextChanged.
     */
    @Override // app.search.SearchTextListener
    public final void onTextChanged(String str) {
    }

    /**
     * Hides all eight marks first (8 is View.GONE, 0 View.VISIBLE), then shows one per group by
     * enum ordinal. An ordinal outside 0 to 2, or outside 0 to 1 for the archive filter, leaves
     * that group with no mark.
     */
    public final void applySettings(BookshelfSetting bookshelfSetting) {
        ((LinearLayout) this.binding.firstStateOption).findViewById(2131297117).setVisibility(8);
        ((LinearLayout) this.binding.loginTitle).findViewById(2131297119).setVisibility(8);
        ((LinearLayout) this.binding.navigationView).findViewById(2131297118).setVisibility(8);
        this.binding.cardContainer.findViewById(2131297078).setVisibility(8);
        ((LinearLayout) this.binding.pageLibrary).findViewById(2131297080).setVisibility(8);
        this.binding.hotspotLoading.findViewById(2131297079).setVisibility(8);
        ((LinearLayout) this.binding.pageSearch).findViewById(2131297096).setVisibility(8);
        ((LinearLayout) this.binding.loginBarcode).findViewById(2131297095).setVisibility(8);
        int ordinal = bookshelfSetting.installmentStateFilter.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    ((LinearLayout) this.binding.navigationView).findViewById(2131297118).setVisibility(0);
                }
            } else {
                ((LinearLayout) this.binding.loginTitle).findViewById(2131297119).setVisibility(0);
            }
        } else {
            ((LinearLayout) this.binding.firstStateOption).findViewById(2131297117).setVisibility(0);
        }
        int ordinal2 = bookshelfSetting.installmentCollectedFilter.ordinal();
        if (ordinal2 != 0) {
            if (ordinal2 != 1) {
                if (ordinal2 == 2) {
                    this.binding.hotspotLoading.findViewById(2131297079).setVisibility(0);
                }
            } else {
                ((LinearLayout) this.binding.pageLibrary).findViewById(2131297080).setVisibility(0);
            }
        } else {
            this.binding.cardContainer.findViewById(2131297078).setVisibility(0);
        }
        int ordinal3 = bookshelfSetting.archiveFilter.ordinal();
        if (ordinal3 != 0) {
            if (ordinal3 == 1) {
                ((LinearLayout) this.binding.loginBarcode).findViewById(2131297095).setVisibility(0);
            }
        } else {
            ((LinearLayout) this.binding.pageSearch).findViewById(2131297096).setVisibility(0);
        }
        // The keyword is stored before the field's text is set. A text-change callback carrying
        // the same text then counts as no change and does not refresh the presenter.
        this.keyword = bookshelfSetting.tagName;
        ((MooSearchView) this.binding.newFlag).setHint("請輸入關鍵字");
        ((MooSearchView) this.binding.newFlag).setText(this.keyword);
        updateCount(((Integer) ReaderUtils.countSettingsAndMagazineCategory(this.type, bookshelfSetting, null).first).intValue());
    }

    /**
     * Only a changed keyword marks the filter changed, writes the tag name and refreshes; the
     * count is updated on every call. The presenter must be the groups presenter, or the cast
     * fails.
     */
    @Override // app.search.SearchTextListener
    public final void afterTextChanged(Editable editable) {
        String obj = editable.toString();
        if (!obj.equals(this.keyword)) {
            this.keyword = obj;
            BaseBookshelfPresenter basePresenter = this.presenter.presenter;
            basePresenter.filterChanged = true;
            BratatroGroupsPresenter groupsPresenter = (BratatroGroupsPresenter) basePresenter;
            groupsPresenter.setting.tagName = obj;
            groupsPresenter.refresh();
        }
        // Counting errors are printed and swallowed, so typing carries on.
        try {
            updateCount(((Integer) ReaderUtils.countSettingsAndMagazineCategory(this.type, this.setting, null).first).intValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero uses its own string with no number. Any other count is formatted in, e.g. 3 puts "3"
     * into the second string.
     */
    public final void updateCount(int i) {
        if (i == 0) {
            TextView countView = (TextView) this.binding.btnAlgolia;
            countView.setText(countView.getContext().getString(2131821011));
            return;
        }
        TextView countView = (TextView) this.binding.btnAlgolia;
        countView.setText(countView.getContext().getString(2131821012, String.valueOf(i)));
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int id = view.getId();
        int i = 8;
        // Show the check mark only on the clicked row of its group.
        if (id == 2131296914 || view.getId() == 2131296916 || view.getId() == 2131296915) {
            ((LinearLayout) this.binding.firstStateOption).findViewById(2131297117).setVisibility(view.getId() == ((LinearLayout) this.binding.firstStateOption).getId() ? 0 : 8);
            ((LinearLayout) this.binding.loginTitle).findViewById(2131297119).setVisibility(view.getId() == ((LinearLayout) this.binding.loginTitle).getId() ? 0 : 8);
            ((LinearLayout) this.binding.navigationView).findViewById(2131297118).setVisibility(view.getId() == ((LinearLayout) this.binding.navigationView).getId() ? 0 : i);
        } else if (view.getId() == 2131296882 || view.getId() == 2131296884 || view.getId() == 2131296883) {
            this.binding.cardContainer.findViewById(2131297078).setVisibility(view.getId() == this.binding.cardContainer.getId() ? 0 : 8);
            ((LinearLayout) this.binding.pageLibrary).findViewById(2131297080).setVisibility(view.getId() == ((LinearLayout) this.binding.pageLibrary).getId() ? 0 : 8);
            this.binding.hotspotLoading.findViewById(2131297079).setVisibility(view.getId() == this.binding.hotspotLoading.getId() ? 0 : i);
        } else if (view.getId() == 2131297759 || view.getId() == 2131297758) {
            ((LinearLayout) this.binding.pageSearch).findViewById(2131297096).setVisibility(view.getId() == ((LinearLayout) this.binding.pageSearch).getId() ? 0 : 8);
            ((LinearLayout) this.binding.loginBarcode).findViewById(2131297095).setVisibility(view.getId() == ((LinearLayout) this.binding.loginBarcode).getId() ? 0 : i);
        }
        // The click is forwarded before counting, so any change the listener makes to the setting
        // is counted.
        this.clickListener.onClick(view);
        updateCount(((Integer) ReaderUtils.countSettingsAndMagazineCategory(this.type, this.setting, null).first).intValue());
    }
}
