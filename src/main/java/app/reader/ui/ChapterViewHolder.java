/*
 * Binds a chapter row (thumbnail and title) in a recycler list and, when the row is tapped, moves
 * the reader to that entry. The reader state comes from the ReaderActivity reached through the
 * owner adapter's listener. For reflowable books, the row's href is matched against the reader's
 * JSON array to find a CFI and spine index to jump to. The status text and the selected row are
 * then updated. For fixed-layout books, the adapter position is turned into a spine or page index
 * according to the page direction and the reader layout mode.
 */
package app.reader.ui;

import dao.BaseDao;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.data.BookDirection;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.epub.MooCFI;

import java.util.ArrayList;

import org.json.JSONObject;

import app.pagination.EpubBookLoader;
import helpers.FragmentTransactions;
import logging.Logger2;
import shelf.ShelfAdapter;

public final class ChapterViewHolder extends recycler.BaseViewHolder implements View.OnClickListener {

    public final ShelfAdapter owner;
    public final View rowView;
    public final ImageView thumbnail;
    public final TextView titleView;

    public ChapterViewHolder(ShelfAdapter shelfAdapter, View view) {
        super(view);
        this.owner = shelfAdapter;
        this.rowView = view;
        this.thumbnail = (ImageView) view.findViewById(R.id.iv_chapter_thumb);
        this.titleView = (TextView) view.findViewById(R.id.tv_chapter_title);
    }

    @Override
    public final void onClick(View view) {
        // The owner's listener must be a ReaderCallback, or this cast throws ClassCastException.
        ReaderCallback callback = (ReaderCallback) owner.listener;
        // This is -1 when the holder is not bound, and only the reflowable branch range-checks it.
        int position = getBindingAdapterPosition();
        ReaderActivity reader = callback.activity;
        ArrayList list = reader.annotationList;
        EpubBookLoader book = reader.readingSettings;
        if (book.layout != Reading.Layout.Fixed) {
            if (position >= 0 && position < list.size()) {
                // When flipDirection is 1, numbering runs backward: with 10 entries, position 0
                // shows 10 and position 9 shows 1. Otherwise position 0 shows 1.
                int pageNumber = reader.readerSettings2.readerValue.flipDirection() == 1 ? list.size() - position : position + 1;
                reader.viewBinding.statusText.setText(new StringBuilder("第 ").append(pageNumber).append(" 張，共 ").append(list.size()).append(" 張").toString());
                String href = ((ChapterEntry) list.get(position)).href;
                if (reader.jsonArray != null) {
                    for (int i = 0; i < reader.jsonArray.length(); i++) {
                        try {
                            JSONObject entry = reader.jsonArray.getJSONObject(i);
                            // The first JSON entry whose href matches and has both a non-empty cfi
                            // and a spineIndex wins, because the return below ends the loop.
                            // Matching entries that lack either value are passed over.
                            if (href.equals(entry.optString("href"))) {
                                String cfiString = entry.optString("cfi");
                                int spineIndex = entry.optInt("spineIndex", -1);
                                if (!cfiString.isEmpty() && spineIndex != -1) {
                                    Logger2.debug();
                                    // Every text field of the CFI is blanked, so only spineIndex
                                    // and cfi drive the jump.
                                    MooCFI cfi = new MooCFI(0);
                                    cfi.pageIndex = 0;
                                    cfi.elementPath = "";
                                    cfi.innerCfi = "";
                                    cfi.fullCfi = "";
                                    cfi.location = "";
                                    cfi.annotationId = "";
                                    cfi.startCfi = "";
                                    cfi.pageCfi = "";
                                    cfi.text = "";
                                    cfi.tag = "";
                                    cfi.spineIndex = spineIndex;
                                    cfi.cfi = cfiString;
                                    reader.jumpToCfi(cfi);
                                    // Selection is updated after the jump, and
                                    // notifyDataSetChanged redraws every row so the highlight
                                    // moves to this one.
                                    reader.notesHelper.selectedPosition = position;
                                    reader.viewBinding.thumbnailList.getAdapter().notifyDataSetChanged();
                                    reader.viewBinding.thumbnailList.smoothScrollToPosition(position);
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // For RTL, the position is shifted down by the gap between the list size and the
            // book's row count in the highlights table. For example, 12 entries and 10 rows lower
            // position 5 to 3.
            if (book.pageDirection == BookDirection.RTL) {
                long count = list.size();
                String[] args = {book.bookItem.bookId};
                BaseDao dao = book.dbHelper.highlights;
                position -= (int) (count - DatabaseUtils.queryNumEntries(dao.getDatabase(), (String) dao.tableName, "BOOK_ID =? ", args));
            }
            // Layout 0 uses the position as the spine index. Layout 1 converts it through
            // getPageIndexForHighlightCount. Layout 2 sets the current spine and reloads. Any
            // other value does nothing.
            switch (reader.readerSettings2.readerValue.readerLayout())
            {
                case 0:
                    reader.pageNavigator.navigateToSpine(position);
                    break;
                case 1:
                    reader.pageNavigator.navigateToSpine(reader.getPageIndexForHighlightCount(position));
                    break;
                case 2:
                    if (book.pageDirection == BookDirection.RTL) {
                        // This mirrors the already-shifted position: with 5 bookmarks, position 1
                        // becomes 3.
                        position = (reader.bookmarkList.size() - 1) - position;
                    }
                    reader.currentSpineIndex2 = position;
                    reader.reloadCurrentPage();
                    break;
                default:
                    break;
            }
        }
    }
}
