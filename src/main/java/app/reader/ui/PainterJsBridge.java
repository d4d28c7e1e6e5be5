/*
 * Receives calls from the drawing page's script inside the PainterDialog WebView, where it is
 * registered under the name painter. Android calls @JavascriptInterface methods on a WebView
 * thread, not the main thread, so most view work is handed over through runOnUiThread or
 * View.post. onLoadStructureFinished records the spine indexes, swaps the page slot layouts and
 * starts a background page task on the thread pool. sendSvgData closes the dialog, saves one
 * painting per encoded SVG through the activity's sync manager and then refreshes the reader.
 * confirmOrQuitPainter either asks before leaving or closes straight away.
 */
package app.reader.ui;

import android.os.AsyncTask;
import android.webkit.JavascriptInterface;

import app.background.ActionClickListener;
import app.background.DismissClickListener;
import app.board.BoardSlot;
import app.library.DispatchRunnable;
import app.pagination.ReaderController;
import app.pagination.SpineCenterInjector;
import app.pagination.SpinePaintingTask;
import app.pagination.SpineTextTask;
import app.reader3.PagingState;
import app.support.ReaderUtils;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.data.BookDirection;
import com.bratatro.mooservice.epub.MooCFI;
import com.bratatro.mooservice.model.MooLocator;
import com.bratatro.mooservice.model.MooPainting;

import java.util.ArrayList;
import java.util.UUID;

public final class PainterJsBridge {
    /**
     * The dialog whose public fields this bridge reads and writes.
     */
    public final PainterDialog dialog;

    public PainterJsBridge(PainterDialog painterDialog) {
        this.dialog = painterDialog;
    }

    @JavascriptInterface
    public void confirmOrQuitPainter(boolean z) {
        if (z) {
            PainterDialog painterDialog = this.dialog;
            painterDialog.readerActivity.showDialogWithButtons(painterDialog.getContext().getString(R.string.confirm), "確定後將離開此頁，無法保存此次編輯內容", "確定", new ActionClickListener(this, 5), "取消", new DismissClickListener(2), true);
            return;
        }
        this.dialog.dismiss();
    }

    @JavascriptInterface
    public void initializeWebViewScale() {
        // Only hands off to the UI thread; the work itself is DispatchRunnable code 3.
        this.dialog.readerActivity.runOnUiThread(new DispatchRunnable(this, 3));
    }

    @JavascriptInterface
    public void onLoadContentFinished() {
        PainterDialog painterDialog = this.dialog;
        // PainterTask code 3 is queued on the UI thread before the touch listener is attached to
        // the WebView.
        painterDialog.readerActivity.runOnUiThread(new PainterTask(painterDialog, 3));
        painterDialog.webView.setOnTouchListener(new ViewTouchListener(painterDialog, 1));
    }

    @JavascriptInterface
    public void onLoadStructureFinished() {
        PainterDialog painterDialog = this.dialog;
        // The WebView size is converted to dp and rounded up into static ReaderController fields:
        // width goes to marginTop and height to marginLeft. For example, a width of 1080 px at
        // density 2.625 gives ceil(411.43) = 412.
        ReaderController.marginTop = (int) Math.ceil(painterDialog.webView.getWidth() / painterDialog.density);
        ReaderController.marginLeft = (int) Math.ceil(painterDialog.webView.getHeight() / painterDialog.density);
        BoardSlot[] slotArr = painterDialog.pageSlots;
        // A single slot means one page. Its current layout must be a PageScaleLayout, whose index
        // becomes the only spine index and is reused for a new one-page layout before
        // SpinePaintingTask starts.
        if (slotArr.length == 1) {
            int i = ((PageScaleLayout) slotArr[0].layout).index;
            painterDialog.spineIndexes = new int[1];
            painterDialog.spineIndexes[0] = i;
            PageScaleLayout pageScaleLayout = new PageScaleLayout(i, 1, true, painterDialog.renderer);
            painterDialog.pageSlots[0].layout = pageScaleLayout;
            AsyncTask task = new SpinePaintingTask(painterDialog.renderer, new SpineCenterInjector(painterDialog.webView, painterDialog.pageIndex));
            // Runs on the shared AsyncTask thread pool, with the page list and the page index as
            // arguments.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, painterDialog.pages, painterDialog.pageIndex);
            return;
        }
        // Otherwise the PagingState at pageIndex supplies two spine indexes, start and end, one
        // per slot, so pageSlots needs at least two entries before SpineTextTask is started.
        int[] iArr = new int[2];
        painterDialog.spineIndexes = iArr;
        iArr[0] = ((PagingState) painterDialog.pages.get(painterDialog.pageIndex)).startIndex;
        painterDialog.spineIndexes[1] = ((PagingState) painterDialog.pages.get(painterDialog.pageIndex)).endIndex;
        PageScaleLayout pageScaleLayout2 = new PageScaleLayout(((PagingState) painterDialog.pages.get(painterDialog.pageIndex)).startIndex, 2, true, painterDialog.renderer);
        PageScaleLayout pageScaleLayout3 = new PageScaleLayout(((PagingState) painterDialog.pages.get(painterDialog.pageIndex)).endIndex, 2, true, painterDialog.renderer);
        painterDialog.pageSlots[0].layout = pageScaleLayout2;
        painterDialog.pageSlots[1].layout = pageScaleLayout3;
        AsyncTask task = new SpineTextTask(painterDialog.renderer, new SpineCenterInjector(painterDialog.webView, painterDialog.pageIndex));
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, painterDialog.pages, painterDialog.pageIndex);
    }

    @JavascriptInterface
    public void sendSvgData(String[] base64Data) {
        // Each string is measured in bytes of the platform default charset. Any one above 1048576
        // bytes (1 MiB) shows the too-large message and returns with the dialog still open and
        // nothing saved.
        for (String str : base64Data) {
            if (str.getBytes().length > 1048576) {
                PainterDialog painterDialog = this.dialog;
                painterDialog.readerActivity.showMessage(painterDialog.getContext().getResources().getString(R.string.painting_too_large));
                return;
            }
        }
        PainterDialog painterDialog2 = this.dialog;
        // Once past the size check, the dialog is closed before the paintings are built and
        // synced.
        painterDialog2.dismiss();
        int[] spineIndexes = painterDialog2.spineIndexes;
        // host must be a ReaderActivity here, otherwise the cast throws ClassCastException.
        ReaderActivity activity = (ReaderActivity) painterDialog2.host;
        ArrayList pageList = activity.bookmarkList;
        // One SVG gives one painting, tied to spineIndexes[0] and to the location of the latest
        // CFI.
        if (base64Data.length == 1) {
            MooCFI latestCfi = activity.readerSettings2.getLatestCfi();
            MooPainting mooPainting = new MooPainting();
            mooPainting.id = UUID.randomUUID().toString();
            mooPainting.reading.id = activity.bookItem.readingId;
            // Percent progress becomes a fraction, so 37 gives 0.37.
            mooPainting.position = activity.currentProgressPercent / 100.0f;
            mooPainting.content = latestCfi.text;
            mooPainting.paintedAt = ReaderUtils.getNowGmtIso();
            MooLocator locators = mooPainting.locators;
            locators.title = latestCfi.title;
            locators.location = latestCfi.location;
            locators.mid = latestCfi.text;
            locators.position = activity.currentProgressPercent / 100.0f;
            int currentPage = activity.currentPage;
            // Page index is mirrored in right-to-left double-page layout
            pageList.get(activity.readingSettings.pageDirection == BookDirection.RTL && activity.readerSettings2.readerValue.readerLayout() == 2
                    ? pageList.size() - activity.currentPage - 1 : currentPage);
            mooPainting.locators.spineItemIndex = spineIndexes[0];
            mooPainting.base64SVG = base64Data[0];
            activity.scribbleSyncManager.syncPainting(mooPainting);
        } else if (base64Data.length == 2) {
            MooCFI latestCfi2 = activity.readerSettings2.getLatestCfi();
            MooPainting mooPainting2 = new MooPainting();
            mooPainting2.reading.id = activity.bookItem.readingId;
            mooPainting2.id = UUID.randomUUID().toString();
            mooPainting2.position = activity.currentProgressPercent / 100.0f;
            mooPainting2.content = latestCfi2.text;
            mooPainting2.paintedAt = ReaderUtils.getNowGmtIso();
            MooLocator locators2 = mooPainting2.locators;
            locators2.title = latestCfi2.title;
            locators2.location = activity.readerSettings2.createCfi(((PagingState) pageList.get(activity.currentPage)).startIndex).location;
            MooLocator locators3 = mooPainting2.locators;
            locators3.mid = latestCfi2.text;
            locators3.position = activity.currentProgressPercent / 100.0f;
            locators3.spineItemIndex = spineIndexes[0];
            mooPainting2.base64SVG = base64Data[0];
            activity.scribbleSyncManager.syncPainting(mooPainting2);
            MooPainting mooPainting3 = new MooPainting();
            mooPainting3.reading.id = activity.bookItem.readingId;
            mooPainting3.id = UUID.randomUUID().toString();
            mooPainting3.position = activity.currentProgressPercent / 100.0f;
            mooPainting3.content = latestCfi2.text;
            mooPainting3.paintedAt = ReaderUtils.getNowGmtIso();
            MooLocator locators4 = mooPainting3.locators;
            locators4.title = latestCfi2.title;
            locators4.location = activity.readerSettings2.createCfi(((PagingState) pageList.get(activity.currentPage)).endIndex).location;
            MooLocator locators5 = mooPainting3.locators;
            locators5.mid = latestCfi2.text;
            locators5.position = activity.currentProgressPercent / 100.0f;
            locators5.spineItemIndex = spineIndexes[1];
            mooPainting3.base64SVG = base64Data[1];
            activity.scribbleSyncManager.syncPainting(mooPainting3);
        }
        // The refresh goes through View.post, which moves it onto the UI thread. Under layout
        // value 2, the first SVG goes to TaskRunnable together with a new layout for
        // currentSpineIndex2; otherwise ReaderActionRunnable code 3 runs.
        if (activity.readerSettings2.readerValue.readerLayout() == 2) {
            int currentSpineIndex2 = activity.currentSpineIndex2;
            String s = base64Data[0];
            PageScaleLayout pageScaleLayout = new PageScaleLayout(currentSpineIndex2, 1, false, activity.readerSettings2, false, true);
            activity.webView.post(new TaskRunnable(activity, s, pageScaleLayout, currentSpineIndex2));
            return;
        }
        activity.webView.post(new ReaderActionRunnable(activity, 3));
    }
}
