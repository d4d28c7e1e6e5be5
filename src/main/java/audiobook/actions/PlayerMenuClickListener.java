package audiobook.actions;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;

import annotation.ActionClickListener;
import annotation.AudiobookPinPopup;
import annotation.PinListListener;
import app.background.TaskCallable;
import app.binding.StoreSearchBinding;
import app.bookshelf.ErrorLogger;
import app.bookshelf.ItemClickListener;
import app.bookshelf3.DismissHandler;
import app.filter.FilterSelector;
import app.reader.notes.ExpandableBookAdapter;
import app.reader.notes.NoteListAdapter;
import app.reader.ui.AudiobookCallback;
import app.search.SearchTextCallback;
import app.support.ReaderUtils;
import app.sync.AudiobookPinConsumer;
import app.sync2.BookEventHandler;
import epub.TocEntry;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;
import com.bratatro.mooreader.library.reader.view.NavigatorDialogFragment$NavigatorListType;
import com.bratatro.mooservice.model.MooAudiobookPin;
import com.bratatro.mooservice.model.MooPlayback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The audiobook player's menu buttons; kind is the button. Kind 0, the menu bar's leading icon,
 * goes back. Kind 1, the menu bar's trailing row (the one the unlimited preview's end dialog
 * clicks), returns set_favor to the caller and closes, as the reader's trial end does. Kind 6, the
 * icon in that row that previews hide, pins the current position (local row, then postAudiobookPin).
 * Kinds 3 and 2 open the pin popup on its chapters tab and its pins tab. Kind 5, the speed label,
 * opens the speed sheet and kind 4, the icon beside it, the sleep-timer sheet (PlaybackOptionsSheet
 * modes 0 and 1).
 */
public final class PlayerMenuClickListener implements View.OnClickListener {
    public final AudiobookPlayerActivity activity;
    public final int kind;

    public PlayerMenuClickListener(AudiobookPlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.activity.onBackPressed();
                return;
            case 1:
                this.activity.onDismissed();
                return;
            case 2:
            case 3:
                showPinPopup(this.kind == 3 ? 0 : 1);
                return;
            case 4:
            case 5:
                PlaybackOptionsSheet sheet = new PlaybackOptionsSheet(this.kind == 5 ? 0 : 1);
                sheet.host = this.activity;
                sheet.show(this.activity.getSupportFragmentManager(), PlaybackOptionsSheet.class.getSimpleName());
                return;
            case 6:
                addPin();
                return;
            default:
                return;
        }
    }

    /** A pin at the current track and second, stored locally (TaskCallable 4) and then posted. */
    private void addPin() {
        AudiobookPlayerActivity activity = this.activity;
        MooBookItem book = activity.book;
        MooAudiobookPin pin = new MooAudiobookPin();
        pin.id = UUID.randomUUID().toString();
        pin.position = pin.location = pin.content = activity.audioPlayer.getCurrentPinString();
        pin.title = activity.audioPlayer.getCurrentTitle();
        pin.pinnedAt = ReaderUtils.getNowGmtIso();
        pin.playback = new MooPlayback(book.illustrator);
        pin.bookId = book.bookId;
        pin.user.id = activity.pathHelper.getUserId();
        pin.color = "blue";
        AudiobookCallback callback = new AudiobookCallback(activity, 1);
        Observable.fromCallable(new TaskCallable(4, activity.settingsStore, pin))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new AudiobookPinConsumer(activity.settingsStore, callback, pin.convertTo(), 1),
                        new ErrorLogger(callback, 16));
    }

    /**
     * The pin popup over the player, on the given tab: 0 the chapters of the manifest's
     * readingOrder (a tap plays that track), 1 the pins of this playback.
     */
    private void showPinPopup(int tab) {
        AudiobookPlayerActivity activity = this.activity;
        AudiobookPinPopup popup = new AudiobookPinPopup(activity);
        popup.host = activity;
        popup.dataStore = activity.repository;
        popup.pinRepository = activity.playbackManager;
        popup.sortSettings = activity.playbackListener;
        popup.playbackId = activity.book.illustrator;
        popup.readingOrder = activity.manifestJson;
        popup.callback = new BookEventHandler(activity, 0);
        popup.pins = new ArrayList();
        popup.notes = new ArrayList();
        popup.highlights = new ArrayList();
        StoreSearchBinding views = StoreSearchBinding.inflate(activity.getLayoutInflater());
        popup.binding = views;
        popup.rootLayout = views.rootLayout;
        popup.setContentView(views.rootLayout);
        popup.sortLabels = activity.getResources().getStringArray(R.array.audiobook_pin_sort_names);
        popup.filterSelector = new FilterSelector(activity, NavigatorDialogFragment$NavigatorListType.Bookmark);
        views.bookmarkFilterContainer.addView(popup.filterSelector);
        popup.filterSelector.setListener(popup);

        // One chapter a track: its order is the track index that PinListListener plays, its index
        // the duration in seconds that the chapter row shows.
        ExpandableBookAdapter chapters = new ExpandableBookAdapter();
        try {
            JSONArray readingOrder = activity.manifestJson.getJSONArray("readingOrder");
            for (int i = 0; i < readingOrder.length(); i++) {
                JSONObject track = readingOrder.getJSONObject(i);
                TocEntry entry = new TocEntry();
                entry.title = entry.label = track.optString("title");
                entry.order = String.valueOf(i);
                entry.href = track.optString("href");
                entry.parentId = entry.href;
                entry.index = track.optInt("duration", -1);
                popup.highlights.add(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        chapters.groups = popup.highlights;
        chapters.selectedGroup = activity.audioPlayer.player.trackIndex;
        PinListListener chapterListener = new PinListListener(popup);
        chapters.groupClickListener = chapterListener;
        chapters.childClickListener = chapterListener;
        chapters.collapseListener = chapterListener;
        popup.chapterAdapter = chapters;
        views.expandableList.setAdapter(chapters);

        NoteListAdapter pinAdapter = new NoteListAdapter(0);
        pinAdapter.source = new SearchTextCallback(popup, 21);
        pinAdapter.items = popup.pins;
        pinAdapter.extra = activity.manifestJson;
        popup.pinAdapter = pinAdapter;
        views.firstList.setAdapter(pinAdapter);
        views.firstList.setOnItemClickListener(new ItemClickListener(popup, 6));
        NoteListAdapter noteAdapter = new NoteListAdapter(0);
        noteAdapter.source = pinAdapter.source;
        noteAdapter.items = popup.notes;
        noteAdapter.extra = activity.manifestJson;
        popup.noteAdapter = noteAdapter;
        views.secondList.setAdapter(noteAdapter);

        views.titleText.setOnClickListener(new ActionClickListener(popup, 0));
        views.iconOne.setOnClickListener(new ActionClickListener(popup, 1));
        views.tabStore.setOnClickListener(new ActionClickListener(popup, 2));
        views.tabHome.setOnClickListener(new ActionClickListener(popup, 3));
        views.tabShelf.setOnClickListener(new ActionClickListener(popup, 4));
        popup.expandableList = new DismissHandler(activity, 26);
        popup.setOnDismissListener(new DismissHandler(popup, 20));

        popup.loadPins(activity.manifestJson);
        popup.selectTab(tab);
        popup.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        popup.setWidth(-1);
        popup.setHeight(-1);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        activity.setWindowAlpha(0.5f);
    }
}
