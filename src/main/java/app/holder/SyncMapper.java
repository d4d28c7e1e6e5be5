package app.holder;

import app.paging.PageStateListener;
import com.bratatro.mooreader.library.reader.ReaderActivity;

/**
 * The scroll callback of the fixed-layout scrolling reader (layout 2), set on its WebView with kind
 * 3. The WebView reports each scroll as (left, top).
 */
public final class SyncMapper implements PageStateListener {
    public final ReaderActivity activity;
    public final int kind;

    public SyncMapper(ReaderActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void setPenSize(int left, int top) {
        switch (this.kind) {
            // Kind 3, and any other: the vertical offset is the position in the page column,
            // kept in currentPage2 as ReaderPainterListener does in layout 2.
            default:
                this.activity.currentPage2 = top;
                return;
        }
    }
}
