/*
 * Handles clicks on the collection screen, with one class serving several buttons through an
 * action code. Action 0 closes with a canceled result, action 1 reloads the reservations, and
 * action 2 builds and shows a full-screen sort popup. Any other code, such as the 3 that
 * CollectionObserver gives the empty-list button, closes with result code 70215. The popup path
 * inflates its layout, checks every required view, wires the four sort options to one shared
 * dispatcher, marks the current sort mode and shows the window.
 */
package app.borrow2;

import app.library.popup.SortingPopupWindow;

import app.dispatch.KindDispatcher;
import app.oblanex.ViewTransformer;
import app.bookshelf3.DismissHandler;
import app.galvilix.BadgeClickListener;
import app.support.ReaderUtils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.user.moobiz.MooBizUserCollectionActivity;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;
import com.bratatro.mooreader.ui.views.SorterOptionView;

public final class CollectionClickListener implements View.OnClickListener {
    public final int action;
    public final MooBizUserCollectionActivity activity;

    public CollectionClickListener(MooBizUserCollectionActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int i;
        MooBizUserCollectionActivity activity = this.activity;
        
        switch (this.action) {
            case 0:
                i = MooBizUserCollectionActivity.initialSortMode;
                // 0 equals Activity.RESULT_CANCELED.
                activity.setResult(0);
                activity.finish();
                break;
                
            case 1:
                // This is also the retry action of the error panel that CollectionObserver wires
                // up.
                activity.viewModel.loadReservations();
                break;
                
            case 2: {
                // Inflate and configure popup window
                int sortMode = activity.sortMode;
                SortingPopupWindow popup = new SortingPopupWindow(activity, 2);
                popup.checked = false;
                // This one dispatcher instance is given to all four options below, so every
                // option's selection goes through the same object.
                KindDispatcher dispatcher = new KindDispatcher(popup, 22);
                View popupContent = LayoutInflater.from(activity)
                        .inflate(2131493189, null, false);

                // Validate all required views
                BasicIconImage sortToggle = (BasicIconImage) ReaderUtils.findChildViewById(popupContent, 2131296503);
                SorterOptionView option1 = (SorterOptionView) ReaderUtils.findChildViewById(popupContent, 2131297483);
                SorterOptionView option2 = (SorterOptionView) ReaderUtils.findChildViewById(popupContent, 2131297485);
                SorterOptionView option3 = (SorterOptionView) ReaderUtils.findChildViewById(popupContent, 2131297488);
                SorterOptionView option4 = (SorterOptionView) ReaderUtils.findChildViewById(popupContent, 2131297490);
                TextView titleLabel = (TextView) ReaderUtils.findChildViewById(popupContent, 2131298306);
                
                if (sortToggle == null || option1 == null || option2 == null || option3 == null 
                    || option4 == null || titleLabel == null) {
                    // Picks the first missing view in the same order as the check above, so the
                    // message names only that one even when several are absent. The title label is
                    // the last choice, reached when the five before it are all present.
                    String missingViewId = popupContent.getResources().getResourceName(
                        sortToggle == null ? 2131296503 :
                        option1 == null ? 2131297483 :
                        option2 == null ? 2131297485 :
                        option3 == null ? 2131297488 :
                        option4 == null ? 2131297490 : 2131298306
                    );
                    throw new NullPointerException("Missing required view with ID: " + missingViewId);
                }
                
                // Setup popup window
                popup.tagHolder = new ViewTransformer((RelativeLayout) popupContent, sortToggle, 
                    option1, option2, option3, option4, 16);
                popup.setContentView(popupContent);
                // -1 is MATCH_PARENT for both sides, so the popup covers the whole window.
                popup.setWidth(-1);
                popup.setHeight(-1);
                popup.setFocusable(true);
                popup.setTouchable(true);
                popup.setOutsideTouchable(true);
                // Gives the popup a background object that draws nothing.
                popup.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));

                // Setup sort option listeners using dispatcher
                SorterOptionView optA = (SorterOptionView) ((ViewTransformer) popup.tagHolder).screenMatrixHolder;
                optA.setExternalListener(dispatcher);
                
                SorterOptionView optB = (SorterOptionView) ((ViewTransformer) popup.tagHolder).inverseMatrix;
                optB.setExternalListener(dispatcher);
                
                SorterOptionView optC = (SorterOptionView) ((ViewTransformer) popup.tagHolder).scratchBuffer;
                optC.setExternalListener(dispatcher);
                
                SorterOptionView optD = (SorterOptionView) ((ViewTransformer) popup.tagHolder).forwardMatrix;
                optD.setExternalListener(dispatcher);
                
                popup.setOnDismissListener(new DismissHandler(popup, 23));
                ((BasicIconImage) ((ViewTransformer) popup.tagHolder).origin)
                    .setOnClickListener(new BadgeClickListener(popup, 17));

                // Restore previous sort selection
                popup.listener = activity;
                // Modes come in pairs, one pair per option: the even mode is normal order and the
                // odd mode is reverse. Example: mode 5 activates the scratchBuffer option with
                // reverse order, since 5 is not 4. A mode outside 0 to 7 marks no option.
                switch (sortMode) {
                    case 0:
                    case 1:
                        ((SorterOptionView) ((ViewTransformer) popup.tagHolder).screenMatrixHolder).setActivated(true);
                        ((SorterOptionView) ((ViewTransformer) popup.tagHolder).screenMatrixHolder).setReverseOrder(sortMode != 0);
                        ((SorterOptionView) ((ViewTransformer) popup.tagHolder).screenMatrixHolder).updateViews();
                        break;
                        
                    case 2:
                    case 3:
                        ((SorterOptionView) ((ViewTransformer) popup.tagHolder).inverseMatrix).setActivated(true);
                        ((SorterOptionView) ((ViewTransformer) popup.tagHolder).inverseMatrix).setReverseOrder(sortMode != 2);
                        ((SorterOptionView) ((ViewTransformer) popup.tagHolder).inverseMatrix).updateViews();
                        break;
                        
                    case 4:
                    case 5:
                        ((SorterOptionView) ((ViewTransformer) popup.tagHolder).scratchBuffer).setActivated(true);
                        ((SorterOptionView) ((ViewTransformer) popup.tagHolder).scratchBuffer).setReverseOrder(sortMode != 4);
                        ((SorterOptionView) ((ViewTransformer) popup.tagHolder).scratchBuffer).updateViews();
                        break;
                        
                    case 6:
                    case 7:
                        ((SorterOptionView) ((ViewTransformer) popup.tagHolder).forwardMatrix).setActivated(true);
                        ((SorterOptionView) ((ViewTransformer) popup.tagHolder).forwardMatrix).setReverseOrder(sortMode != 6);
                        ((SorterOptionView) ((ViewTransformer) popup.tagHolder).forwardMatrix).updateViews();
                        break;
                }

                // Show popup anchored to toolbar
                popup.setAnimationStyle(2131886858);
                // The toolbar only supplies the window to show in; with gravity 0 and offsets 0,0,
                // the full-size popup starts at the top-left corner.
                popup.showAtLocation((MooToolbar) activity.binding.libraryHost, 0, 0, 0);
                break;
            }
                
            default:
                i = MooBizUserCollectionActivity.initialSortMode;
                // Any action code other than 0, 1 and 2 ends here.
                activity.setResult(70215);
                activity.finish();
                break;
            
        }
    }
}
