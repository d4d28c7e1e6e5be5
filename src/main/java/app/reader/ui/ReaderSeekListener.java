/*
 * Drives jumping through a book with the progress SeekBar. Each progress change updates the
 * percentage readout and the target index, then shows that chapter's title. Touch start shows the
 * readout container. Touch release hides the container and the menu, stores the target in the
 * activity, and syncs or reloads according to the reader layout. progress and targetPage carry
 * state from onProgressChanged to onStopTrackingTouch.
 */
package app.reader.ui;

import app.reader3.PagingState;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.binding.BottomBarViews;
import app.binding.FilterBarBinding;
import logging.Logger2;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.data.BookDirection;

/**
 * 書籍進度 SeekBar 監聽器
 * <p>拖動進度條即時顯示百分比、章節標題並定位到目標頁</p>
 */
public final class ReaderSeekListener implements SeekBar.OnSeekBarChangeListener {

    /** 外部 Activity */
    public final ReaderActivity activity;
    /** 總頁數 */
    public final int pageCount;

    /** 當前拖動進度值 */
    public int progress;
    /** 目標章節索引 */
    public int targetPage;

    /**
     * 建構子
     *
     * @param activity 外部 Activity
     * @param pageCount   總頁數
     */
    public ReaderSeekListener(ReaderActivity activity, int pageCount) {
        this.activity = activity;
        this.pageCount = pageCount;
        this.progress = 0;
        this.targetPage = 0;
    }

    /**
     * 拖動進度條即時顯示百分比、章節標題
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is clamped to at least 1, so the left-to-right index progress - 1 starts at 0.
        progress = Math.max(progress, 1);

        this.progress = progress;

        // A pageCount of zero skips the percentage readout, avoiding division by zero.
        if (pageCount > 0) {

            // Integer percentage: progress 37 of pageCount 120 gives 3700 / 120 = 30, and
            // readerSettings2.progress becomes 0.3.
            activity.currentProgressPercent = (this.progress * 100) / pageCount;

            activity.readerSettings2.progress = activity.currentProgressPercent / 100f;

            ((TextView) activity.viewBinding.bottomBar.filterBar.percentText)
                    .setText(("[ " + activity.currentProgressPercent + " % ]"));
        }

        if (activity.readerSettings2.readerValue.readerLayout() == 1) {

            int index;

            // In RTL books the bar runs backwards: with pageCount 10, progress 1 maps to entry 9
            // and progress 10 maps to entry 0.
            if (activity.readingSettings.pageDirection == BookDirection.RTL) {
                index = pageCount - progress;
            } else {
                index = progress - 1;
            }
            int target = 0;
            // An index past the end of bookmarkList falls back to the last spine source.
            if (index > activity.bookmarkList.size() - 1) {
                target = activity.readingSettings.spineSources.size() - 1;
            } else {
                int ex, start;
                if (activity.readingSettings.pageDirection == BookDirection.RTL) {
                    ex = ((PagingState) activity.bookmarkList.get(index)).endIndex;
                    start = ((PagingState) activity.bookmarkList.get(index)).startIndex;
                    // When both indexes are -1, currentIndex is used. Otherwise RTL prefers
                    // endIndex when it is set, while LTR below prefers startIndex.
                    if (ex == -1 && start == -1)
                        target = ((PagingState) activity.bookmarkList.get(index)).currentIndex;
                    else if (ex == -1)
                        target = ((PagingState) activity.bookmarkList.get(index)).startIndex;
                    else
                        target = ((PagingState) activity.bookmarkList.get(index)).endIndex;

                } else {
                    ex = ((PagingState) activity.bookmarkList.get(index)).endIndex;
                    start = ((PagingState) activity.bookmarkList.get(index)).startIndex;
                    if (ex == -1 && start == -1)
                        target = ((PagingState) activity.bookmarkList.get(index)).currentIndex;
                    else if (start != -1)
                        target = ((PagingState) activity.bookmarkList.get(index)).startIndex;
                    else
                        target = ((PagingState) activity.bookmarkList.get(index)).endIndex;
                }
            }
            this.targetPage = target;
        } else {
            // Other layouts map progress straight to a zero-based index; for example, progress 5
            // gives 4.
            targetPage = this.progress - 1;
        }
        activity.showChapterTitle(targetPage);

    }

    /**
     * 開始追蹤觸摸時顯示進度容器
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ((RelativeLayout) activity.viewBinding.bottomBar.filterBar.container)
                .setVisibility(View.VISIBLE);
    }

    /**
     * 停止追蹤觸摸時隱藏進度容器並定位章節
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.setMenuVisible(false);
        activity.setTrackingEnabled(true);
        ((RelativeLayout) activity.viewBinding.bottomBar.filterBar.container)
                .setVisibility(View.GONE);
        // Only progress is clamped here; targetPage keeps the value computed during the drag.
        if (this.progress >= pageCount) {
            this.progress = pageCount;
        }
        Logger2.debug();
        activity.footnoteNavigated = true;
        activity.currentSpineIndex2 = targetPage;

        // Layouts 0 and 1 sync the page index, and layout 2 reloads the current page. Any other
        // value only stores the target.
        if (activity.readerSettings2.readerValue.readerLayout() == 2) {
            activity.reloadCurrentPage();
        } else if (activity.readerSettings2.readerValue.readerLayout() == 0) {
            activity.syncPageIndex();
        } else if (activity.readerSettings2.readerValue.readerLayout() == 1) {
            activity.syncPageIndex();
        }

    }
}
