/*
 * Shows period records as list rows, using one layout for both reading and listening records. Each
 * row gets its cover, title, period time, last and first dates, and, on the first row only, an
 * optional total header. The list given to the constructor is kept as the same object, so the
 * owner can change its contents and call notifyDataSetChanged to refresh. Clicks on a row's action
 * view go to a DispatchClickListener or a PlaybackClickListener that carries that row's record.
 */
package app.records;

import recycler.BaseAdapter2;
import recycler.BaseViewHolder;

import errors.ErrorReporter;
import app.library.DispatchClickListener;
import app.support.ReaderUtils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audiobook.ui.AudiobookRecordViewHolder;
import audiobook.ui.PlaybackClickListener;

import com.bratatro.mooservice.model.v3.BratatroPlaybackRecord;
import com.bratatro.mooservice.model.v3.BratatroReadingRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One adapter for two row kinds, fixed at construction. viewType 0 holds BratatroReadingRecord
 * rows; any other value holds BratatroPlaybackRecord rows. Every element of `records` must match,
 * or the cast in onBindViewHolder fails. A `readCount` of -1 hides the total header.
 */
public final class RecordAdapter extends BaseAdapter2 {
    public RecordBookListener listener;
    public final List records;
    /**
     * The owner sets this after construction. Any value other than -1 is shown as the book total
     * above the first row only.
     */
    public int readCount;
    /**
     * This field, not the viewType argument passed by the RecyclerView, decides every holder and
     * binding choice below.
     */
    public final int viewType;

    public RecordAdapter(ArrayList records, int viewType) {
        super();
        this.viewType = viewType;
        switch (this.viewType) {
            case 1:
                this.readCount = -1;
                new HashMap();
                // The caller's list is stored directly, not copied.
                this.records = (List) records;
                break;
            default:
                this.readCount = -1;
                new HashMap();
                this.records = (List) records;
        }

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (this.viewType) {
            case 0:
                // Both row kinds inflate the same layout; only the holder class that looks up the
                // views differs.
                View target = ErrorReporter.inflate(parent, 2131493278, (ViewGroup) null);
                holder = new RecordViewHolder(this, target);
                break;
            case 1:
            default:
                target = ErrorReporter.inflate(parent, 2131493278, (ViewGroup) null);
                holder = new AudiobookRecordViewHolder(this, target);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        RecordViewHolder recordHolder;
        BratatroReadingRecord record;
        RecordAdapter adapter;
        TextView countView;
        AudiobookRecordViewHolder bookHolder;
        BratatroPlaybackRecord playRecord;
        RecordAdapter adapter2;
        TextView textBook;
        switch (this.viewType) {
            case 0:
                recordHolder = (RecordViewHolder) holder;
                record = (BratatroReadingRecord) this.records.get(position);
                adapter = recordHolder.adapter;
                countView = recordHolder.countView;
                recordHolder.coverView.loadImage(record.book().cover().small().href());
                recordHolder.titleView.setText(record.book().title());
                // Record time is in minutes and is converted to seconds before formatDurationHms
                // runs; for example, 90 becomes 5400.
                recordHolder.durationView.setText("期間閱讀時間：" + ReaderUtils.formatDurationHms(TimeUnit.MINUTES.toSeconds(record.timeValue())));
                recordHolder.lastReadView.setText("上次閱讀日期：" + ReaderUtils.formatDateWithPattern(record.reading().positionUpdatedAt(), "yyyy/MM/dd"));
                recordHolder.firstReadView.setText("首次開書日期：" + ReaderUtils.formatDateWithPattern(record.reading().startedAt(), "yyyy/MM/dd"));
                // The else branch matters because holders are recycled: a holder that once showed
                // the header at row 0 must hide it when bound to any other row.
                if (position == 0 && adapter.readCount != -1) {
                    countView.setText("共閱讀 " + adapter.readCount + " 本書");
                    countView.setVisibility(View.VISIBLE);
                } else {
                    countView.setVisibility(View.GONE);
                }

                recordHolder.badgeView.setVisibility(View.GONE);
                // A new listener is made on each bind, so it always carries the record now at this
                // position.
                recordHolder.actionView.setOnClickListener(new DispatchClickListener(27, recordHolder, record));
                break;
            default:
                bookHolder = (AudiobookRecordViewHolder) holder;
                playRecord = (BratatroPlaybackRecord) this.records.get(position);
                adapter2 = bookHolder.presenter;
                textBook = bookHolder.timeView;
                bookHolder.coverView.loadImage(playRecord.book().cover().small().href());
                bookHolder.titleView.setText(playRecord.book().title());
                // The playback branch fills other views of AudiobookRecordViewHolder: authorView
                // gets the period time, durationView the last date, and progressView the first
                // date.
                bookHolder.authorView.setText("期間聆聽時間：" + ReaderUtils.formatDurationHms(TimeUnit.MINUTES.toSeconds(playRecord.timeValue())));
                bookHolder.durationView.setText("上次聆聽日期：" + ReaderUtils.formatDateWithPattern(playRecord.playback().positionUpdatedAt(), "yyyy/MM/dd"));
                bookHolder.progressView.setText("首次開書日期：" + ReaderUtils.formatDateWithPattern(playRecord.playback().startedAt(), "yyyy/MM/dd"));
                if (position == 0 && adapter2.readCount != -1) {
                    textBook.setText("共閱讀 " + adapter2.readCount + " 本書");
                    textBook.setVisibility(View.VISIBLE);
                } else {
                    textBook.setVisibility(View.GONE);
                }

                bookHolder.statusView.setVisibility(View.GONE);
                bookHolder.iconView.setOnClickListener(new PlaybackClickListener(1, bookHolder, playRecord));
        }

    }

    @Override
    public int getItemCount() {
        int count = 0;
        switch (this.viewType) {
            case 0:
            default:
                count = this.records.size();
                break;
            case 1:
                count = this.records.size();
        }

        return count;
    }
}
