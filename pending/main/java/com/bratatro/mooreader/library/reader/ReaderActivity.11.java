package com.bratatro.mooreader.library.reader;

import app.account.AccountHelper;
import app.account.SessionManager;
import app.audio.AudioPopup;
import app.background.DismissClickListener;
import app.binding.BottomBarViews;
import app.binding.ProgressBarBinding;
import app.binding.ReaderBinding;
import app.bookdetail.ActionCallback;
import app.bookshelf.db.BookshelfDao;
import app.db.BookDataStore;
import app.dialog.DismissHandler;
import app.holder.SyncMapper;
import app.html.HtmlWrapper;
import app.library.popup.ItemActionCallback;
import app.library.popup.LocatorListener;
import app.library2.ServiceClient;
import app.library2.ServiceRegistry;
import logging.Logger2;
import app.reader.NetworkMonitor;
import app.pagination.EpubBookLoader;
import app.pagination.ReaderController;
import app.reader.BookFileManager;
import app.settings.ReaderSettings;
import app.reader.ui.BookController;
import app.reader.ui.PersistentMediaController;
import app.reader.ui.ReaderBridge;
import app.reader.ui.ReaderEventListener;
import app.reader.ui.ReaderHandle;
import app.reader.ui.ReaderHost;
import app.reader.ui.SearchInBookFragment;
import app.reader.ui.TtsController;
import app.reader.ui.UiStateRunnable;
import app.reader.ui.WebAppFloatPairTask;
import app.reader.ui.WebAppNoArgTask;
import app.reader.ui.WebAppStringTask;
import app.reader3.PagingState;
import app.sync.AnnotationRepository;
import app.sync.EpubServer;
import app.sync.ImageStore;
import app.sync.ReadingPinger;
import app.text.Strings;
import app.ui.SystemBarHelper;
import app.viewmodel.ViewModelFactory;
import epub.EncryptionInfo;
import epub.KeyHelper;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.reader.view.PageInfoView;
import com.bratatro.mooreader.ui.views.webkit.ReaderWebView;
import com.bratatro.mooservice.data.ReaderValue;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.epub.MooCFI;
import com.bratatro.mooservice.epub.MooEpubSpineSource;
import com.bratatro.mooservice.model.MooBookmark;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReaderActivity extends LibraryBaseActivity implements ReaderHandle, ItemActionCallback, ReaderBridge,
        ReaderEventListener, TextToSpeech.OnInitListener, View.OnClickListener, ReaderHost, ActionCallback,
        LocatorListener {
    public static final int UNSET_STATE;
    public ImageStore imageStore;
    public AlphaAnimation fadeAnimation;
    public SyncMapper syncMapper;
    public ReaderSettings readerSettings;
    public ReaderWebView webView;
    public TtsController ttsController;
    public PersistentMediaController mediaController;
    public AlertDialog activeDialog;
    public boolean isReaderReady;
    public long openTime;
    public boolean isSpeaking;
    public ReaderBinding viewBinding;
    public ViewModelFactory viewModelFactory;
    public SessionManager sessionManager;
    public AccountHelper accountHelper;
    public BookshelfDao bookshelfDao;
    public BookDataStore bookDataStore;
    public ServiceRegistry serviceRegistry;
    public ServiceClient serviceClient;
    public NetworkMonitor networkMonitor;
    public BookController controller;
    public MooCFI savedCfi;
    public int screenOrientation;
    public KeyHelper fileManager;
    public AnnotationRepository annotationRepository;
    public long readStartTime;
    public ReadingPinger readingPinger;
    public EpubBookLoader readingSettings;
    public EpubServer bookSession;
    public ReaderController readerSettings2;
    public boolean isClosing;
    public MooBookItem bookItem = new MooBookItem();
    public Matrix matrix = new Matrix();
    public PointF startPoint = new PointF();
    public PointF midPoint = new PointF();
    public float[] lastEvent = null;
    public final ArrayList bookmarkList = new ArrayList<>();
    public final ArrayList noteList = new ArrayList<>();
    public final ArrayList bookmarkEntries = new ArrayList<>();
    public int currentSpineIndex2 = 0;
    public int currentPage = 0;
    public int currentPage3 = 0;
    public int chapterTotalPage = 0;
    public String currentLocation2 = "";
    public String currentFragment = "";
    public Boolean isBookmarked;
    public Boolean isPageLoading;
    public Boolean isToolbarShown;
    public Boolean isFirstLoad;
    public Boolean ignoreNextPageLoad;
    public boolean pendingFlipView;
    public long jumpLocation;
    public final ArrayList bookmarkIds;
    public final ArrayList noteIds;
    public final ReaderValue readerValue;
    public WindowManager windowManager;
    public WindowManager.LayoutParams windowParams;
    public AudioPopup audioPopup;
    public boolean audioPopupShown;
    public float brightness2;
    public boolean isAudioPlaying;
    public String highlightHex;
    public String searchKeyword;
    public int themeIndex;

    public class WebAppInterface {

        @JavascriptInterface
        public void TTSParserCallback(String[] TTSTextArray, int spineIndex, int targetPage) {
            int count = TTSTextArray.length;

            Logger2.beginTrace();

            ttsController.texts = TTSTextArray;
            ttsController.loadChapter(spineIndex, targetPage, false);

            runOnUiThread(new UiStateRunnable(ReaderActivity.this, true, 0));
            runOnUiThread(new WebAppNoArgTask(WebAppInterface.this, 8));
        }

        @JavascriptInterface
        public void audioClickEventCallBack(final String src, String title) {
            isAudioPlaying = true;
            if (audioPopupShown && audioPopup != null) {
                return;
            }
            openAudioPlayer(ReaderActivity.this, src);
            audioPopupShown = true;
            Logger2.beginTrace();
        }

        @JavascriptInterface
        public void bookmarkPositionForScroll(String addBookmarkData) {
            final String bookmarkPosition = addBookmarkData;
            runOnUiThread(new LabelsParseTask(WebAppInterface.this, bookmarkPosition));
        }

        @JavascriptInterface
        public void addBookmark(String data, int newBookmarkId, int manageBookmarkId, boolean isNote) {
            Logger2.endTrace();
            if (data == null || data.equals("undefine")) {
                runOnUiThread(new WebAppNoArgTask(WebAppInterface.this, 3));
            }else {
                ReaderController pageFetcher = readerSettings2;

                String href = ((MooEpubSpineSource) readingSettings.spineSources.get(manageBookmarkId)).href;

                MooCFI result = new MooCFI();
                if (data == null || data.equals("undefine")) {
                    data = "{}";
                }
                try {
                    JSONObject obj = new JSONObject(data);

                    String cfi = obj.optString("cfi", "/4");
                    String text = obj.optString("text");
                    String cfi2 = obj.optString("parentcfi", "/4");

                    result.cfi = cfi;
                    result.text = text;
                    result.spineIndex = manageBookmarkId;
                    result.href = href;
                    result.fullCfi = pageFetcher.buildCfiForSpine(result.cfi);
                    result.startCfi = pageFetcher.buildCfiForSpine(result.cfi);
                    result.bookmarkCfi = result.fullCfi;

                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                MooBookmark bookmark = pageFetcher
                        .buildBookmark(result, null, null, readerSettings2.currentPageIndex);

                readerSettings2.saveBookmark(bookmark, new BookmarkCallback(WebAppInterface.this, result));

                Logger2.endTrace();
                readingSettings.loadBookmarks();
                if (isNote) {
                    PagingState bookmarkDTO = (PagingState) bookmarkList.get(currentPage);
                    bookmarkDTO.hasMark = true;
                    result.pageIndex = 0;
                    bookmarkDTO.marks.add(result);
                    bookmarkList.set(currentPage, bookmarkDTO);
                    if (isBookmarked) {
                        for (int j=0; j<bookmarkList.size(); j++) {
                            PagingState bookmarkDTO2 = (PagingState) bookmarkList.get(j);
                            if (bookmarkDTO2.spineIndex == result.spineIndex && result.pageIndex == 0) {
                                bookmarkDTO2.hasMark = true;
                                bookmarkDTO2.marks.add(result);
                                bookmarkList.set(j, bookmarkDTO2);
                                break;
                            }
                        }
                    } else {
                        Boolean exsitNote = false;
                        MooCFI exsitCFI = null;
                        for (MooCFI entry : (ArrayList<MooCFI>) bookmarkEntries) {
                            if (entry.bookmarkCfi.equals(result.bookmarkCfi)) {
                                exsitNote = true;
                                exsitCFI = entry;
                                break;
                            }
                        }
                        if (exsitNote) {
                            bookmarkEntries.remove(exsitCFI);
                        } else {
                            noteList.add(result);
                        }
                    }
                } else {
                    PagingState bookmarkDTO = (PagingState) bookmarkList.get(newBookmarkId);
                    bookmarkDTO.hasMark = true;
                    bookmarkDTO.marks.add(result);
                    bookmarkList.set(newBookmarkId, bookmarkDTO);
                }

                runOnUiThread(new WebAppNoArgTask(WebAppInterface.this, 4));
            }
        }

        @JavascriptInterface
        public void checkNeedReload(int writingMode, String reloadStringJson) {
            ReaderController pageFetcher = readerSettings2;
            pageFetcher.writingMode = writingMode;
            pageFetcher.readerValue.setWritingMode(Reading.WritingMode.fromValue(writingMode));
            readerValue.setWritingMode(Reading.WritingMode.fromValue(writingMode));
            jumpLocation = readStartTime;

            runOnUiThread(new WebAppNoArgTask(WebAppInterface.this, 0));
        }

        @JavascriptInterface
        public void checkFixedLayoutTouchedCallBack(boolean isLink, float currentWidth, float clientX, String href, String src) {
            if (isLink) {
                if (href.contains(bookSession.getBaseUrl())) {
                    href = href.replace(bookSession.getBaseUrl(), "");
                }

                if (href.contains("http") || href.contains("mailto")) {
                    showExternalLinkDialog(ReaderActivity.this, href);
                } else if (href.contains(".xhtml") || href.contains(".html") || href.contains(".xml") || href.contains(".htm")) {
                    runOnUiThread(new WebAppStringTask(WebAppInterface.this, href, 0));
                }
            }else {
                if (src != null) {
                    if (src.endsWith(".mp4") || src.endsWith(".mpeg") || src.endsWith(".webm")) {
                        videoClickEventCallBack(src ,"");
                    } else if (audioPopupShown && audioPopup != null) {

                    } else {
                        openAudioPlayer(ReaderActivity.this, src);
                        audioPopupShown = true;
                        Logger2.beginTrace();
                    }
                } else {
                    if (readerSettings2.readerValue.readerLayout() != 2) {
                        runOnUiThread(new WebAppFloatPairTask(WebAppInterface.this, currentWidth, clientX, 0));
                    } else {
                        runOnUiThread(new WebAppNoArgTask(WebAppInterface.this, 1));
                    }
                }
            }
        }

        private void applyImageCfi(int spineIndex, String location) {
            MooCFI currentLocation = readerSettings2.currentCfi;
            currentLocation.spineIndex = spineIndex;
            currentLocation.cfi = location;
            currentSpineIndex2 = spineIndex;
            currentLocation2 = location;

            loadWebPage(spineIndex, location, 600);
        }

        private void loadSpineFromImage(String src, int spineIndex) {
            ReaderController pageFetcher = readerSettings2;

            int index = spineIndex + 1;
            pageFetcher.loadSpineAt(index, webView, src);
        }

        private static void dismissFootnote(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

        private void onFootnoteDismissed(DialogInterface dialog) {
            activeDialog = null;
        }

        // Shows a footnote in its own web view; the injected script reports audio and video playback back to the app.
        private void showFootnoteDialog(String fontColor, String bgColor, final String content) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ReaderActivity.this);

            String data = Strings.concat("<script type='text/javascript'>function test(){console.log('test');}test();function getAduioSrc(){console.log('getAudioSrc()');var baseuri =document.baseURI.replace('Text/','');console.log('baseuri',baseuri);this.pause();var title = this.innerHTML;console.log('this.currentSrc='+this.currentSrc);var src = this.currentSrc.replace(baseuri,'');Android.audioClickEventCallBack(src,title);};function getVideoSrc(){console.log('getVideoSrc()');var baseuri =document.baseURI.replace('Text/','');console.log('baseuri',baseuri);this.pause();var title = this.innerHTML;console.log('this.currentSrc='+this.currentSrc);var src = this.currentSrc.replace(baseuri,'');Android.videoClickEventCallBack(src,title);};var audioTag = document.getElementsByTagName(\"audio\");for (var i = 0; i <=audioTag.length-1; i++) {var audio = audioTag[i];audio.addEventListener(\"play\",getAduioSrc, false);};var videoTag = document.getElementsByTagName(\"video\");console.log('videoTag.length='+videoTag.length);for (var i = 0; i <=videoTag.length-1; i++) {console.log('i='+i);var video = videoTag[i];video.addEventListener(\"play\",getVideoSrc, false);};</script><style>body{color:",
                    fontColor, ";background-color:", bgColor, ";}</style>");

            WebView view = new WebView(ReaderActivity.this);

            view.getSettings().setJavaScriptEnabled(true);

            view.addJavascriptInterface(new WebAppInterface(ReaderActivity.this), "Android");
            view.loadDataWithBaseURL(bookSession.getBaseUrl(),
                    HtmlWrapper.wrapHtml(content, data),
                    "text/html", "utf-8", null);

            builder.setView(view);
            builder.setPositiveButton(getString(R.string.confirm), new DismissClickListener(9));
            builder.setOnDismissListener(new DismissHandler(WebAppInterface.this, 7));

            activeDialog = builder.create();

            Window window = activeDialog.getWindow();

            ReaderSettings settings = readerSettings;
            SystemBarHelper.setupWindowFlags(window, settings.statusBarDark == 0, settings.navBarDark == 0, false);

            activeDialog.show();
        }

        private void applyScreenRotation(int width, int height) {
            setScreenSize(width, height);
        }

        private void applyBookmarkInfo(String bookmarkJson, String noteJson) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(bookmarkJson);
            }catch (JSONException e) {
                jsonArray = new JSONArray();
            }

            Logger2.beginTrace();
            bookmarkIds.clear();
            for (int i=0; i<jsonArray.length(); i++) {
                try {
                    String id = jsonArray.optJSONObject(i).getString("id");
                    bookmarkIds.add(id);
                }catch (JSONException e) {}
            }
            bookmarkIds.size();
            Logger2.endTrace();
            if (bookmarkIds.size() > 0) {
                loadHighlightColor((String) bookmarkIds.get(0));
            }else {
                setHighlightVisible(false);
            }

            jsonArray = null;
            try {
                jsonArray = new JSONArray(noteJson);
            }catch (JSONException e) {
                jsonArray = new JSONArray();
            }
            Logger2.beginTrace();
            noteIds.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    String id = jsonArray.optJSONObject(i).getString("id");
                    noteIds.add(id);
                } catch (JSONException e) {}
            }
            noteIds.size();
            Logger2.endTrace();

            if (noteIds.size() > 0) {
                String fullCFI = (String) noteIds.get(0);
                loadNoteColor(fullCFI);
            }else {
                loadNoteColor(null);
            }
        }

        private void applyPageInfo(int page, int pageCount) {
            currentPage3 = page;
            chapterTotalPage = pageCount;

            PageInfoView pageInfoView = (PageInfoView) viewBinding.pageInfoView;
            String message = "本章第 " + page + " 頁 / 共 " + pageCount + " 頁";
            pageInfoView.binding.messageText.setText(message);

            String taskName = "本章第 " + currentPage3 + " 頁 / 共 " + chapterTotalPage + " 頁";
            ((TextView) ((BottomBarViews) viewBinding.bottomBar).pageText).setText(taskName);
        }

        private void applySearchResult(SearchInBookFragment searchInBookFragment, int chapterIndex) {
            searchInBookFragment.updateResultCount();

            if (chapterIndex == readingSettings.spineSources.size() - 1) {
                ((ProgressBarBinding) searchInBookFragment.binding.progressBar).rootLayout.setVisibility(View.GONE);
                Toast.makeText(searchInBookFragment.getContext(), "搜尋完畢", Toast.LENGTH_SHORT).show();
            }
        }

        private void showVideoLoading() {
            showProgress(true);
        }

        // Decrypts the book's video into a temp file so the video view can play it.
        private File extractVideoFile(String videoSrc) throws Exception {
            String src;
            File tempVideoFile;
            try {
                src = URLDecoder.decode(videoSrc.replace(bookSession.getBaseUrl(), ""), StandardCharsets.UTF_8.name());
                tempVideoFile = new File(readerSettings2.contentPath + src);
                if (!isInsideFolder(String.valueOf(readerSettings2.contentPath), tempVideoFile)) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            try {
                EncryptionInfo videoEncryption = readingSettings.findEncryptedData(src);

                File videoFile = new File(getFilesDir().getAbsolutePath() + "/temp/" + tempVideoFile.getName());

                KeyHelper keyHelper = fileManager;
                boolean deflated = videoEncryption.isDeflated();
                try {
                    InputStream in = BookFileManager.fileToStream(tempVideoFile, keyHelper.key, !keyHelper.skipDecrypt, deflated);

                    OutputStream out = new FileOutputStream(videoFile);
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0 , length);
                    }

                    return videoFile;
                } catch (Exception e) {
                    e.printStackTrace();
                    e.getMessage();
                    Logger2.beginTrace();
                }
                return null;
            }catch (Exception e) {
                e.printStackTrace();
                return tempVideoFile;
            }
        }

        private boolean isInsideFolder(String base, File file) throws IOException {
            String basePath = new File(base).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.equals(basePath) || filePath.startsWith(prefix);
        }

        private void playVideo(File file) throws Exception {
            showProgress(false);
            ((RelativeLayout) viewBinding.videoLayout).setVisibility(View.VISIBLE);
            ((VideoView) viewBinding.videoView).setVideoPath(file.getAbsolutePath());
            ((VideoView) viewBinding.videoView).setMediaController(mediaController);
            ((VideoView) viewBinding.videoView).start();
            Dialog dialog = activeDialog;
            if (dialog != null) {
                dialog.hide();
            }
        }

        private void onVideoError(Throwable error) throws Exception {
            showProgress(false);
        }

        private void startReader() {
            openBook();
        }

        private void onPageLoaded() {
            if (ignoreNextPageLoad) {
                ignoreNextPageLoad = Boolean.FALSE;
                return;
            }
            isPageLoading = Boolean.FALSE;
            JSONObject object = new JSONObject();
            try {
                object.put("os", "Android");
                object.put("hlBottom", 0.0);
                String helperOptions = object.toString();
                webView.loadUrl("javascript:initAppHelper(" + helperOptions + ",function(){Android.initAppHelperCallBack();});");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showFlipView(pendingFlipView);
            pendingFlipView = false;
            if (!bookItem.selected && !isSpeaking) {
                controller.loadBook(bookItem, readerSettings2.currentLocation);
            }
            currentFragment = "";
        }

        private void highlightKeyword() {
            webView.loadUrl("javascript:mooCFI.supportFn._highlightKeyword('" + searchKeyword + "','" + highlightHex + "');");
            highlightHex = "";
            searchKeyword = "";
        }

        public static void invokeShowVideoLoading(WebAppInterface webAppInterface) {
            webAppInterface.showVideoLoading();
        }

        public static void invokeHandleHighlightBasicInfo(WebAppInterface webAppInterface, String info) {
            webAppInterface.handleHighlightBasicInfo(info);
        }

        public static void invokeHandleFixedLayoutTap(WebAppInterface webAppInterface) {
            webAppInterface.handleFixedLayoutTap();
        }

        public static void invokeApplyScreenRotation(WebAppInterface webAppInterface, int width, int height) {
            webAppInterface.applyScreenRotation(width, height);
        }

        public static void invokeHandleSelection(WebAppInterface webAppInterface, String first, String second) {
            webAppInterface.handleSelection(first, second);
        }

        public static void invokeOnPageLoaded(WebAppInterface webAppInterface) {
            webAppInterface.onPageLoaded();
        }

        public static void invokeStartTtsPlayback(WebAppInterface webAppInterface) {
            webAppInterface.startTtsPlayback();
        }

        public static void invokeStartReader(WebAppInterface webAppInterface) {
            webAppInterface.startReader();
        }

        public static void invokeApplyJumpToOffset(WebAppInterface webAppInterface, int offset) {
            webAppInterface.applyJumpToOffset(offset);
        }

        public static void invokeOpenInternalLink(WebAppInterface webAppInterface, String href) {
            webAppInterface.openInternalLink(href);
        }

        public static void invokeHandleImageSource(WebAppInterface webAppInterface, String src) {
            webAppInterface.handleImageSource(src);
        }

        public static void invokeHandleTouchedElement(WebAppInterface webAppInterface, String element) {
            webAppInterface.handleTouchedElement(element);
        }

        public static void invokeApplyFootnoteJump(WebAppInterface webAppInterface, String footnoteId) {
            webAppInterface.applyFootnoteJump(footnoteId);
        }
    }
}
