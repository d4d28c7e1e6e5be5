package app.chart;

import android.app.AlertDialog;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import app.binding.LibraryFilterBinding;
import app.bookshelf4.ActionClickListener2;
import app.bookshelf4.BookshelfViewModel;
import app.bookshelf4.DashboardFragment;
import app.library.popup.ItemClickHandler;
import app.library.popup.SorterPopupWindow;
import app.library.popup.SortingChangeListener;
import app.library.popup.SortingPopupWindow;
import app.binding.IconSorterBinding;

import com.bratatro.mooreader.ui.views.SorterOptionView;

/**
 * Serves several callbacks from one class. kind picks the behaviour, and target holds the object
 * that behaviour works on:
 * 10: TagManageFragment, handed to the tag list rows;
 * 13: DashboardFragment, the daily goal sheet's choice (select, selectCustom, onTextEntered);
 * 14: SorterPopupWindow with a LibraryFilterBinding, the shared listener of its sort options;
 * 15: SortingPopupWindow with an IconSorterBinding, the shared listener of its two sort options;
 * 24: AnnotationPopup, handed to the bookmark list.
 * Each method casts target to the type its kind expects, so a mismatched pairing fails with
 * ClassCastException when the callback fires.
 */
public final class BarValueFormatterBase implements ItemClickHandler {
    // Selects which of the shared callback behaviours this instance serves
    public final int kind;
    public final Object target;

    public BarValueFormatterBase(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 13: a preset daily goal, in minutes, as listed in the sheet's values.
     */
    public void select(String value) {
        DashboardFragment fragment = (DashboardFragment) target;
        BookshelfViewModel viewModel = fragment.viewModel2;
        viewModel.updateDailyGoal(Integer.parseInt(value));
    }

    /**
     * Kind 13: asks for the goal in minutes; the typed text goes to onTextEntered through
     * ActionClickListener2 kind 0.
     */
    public void selectCustom() {
        DashboardFragment fragment = (DashboardFragment) target;
        EditText editText = new EditText(fragment.getContext());
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
        builder.setView(editText);
        builder.setPositiveButton("確定", new ActionClickListener2(0, this, editText));
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Kind 13: the custom goal typed in the selectCustom dialog. Text that is not a whole number
     * (an empty field, a number past int) is printed and leaves the goal as it was.
     */
    public void onTextEntered(String text) {
        try {
            select(text);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by ActionClickListener kind 2 after it dismisses its dialog. Nothing pairs this class
     * with that listener, so no kind has a confirm step and this does nothing.
     */
    public void onConfirm() {
    }

    /**
     * Kind 14: true once onItemClick has run on the sorter popup, since that sets bound.
     */
    @Override
    public boolean isSelectMode() {
        if (kind == 15) {
            return ((SortingPopupWindow) target).checked;
        }
        return ((SorterPopupWindow) target).bound;
    }

    /**
     * Kind 14: marks the popup as having a selection, deactivates every sorter option except the
     * tapped view and stores the order (1 reversed, 0 normal) as its tag. 300 ms later the popup's
     * anchor gets the click and the popup is dismissed. new Handler() binds to the calling thread's
     * Looper, so this must run on a thread that has one.
     */
    @Override
    public void onItemClick(final View view, final int index) {
        if (kind == 15) {
            // Kind 15: the same steps on the two-option sorter, whose listener takes the choice.
            final SortingPopupWindow sortingPopup = (SortingPopupWindow) target;
            sortingPopup.checked = true;
            IconSorterBinding sorterBinding = (IconSorterBinding) sortingPopup.tagHolder;
            for (SorterOptionView option : new SorterOptionView[]{sorterBinding.firstSorterOption, sorterBinding.secondSorterOption}) {
                if (view != option) {
                    option.setActivated(false);
                    option.updateViews();
                }
            }
            view.setTag(index);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((SortingChangeListener) sortingPopup.listener).onChangeSorting(view);
                    sortingPopup.dismiss();
                }
            }, 300L);
            return;
        }
        final SorterPopupWindow popup = (SorterPopupWindow) target;
        popup.bound = true;
        LibraryFilterBinding binding = (LibraryFilterBinding) popup.binding;
        View[] options = {binding.contentLayout, binding.resultList, binding.resetButton,
                binding.confirmButton, (View) binding.includedHeader, (View) binding.includedFilterBar,
                binding.iconSecond, binding.sortListOne, binding.rootView, binding.categoryFilter,
                binding.dropDownToolbar, binding.iconThird, binding.sortListTwo};
        for (View option : options) {
            if (view != option) {
                ((SorterOptionView) option).setActivated(false);
                ((SorterOptionView) option).updateViews();
            }
        }
        view.setTag(index);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((View.OnClickListener) popup.anchor).onClick(view);
                popup.dismiss();
            }
        }, 300L);
    }
}
