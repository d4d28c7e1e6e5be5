/*
 * On success, removes the current annotation from the reader, with the cleanup depending on
 * layout. Fixed layouts empty and unflag the current page's PagingState and hide the marker. Other
 * layouts clear the chapter list, remove the highlight by the stored id and reset currentCfi. Both
 * paths reload bookmarks.
 */
package app.reader.ui;

import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.data.Reading;
import app.reader3.PagingState;
import app.callback.CallbackEvent;

/** 移除標註成功後清除標示並重新整理書籤 */
 public final class ReaderSearchCallback extends CallbackEvent {
    /** 外部 Activity */
    public  final ReaderActivity reader;
    /** 要移除的標註 ID */
    public  final String cfi;

    public ReaderSearchCallback(ReaderActivity activity, String cfi) {
        super(7);
        this.reader = activity;
        this.cfi = cfi;
    }

    @Override
    public void onSuccess(Object t) {
        String str = (String) t;
        // Fixed layouts touch only the current page and return early, skipping refreshBookmarks.
        if (this.reader.readingSettings.layout == Reading.Layout.Fixed) {
            ((PagingState) this.reader.bookmarkList.get(this.reader.currentPage)).items.clear();
            ((PagingState) this.reader.bookmarkList.get(this.reader.currentPage)).hasMore = false;
            this.reader.setHighlightVisible(false);
            this.reader.readingSettings.loadBookmarks();
            return;
        }
        this.reader.chapterList.clear();
        this.reader.removeHighlightById(this.cfi);
        this.reader.currentCfi = null;
        this.reader.readingSettings.loadBookmarks();
        this.reader.refreshBookmarks();
    }



}
