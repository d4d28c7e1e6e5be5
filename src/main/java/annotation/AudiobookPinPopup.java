/*
 * Shows an audiobook's pins in a popup with three tabs, loading them from the database, ordering
 * them and handing them to two list adapters. loadPins does the central work: it queries the pins
 * for playbackId under the host's color filter, derives each pin's track index and time offset
 * from readingOrder, sorts by the chosen mode, refreshes pinAdapter, then builds the notes list.
 * submit saves a note and color for selectedPin through an asynchronous update that is given a
 * PinUpdateCallback, which reloads the pins. selectTab reads pins, notes and highlights, so
 * loadPins must run before it.
 */
package annotation;

import dao.BaseDao;
import app.filter.FilterSelector;
import app.filter.NoteDialogCallback;
import app.settings.ReaderSettings;
import app.binding.StoreSearchBinding;
import app.bookshelf.ErrorLogger;
import app.bookshelf3.DismissHandler;
import app.data.ReadingDataStore;
import app.db.BookDataStore;
import app.pagination.PageSource;
import app.reader.notes.ExpandableBookAdapter;
import app.reader.notes.NoteListAdapter;
import app.reader.ui.DialogListener;
import app.reader.ui.NoteEditFragment;
import app.sync.ActionConsumer;
import app.sync.AnnotationRepository;
import app.sync.LocalUpdateCallable;
import app.sync2.BookEventHandler;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;
import com.bratatro.mooreader.library.reader.view.NavigatorDialogFragment$NavigatorListType;
import com.bratatro.mooservice.model.MooAudiobookPin;
import logging.Logger2;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AudiobookPinPopup extends PopupWindow implements DialogListener, NoteDialogCallback {
    public StoreSearchBinding binding;
    public ExpandableBookAdapter chapterAdapter;
    public BookEventHandler callback;
    public BookDataStore dataStore;
    public FilterSelector filterSelector;
    public ArrayList highlights;
    public LibraryBaseActivity host;
    public DismissHandler expandableList;
    public LinearLayout rootLayout;
    public NoteListAdapter noteAdapter;
    public ArrayList notes;
    public JSONObject readingOrder;
    public NoteListAdapter pinAdapter;
    public PageSource pinRepository;
    public ArrayList pins;
    public String playbackId;
    public String[] sortLabels;
    public ReaderSettings sortSettings;
    /**
     * The pin being edited; submit writes the new note and color into it, so it must be set before
     * the note dialog submits.
     */
    public MooAudiobookPin selectedPin;
    /**
     * Holds 0, 1 or 2 as set by selectTab; each value shows one panel.
     */
    public int selectedTab;
    public boolean visible;

    /**
     * Sorts in place, ascending by trackIndex and then offset, as a bubble sort: each outer pass
     * carries the smallest remaining pin down to index i through adjacent swaps from the end.
     * Equal pins are never swapped, so ties keep their order. Example: (1,30), (0,90), (0,10)
     * becomes (0,10), (0,90), (1,30). Lists with fewer than two items skip the loop.
     */
    public static void sortPins(ArrayList list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                MooAudiobookPin a = (MooAudiobookPin) list.get(j);
                MooAudiobookPin b = (MooAudiobookPin) list.get(j - 1);
                int diff = a.trackIndex != b.trackIndex ? a.trackIndex - b.trackIndex : a.offset - b.offset;
                if (diff < 0) {
                    Collections.swap(list, j, j - 1);
                }
            }
        }
    }

    @Override
    public final void setColorFilter(String chapterSrc, NavigatorDialogFragment$NavigatorListType type) {
        AudiobookPlayerActivity host = (AudiobookPlayerActivity) this.host;
        // Stored on the host before reloading because loadPins reads host.shelfFilter for its
        // COLOR filter; the type argument is not used.
        host.shelfFilter = chapterSrc;
        this.loadPins(this.readingOrder);
    }

    @Override
    public final void submit(String note, String color) {
        // Closes the open note editor first; the lookup finds it only if it was added with its
        // simple class name as tag.
        NoteEditFragment fragment = (NoteEditFragment) this.host.getSupportFragmentManager()
                .findFragmentByTag(NoteEditFragment.class.getSimpleName());
        fragment.dismiss();

        MooAudiobookPin pin = this.selectedPin;
        pin.note = note;
        pin.color = color;

        PageSource repo = this.pinRepository;
        String pinId = pin.id;
        PinUpdateCallback callback = new PinUpdateCallback(this, 0);

        // Stays 0 when no row matches or the query throws, so the update below still runs in those
        // cases; if several rows match, the last one read wins.
        int dataState = 0;
        try {
            Cursor cursor = repo.pageSource.dbHelper.getReadableDatabase().rawQuery(
                    "select DATA_STATE from USER_AUDIOBOOK_PINS where PIN_ID = ?",
                    new String[]{pinId});
            try {
                while (cursor.moveToNext()) {
                    dataState = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
            Logger2.error();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Only states 0, 1 and 2 are written; any other state, such as 3, which loadPins filters
        // out, skips the save and the reload, although the pin in memory already holds the new
        // note and color.
        if (dataState == 0 || dataState == 1 || dataState == 2) {
            AnnotationRepository annotationRepository = repo.spineData;
            ActionConsumer consumer = new ActionConsumer(annotationRepository, callback, pinId, note, color, 0);
            ErrorLogger error = new ErrorLogger(callback, 16);
            // The update runs on the io scheduler, and consumer or error is then called on the
            // main thread.
            Observable.fromCallable(new LocalUpdateCallable(annotationRepository, pinId, note, color, 2))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consumer, error);
        }
    }

    public final void loadPins(JSONObject readingOrder) {
        ArrayList loadedPins = new ArrayList();
        ReaderSettings settings = this.sortSettings;
        // Mode 1 asks the database for oldest first. Every other mode starts newest first, and
        // modes 2 and 3 are re-sorted below by track position.
        String orderBy = settings.audiobookPinSorting != 1 ? "PINNED_AT DESC" : "PINNED_AT";

        AudiobookPlayerActivity host = (AudiobookPlayerActivity) this.host;
        String filter = host.shelfFilter;
        // "all" becomes "%", which LIKE matches against any color; any other value must match
        // COLOR under LIKE.
        String colorFilter = filter.equals("all") ? "%" : filter;

        BaseDao pinDao = this.dataStore.contributors;
        String playbackId = this.playbackId;
        // Rows with DATA_STATE 3 are left out of the list.
        String whereClause = "PLAYBACK_ID =? AND DATA_STATE != 3 AND COLOR like ? ";

        Cursor cursor = pinDao.getDatabase().query((String) pinDao.tableName, null, whereClause,
                new String[]{playbackId, colorFilter}, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                loadedPins.add(ReadingDataStore.audiobookPinFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }

        // Assigned before parsing, so the adapters still get the loaded list if parsing fails
        // below.
        this.pins = loadedPins;
        Logger2.debug();

        try {
            JSONArray spine = readingOrder.getJSONArray("readingOrder");

            Iterator it = this.pins.iterator();
            while (it.hasNext()) {
                MooAudiobookPin pin = (MooAudiobookPin) it.next();
                // A position has the form href#t=N. For example, "part2.mp3#t=125" gives href
                // "part2.mp3" and offset 125. A position without "#t=", or with a non-numeric N,
                // throws; the catch below absorbs it, leaving the later pins unparsed and skipping
                // the sort.
                String href = pin.position.split("#t=")[0];
                int timeOffset = Integer.parseInt(pin.position.split("#t=")[1]);
                pin.offset = timeOffset;

                // the last track whose href matches wins
                for (int trackIndex = 0; trackIndex < spine.length(); trackIndex++) {
                    JSONObject entry = (JSONObject) spine.get(trackIndex);
                    if (href.equals(entry.getString("href"))) {
                        // A pin whose href matches no entry keeps the trackIndex it already had.
                        pin.trackIndex = trackIndex;
                    }
                }
            }

            // Modes 2 and 3 order by track and offset, ascending and descending; modes 0 and 1
            // keep the database order.
            int sortMode = this.sortSettings.audiobookPinSorting;
            if (sortMode == 2) {
                AudiobookPinPopup.sortPins(this.pins);
            } else if (sortMode == 3) {
                AudiobookPinPopup.sortPins(this.pins);
                Collections.reverse(this.pins);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        NoteListAdapter pinAdapter = this.pinAdapter;
        pinAdapter.extra = readingOrder;
        pinAdapter.items = this.pins;
        pinAdapter.notifyDataSetChanged();
        // The notes tab lists the pins that carry a note, in the pins' order.
        this.notes = new ArrayList();
        for (Object pin : this.pins) {
            String note = ((MooAudiobookPin) pin).note;
            if (note != null && !note.isEmpty()) {
                this.notes.add(pin);
            }
        }
        this.noteAdapter.items = this.notes;
        this.noteAdapter.notifyDataSetChanged();

        // sortLabels is indexed by the sorting mode, so it needs an entry for each mode value in
        // use, 0 through 3 here.
        this.binding.titleText.setText(this.sortLabels[this.sortSettings.audiobookPinSorting]);
        this.filterSelector.setSelected(host.shelfFilter);
    }

    @Override
    public final void dismiss2() {
        NoteEditFragment fragment = (NoteEditFragment) this.host.getSupportFragmentManager()
                .findFragmentByTag(NoteEditFragment.class.getSimpleName());
        fragment.dismiss();
    }

    /**
     * Each tab shows its own panel and hides the other two, and inside a panel a list appears only
     * if it has items; for example, tab 1 with no pins shows headerLayout and hides firstList.
     * highlights, pins and notes must all be non-null.
     */
    public final void selectTab(int index) {
        this.selectedTab = index;
        this.binding.tabStore.setActive(index == 0);
        this.binding.tabHome.setActive(this.selectedTab == 1);
        this.binding.tabShelf.setActive(this.selectedTab == 2);
        this.binding.panelSix.setVisibility(this.selectedTab == 0 ? View.VISIBLE : View.GONE);
        this.binding.expandableList.setVisibility(this.highlights.size() != 0 ? View.VISIBLE : View.GONE);
        this.binding.headerLayout.setVisibility(this.selectedTab == 1 ? View.VISIBLE : View.GONE);
        this.binding.firstList.setVisibility(this.pins.size() != 0 ? View.VISIBLE : View.GONE);
        this.binding.footerLayout.setVisibility(this.selectedTab == 2 ? View.VISIBLE : View.GONE);
        this.binding.secondList.setVisibility(this.notes.size() != 0 ? View.VISIBLE : View.GONE);
        // Only the adapter of the tab being shown is refreshed.
        if (this.selectedTab == 1) {
            this.pinAdapter.notifyDataSetChanged();
        }
        if (this.selectedTab == 2) {
            this.noteAdapter.notifyDataSetChanged();
        }
    }

    public AudiobookPinPopup(Context context) {
        super(context);
    }
}
