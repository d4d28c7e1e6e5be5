/*
 * Holds either a layout's views or a record store and its screen, and fills that screen's list
 * from the store. inflate builds a layout instance by finding five required child views, throwing
 * if any is absent. loadTrailRecords, run on an instance holding a BookDataStore and a
 * TrailRecordActivity, reads every row of the store's tableD in one of three orders. It turns each
 * row into a BookItemViewModel, replaces the activity's records, and updates the activity's bound
 * list, button and icon for that order.
 */
package app.oblanex;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.user.TrailRecordActivity;
import com.bratatro.mooservice.model.MooTrailRecord;

import java.util.ArrayList;

import app.views.ViewFinder;
import app.binding.ProgressBarBinding;
import app.db.BookDataStore;
import app.data.UserDataDao;
import app.book.model.BookItemViewModel;

/**
 * The six Object fields change meaning with the constructor used: a layout's views, or the trail
 * records' store and screen. Each method casts them to its own types, so calling a method on an
 * instance built for another role throws ClassCastException.
 */
public final class TrailRecordBinding
{
    public Object recordsBinding;
    public Object accentStates;
    public Object contentBinding;
    public Object footerBinding;
    public Object disabledStates;
    public Object pressedStates;

    /**
     * Leaves all six fields null, so a method's casts succeed only after the fields it reads have
     * been assigned.
     */
    public TrailRecordBinding()
    {
    }

    /**
     * inflate passes six arguments, so it uses this constructor: the root goes to recordsBinding,
     * the icon to accentStates, the two ProgressBarBindings to contentBinding and footerBinding,
     * the RecyclerView to disabledStates and the TextView to pressedStates.
     */
    public TrailRecordBinding(View recordsBinding, Object accentStates, Object contentBinding,
                              Object footerBinding, View disabledStates, View pressedStates)
    {
        this.recordsBinding = recordsBinding;
        this.accentStates = accentStates;
        this.contentBinding = contentBinding;
        this.footerBinding = footerBinding;
        this.disabledStates = disabledStates;
        this.pressedStates = pressedStates;
    }

    /**
     * Stores the six views in field order; root itself is not kept.
     */
    public TrailRecordBinding(ViewGroup root, View state1, View state2, View state3, View state4, View state5, View state6)
    {
        this.recordsBinding = state1;
        this.accentStates = state2;
        this.contentBinding = state3;
        this.footerBinding = state4;
        this.disabledStates = state5;
        this.pressedStates = state6;
    }

    /**
     * sortType 0 orders by READ_AT newest first, 1 by BOOK_PUBLICATION_DATE then BOOK_ID
     * descending, and 2 by the same columns ascending. Any other value leaves trails empty, so the
     * activity's records are cleared, the list is hidden, and the button and icon stay unchanged.
     */
    public final void loadTrailRecords(int sortType) {
        BookDataStore bookDataStore = (BookDataStore) recordsBinding;
        ArrayList<MooTrailRecord> trails = new ArrayList<>();
        Cursor c;
        if (sortType == 0) {
            dao.BaseDao dao = bookDataStore.tableD;
            // No selection is given, so every stored record is returned; the cursor is closed once
            // all rows are read.
            c = dao.getDatabase().query((String) dao.tableName, null, null, null, null, null, " READ_AT DESC ");
            while (c.moveToNext()) {
                trails.add(UserDataDao.cursorToTrailRecord(c));
            }
            c.close();
        } else if (sortType == 1) {
            dao.BaseDao dao = bookDataStore.tableD;
            c = dao.getDatabase().query((String) dao.tableName, null, null, null, null, null, " BOOK_PUBLICATION_DATE DESC, BOOK_ID DESC ");
            trails = new ArrayList<>();
            while (c.moveToNext()) {
                trails.add(UserDataDao.cursorToTrailRecord(c));
            }
            c.close();
        } else if (sortType == 2) {
            dao.BaseDao dao = bookDataStore.tableD;
            c = dao.getDatabase().query((String) dao.tableName, null, null, null, null, null, " BOOK_PUBLICATION_DATE, BOOK_ID ");
            trails = new ArrayList<>();
            while (c.moveToNext()) {
                trails.add(UserDataDao.cursorToTrailRecord(c));
            }
            c.close();
        }
        ArrayList<BookItemViewModel> models = new ArrayList<>();
        // Keeps the query's order: each record's fields are copied into a fresh MooBookItem, which
        // is wrapped in a BookItemViewModel.
        for (MooTrailRecord trail : trails) {
            MooBookItem bookItem = new MooBookItem();
            bookItem.bookId = trail.id;
            bookItem.bookTitle = trail.title;
            bookItem.author = trail.author;
            bookItem.publisher = trail.publishedAt;
            bookItem.coverUrl = trail.coverUrl;
            bookItem.shortDescription = trail.shortDescription;
            bookItem.productType = trail.productType;
            models.add(new BookItemViewModel(bookItem));
        }
        TrailRecordActivity activity = (TrailRecordActivity) accentStates;
        // Clearing first means the activity ends up holding only this load's records before
        // refreshWishlistState runs.
        activity.records.clear();
        activity.records.addAll(models);
        activity.refreshWishlistState();
        // With zero rows the list is set to GONE; it is shown only when at least one record was
        // loaded.
        if (models.size() > 0) {
            ((RecyclerView) activity.bindings.disabledStates).setVisibility(View.VISIBLE);
        } else {
            ((RecyclerView) activity.bindings.disabledStates).setVisibility(View.GONE);
        }
        // Sort types 1 and 2 share the same button text and differ only in the icon.
        if (sortType == 0) {
            ((Button) activity.bindings.recordsBinding).setText(activity.getString(2131821430));
            ((BasicIconImage) activity.bindings.accentStates).setImageResource(2131231173);
        } else if (sortType == 1) {
            ((Button) activity.bindings.recordsBinding).setText(activity.getString(2131821463));
            ((BasicIconImage) activity.bindings.accentStates).setImageResource(2131231174);
        } else if (sortType == 2) {
            ((Button) activity.bindings.recordsBinding).setText(activity.getString(2131821463));
            ((BasicIconImage) activity.bindings.accentStates).setImageResource(2131231175);
        }
    }

    /**
     * Inflates without a parent and checks each required child in turn. containerId is set before
     * each lookup, so the exception names the first view found missing.
     */
    public static TrailRecordBinding inflate(LayoutInflater inflater) {
        int containerId = 2131297065;
        View view = inflater.inflate(2131492909, null, false);
        BasicIconImage recordsBinding = (BasicIconImage) ViewFinder.findChildViewById(view, containerId);
        if (recordsBinding != null) {
            containerId = 2131297772;
            View accentStates = ViewFinder.findChildViewById(view, containerId);
            if (accentStates != null) {
                ProgressBarBinding contentBinding = ProgressBarBinding.bindLinearLayout(accentStates);
                containerId = 2131297773;
                // accentStates is reused for the next lookup; the first view stays reachable only
                // through contentBinding.
                accentStates = ViewFinder.findChildViewById(view, containerId);
                if (accentStates != null) {
                    ProgressBarBinding footerBinding = ProgressBarBinding.bindProgressBar(accentStates);
                    containerId = 2131298050;
                    RecyclerView recordList = (RecyclerView) ViewFinder.findChildViewById(view, containerId);
                    if (recordList != null) {
                        containerId = 2131298533;
                        TextView emptyView = (TextView) ViewFinder.findChildViewById(view, containerId);
                        if (emptyView != null) {
                            return new TrailRecordBinding((RelativeLayout) view,
                                    recordsBinding,
                                    contentBinding,
                                    footerBinding,
                                    recordList, emptyView);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; containerId still holds that view's id.
        String resourceName = view.getResources().getResourceName(containerId);
        throw new NullPointerException("Missing required view with ID: "
                .concat(resourceName));
    }

}
