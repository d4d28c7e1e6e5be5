package com.bratatro.mooreader.library.reader;

import app.library.popup.ItemActionCallback;
import app.library.popup.LocatorListener;

import app.sync.EpubServer;
import app.sync.ReadingUploadFunction;
import sync.WebViewScriptTask;
import sync.WebViewScripts;

import pagination.CenterIframeLoadTask;
import pagination.ControllerCfiTask;
import app.pagination.EpubBookLoader;
import app.pagination.ReaderController;
import pagination.SearchTask;
import pagination.SideIframesLoadTask;
import app.pagination.SpineViewState;

import app.reader.ui.SearchInBookFragment;
import app.reader.ui.TtsController;
import app.reader.ui.ReaderHost;
import ui.SearchResultTask;
import app.reader.ui.WebAppResultConsumer;
import app.reader.ui.WebAppIntArgsTask;
import app.reader.ui.WebAppNoArgTask;
import app.reader.ui.WebAppStringPairTask;
import app.reader.ui.WebAppStringTask;
import app.reader.ui.WebAppIntStringTask;
import app.reader.ui.WebAppIntPairTask;
import app.reader.ui.ReaderEventListener;
import app.reader.ui.SwitchRunnable;
import app.reader.ui.ScribbleSyncManager;
import app.reader.ui.ReaderViewSwitcher;
import app.reader.ui.ReaderBridge;
import app.reader.ui.ReaderHandle;
import app.reader.ui.PageScaleLayout;
import app.reader.ui.HighlightSheet;

import app.db.BookDataStore;
import app.reader.BookFileManager;

import app.settings.ReaderSettings;
import app.account.SessionManager;
import app.library2.ServiceRegistry;
import status.StatusMonitor;

import model.info.TextInfo;
import app.reader3.PagingState;
import app.background.TaskCallable;
import logging.CrashLogger;

import app.bookdetail.ActionCallback;

import android.graphics.Point;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.webkit.ReaderWebView;
import com.bratatro.mooservice.data.ReaderValue;
import com.bratatro.mooservice.epub.MooCFI;
import com.bratatro.mooservice.epub.MooEpubSpineSource;
import com.bratatro.mooservice.model.MooHighlight;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.net.URI;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReaderActivity extends LibraryBaseActivity implements ReaderHandle, LocatorListener, ReaderBridge, ReaderEventListener, TextToSpeech.OnInitListener, View.OnClickListener, ReaderHost, ActionCallback, ItemActionCallback {
    public static final int TOOLTIP_CONSTANT;
    public int popupWidth;
    public int popupHeight;
    public AnimationSet animationSet;
    public View popupView;
    public View hiddenPanel;
    public ReaderSettings readerSettings;
    public ReaderWebView webView;
    public TtsController ttsController;
    public PowerManager.WakeLock wakeLock;
    public boolean isAtBookEnd;
    public int screenWidth;
    public int screenHeight;
    public BookFileManager bookFileManager;
    public BookDataStore bookDataStore;
    public SessionManager sessionManager;
    public ServiceRegistry serviceRegistry;
    public StatusMonitor statusMonitor;
    public float displayDensity;
    public int currentPage2;
    public ScribbleSyncManager controller;
    public MooCFI currentCfi;
    public int currentSearchIndex;
    public EpubBookLoader readingSettings;
    public EpubServer bookSession;
    public ReaderController readerSettings2;
    public MooBookItem bookItem = new MooBookItem();
    public final ArrayList bookmarkList = new ArrayList<>();
    public int currentSpineIndex2 = 0;
    public int highlightIndex = -1;
    public boolean isFirstLaunch;
    public boolean hasSelection;
    public boolean isDocument;
    public JSONObject highlightJson;
    public JSONObject bookmarkJson;
    public final ReaderValue readerValue;
    public WindowManager windowManager;
    public int chapterIndex;
    public String highlightColorHex;
    public String pendingAnchor;
    public int lastIndex;

    /**
     * Page JavaScript calls these methods on a WebView background thread, not the UI thread. That
     * is why view work is sent through runOnUiThread or webView.post.
     */
    public class WebAppInterface {

        @JavascriptInterface
        public void checkTouchedElementCallBack(boolean isTapped, boolean isLink, String anchorHref, float x, float y, String anchorId, String epubcfi) {

            if (isLink) {

                String href = anchorHref;
                if (href.contains(bookSession.getBaseUrl())){
                    // Removing the book's base URL makes links into the book relative, so the
                    // document test below sees the plain path.
                    href = href.replace(bookSession.getBaseUrl(), "");
                }

                // links to documents inside the book are opened in the reader
                if (!href.contains("http") && !href.contains("mailto")
                        && (href.contains(".xhtml") || href.contains(".html") || href.contains(".xml") || href.contains(".htm"))) {
                    runOnUiThread(new WebAppStringTask(this, href, 1));
                }
            } else {
                // A non-null anchorId takes neither branch, so nothing happens for it.
                if (anchorId == null) {
                    if (epubcfi == null) {
                        runOnUiThread(
                                () -> {
                                    appPopupWindow(x,y, isTapped);
                                });
                    } else {
                        // Touch coordinates are scaled by displayDensity and then offset. With
                        // x=100, y=100 and density 2.0, anchorLeft is 220 and anchorTop is 250.
                        float factor = displayDensity;
                        pendingAnchor = epubcfi;

                        int anchorTop = ((int) (y * factor)) + 50;
                        int anchorLeft = ((int) (x * factor)) + 20;

                        try {

                            int ypos = anchorTop;
                            int xpos = anchorLeft;

                            // move the popup up when three popup heights below the anchor do not fit
                            if (popupHeight*3 + anchorTop > screenHeight) {
                                // Example: with screenHeight 1920, popupHeight 400 and anchorTop
                                // 900, 1200+900 exceeds 1920, so ypos is 1520. If the popup is
                                // taller than the screen, ypos would be negative, so it falls back
                                // to half the screen height.
                                ypos = screenHeight - popupHeight;
                                if (ypos < 0) {
                                    ypos = (int)Math.round(screenHeight / 2);
                                }
                            }

                            // 防止右邊超出螢幕
                            if (popupWidth + anchorLeft > screenWidth ) {
                                // Example: with screenWidth 1080, popupWidth 600 and anchorLeft
                                // 620, xpos becomes 480.
                                xpos = screenWidth - popupWidth;
                            }

                            // The cast requires popupView to sit in a RelativeLayout. If the cast
                            // or layout fails, the catch below drops it and the popup is not
                            // moved.
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) popupView.getLayoutParams();
                            lp.setMargins( xpos, ypos, 0, 0);
                            runOnUiThread(new ReaderViewSwitcher(ReaderActivity.this, lp, 1));

                        } catch (Exception ex) {

                        }

                    }
                }

            }
        }

        @JavascriptInterface
        public void getCFIBySpeechIndexCallback(int callbackType, String jsonCfi) {

            /*
             * Receives the CFI for the current speech position
             */

            ttsController.lastText = jsonCfi;
            ttsController.currentText = readerSettings2.buildCfiForSpine(jsonCfi);

            // callbackType picks the action. Cases 3 and 4 differ only in the mode passed to
            // WebViewScriptTask, 0 or 1. Both text fields are set before any case runs.
            switch (callbackType) {
                case 1:
                    runOnUiThread(new WebAppStringTask(this, jsonCfi, 2));

                    break;
                case 2:
                    webView.post(new ControllerCfiTask(readerSettings2, webView, jsonCfi, 0));

                    break;
                case 3:
                    // marks the spoken range in the page
                    if(ttsController.powerManager.isInteractive()) {
                        String script = WebViewScripts.script;
                        JSONArray highlights = new JSONArray();
                        try {
                            JSONObject highlight = new JSONObject();
                            highlight.put("id", -1);
                            highlight.put("cfi", jsonCfi);
                            highlight.put("color", "rgba(255, 255, 0, 0.2)");
                            highlight.put("style", "block");
                            highlights.put(highlight);
                            String highlightsJson = highlights.toString();
                            webView.post(new WebViewScriptTask(0, webView, highlightsJson));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case 4:
                    // marks the spoken range in the page
                    if (ttsController.powerManager.isInteractive()) {
                        String script = WebViewScripts.script;
                        JSONArray highlights = new JSONArray();
                        try {
                            JSONObject highlight = new JSONObject();
                            highlight.put("id", -1);
                            highlight.put("cfi", jsonCfi);
                            highlight.put("color", "rgba(255, 255, 0, 0.2)");
                            highlight.put("style", "block");
                            highlights.put(highlight);
                            String highlightsJson = highlights.toString();
                            webView.post(new WebViewScriptTask(1, webView, highlightsJson));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                default:
                    break;
            }

        }

        @JavascriptInterface
        public void getCurrentCFI(String jsonCfi) {
            // the current spine index may lie outside the loaded content
            if (readingSettings.spineSources.size() <= currentSpineIndex2) {
                FirebaseCrashlytics.getInstance().recordException(new Exception("bookContentList.size() < currentSpine, book=" + bookItem.bookId + ", size=" + readingSettings.spineSources.size() + ", spine=" + currentSpineIndex2 + ", jsonCFI=" + jsonCfi));
                // Returning here keeps onCfiReceived from getting an index that would make
                // spineSources.get throw.
                return;
            }

            readerSettings2.onCfiReceived(currentSpineIndex2, jsonCfi, ((MooEpubSpineSource) readingSettings.spineSources.get(currentSpineIndex2)).src);
        }

        @JavascriptInterface
        public void getCurrentLoc(int loc) {
            runOnUiThread(new WebAppIntPairTask(this, loc, 3));

        }


        @JavascriptInterface
        public void getHighlightBasicInfo(String highlightBasicInfo) {
            runOnUiThread(new WebAppStringTask(this, highlightBasicInfo, 4));

        }

        @JavascriptInterface
        public void getIdInfo(int tagIndex) {
            runOnUiThread(new WebAppIntPairTask(this, tagIndex, 0));

        }

        @JavascriptInterface
        public void getImageSource(String jsonData) {
            runOnUiThread(new WebAppStringTask(this, jsonData, 6));

        }

        @JavascriptInterface
        public void getLocBySpeechIndexCallback(String jsonData) {
            // A result of -1 leaves the value unchanged. Otherwise it is stored as a fraction, so
            // 45 becomes 0.45. jsonData must be a decimal number, or Long.parseLong throws
            // NumberFormatException.
            int progressPercent = readingSettings.spineInfo.getProgressPercent(Long.parseLong(jsonData));

            if (progressPercent == -1) {
                return;
            } else {
                float progress = (float) progressPercent / 100.0f;
                ttsController.volume = progress;
            }

        }

        /**
         * The built path follows one rule. If parentcfi is "/4" and cfi has a ":", take the third
         * "/" segment before the colon; when it is odd, subtract one. For cfi "/4/5/2:10", split
         * gives ["", "4", "5", "2"], 5 is odd, and the path becomes "/4/4". Any other parentcfi is
         * used as is. If parsing fails, cfi stays empty and the path stays empty.
         */
        @JavascriptInterface
        public void getNextCFI(String cfiJson) {
            CrashLogger.logEntrance();

            ArrayList<MooCFI> bookList = readerSettings2.cfiList;

            String systemNextCfi2 = "";

            CrashLogger.logEntrance();
            String systemCfi = "";
            String systemParentCfi = "";


            try {
                JSONObject cfiObject = new JSONObject(cfiJson);

                systemCfi = cfiObject.getString("cfi");
                systemParentCfi = cfiObject.getString("parentcfi");

            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            if (!systemCfi.equals("")) {

                if (systemParentCfi.equals("/4")) {

                    String currentURLParentCFI;

                    if (systemCfi.contains(":")) {
                        String theUrl = systemCfi.substring(0, systemCfi.indexOf(":"));

                        String[] parentCFIarray = theUrl.split("/");

                        int currentParent = Integer.parseInt(parentCFIarray[2]);
                        if(currentParent%2!=0) {
                            currentURLParentCFI =  systemParentCfi + "/" + Integer.toString(currentParent - 1);

                            systemNextCfi2 = currentURLParentCFI;

                        }
                    }

                } else {
                    systemNextCfi2 = systemParentCfi;
                }

            }

            // the built CFI is not passed on
            MooCFI returnedCfi = new MooCFI();

            if (bookList.size() > 0) {

                returnedCfi.path = systemNextCfi2;
                returnedCfi.spine = bookList.get(bookList.size() - 1).spine;

            }

            CrashLogger.logEntrance();

        }
        /**
         * The result is a JSON string built by concatenation, for example
         * {"width":600,"height":800,"scale":1.5}.
         */
        @JavascriptInterface
        public String getPainterInfo() {
            /**
             * This function is called by the js code to pass the painter the column width and
             * height dimensions as well as the canvas scale value
             */
            Point columnPoint = readerSettings2.getColumnPoint(
                    currentSpineIndex2
            );

            int columnPointX = columnPoint.x;
            int columnPointY = columnPoint.y;

            return "{\"width\":" + columnPointX + ",\"height\":" + columnPointY + ",\"scale\":" +
                    new PageScaleLayout(
                            currentSpineIndex2, 1, false, readerSettings2.pageLayout.config
                    ).scale
                    + "}";
        }

        @JavascriptInterface
        public void getSelectionCB(String jsonData) {
            /**
             * handles the json array from JavaScript bridge to Java
             *
             * @param jsonData
             */

            try {
                JSONArray arr = new JSONArray(jsonData);
                // Index 0 is the color and index 1 is the content. They are passed on in reverse
                // order, content first.
                String clickHighlightColor = arr.getString(0);
                String content = arr.getString(1);



                runOnUiThread(new WebAppStringPairTask(this, content, clickHighlightColor, 1));



            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void hasSelection(boolean value) {

            hasSelection = value;

        }

        @JavascriptInterface
        public void initAppHelperCallBack() {
            runOnUiThread(new WebAppNoArgTask(this, 9));

            // Checking isHeld first matters because releasing a wake lock that is not held throws.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }

        }

        @JavascriptInterface
        public void isSelecting(boolean value) {
            isFirstLaunch = value;

        }

        /**
         * The part before '#' is matched against each spine href by normalized URI path. One path
         * must end with the other, and the match must start at a '/' boundary. "Text/ch2.xhtml"
         * matches "OEBPS/Text/ch2.xhtml", but "xch2.xhtml" does not match "ch2.xhtml". The first
         * match wins. With no match, or with data starting with '#', currentSpineIndex2 is
         * unchanged. The task is dispatched with the full data either way.
         */
        @JavascriptInterface
        public void jumpToFootnoteId(String data) {
            if (data.contains("#")) {
                String[] split = data.split("#");
                String href = split[0];
                if (!href.equals("")) {
                    // find target
                    for (int i = 0; i < readingSettings.spineSources.size(); ++i) {

                        String spineHref = ((MooEpubSpineSource) readingSettings.spineSources.get(i)).href;

                        if (spineHref == null) {
                            // no spine href defined
                            continue;
                        }

                        URI uriHref = URI.create(href).normalize();
                        URI uriSpineHref = URI.create(spineHref).normalize();
                        String strHref = uriHref.getPath();
                        String strSpineHref = uriSpineHref.getPath();

                        if (strHref.endsWith(strSpineHref)) {
                            int targetIndex = strHref.length() - strSpineHref.length();
                            if (targetIndex != 0 && strHref.charAt(targetIndex - 1) != '/') {
                                continue;
                            }
                        } else if (strSpineHref.endsWith(strHref)) {
                            int targetIndex = strSpineHref.length() - strHref.length();
                            if (targetIndex != 0 && strSpineHref.charAt(targetIndex - 1) != '/') {
                                continue;
                            }
                        } else {
                            continue;
                        }

                        currentSpineIndex2 = i;
                        break;
                    }
                }

            }
            runOnUiThread(new WebAppStringTask(this, data, 3));

        }

        @JavascriptInterface
        public void jumpToOffset(int highlightLocationInSpine) {
            // A negative offset only resets highlightIndex to -1, and nothing is dispatched.
            if (highlightLocationInSpine < 0) {
                highlightIndex = -1;
                return;
            }
            runOnUiThread(new WebAppIntPairTask(this, highlightLocationInSpine, 1));
        }

        @JavascriptInterface
        public void loadBufferCenterIframe(int index, int callbackCount) {
            // The params are read in the order bookmarkList, index, count. THREAD_POOL_EXECUTOR
            // lets loads run in parallel instead of waiting on AsyncTask's default serial
            // executor.
            Object[] params = new Object[3];
            params[0] = bookmarkList;
            AsyncTask task = new CenterIframeLoadTask(readerSettings2, new SpineViewState(webView, index, callbackCount));
            Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
            params[1] = index;
            params[2] = callbackCount;
            task.executeOnExecutor(executor, params);

        }

        @JavascriptInterface
        public void loadBufferLRIframe(int index, int callCount) {
            Object[] params = new Object[3];
            params[0] = bookmarkList;
            AsyncTask task = new SideIframesLoadTask(readerSettings2, new SpineViewState(webView, index, callCount));
            Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
            params[1] = index;
            params[2] = callCount;
            task.executeOnExecutor(executor, params);

        }

        @JavascriptInterface
        public void loadFixedIFrameDone(int jsCount) {
            CrashLogger.logCallback();
            webView.post(new WebAppIntPairTask(this, jsCount, 2));
        }

        @JavascriptInterface
        public void loadScrollFixedIFrameDone(int jsCallCount) {
            loadPageSvg(jsCallCount);
        }

        @JavascriptInterface
        public void makeHighLightCallBack(String jsonRects) {
            runOnUiThread(new WebAppStringTask(this, jsonRects, 5));

        }

        @JavascriptInterface
        public void onImageCfiFound(String cfi, int key, String fallbackCfi) {
            // With cfi null, fallbackCfi is used. The two WebAppIntStringTask constructors take
            // their arguments in opposite order.
            if(cfi != null) {
                CrashLogger.logCallback();
                runOnUiThread(new WebAppIntStringTask(this, key, cfi));
            }else{
                CrashLogger.logCallback();
                runOnUiThread(new WebAppIntStringTask(this, fallbackCfi , key));
            }
        }

        @JavascriptInterface
        public void overScrollSwitch(boolean can) {
            runOnUiThread(new SetReaderFlagTask(this, can));
        }

        @JavascriptInterface
        public void popupFootnote(String jsonData) {
            // theme colors as "#RRGGBB"
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(2130968802, typedValue, true);
            // Masking with 0xffffff drops the alpha byte, so 0xFF1A2B3C becomes "#1A2B3C". Note
            // that secondColor is passed before firstColor.
            String firstColor = String.format("#%06X", typedValue.data & 0xffffff);
            getTheme().resolveAttribute(2130968813, typedValue, true);
            String secondColor = String.format("#%06X", typedValue.data & 0xffffff);
            runOnUiThread(new SwitchRunnable((Object) this, (Object) secondColor, (Object) firstColor, (Object) jsonData, 0));


        }

        @JavascriptInterface
        public void rotateScreen(int eventIndex, int actionMode) {
            runOnUiThread(new WebAppIntArgsTask(this, eventIndex, actionMode, 0));

        }

        @JavascriptInterface
        public void scrollToPosition(int position, int jsCallCount) {
            runOnUiThread(new ScrollToOffsetTask(this, position, jsCallCount));

        }

        @JavascriptInterface
        public void setShowInfoContainer(boolean show) {
            readerSettings.showInfoContainer = show;

            // commit() writes synchronously. Here it runs on the bridge thread, not the UI thread.
            readerSettings.prefs.edit().putBoolean("should-show-info-container", show).commit();
        }

        @JavascriptInterface
        public void shareSelection(String text) {
            CrashLogger.logCallback();
            MooHighlight sharable = new MooHighlight();
            sharable.content = text;
            // The two flags are true only when the night mode and fullscreen settings are 0.
            HighlightSheet highlightSheet = new HighlightSheet(sharable,
                    readerSettings.nightModeSetting == 0,
                    readerSettings.fullscreenSetting == 0);
            highlightSheet.listener = ReaderActivity.this;
            highlightSheet.show(getSupportFragmentManager(), "Dialog");

        }

        @JavascriptInterface
        public void updateBookmarkInfo(String locator, String chapterName) {
            runOnUiThread(new WebAppStringPairTask(this, locator, chapterName, 0));
        }

        @JavascriptInterface
        public void updateBookmarkInfoForScroll() {
            updateBookmarkForPage(currentPage2);
        }


        @JavascriptInterface
        public void updateIndicatorPosition(String mKeys, String bKeys) {
            // If mKeys parses but bKeys fails, highlightJson is updated and bookmarkJson keeps its
            // previous value. If mKeys fails, both keep their previous values.
            try {
                highlightJson = new JSONObject(mKeys);
                bookmarkJson = new JSONObject(bKeys);
            } catch (JSONException e) {
            }
        }

        @JavascriptInterface
        public void updatePageInfo(int callCount, int pageCount) {
            runOnUiThread(new WebAppIntArgsTask(this, callCount, pageCount, 1));
        }

        /**
         * html and cfi are parallel arrays, so cfi must hold at least html.length entries. index
         * is the spine that was searched, and every result is labelled with that spine's src.
         */
        @JavascriptInterface
        public void updateSearchResult(String[] html, String[] cfi, int index, String keys) {
            ArrayList<TextInfo> results = new ArrayList<>();
            String src, text, epubcfi;
            src = ((MooEpubSpineSource) readingSettings.spineSources.get(index)).src;
            for (int i = 0; i < html.length; ++i) {

                text = html[i];
                epubcfi = cfi[i];

                TextInfo search = new TextInfo();
                search.label = src;
                search.subtitle = text;
                search.value = epubcfi;
                search.count = index;

                results.add(search);
            }

            String tagText = SearchInBookFragment.class.getSimpleName();
            SearchInBookFragment searchInBookFragment = (SearchInBookFragment) getSupportFragmentManager().findFragmentByTag(tagText);

            if (getSupportFragmentManager().findFragmentByTag(tagText) != null) {
                try {
                    searchInBookFragment.results.addAll(results);
                } catch (Exception ex) {

                }

                // continue the search in the next spine
                if (index < readingSettings.spineSources.size() - 1) {
                    int nextIndex = index + 1;
                    SearchTask searchTask = new SearchTask(readerSettings2, nextIndex, readerSettings2.bookSource.spineData);
                    searchTask.callback = new ReadingUploadFunction(keys, webView, nextIndex, 3);
                    searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                runOnUiThread(new SearchResultTask(this, searchInBookFragment, index));
            }


        }

        @JavascriptInterface
        public void updateSpineInfo(int callbackIndex) {
            CrashLogger.logCallback();

            // The list is rebuilt with callbackIndex entries, each starting at the current spine.
            // Zero or a negative count leaves it empty.
            bookmarkList.clear();

            for (int i = 0; i < callbackIndex; ++i) {
                PagingState state = new PagingState();
                state.startIndex = currentSpineIndex2;
                bookmarkList.add(state);
            }

        }

        @JavascriptInterface
        public void videoClickEventCallBack(String src, String videoCfi) {
            runOnUiThread(new WebAppNoArgTask(this, 10));

            // The callable runs on an io thread and the result comes back on the main thread.
            // Consumer 0 handles success and consumer 1 handles errors.
            Single.fromCallable(new TaskCallable(7, this, src))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new WebAppResultConsumer(this, 0), new WebAppResultConsumer(this, 1));
        }

        @JavascriptInterface
        public void webShowTooltip(String cfi) {
            int constant = ReaderActivity.TOOLTIP_CONSTANT;
            positionPopup();
        }

        @JavascriptInterface
        public void webStartReader() {
            runOnUiThread(new WebAppNoArgTask(this, 5));

        }

        @JavascriptInterface
        public void webView1Done() {
            runOnUiThread(new WebAppNoArgTask(this, 6));

            // highlightColorHex must be non-null here. An empty string skips task 7.
            if (!highlightColorHex.equals("")) {
                runOnUiThread(new WebAppNoArgTask(this, 7));
            }

        }

        @JavascriptInterface
        public void writingPositionForScroll(String json) {
            runOnUiThread(new BookmarksParseTask(this, json));
        }

    }

}
