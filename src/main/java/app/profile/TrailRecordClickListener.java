/*
 * Handles three button actions on the trail-record screen, chosen by the integer passed at
 * construction. Kind 0 clears the trail records: it deletes every row of the records table,
 * removes the preview book folder and reloads the list with the current sort order. Kind 1 closes
 * the screen with result 0. Any other kind builds and shows a full-screen sort popup whose options
 * reflect the current order.
 */
package app.profile;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bookshelf3.DismissHandler;
import dao.BaseDao;
import app.binding.IconSorterBinding;
import app.bookshelf4.ActionClickListener;
import app.db.BookDataStore;
import app.library.popup.SortingPopupWindow;
import app.reader.BookFileManager;
import app.chart.BarValueFormatterBase;
import app.support.ReaderUtils;
import files.FileUtils;
import app.views.ViewFinder;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.user.TrailRecordActivity;
import com.bratatro.mooreader.ui.views.SorterOptionView;

public final class TrailRecordClickListener implements View.OnClickListener {

    public final int action;

    public final TrailRecordActivity activity;

    public TrailRecordClickListener(TrailRecordActivity activity1, int key) {
        action = key;
        activity = activity1;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                BaseDao trailTable = ((BookDataStore) activity.presenter.recordsBinding).tableD;
                // A null where clause and null arguments delete all rows. The reload comes last,
                // so the list reflects the emptied table and folder.
                trailTable.getWritableDatabase().delete((String) trailTable.tableName, null, null);
                FileUtils.deleteRecursively(((BookFileManager) activity.presenter.contentBinding).getBookFile(1, "preview/book"));
                activity.presenter.loadTrailRecords(activity.getSortOrder());
                break;
            case 1:
                // Result code 0 is RESULT_CANCELED, so the caller sees the screen as cancelled.
                activity.setResult(0);
                activity.finish();
                break;
            default:
                int sortOrder = activity.getSortOrder();
                SortingPopupWindow sortMenu = new SortingPopupWindow(activity, 0);
                sortMenu.checked = false;
                View content = LayoutInflater.from(activity).inflate(2131493247, null, false);
                // Bind the popup layout; a missing child view ends in the exception below.
                int missingId = 2131296503;
                BasicIconImage closeIcon = (BasicIconImage) ViewFinder.findChildViewById(content, 2131296503);
                if (closeIcon != null) {
                    missingId = 2131297480;
                    SorterOptionView firstOption = (SorterOptionView) ViewFinder.findChildViewById(content, 2131297480);
                    if (firstOption != null) {
                        missingId = 2131297498;
                        SorterOptionView secondOption = (SorterOptionView) ViewFinder.findChildViewById(content, 2131297498);
                        if (secondOption != null) {
                            missingId = 2131298306;
                            // This fourth view is only checked for presence; the binding keeps the
                            // other three.
                            if ((TextView) ViewFinder.findChildViewById(content, 2131298306) != null) {
                                RelativeLayout root = (RelativeLayout) content;
                                sortMenu.tagHolder = new IconSorterBinding(root, closeIcon, firstOption, secondOption);
                                sortMenu.setContentView(root);
                                // -1 is MATCH_PARENT, so the popup fills the window. With it
                                // focusable and outside-touchable, the non-null background
                                // drawable lets touches outside dismiss it, which older platform
                                // versions need.
                                sortMenu.setWidth(-1);
                                sortMenu.setHeight(-1);
                                sortMenu.setFocusable(true);
                                sortMenu.setTouchable(true);
                                sortMenu.setOutsideTouchable(true);
                                sortMenu.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
                                // One listener instance serves both sort options.
                                BarValueFormatterBase optionListener = new BarValueFormatterBase(sortMenu, 15);
                                ((IconSorterBinding) sortMenu.tagHolder).firstSorterOption.setExternalListener(optionListener);
                                ((IconSorterBinding) sortMenu.tagHolder).secondSorterOption.setExternalListener(optionListener);
                                sortMenu.setOnDismissListener(new DismissHandler(sortMenu, 13));
                                ((IconSorterBinding) sortMenu.tagHolder).iconImage.setOnClickListener(new ActionClickListener(sortMenu, 7));
                                sortMenu.listener = activity;
                                // Maps the stored order to the option state: 0 activates the first
                                // option, while 1 and 2 both activate the second, in normal and
                                // reverse order. Any other value leaves both options inactive.
                                switch (sortOrder) {
                                    case 0:
                                        ((IconSorterBinding) sortMenu.tagHolder).firstSorterOption.setActivated(true);
                                        ((IconSorterBinding) sortMenu.tagHolder).firstSorterOption.updateViews();
                                        break;
                                    case 1:
                                        ((IconSorterBinding) sortMenu.tagHolder).secondSorterOption.setActivated(true);
                                        ((IconSorterBinding) sortMenu.tagHolder).secondSorterOption.setReverseOrder(false);
                                        ((IconSorterBinding) sortMenu.tagHolder).secondSorterOption.updateViews();

                                        break;
                                    case 2:
                                        ((IconSorterBinding) sortMenu.tagHolder).secondSorterOption.setActivated(true);
                                        ((IconSorterBinding) sortMenu.tagHolder).secondSorterOption.setReverseOrder(true);
                                        ((IconSorterBinding) sortMenu.tagHolder).secondSorterOption.updateViews();

                                        break;
                                }
                                sortMenu.setAnimationStyle(2131886858);
                                // The footer view only supplies the window. NO_GRAVITY with
                                // offsets 0,0 places the popup at the window's top-left, where its
                                // full size covers the screen. The return skips the exception
                                // below.
                                sortMenu.showAtLocation((LinearLayout) activity.bindings.footerBinding, Gravity.NO_GRAVITY, 0, 0);
                                return;
                            }
                        }
                    }
                }
                // Reached only when a lookup returned null; the message carries the resource name
                // of the view that failed.
                String resourceName = content.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

}
