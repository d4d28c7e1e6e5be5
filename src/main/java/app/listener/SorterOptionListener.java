package app.listener;

import android.os.Handler;
import android.view.View;

import app.library.popup.ItemClickHandler;
import app.library.popup.ItemClickPopup;
import app.binding.IconThreeSorterBinding;

import com.bratatro.mooreader.ui.views.SorterOptionView;

/**
 * The shared listener of the sort options in an ItemClickPopup (kind 12, the tag screen's sorter,
 * whose tag holds an IconThreeSorterBinding). Works like the sorter popup's listener: the tapped
 * option stays active, its order (1 reversed, 0 normal) becomes its tag, and 300 ms later the
 * popup's clickHandler gets the click and the popup is dismissed.
 */
public final class SorterOptionListener implements ItemClickHandler {
    public final int kind;
    public final ItemClickPopup popup;

    public SorterOptionListener(ItemClickPopup popup, int kind) {
        this.popup = popup;
        this.kind = kind;
    }

    /** True once an option has been tapped. */
    @Override
    public boolean isSelectMode() {
        return popup.active;
    }

    @Override
    public void onItemClick(final View view, final int index) {
        popup.active = true;
        IconThreeSorterBinding binding = (IconThreeSorterBinding) popup.tag;
        SorterOptionView[] options = {binding.firstSorterOption, binding.secondSorterOption, binding.thirdSorterOption};
        for (SorterOptionView option : options) {
            if (view != option) {
                option.setActivated(false);
                option.updateViews();
            }
        }
        view.setTag(index);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((View.OnClickListener) popup.clickHandler).onClick(view);
                popup.dismiss();
            }
        }, 300L);
    }
}
