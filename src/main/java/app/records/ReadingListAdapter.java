/*
 * Lists finished books, either readings or audiobook playbacks, one row per item. The first row
 * can carry the overall total, and a row can open a year group with that year's count; both come
 * from finishedCount and countByYear, which other code fills. Year grouping compares each item
 * with the one before it, so the items must be ordered so that entries of one year sit together.
 */
package app.records;

import recycler.BaseAdapter2;
import recycler.BaseViewHolder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratatro.mooreader.R;

import app.support.ReaderUtils;
import audiobook.ui.AudiobookViewHolder;
import audiobook.ui.PlaybackClickListener;
import app.library.DispatchClickListener;
import errors.ErrorReporter;

import com.bratatro.mooservice.model.v3.BratatroPlayback;
import com.bratatro.mooservice.model.v3.BratatroReading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Kind 0 binds BratatroReading in ReadingItemViewHolder. Other kinds bind BratatroPlayback in
 * AudiobookViewHolder. Both use the same row layout.
 */
public final class ReadingListAdapter extends BaseAdapter2 {
    public final int kind;
    /**
     * The caller's list itself is kept, so items added to it later appear after a data change
     * notification.
     */
    public final List items;
    /**
     * Maps the year text, taken from the start of endedAt, to the number of books finished in that
     * year.
     */
    public HashMap countByYear;
    /**
     * -1 means the total is not yet known: the summary and every year header stay hidden until it
     * is set.
     */
    public int finishedCount;

    public RecordBookListener listener;

    public ReadingListAdapter(ArrayList items, int type) {
        this.kind = type;
        switch (type) {
            case 1: {
                countByYear = new HashMap();
                finishedCount = -1;
                this.items = (List) items;
                break;
            }
            default: {
                countByYear = new HashMap();
                finishedCount = -1;
                this.items = (List) items;
                break;
            }
        }
    }

    @Override
    public final int getItemCount() {
        switch (this.kind) {
            case 0: {
                return this.items.size();
            }
            default: {
                return this.items.size();
            }
        }
    }


    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        switch (this.kind) {
            case 0: {
                ReadingItemViewHolder itemViewHolder = (ReadingItemViewHolder) holder;
                BratatroReading record = (BratatroReading) this.items.get(position);

                TextView yearHeader = itemViewHolder.yearHeader;
                ReadingListAdapter adapter = itemViewHolder.adapter;

                TextView count = itemViewHolder.summary;
                count.setVisibility(View.VISIBLE);
                itemViewHolder.cover.loadImage(record.book().cover().small().href());
                itemViewHolder.title.setText(record.book().title());
                itemViewHolder.duration.setText("閱讀時間：" + ReaderUtils.formatDurationHms(record.duration()));
                itemViewHolder.finishedDate.setText("完讀日期：" + ReaderUtils.formatDateWithPattern(record.endedAt(), "yyyy/MM/dd"));
                // Only the first row shows the total; for example, finishedCount 12 gives 共讀完12本書.
                if (position == 0 && adapter.finishedCount != -1) {
                    count.setVisibility(View.VISIBLE);
                    count.setText("共讀完" + adapter.finishedCount + "本書");
                } else {
                    count.setVisibility(View.GONE);
                }
                // The year is the text before the first '-' in endedAt; at position 0 the
                // placeholder is never compared, because the check below tests the position first.
                String year = ((BratatroReading) adapter.items.get(position)).endedAt().split("-")[0];
                String previousYear = position == 0 ? "0" : ((BratatroReading) adapter.items.get(position - 1)).endedAt().split("-")[0];
                // Example: items ending in years A, A, B get headers on rows 0 and 2 only; a year
                // missing from countByYear appears as null in the text.
                if ((position != 0 && year.equals(previousYear)) || adapter.finishedCount == -1) {
                    yearHeader.setVisibility(View.GONE);
                } else {
                    yearHeader.setVisibility(View.VISIBLE);
                    yearHeader.setText(year + "年讀完" + adapter.countByYear.get(year) + "本");
                }

                // The action button hands this row's holder and record to DispatchClickListener.
                itemViewHolder.actionButton.setOnClickListener(new DispatchClickListener(25, itemViewHolder, record));
                break;
            }
            default: {
                AudiobookViewHolder itemViewHolder = (AudiobookViewHolder) holder;

                BratatroPlayback record = (BratatroPlayback) this.items.get(position);

                // The audiobook holder's views take other roles here: statusView holds the year
                // header, timeView the total, authorView the listening time and durationView the
                // finish date.
                TextView yearHeader = itemViewHolder.statusView;
                // presenter is this adapter, passed in by onCreateViewHolder.
                ReadingListAdapter adapter = itemViewHolder.presenter;

                TextView count = itemViewHolder.timeView;
                count.setVisibility(View.VISIBLE);
                itemViewHolder.coverView.loadImage(record.book().cover().small().href());
                itemViewHolder.titleView.setText(record.book().title());
                itemViewHolder.authorView.setText("聆聽時間：" + ReaderUtils.formatDurationHms(record.duration()));
                itemViewHolder.durationView.setText("完聽日期：" + ReaderUtils.formatDateWithPattern(record.endedAt(), "yyyy/MM/dd"));
                if (position == 0 && adapter.finishedCount != -1) {
                    count.setVisibility(View.VISIBLE);
                    count.setText("共聽完" + adapter.finishedCount + "本書");
                } else {
                    count.setVisibility(View.GONE);
                }
                String year = ((BratatroPlayback) adapter.items.get(position)).endedAt().split("-")[0];
                String previousYear = position == 0 ? "0" : ((BratatroPlayback) adapter.items.get(position - 1)).endedAt().split("-")[0];
                if ((position != 0 && year.equals(previousYear)) || adapter.finishedCount == -1) {
                    yearHeader.setVisibility(View.GONE);
                } else {
                    yearHeader.setVisibility(View.VISIBLE);
                    yearHeader.setText(year + "年聽完" + adapter.countByYear.get(year) + "本");
                }

                itemViewHolder.iconView.setOnClickListener(new PlaybackClickListener(0, itemViewHolder, record));
                break;
            }
        }
    }


    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (this.kind) {
            case 0: {
                // Both kinds share one row layout; only the holder class differs, and it must
                // match the cast in onBindViewHolder.
                View v = ErrorReporter.inflate(parent, R.layout.layout_my_books_item, null);
                return new ReadingItemViewHolder(this, v);
            }
            default: {
                View v = ErrorReporter.inflate(parent, R.layout.layout_my_books_item, null);
                return new AudiobookViewHolder(this, v);
            }
        }
    }


}
