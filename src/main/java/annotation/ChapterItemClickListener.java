/*
 * Turns a row click in the annotation popup's lists into a jump to that annotation's CFI location
 * in the reader, followed by closing the popup. Kind 0 takes the row from paintings or from
 * writings depending on paintingMode, kind 1 from highlights, and any other kind from bookmarks.
 * The jump and the dismiss happen only when contentsTab is set; otherwise the popup stays open.
 */
package annotation;

import app.remote.ReaderUtils;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.epub.MooCFI;
import com.bratatro.mooservice.model.MooBookmark;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.MooPainting;
import com.bratatro.mooservice.model.MooWriting;

import android.widget.AdapterView;

public final class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final AnnotationPopup owner;

    public ChapterItemClickListener(AnnotationPopup owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, android.view.View view, int position, long id) {
        MooCFI cfi;
        switch (this.kind) {
            case 0:
                // In painting mode the location comes from the painting's locators. Otherwise it
                // comes from the writing's cfi, and the writing's page image is shown first, even
                // when contentsTab is null and no jump follows.
                if (owner.paintingMode) {
                    cfi = ReaderUtils.parseCfi(owner.paintings.get(position)
                            .locators.location);
                } else {
                    MooWriting writing = owner.writings.get(position);
                    cfi = ReaderUtils.parseCfi(writing.cfi);
                    ReaderActivity reader = (ReaderActivity) owner.hostActivity;
                    reader.getClass();
                    reader.showPageImage(writing.id);
                }
                if (owner.contentsTab != null) {
                    ReaderActivity readerActivity = owner.contentsTab.activity;
                    int s = ReaderActivity.UNSET_STATE;
                    readerActivity.jumpToCfi(cfi);
                    owner.dismiss();
                }
                break;
            case 1:
                // The location is split on commas and the first two pieces are joined; "a,b,c"
                // yields "ab" and drops the rest. A location with fewer than two pieces makes
                // parts[1] throw.
                String[] parts = owner.highlights.get(position)
                        .locators.location.split(",");
                cfi = ReaderUtils.parseCfi(parts[0] + parts[1]);
                if (owner.contentsTab != null) {
                    ReaderActivity readerActivity = owner.contentsTab.activity;
                    int s = ReaderActivity.UNSET_STATE;
                    readerActivity.jumpToCfi(cfi);
                    owner.dismiss();
                }
                break;
            // Every kind other than 0 and 1 reads from bookmarks.
            default:
                cfi = ReaderUtils.parseCfi(owner.bookmarks.get(position)
                        .locators.location);
                if (owner.contentsTab != null) {
                    ReaderActivity readerActivity = owner.contentsTab.activity;
                    int s = ReaderActivity.UNSET_STATE;
                    readerActivity.jumpToCfi(cfi);
                    owner.dismiss();
                }
                break;
        }
    }
}
