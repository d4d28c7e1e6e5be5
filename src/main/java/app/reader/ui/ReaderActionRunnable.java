/*
 * Runs one reader action on a ReaderActivity, chosen by the action code given at construction, so
 * callers can post it to a view or handler. Codes 0 to 9 cover going back a page, opening the
 * book, page progress, redrawing the page board, a refresh broadcast, jumping to the next chapter,
 * the thumbnail list and text-to-speech positioning. Any other code opens the book and then
 * updates a showing loading dialog. Each run reads the activity's fields at that moment, such as
 * currentPage, not values from when the runnable was made.
 */
package app.reader.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.ui.views.webkit.ReaderWebView;

import app.binding.BottomBarViews;
import app.binding.ProgressBarBinding;
import app.dialog.LoadingDialog;
import app.pagination.ReaderController;
import app.pagination.SentenceScrollRunnable;
import android.util.Range;
import shelf.ShelfAdapter;

import java.util.ArrayList;

public final class ReaderActionRunnable implements Runnable {
    public final int action;
    public final ReaderActivity activity;

    public ReaderActionRunnable(ReaderActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ReaderActivity readerActivity = this.activity;
        switch (this.action) {
            case 2: {
                readerActivity.updatePageProgress(readerActivity.currentPage);
                return;
            }
            case 3: {
                // Action 3 builds the SVG markup for the current page, passes it through
                // buildBoardScript and loads the result into the web view. Any exception
                // propagates to whoever runs this.
                readerActivity.webView.loadUrl(readerActivity.buildBoardScript(readerActivity.buildPageSvgs(readerActivity.currentPage, false)));
                return;
            }
            // Action 4 does the same redraw as action 3, but an exception is printed and
            // swallowed, so a failure does not escape the post that BookFetchObserver makes for
            // adult-only books.
            case 4: {
                int unset = ReaderActivity.UNSET_STATE;
                readerActivity.getClass();
                try {
                    readerActivity.webView.loadUrl(readerActivity.buildBoardScript(readerActivity.buildPageSvgs(readerActivity.currentPage, false)));
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
                return;
            }
            case 5: {
                int unset = ReaderActivity.UNSET_STATE;
                readerActivity.getClass();
                try {
                    // Action 5 broadcasts the QUICK_REFRESH intent with fixed extras passed as
                    // given. A failure to send is printed and ignored.
                    Intent intent = new Intent("ntx.eink_control.QUICK_REFRESH");
                    intent.putExtra("updatemode", 268435616);
                    intent.putExtra("commandFromNtxApp", false);
                    readerActivity.sendBroadcast(intent);
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
                return;
            }
            case 0: {
                int unset = ReaderActivity.UNSET_STATE;
                readerActivity.goToPreviousPage();
                return;
            }
            case 1: {
                int unset = ReaderActivity.UNSET_STATE;
                readerActivity.openBook();
                return;
            }
            case 6: {
                int unset = ReaderActivity.UNSET_STATE;
                readerActivity.goToNextChapter();
                return;
            }
            case 7: {
                readerActivity.showProgress(readerActivity.isBookmarked2);
                return;
            }
            case 8: {
                ArrayList list = readerActivity.annotationList;
                // Action 8 replaces notesHelper with a new ShelfAdapter over annotationList,
                // dropping the earlier adapter and its listener. Clicks go to a new
                // ReaderBookLoader.
                readerActivity.notesHelper = new ShelfAdapter(list);
                readerActivity.notesHelper.listener = new ReaderBookLoader(readerActivity);
                // Orientation 0 is LinearLayoutManager.HORIZONTAL. Mode 0 makes
                // smoothScrollToPosition centre the target through CenterSmoothScroller.
                PagingLayoutManager layoutManager = new PagingLayoutManager(0, 0);
                readerActivity.viewBinding.thumbnailList.setLayoutManager(layoutManager);
                readerActivity.viewBinding.thumbnailList.setAdapter(readerActivity.notesHelper);
                // The status text embeds list.size().
                readerActivity.viewBinding.statusText.setText("\u672c\u66f8\u5171\u6709 " + list.size() + " \u5f35\u5716");
                readerActivity.viewBinding.bottomBar.iconView.setImageResource(R.drawable.reader_picture_list_icon);
                readerActivity.viewBinding.bottomBar.iconView.setVisibility(View.VISIBLE);
                // With flip direction 1 the list starts at its last item, e.g. position 11 for 12
                // entries, so the strip opens from the other end.
                if (readerActivity.readerSettings2.readerValue.flipDirection() == 1) {
                    readerActivity.viewBinding.thumbnailList.scrollToPosition(list.size() - 1);
                }
                return;
            }
            case 9: {
                // Preloads the neighbouring TTS chapters with mode 4 only where they exist. For
                // example, with 5 texts and index 4 only chapter 3 is posted. The current sentence
                // span is then posted with SentenceScrollRunnable mode 3.
                int chapterIndex = readerActivity.ttsController.chapterIndex;
                if (chapterIndex > 0) {
                    ReaderController controller = readerActivity.readerSettings2;
                    ReaderWebView view = readerActivity.webView;
                    controller.getClass();
                    ReaderController.postToView(view, chapterIndex - 1, 4);
                }
                TtsController ttsController = readerActivity.ttsController;
                int currentIndex = ttsController.chapterIndex;
                if (currentIndex < ttsController.texts.length - 1) {
                    ReaderController controller = readerActivity.readerSettings2;
                    ReaderWebView view = readerActivity.webView;
                    controller.getClass();
                    ReaderController.postToView(view, currentIndex + 1, 4);
                }
                ReaderController controller = readerActivity.readerSettings2;
                ReaderWebView view = readerActivity.webView;
                TtsController currentController = readerActivity.ttsController;
                int index = currentController.chapterIndex;
                // sentenceIndex must be a valid index into sentenceRanges. Both bounds are unboxed
                // to int, so neither may be null.
                Range<Integer> span = currentController.sentenceRanges[currentController.sentenceIndex];
                int start = span.getLower();
                int end = span.getUpper();
                controller.getClass();
                view.post(new SentenceScrollRunnable(view, index, start, end, 3));
                return;
            }
            default: {
                int unset = ReaderActivity.UNSET_STATE;
                readerActivity.openBook();
                // Only a dialog that is still showing gets its progress view revealed.
                // LoadingDialogRunnable mode 1 then runs 100 ms later on a Handler bound to the
                // Looper of the thread running this action.
                Dialog dialog = readerActivity.progressDialog;
                if (dialog != null && dialog.isShowing()) {
                    LoadingDialog loadingDialog = readerActivity.progressDialog;
                    ((ProgressBarBinding) loadingDialog.binding.progressContainer).progressView.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new LoadingDialogRunnable(loadingDialog, 1), 100L);
                }
                return;
            }
        }
    }
}
