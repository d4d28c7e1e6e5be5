/*
 * Handles clicks on the current-borrow screen, with one class serving many buttons: a type code
 * fixed at construction picks the branch in onClick, and every branch acts on the one activity
 * passed in. Types 0, 6 to 9 and the default set a result and finish the activity. Types 3, 4 and
 * 10 switch tabs, and type 5 shows the borrow-limit dialog. Types 1 and 2 inflate a sort popup,
 * check that each view they need exists, and then mark the option that matches the activity's
 * saved sort mode before showing the popup over the toolbar. A missing view in those two branches
 * throws a NullPointerException that names it.
 */
package app.borrow2;

import android.view.WindowManager;
import app.oblanex.BookshelfNavigator;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.user.moobiz.MooBizUserCurrentBorrowActivity;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;
import com.bratatro.mooreader.ui.views.SorterOptionView;

import app.galvilix.BadgeClickListener;
import app.binding.IconSorterBinding;
import app.bookshelf3.DismissHandler;
import app.bridge.TaggedDelegate;
import app.context.ActionDispatcher;
import app.library.popup.SorterPopupWindow;
import app.support.ReaderUtils;
import androidx.appcompat.app.AlertDialog;
import logging.Logger2;

/**
 * Listener instances are made with a type code, as BorrowDataObserver does with codes 6 to 11, so
 * the same class can be put on many buttons.
 */
public final class BorrowClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick. Codes 0 to 10 have branches of their own, and any other value,
     * such as 11, takes the default branch.
     */
    public final int type;
    /**
     * The screen that every branch reads from or acts on. It is set once and never replaced.
     */
    public final MooBizUserCurrentBorrowActivity activity;

    public BorrowClickListener(MooBizUserCurrentBorrowActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    /**
     * Each branch ends in a return or a throw, so no case falls through into the next.
     */
    @Override
    public final void onClick(View view) {
        RelativeLayout relativeLayout;
        // Prefix of the exception message thrown when a sort popup view is not found. The resource
        // name of that view is appended to it.
        String str = "Missing required view with ID: ";
        // This starting value is never read, because the reservation branch sets
        // reservationLookupId again before its first lookup.
        int reservationLookupId = R.id.iconSort;
        View inflate;
        int defaultTab;
        MooBizUserCurrentBorrowActivity mooBizUserCurrentBorrowActivity;
        AlertDialog.Builder builder;
        switch (this.type) {
            case 0:
                mooBizUserCurrentBorrowActivity = this.activity;
                int sortMode = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                // A result code of 0 is Activity.RESULT_CANCELED, so the screen that started this
                // activity sees the visit as cancelled.
                mooBizUserCurrentBorrowActivity.setResult(0);
                mooBizUserCurrentBorrowActivity.finish();
                return;
            case 1:
                mooBizUserCurrentBorrowActivity = this.activity;
                // The saved borrow sort mode decides which option is preselected further down.
                // Values 0 to 11 are handled, and any other value leaves every option inactive.
                sortMode = mooBizUserCurrentBorrowActivity.borrowSortMode;
                final SorterPopupWindow sorterPopupWindow2 = new SorterPopupWindow(mooBizUserCurrentBorrowActivity);
                sorterPopupWindow2.bound = false;
                // One dispatcher is shared by all six sort options, so a change on any of them
                // goes to the same handler tied to this popup.
                final ActionDispatcher actionDispatcher = new ActionDispatcher(sorterPopupWindow2, 16);
                // With no parent and attachToRoot false, inflate returns the layout's own root
                // view. That root is later cast to RelativeLayout, which throws ClassCastException
                // if the root is some other type.
                inflate = LayoutInflater.from(mooBizUserCurrentBorrowActivity).inflate(R.layout.popup_sort_borrow, null, false);
                // Holds the ID of the view being looked up, so the error names the one that is missing
                int borrowLookupId = R.id.iconSort;
                // The views are looked up in a fixed order, and the first one missing stops the
                // chain. The error message then names that view through borrowLookupId.
                BasicIconImage imageView = (BasicIconImage) ReaderUtils.findViewByIdRecursive(inflate, R.id.iconSort);
                if (imageView != null) {
                    borrowLookupId = R.id.sortAuthorDesc;
                    SorterOptionView sorterOptionView = (SorterOptionView) ReaderUtils.findViewByIdRecursive(inflate, R.id.sortAuthorDesc);
                    if (sorterOptionView != null) {
                        borrowLookupId = R.id.sortAuthorAsc;
                        SorterOptionView sorterOptionView2 = (SorterOptionView) ReaderUtils.findViewByIdRecursive(inflate, R.id.sortAuthorAsc);
                        if (sorterOptionView2 != null) {
                            borrowLookupId = R.id.sortTitleDesc;
                            SorterOptionView sorterOptionView3 = (SorterOptionView) ReaderUtils.findViewByIdRecursive(inflate, R.id.sortTitleDesc);
                            if (sorterOptionView3 != null) {
                                borrowLookupId = R.id.sortTitleAsc;
                                SorterOptionView sorterOptionView4 = (SorterOptionView) ReaderUtils.findViewByIdRecursive(inflate, R.id.sortTitleAsc);
                                if (sorterOptionView4 != null) {
                                    borrowLookupId = R.id.sortTimeDesc;
                                    SorterOptionView sorterOptionView5 = (SorterOptionView) ReaderUtils.findViewByIdRecursive(inflate, R.id.sortTimeDesc);
                                    if (sorterOptionView5 != null) {
                                        borrowLookupId = R.id.sortTimeAsc;
                                        SorterOptionView sorterOptionView6 = (SorterOptionView) ReaderUtils.findViewByIdRecursive(inflate, R.id.sortTimeAsc);
                                        if (sorterOptionView6 != null) {
                                            // The apply button is only checked for presence here
                                            // and is not kept. If it is missing, borrowLookupId is
                                            // moved to its ID below before the throw.
                                            if (((TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.btnSortApply)) != null) {
                                                relativeLayout = (RelativeLayout) inflate;
                                                // The binding receives the root, the icon and the
                                                // six options in the same order they were looked up.
                                                // The code below reaches the options only through
                                                // this binding's fields.
                                                sorterPopupWindow2.binding = new BookshelfNavigator(relativeLayout, imageView, sorterOptionView, sorterOptionView2, sorterOptionView3, sorterOptionView4, sorterOptionView5, sorterOptionView6);
                                                sorterPopupWindow2.setContentView(relativeLayout);
                                                // -1 is LayoutParams.MATCH_PARENT, so together with
                                                // the height below the popup fills the window.
                                                sorterPopupWindow2.setWidth(-1);
                                                sorterPopupWindow2.setHeight(-1);
                                                // With focus and outside touches enabled, the popup
                                                // takes key input and can react to taps outside its
                                                // content.
                                                sorterPopupWindow2.setFocusable(true);
                                                sorterPopupWindow2.setTouchable(true);
                                                sorterPopupWindow2.setOutsideTouchable(true);
                                                // A BitmapDrawable built from a null bitmap draws
                                                // nothing. It gives the popup a background object
                                                // without any visible fill.
                                                sorterPopupWindow2.setBackgroundDrawable(new BitmapDrawable(mooBizUserCurrentBorrowActivity.getResources(), (Bitmap) null));
                                                ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).mapStorage).setExternalListener(actionDispatcher);
                                                ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).contextProvider).setExternalListener(actionDispatcher);
                                                ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).valueKey).setExternalListener(actionDispatcher);
                                                ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).typeSource).setExternalListener(actionDispatcher);
                                                ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).settingsMap).setExternalListener(actionDispatcher);
                                                ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).sourceSettings).setExternalListener(actionDispatcher);
                                                // The dismiss handler is tied to this popup with
                                                // code 24. The reservation popup uses code 25 for
                                                // the same role.
                                                sorterPopupWindow2.setOnDismissListener(new DismissHandler(sorterPopupWindow2, 24));
                                                ((BasicIconImage) ((BookshelfNavigator) sorterPopupWindow2.binding).libraryHost).setOnClickListener(new BadgeClickListener(sorterPopupWindow2, 18));
                                                // The popup keeps a reference to the activity as its
                                                // anchor.
                                                sorterPopupWindow2.anchor = mooBizUserCurrentBorrowActivity;
                                                // Modes come in pairs for each option field: mode /
                                                // 2 picks the field and an odd mode means reverse
                                                // order. For example, mode 5 gives field 2
                                                // (valueKey) with reverse true, and mode 10 gives
                                                // sourceSettings in forward order. updateViews runs
                                                // after both flags are set, so the option redraws
                                                // with its final state.
                                                switch (sortMode) {
                                                    case 0:
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).mapStorage).setActivated(true);
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).mapStorage).setReverseOrder(false);
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).mapStorage).updateViews();
                                                        break;
                                                    case 1:
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).mapStorage).setActivated(true);
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).mapStorage).setReverseOrder(true);
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).mapStorage).updateViews();
                                                        break;
                                                    case 2:
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).contextProvider).setActivated(true);
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).contextProvider).setReverseOrder(false);
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).contextProvider).updateViews();
                                                        break;
                                                    case 3:
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).contextProvider).setActivated(true);
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).contextProvider).setReverseOrder(true);
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).contextProvider).updateViews();
                                                        break;
                                                    case 4:
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).valueKey).setActivated(true);
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).valueKey).setReverseOrder(false);
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).valueKey).updateViews();
                                                        break;
                                                    case 5:
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).valueKey).setActivated(true);
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).valueKey).setReverseOrder(true);
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).valueKey).updateViews();
                                                        break;
                                                    case 6:
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).typeSource).setActivated(true);
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).typeSource).setReverseOrder(false);
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).typeSource).updateViews();
                                                        break;
                                                    case 7:
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).typeSource).setActivated(true);
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).typeSource).setReverseOrder(true);
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).typeSource).updateViews();
                                                        break;
                                                    case 8:
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).settingsMap).setActivated(true);
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).settingsMap).setReverseOrder(false);
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).settingsMap).updateViews();
                                                        break;
                                                    case 9:
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).settingsMap).setActivated(true);
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).settingsMap).setReverseOrder(true);
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).settingsMap).updateViews();
                                                        break;
                                                    case 10:
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).sourceSettings).setActivated(true);
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).sourceSettings).setReverseOrder(false);
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).sourceSettings).updateViews();
                                                        break;
                                                    case 11:
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).sourceSettings).setActivated(true);
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).sourceSettings).setReverseOrder(true);
                                                        ((SorterOptionView) ((BookshelfNavigator) sorterPopupWindow2.binding).sourceSettings).updateViews();
                                                        break;
                                                    // Any mode outside 0 to 11, such as -1 or 12, opens
                                                    // the popup with no option marked.
                                                    default:
                                                        break;
                                                }
                                                // The animation style is set before showAtLocation,
                                                // so it already applies when the popup appears.
                                                sorterPopupWindow2.setAnimationStyle(R.style.PopupAnimation);
                                                // Gravity 0 (no gravity) with offsets 0,0 places the
                                                // popup at the top left of the toolbar's window.
                                                // Since the popup is full size, it covers that whole
                                                // window.
                                                sorterPopupWindow2.showAtLocation((MooToolbar) mooBizUserCurrentBorrowActivity.viewHolder.toolbar, 0, 0, 0);
                                                return;
                                            }
                                            // Reached only when every option was found but the
                                            // apply button was not, so the error message names the
                                            // apply button.
                                            borrowLookupId = R.id.btnSortApply;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only after a failed lookup. borrowLookupId still holds the ID of the view that was
                // not found, and its resource name goes into the message.
                throw new NullPointerException(str.concat(inflate.getResources().getResourceName(borrowLookupId)));
            // Builds the reservation sort popup the same way as the borrow one, but from a layout
            // with two options. It reads reservationSortMode and uses listener codes 20, 25 and
            // 19.
            case 2:
                mooBizUserCurrentBorrowActivity = this.activity;
                sortMode = mooBizUserCurrentBorrowActivity.reservationSortMode;
                final SorterPopupWindow sorterPopupWindow3 = new SorterPopupWindow(mooBizUserCurrentBorrowActivity);
                sorterPopupWindow3.bound = false;
                // A single delegate is shared by both reservation options, so either one reports
                // to the same handler for this popup.
                final TaggedDelegate taggedDelegate2 = new TaggedDelegate(sorterPopupWindow3, 20);
                inflate = LayoutInflater.from(mooBizUserCurrentBorrowActivity).inflate(R.layout.popup_sort_reservation, null, false);
                // reservationLookupId does here what borrowLookupId does in the borrow branch: it tracks the ID currently being
                // looked up, for the error message.
                reservationLookupId = R.id.iconSort;
                BasicIconImage imageView2 = (BasicIconImage) ReaderUtils.findViewByIdRecursive(inflate, R.id.iconSort);
                if (imageView2 != null) {
                    reservationLookupId = R.id.sortOptionFirst;
                    SorterOptionView sorterOptionView = (SorterOptionView) ReaderUtils.findViewByIdRecursive(inflate, R.id.sortOptionFirst);
                    if (sorterOptionView != null) {
                        reservationLookupId = R.id.sortOptionSecond;
                        SorterOptionView sorterOptionView8 = (SorterOptionView) ReaderUtils.findViewByIdRecursive(inflate, R.id.sortOptionSecond);
                        if (sorterOptionView8 != null) {
                            // As in the borrow popup, the apply button is only checked for
                            // presence. Its ID is recorded for the message only if it is missing.
                            if (((TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.btnSortApply)) != null) {
                                relativeLayout = (RelativeLayout) inflate;
                                // The binding gets the root, the icon and the two options, and the
                                // code below uses them as iconImage, firstSorterOption and
                                // secondSorterOption.
                                sorterPopupWindow3.binding = new IconSorterBinding(relativeLayout, imageView2, sorterOptionView, sorterOptionView8);
                                sorterPopupWindow3.setContentView(relativeLayout);
                                sorterPopupWindow3.setWidth(-1);
                                sorterPopupWindow3.setHeight(-1);
                                sorterPopupWindow3.setFocusable(true);
                                sorterPopupWindow3.setTouchable(true);
                                sorterPopupWindow3.setOutsideTouchable(true);
                                sorterPopupWindow3.setBackgroundDrawable(new BitmapDrawable(mooBizUserCurrentBorrowActivity.getResources(), (Bitmap) null));
                                ((IconSorterBinding) sorterPopupWindow3.binding).firstSorterOption.setExternalListener(taggedDelegate2);
                                ((IconSorterBinding) sorterPopupWindow3.binding).secondSorterOption.setExternalListener(taggedDelegate2);
                                sorterPopupWindow3.setOnDismissListener(new DismissHandler(sorterPopupWindow3, 25));
                                ((IconSorterBinding) sorterPopupWindow3.binding).iconImage.setOnClickListener(new BadgeClickListener(sorterPopupWindow3, 19));
                                sorterPopupWindow3.anchor = mooBizUserCurrentBorrowActivity;
                                // Same pairing as the borrow popup, with only modes 0 to 3. For
                                // example, mode 2 activates secondSorterOption in forward order,
                                // and mode 3 activates it reversed.
                                switch (sortMode) {
                                    case 0:
                                        ((IconSorterBinding) sorterPopupWindow3.binding).firstSorterOption.setActivated(true);
                                        ((IconSorterBinding) sorterPopupWindow3.binding).firstSorterOption.setReverseOrder(false);
                                        ((IconSorterBinding) sorterPopupWindow3.binding).firstSorterOption.updateViews();
                                        break;
                                    case 1:
                                        ((IconSorterBinding) sorterPopupWindow3.binding).firstSorterOption.setActivated(true);
                                        ((IconSorterBinding) sorterPopupWindow3.binding).firstSorterOption.setReverseOrder(true);
                                        ((IconSorterBinding) sorterPopupWindow3.binding).firstSorterOption.updateViews();
                                        break;
                                    case 2:
                                        ((IconSorterBinding) sorterPopupWindow3.binding).secondSorterOption.setActivated(true);
                                        ((IconSorterBinding) sorterPopupWindow3.binding).secondSorterOption.setReverseOrder(false);
                                        ((IconSorterBinding) sorterPopupWindow3.binding).secondSorterOption.updateViews();
                                        break;
                                    case 3:
                                        ((IconSorterBinding) sorterPopupWindow3.binding).secondSorterOption.setActivated(true);
                                        ((IconSorterBinding) sorterPopupWindow3.binding).secondSorterOption.setReverseOrder(true);
                                        ((IconSorterBinding) sorterPopupWindow3.binding).secondSorterOption.updateViews();
                                        break;
                                    // A reservation mode above 3 opens the popup with neither
                                    // option marked.
                                    default:
                                        break;
                                }
                                sorterPopupWindow3.setAnimationStyle(R.style.PopupAnimation);
                                sorterPopupWindow3.showAtLocation((MooToolbar) mooBizUserCurrentBorrowActivity.viewHolder.toolbar, 0, 0, 0);
                                return;
                            }
                            reservationLookupId = R.id.btnSortApply;
                        }
                    }
                }
                // Reached only when a lookup failed, with reservationLookupId holding that view's ID.
                throw new NullPointerException(str.concat(inflate.getResources().getResourceName(reservationLookupId)));
            // Switches the screen to tab 0, which the BorrowDataObserver treats as the borrow
            // list.
            case 3:
                mooBizUserCurrentBorrowActivity = this.activity;
                defaultTab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                mooBizUserCurrentBorrowActivity.selectTab(0);
                return;
            // Switches the screen to tab 1.
            case 4:
                mooBizUserCurrentBorrowActivity = this.activity;
                defaultTab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                mooBizUserCurrentBorrowActivity.selectTab(1);
                return;
            // Shows a dialog that tells the user the borrow limit has been reached.
            case 5:
                mooBizUserCurrentBorrowActivity = this.activity;
                defaultTab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                // Any exception while building or showing the dialog, for example a missing
                // tvLimitMessage causing a NullPointerException, is logged and swallowed. The
                // click then has no visible effect.
                try {
                    builder = new AlertDialog.Builder(mooBizUserCurrentBorrowActivity);
                    inflate = LayoutInflater.from(mooBizUserCurrentBorrowActivity).inflate(R.layout.dialog_borrow_limit_reached, null);
                    ((TextView) inflate.findViewById(R.id.tvLimitMessage)).setText(String.format(mooBizUserCurrentBorrowActivity.getString(R.string.borrow_limit_message), new Object[]{Integer.valueOf(mooBizUserCurrentBorrowActivity.limit)}));
                    builder.setView(inflate);
                    AlertDialog dialog = builder.create();
                    // The window background and size are changed after show(), once the dialog
                    // window is set up, so show() does not reset them.
                    dialog.show();
                    // ColorDrawable(0) is fully transparent, so only the inflated layout's own
                    // drawing shows.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    // The confirm button closes this dialog through a listener built on the dialog
                    // with code 0.
                    inflate.findViewById(R.id.btnConfirm).setOnClickListener(new DismissFragmentListener(dialog, 0));
                } catch (Exception e) {
                    e.toString();
                    Logger2.log();
                }
                return;
            case 6:
                mooBizUserCurrentBorrowActivity = this.activity;
                defaultTab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                // Types 6 to 9 and the default branch all set this same result code and finish the
                // activity, so they differ only in which button was given the listener.
                mooBizUserCurrentBorrowActivity.setResult(70215);
                mooBizUserCurrentBorrowActivity.finish();
                return;
            case 7:
                mooBizUserCurrentBorrowActivity = this.activity;
                defaultTab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                mooBizUserCurrentBorrowActivity.setResult(70215);
                mooBizUserCurrentBorrowActivity.finish();
                return;
            case 8:
                mooBizUserCurrentBorrowActivity = this.activity;
                defaultTab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                mooBizUserCurrentBorrowActivity.setResult(70215);
                mooBizUserCurrentBorrowActivity.finish();
                return;
            case 9:
                mooBizUserCurrentBorrowActivity = this.activity;
                defaultTab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                mooBizUserCurrentBorrowActivity.setResult(70215);
                mooBizUserCurrentBorrowActivity.finish();
                return;
            // Used by the retry button on the borrow error layout. It reloads the borrow summary
            // and then shows tab 0.
            case 10:
                mooBizUserCurrentBorrowActivity = this.activity;
                mooBizUserCurrentBorrowActivity.viewModel.loadBorrowSummary();
                mooBizUserCurrentBorrowActivity.selectTab(0);
                return;
            // Any type other than 0 to 10, including 11 which the observer puts on a button, sets
            // the same result code as types 6 to 9 and finishes.
            default:
                mooBizUserCurrentBorrowActivity = this.activity;
                defaultTab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                mooBizUserCurrentBorrowActivity.setResult(70215);
                mooBizUserCurrentBorrowActivity.finish();
                return;
        }
    }
}
