/*
 * Packs a small piece of UI work and its two inputs into a Runnable, so it can be handed to
 * runOnUiThread as SearchTask does. run switches on action and casts first and second to the pair
 * that branch expects. The pairs are search results for a list, a popup wrapper plus the clicked
 * view, a reader activity plus a fragment manager, or a fragment plus results or tags to show.
 * Search results reach the tag screen through action 0.
 */
package app.background;

import androidx.fragment.app.FragmentTransaction;
import app.binding.ProgressBarBinding;
import app.bookdetails.BookDetailsFragment;
import app.holder.MultiTypeHolder;
import app.library.popup.ItemClickHandler;
import app.library.popup.ItemClickPopup;
import app.library.popup.SorterChangeListener;
import app.library.popup.SortingChangeListener;
import app.library.popup.SortingPopupWindow;
import app.library.popup.SorterPopupWindow;
import app.reader.ui.ReadingFinishedFragment;
import app.reader.ui.SearchInBookFragment;
import app.search.SearchTextCallback;
import app.chart.BarValueFormatterBase;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.chip.Chip;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumTag;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;


/**
 * Runnable that performs one of several small actions with its two arguments,
 * selected by {@code action}.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run. Both the types of first and second and their meaning depend on
     * it. A value with no branch does nothing.
     */
    public final int action;
    /**
     * Usually an object that owns or wraps the real target. Several branches read its target field
     * to reach the popup or fragment.
     */
    public final Object first;
    /**
     * The data or view the branch applies, such as a results list, the clicked view, a
     * FragmentManager or a tag list.
     */
    public final Object second;

    public DispatchRunnable(int action, Object first, Object second) {
        this.action = action;
        this.first = first;
        this.second = second;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public final void run() {
        switch (action) {
            case 0:
                SearchTask task = (SearchTask)first;
                ArrayList results = (ArrayList)second;
                AddTaggedBooksFragment tagFragment = (AddTaggedBooksFragment)task.host.target;
                MultiTypeAdapter adapter = tagFragment.adapter;
                // The adapter takes the very list built by the search, replacing its earlier items
                // before refresh.
                adapter.items = results;
                adapter.refresh();
                // The empty view shows only when the search returned nothing: zero results give
                // VISIBLE, anything else GONE.
                tagFragment.binding.emptyView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
            return;
            // Actions 2, 3 and 4 differ only in the wrapper type that holds the popup. Each
            // forwards the clicked view to the popup's click handler and then dismisses, so the
            // handler runs while the popup is still shown.
            case 2:
            {
                    SearchTextCallback popupCallback = (SearchTextCallback) first;
                    View clickedView = (View) second;
                    ItemClickPopup itemPopup = (ItemClickPopup) popupCallback.target;
                    ((View.OnClickListener) itemPopup.clickHandler).onClick(clickedView);
                    itemPopup.dismiss();
                }
            return;
            case 3:
                BarValueFormatterBase formatterBase = (BarValueFormatterBase)first;
                View itemView = (View)second;
                ItemClickPopup clickPopup = (ItemClickPopup)formatterBase.target;
                ((View.OnClickListener)(ItemClickHandler)clickPopup.clickHandler).onClick(itemView);
                clickPopup.dismiss();
            return;
            case 4:
                MultiTypeHolder multiTypeHolder = (MultiTypeHolder)first;
                View menuView = (View)second;
                ItemClickPopup optionsPopup = (ItemClickPopup)multiTypeHolder.target;
                ((View.OnClickListener)optionsPopup.clickHandler).onClick(menuView);
                optionsPopup.dismiss();
            return;
            // Here the popup's anchor field is itself used as the click listener that receives the
            // chosen option.
            case 5:
                SearchTextCallback searchTextCallback = (SearchTextCallback)first;
                View optionView = (View)second;
                SorterPopupWindow popupWindow = (SorterPopupWindow)searchTextCallback.target;
                ((View.OnClickListener)popupWindow.anchor).onClick(optionView);
                popupWindow.dismiss();
            return;
            // Actions 6 and 7 use the same SortingPopupWindow type but cast its listener to
            // different interfaces, so the stored listener must match the action used.
            case 6:
                BarValueFormatterBase sortFormatter = (BarValueFormatterBase)first;
                View sortView = (View)second;
                SortingPopupWindow sortingPopup = (SortingPopupWindow)sortFormatter.target;
                ((SortingChangeListener)sortingPopup.listener).onChangeSorting(sortView);
                sortingPopup.dismiss();
            return;
            case 7:
                MultiTypeHolder sorterHolder = (MultiTypeHolder)first;
                View sorterView = (View)second;
                SortingPopupWindow sorterPopup = (SortingPopupWindow)sorterHolder.target;
                ((SorterChangeListener)sorterPopup.listener).sorterChanged(sorterView);
                sorterPopup.dismiss();
            return;
            case 11:
                {
                    ReaderActivity activity2 = (ReaderActivity) first;
                    FragmentManager fragmentManager = (FragmentManager) second;
                    int defaultValue = ReaderActivity.UNSET_STATE;
                    // The simple class name serves as both the fragment tag and the back-stack
                    // entry name, so the screen can be found or popped by that one name.
                    String ReadingFinishedDialog = ReadingFinishedFragment.class.getSimpleName();
                    MooBookItem item = activity2.bookItem;
                    ReadingFinishedFragment fragment = new ReadingFinishedFragment();
                    // The activity becomes the fragment's callback, and the current book is passed
                    // as a serializable argument under currentBook.
                    fragment.callback = activity2;
                    Bundle args2 = new Bundle();
                    args2.putSerializable("currentBook", item);
                    fragment.setArguments(args2);
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // replace removes whatever fragment sits in that container before adding this
                    // one. addToBackStack lets back undo the change.
                    transaction.replace(2131298007, fragment, ReadingFinishedDialog);
                    transaction.addToBackStack(ReadingFinishedDialog);
                    transaction.commit();
                    // commit only schedules the transaction, so progress is hidden possibly before
                    // the fragment actually appears.
                    activity2.showProgress(false);
                }
            return;
            case 12:
                {
                    SearchInBookFragment searchInBookFragment = (SearchInBookFragment) first;
                    ArrayList resultList2 = (ArrayList) second;
                    int defaultValue = ReaderActivity.UNSET_STATE;
                    // Results are appended, not replaced, so repeated calls accumulate them. The
                    // count is then refreshed and the footer progress hidden before a short toast.
                    searchInBookFragment.results.addAll(resultList2);
                    searchInBookFragment.updateResultCount();
                    ((ProgressBarBinding)searchInBookFragment.binding.footerBinding).rootLayout.setVisibility(View.GONE);
                    Toast.makeText(searchInBookFragment.getContext(), "\u641c\u5c0b\u5b8c\u7562", Toast.LENGTH_SHORT).show();
                }
            return;
            case 16:
                {
                    BookDetailsFragment fragment2 = (BookDetailsFragment) first;
                    List tags = (List) second;
                    // Adds one chip per tag in list order. An empty list adds none, and chips
                    // already in the container are kept.
                    for (int i = 0; i < tags.size(); i++) {
                        MooBizMuseumTag tag = (MooBizMuseumTag) tags.get(i);
                        // Inflating with a null parent ignores the layout root's layout_
                        // attributes, and addView then gives the chip the container's default
                        // layout params.
                        Chip chip = (Chip) ((LibraryBaseActivity) fragment2.getActivity()).getLayoutInflater().inflate(2131493185, null);
                        chip.setText(tag.name());
                        fragment2.binding.tagContainer.addView(chip);
                    }
                }
            return;
            // Actions 1, 8 to 10 and 13 to 15, negative values and values above 16 all land here.
            default:
                return;
        }
    }
}
