package app.databinding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.store.view.MooSearchView;

/**
 * The views of the add-books-to-tag screen (AddTaggedBooksFragment): the cancel button, the
 * empty-list layout, the result list, the search box, the confirm button, the title and the
 * status text, which shows how many books are selected.
 */
public final class FragmentTaggedBooksEditBinding {
    public final RelativeLayout root;
    public final BasicIconImage cancelButton;
    public final LinearLayout emptyView;
    public final RecyclerView contentList;
    public final MooSearchView searchView;
    public final TextView confirmButton;
    public final TextView titleView;
    public final TextView selectedCountText;

    public FragmentTaggedBooksEditBinding(RelativeLayout root, BasicIconImage cancelButton, LinearLayout emptyView,
            RecyclerView contentList, MooSearchView searchView, TextView confirmButton, TextView titleView,
            TextView statusView) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.emptyView = emptyView;
        this.contentList = contentList;
        this.searchView = searchView;
        this.confirmButton = confirmButton;
        this.titleView = titleView;
        this.selectedCountText = statusView;
    }
}
