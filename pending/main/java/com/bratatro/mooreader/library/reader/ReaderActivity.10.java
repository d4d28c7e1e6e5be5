package com.bratatro.mooreader.library.reader;

import app.library.popup.ItemActionCallback;
import app.library.popup.LocatorListener;
import app.library.popup.ReaderPopupDialog;

import app.sync.ActionConsumer;
import app.sync.ImageStore;
import app.sync.EpubServer;
import app.sync.HighlightDrawer;

import app.pagination.EpubBookLoader;
import app.pagination.ReaderController;
import app.reader.ui.TtsController;
import app.reader.ui.ReaderHost;
import app.reader.ui.WebAppNoArgTask;
import app.reader.ui.WebAppFloatPairTask;
import app.reader.ui.ReaderEventListener;
import app.reader.ui.ScribbleSyncManager;
import app.reader.ui.ReaderActionRunnable;
import app.reader.ui.ReaderViewModel;
import app.reader.ui.ReaderBridge;
import app.reader.ui.ReaderHandle;
import app.reader.ui.ContentBottomSheetFragment;
import layout.PageLayoutInfo;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.reader.view.PageInfoView;
import com.bratatro.mooreader.ui.views.webkit.ReaderWebView;
import com.bratatro.mooservice.data.BookDirection;
import com.bratatro.mooservice.data.ReaderValue;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.epub.MooCFI;
import com.bratatro.mooservice.epub.MooEpubSpineSource;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.MooLocator;
import app.binding.BookDetailViews;
import app.binding.BottomBarViews;
import binding.ContentBinding;
import app.support.ReaderUtils;
import epub.BookmarkInfo;
import epub.KeyHelper;
import epub.EncryptionInfo;
import app.reader3.PagingState;
import app.bookshelf2.BookshelfCallback;
import app.background.MultiTaskCallable;
import app.bookdetail.ActionCallback;
import helpers.FragmentTransactions;
import logging.Logger2;
import spine.SpineCache;
import spine.SpineInfo;
import bookmark.BookmarkManager;
import annotation.AnnotationHelper;
import highlight.HighlightManager;
import repository.BookRepository;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import org.json.JSONException;
import org.json.JSONObject;

import com.bratatro.mooreader.library.LibraryBaseActivity;

/**
 * Epub Reader to read Epub books.
 */
public class ReaderActivity extends LibraryBaseActivity
        implements ReaderHandle, LocatorListener, ReaderBridge, ReaderEventListener,
        TextToSpeech.OnInitListener, View.OnClickListener, ReaderHost,
        ActionCallback, ItemActionCallback
{

    public static final int DEFAULT_MODE;
    public int highlightPositionY;
    public ImageView coverImage;
    public View overlayView;
    public View imageContainer;
    public FixedPageNavigator pageNavigator;
    public ReaderWebView webView;
    public TtsController ttsController;
    public ReaderViewModel tapZoneHandler;
    public Bitmap coverBitmap;
    public HighlightDrawer readerHelper;
    public boolean pageLoaded;
    public boolean pageRestored;
    public long lastClickTime;
    // Display metrics
    public int screenWidth;
    public ContentBinding viewBinding;
    public int screenHeight;
    public BookmarkManager bookmarkManager;
    public SpineCache spineCache;
    public AnnotationHelper annotationHelper;
    public View popupView;
    public HighlightManager highlightManager;
    public float displayDensity;
    // Repository
    public BookRepository bookRepository;
    public ScribbleSyncManager controller;
    public MooCFI currentCfi;
    public int pendingSpineIndex;
    public int pendingLoadType;
    public Object pendingTarget;
    public ImageStore imageStore;
    public EpubBookLoader readingSettings;
    public EpubServer bookSession;
    // Preferences
    public ReaderController readerSettings2;
    public int currentChapterIndex;
    public MooBookItem bookItem = new MooBookItem();
    // Image zoom state
    public Matrix zoomMatrix = new Matrix();
    public Matrix savedMatrix = new Matrix();
    public int touchMode = 0;
    public PointF startPoint = new PointF();
    public PointF lastPoint = new PointF();
    public float currentScale = 1.0F;
    public float dragDistance = 0.0F;
    public float[] matrixValues = null;
    public int currentChapter = 0;
    public final ArrayList bookmarkList = new ArrayList<>();
    public final ArrayList highlightList = new ArrayList<>();
    public final ArrayList annotationList = new ArrayList<>();
    public int currentSpineIndex2 = 0;
    public int currentPage = 0;
    public int pageCount = 0;
    public int currentLocation = 0;
    public String currentFragment = "";
    public int highlightIndex = -1;
    public MooHighlight currentHighlight = new MooHighlight();
    public Boolean isBookmarked2;
    public Boolean footnoteNavigated;
    public boolean navigationShown;
    public boolean contentLoaded;
    public boolean reloadPending;
    public final ArrayList searchResults;
    public final ReaderValue readerValue;
    public WindowManager windowManager;
    public WindowManager.LayoutParams windowParams;
    public String searchQuery;
    public boolean isAudioActive;
    public boolean isAudioPlaying;
    public String lastHref;
    public int lastOrientation;

    public class WebAppInterface
    {

        /**
         * Reset the bookmark state after a bookmark was added.
         */
        private void addBookmarkResetState()
        {
            Boolean bookmarked = Boolean.FALSE;
            ReaderActivity.this.updateBookmarkState(bookmarked);
        }

        /**
         * Refresh the bookmark state after a bookmark was added.
         */
        private void addBookmarkRefresh()
        {
            ReaderActivity.this.refreshBookmarkState();
        }

        /**
         * Navigate to the link touched in a fixed layout page.
         */
        private void checkFixedLayoutTouchedOpenLink(final String remoteUrl)
        {
            ReaderActivity.this.navigateToHref(remoteUrl);
        }

        /**
         * Turn the page or toggle the settings panel depending on the tap zone
         * touched in a fixed layout page.
         */
        private void checkFixedLayoutTouchedTurnPage(final float x, final float y)
        {
            ReaderActivity activity = ReaderActivity.this;
            FixedPageNavigator navigator = activity.pageNavigator;
            double imageScale = navigator.imageScale;
            double zoomScale = navigator.zoomScale;
            // Since scaleRatio times zoomScale equals imageScale, this maps page coordinates by
            // imageScale and then subtracts the scroll offset. For example, x = 100 with
            // imageScale 1.5 and scrollX 30 gives 120.
            double scaleRatio = imageScale / zoomScale;
            View container = navigator.containerView;

            // Map the touched point to the screen with the view's scroll position.
            int transX = (int) (x * scaleRatio * zoomScale - container.getScrollX());
            int transY = (int) (y * scaleRatio * zoomScale - container.getScrollY());

            final Point mPTouch = new Point(transX, transY);
            final float pX = mPTouch.x;
            final float pY = mPTouch.y;

            PageLayoutInfo layoutInfo = activity.tapZoneHandler.layoutInfo;
            int layoutMode = layoutInfo.mode;
            int screenW = activity.screenWidth;

            // Tap zone width and height depend on the layout mode.
            int zoneWidth;
            // Zones by mode: modes 1 and 2 use a quarter of the width and a fifth of the height,
            // mode 3 uses width 0 and a third of the height, and any other mode uses a third of
            // the width and height 0. For example, a 1080-wide screen gives 270 in modes 1 and 2
            // and 360 in the default mode.
            if (layoutMode != 1 && layoutMode != 2)
            {
                if (layoutMode != 3)
                {
                    zoneWidth = screenW / 3;
                } else
                {
                    zoneWidth = 0;
                }
            } else
            {
                zoneWidth = screenW / 4;
            }

            int screenH = activity.screenHeight;
            int zoneHeight;
            if (layoutMode != 1 && layoutMode != 2)
            {
                if (layoutMode != 3)
                {
                    zoneHeight = 0;
                } else
                {
                    zoneHeight = screenH / 3;
                }
            } else
            {
                zoneHeight = screenH / 5;
            }

            // The centre zone takes priority and returns early, so setNavigating(false) is not
            // reached on this path.
            if (ReaderViewModel.isInBounds(layoutInfo.mode, zoneWidth, zoneHeight, pX, pY))
            {
                activity.toggleSettingsPanel();
                return;
            }

            boolean inLeft = ReaderViewModel.isInLeftBounds(layoutInfo.mode, zoneWidth, zoneHeight, pX, pY);
            boolean inRight = ReaderViewModel.isInRightBounds(layoutInfo.mode, zoneWidth, zoneHeight, pX, pY);
            boolean leftGoesBack = layoutInfo.leftDirection == 0;
            boolean rightGoesBack = layoutInfo.rightDirection == 0;
            boolean reversedBook = layoutInfo.reverseAll;
            boolean hzRead = activity.readingSettings.pageDirection == BookDirection.LTR;
            boolean isComicMode = layoutInfo.mode == 3;

            // In comic mode a reversed book always sends the left zone back and the right zone
            // forward. Otherwise a reversed book ties the direction to the reading direction. A
            // book that is not reversed keeps the layoutInfo directions, where 0 means back.
            if (isComicMode)
            {
                if (reversedBook)
                {
                    leftGoesBack = true;
                }
            } else if (reversedBook)
            {
                leftGoesBack = hzRead;
            }

            if (isComicMode)
            {
                if (reversedBook)
                {
                    rightGoesBack = false;
                }
            } else if (reversedBook)
            {
                rightGoesBack = !hzRead;
            }

            // Whether "back" is -1 or +1 depends on hzRead: in LTR books back is currentPage - 1,
            // otherwise currentPage + 1. A tap outside both side zones turns no page but still
            // clears the navigating flag below.
            if (inLeft)
            {
                if (leftGoesBack)
                {
                    int nextPos = hzRead ? activity.currentPage - 1 : activity.currentPage + 1;
                    activity.pageNavigator.navigateToSpine(nextPos);
                } else
                {
                    int nextPos = hzRead ? activity.currentPage + 1 : activity.currentPage - 1;
                    activity.pageNavigator.navigateToSpine(nextPos);
                }
            } else if (inRight)
            {
                if (rightGoesBack)
                {
                    int nextPos = hzRead ? activity.currentPage - 1 : activity.currentPage + 1;
                    activity.pageNavigator.navigateToSpine(nextPos);
                } else
                {
                    int nextPos = hzRead ? activity.currentPage + 1 : activity.currentPage - 1;
                    activity.pageNavigator.navigateToSpine(nextPos);
                }
            }

            activity.setNavigating(false);
        }

        /**
         * Toggle the settings panel from a fixed layout page.
         */
        private void checkFixedLayoutTouchedToggleMenu()
        {
            ReaderActivity.this.toggleSettingsPanel();
        }

        /**
         * Reload the pending page.
         */
        private void checkNeedReloadPage()
        {
            // Reuses the spine, target and load type stored in the pending fields when the reload
            // was requested.
            ReaderActivity activity = ReaderActivity.this;
            int spineIndex = activity.pendingSpineIndex;
            int loadType = activity.pendingLoadType;
            activity.loadWebPage(spineIndex, activity.pendingTarget, loadType);
        }

        /**
         * Navigate to the touched link.
         */
        private void checkTouchedElementOpenLink(final String remoteUrl)
        {
            ReaderActivity.this.navigateToHref(remoteUrl);
        }

        /**
         * Handle a tap unless audio is active or playing.
         */
        private void checkTouchedElementTap(final float x, final float y)
        {
            ReaderActivity activity = ReaderActivity.this;
            // A tap while audio is active or playing never reaches the tap zones. It only clears
            // the playing flag.
            if (!activity.isAudioActive && !activity.isAudioPlaying)
            {
                handleTapZone(activity, x, y);
                return;
            }
            activity.isAudioPlaying = false;
        }

        /**
         * Change the position of the touched point according to the webView density.
         */
        private void checkTouchedElementAt(final float x, final float y, final boolean fromImageReg)
        {
            ReaderActivity activity = ReaderActivity.this;
            float density = activity.displayDensity;
            // Scales the incoming coordinates by displayDensity. For example, 100 at density 2.75
            // becomes 275.
            final float nX = x * density;
            final float nY = y * density;

            // When audio is active, an image tap asks the page for the image source instead of
            // handling tap zones. No new request is sent while the image container is already
            // visible.
            if (fromImageReg && activity.isAudioActive)
            {
                if (activity.imageContainer.getVisibility() != View.VISIBLE)
                    activity.webView.loadUrl("javascript:moo.getImageSource("
                            + activity.currentChapterIndex + "," + activity.highlightPositionY + ")");

                return;
            }

            if (fromImageReg)
            {
                // Image taps are handled 300 ms later with the already scaled coordinates.
                new Handler().postDelayed(new WebAppFloatPairTask(this, nX, nY, 1), 300L);
                return;
            }
            handleTapZone(activity, nX, nY);
        }

        /**
         * Load the page at the location found for the speech index.
         */
        private void getCfiBySpeechIndexLoad(final String location)
        {
            ReaderActivity activity = ReaderActivity.this;
            activity.loadWebPage(activity.currentSpineIndex2, location, 600);
        }

        /**
         * Save the current location and update the progress UI.
         */
        private void getCurrentLocUpdate(final int location)
        {
            ReaderActivity activity = ReaderActivity.this;
            activity.currentLocation = location;
            activity.readerSettings2.chapterIndex = location;
            SpineInfo spineInfo = activity.readingSettings.spineInfo;
            long position = location;
            int percent = spineInfo.getProgressPercent(position);

            // A percent of -1 means no progress is known, and every UI update is skipped.
            // Otherwise it is stored as a fraction, for example 42 becomes 0.42.
            if (percent != -1)
            {
                activity.readerSettings2.progress = percent / 100.0F;

                // Update UI
                ((SeekBar) ((BottomBarViews) activity.viewBinding.bottomBar).seekBar).setProgress(percent);
                PageInfoView pageInfo = (PageInfoView) activity.viewBinding.pageInfo;
                pageInfo.position = activity.currentLocation;
                String percentText = percent + "%";
                pageInfo.binding.percentText.setText(percentText);
                String positionText = FragmentTransactions.appendNumber(pageInfo.position, "\u4f4d\u7f6e\uff1a#");
                pageInfo.binding.positionText.setText(positionText);
                Logger2.exit();
                Logger2.exit();
                Logger2.exit();

                BookmarkInfo info = activity.readingSettings.spineInfo.findPointAt(position);
                // The title and percent label change only when a point is found at this position.
                if (info != null)
                {
                    activity.viewBinding.titleView.setText(info.label);
                    ((TextView) ((BottomBarViews) activity.viewBinding.bottomBar).percentLabel).setText(percent + "%");
                }
            }
        }

        /**
         * Save the basic information of the selected highlight.
         */
        private void getHighlightBasicInfoParse(final String jsonResponse)
        {
            ReaderActivity activity = ReaderActivity.this;
            Logger2.enter();
            try
            {
                // A missing key stops parsing silently, and fields assigned before it stay
                // changed.
                JSONObject obj = new JSONObject(jsonResponse);
                activity.currentHighlight.id = obj.getString("id");
                activity.currentHighlight.locators.mid = obj.getString("text");
                // currentChapterIndex receives the density-scaled position_x here.
                // checkTouchedElementAt later passes it to moo.getImageSource together with
                // highlightPositionY.
                activity.currentChapterIndex = (int) (obj.getInt("position_x") * activity.displayDensity);
                activity.highlightPositionY = (int) (obj.getInt("position_y") * activity.displayDensity);
            } catch (JSONException ignored)
            {
            }
        }

        /**
         * Jump to the entry of the current spine when the anchor was found.
         */
        private void getIdInfoJump(final int position)
        {
            if (position != -1)
            {
                // The position is 1-based and -1 means not found. Only position 0 or 1 ends with
                // highlightIndex 0, so only those jump. For example, position 3 gives
                // highlightIndex 2, which matches no entry. The jump goes to the first entry whose
                // startIndex is the current spine.
                int index = position - 1;
                ReaderActivity activity = ReaderActivity.this;
                activity.highlightIndex = index;
                int i = 0;
                if (index == -1)
                {
                    activity.highlightIndex = 0;
                }

                Logger2.enter();

                for (; i < activity.bookmarkList.size(); i++)
                {
                    if (((PagingState) activity.bookmarkList.get(i)).startIndex == activity.currentSpineIndex2
                            && activity.highlightIndex == 0)
                    {
                        activity.goToPageEntry(i);
                        return;
                    }
                }
            }
        }

        /**
         * Load the touched image from the book and show it fitted to the screen.
         */
        private void getImageSourceShow(final String source)
        {
            ReaderActivity activity = ReaderActivity.this;
            // Stripping the server base URL leaves the book-relative path. Percent escapes are
            // then decoded, and a decode failure keeps the raw path.
            String filePath = source.replace(activity.bookSession.getBaseUrl(), "");

            try
            {
                filePath = URLDecoder.decode(filePath, "UTF-8");
            } catch (Exception ignored)
            {
            }

            File file = new File(activity.readerSettings2.pageContent, filePath);
            file.getAbsolutePath();

            Logger2.exit();

            // Drops any path that resolves outside pageContent, for example through "..", before
            // any file is opened.
            if (!isInsideFolder(new File(activity.readerSettings2.pageContent, "."), file))
            {
                return;
            }

            if (file.exists())
            {
                // Resets every zoom and drag field before the new image is shown, so a pan or zoom
                // from a previous image does not carry over.
                Matrix matrix = activity.zoomMatrix = new Matrix();
                activity.coverImage.setImageMatrix(matrix);
                activity.savedMatrix = new Matrix();
                activity.touchMode = 0;
                activity.startPoint = new PointF();
                activity.lastPoint = new PointF();
                activity.currentScale = 1.0F;
                float offsetX = 0.0F;
                activity.dragDistance = 0.0F;
                activity.matrixValues = null;

                try
                {
                    EncryptionInfo info = activity.readingSettings.findEncryptedData(filePath);
                    EpubServer session = activity.bookSession;
                    String absPath = file.getCanonicalPath();

                    KeyHelper server = session.bookData;
                    File readFile = new File(absPath);
                    InputStream is;

                    if (info != null)
                    {
                        // The stream receives a copy of the cached key rather than the cached
                        // array itself. The stream gets a null key when none is cached.
                        final byte[] key = server.cachedKey;
                        is = ReaderUtils.openEncryptedStream(readFile,
                                key != null ? Arrays.copyOf(key, key.length) : null, !server.useCache,
                                info.isDeflated());
                    } else
                    {
                        is = new BufferedInputStream(new FileInputStream(readFile));
                    }

                    activity.coverBitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (Exception e)
                {
                    e.getMessage();

                    Logger2.exit();
                }

                activity.coverImage.setImageBitmap(activity.coverBitmap);
                float drawableWidth = activity.coverImage.getDrawable().getIntrinsicWidth();
                float drawableHeight = activity.coverImage.getDrawable().getIntrinsicHeight();
                float dValue = drawableWidth / drawableHeight;
                float aValue = drawableHeight / drawableWidth;
                int screenH = activity.screenHeight;
                float maxHeight = screenH - 300;
                float offsetY = 150.0F;

                // Tall images are scaled uniformly to screenHeight - 300 and centred horizontally,
                // with 150 px left at the top. For example, a 1000x2000 image on a 1080x2000
                // screen scales by 0.85 to 850 px wide, which gives offsetX 115.
                if (drawableHeight >= maxHeight)
                {
                    activity.zoomMatrix.postScale(maxHeight * dValue / drawableWidth, maxHeight / drawableHeight);
                    activity.coverImage.setImageMatrix(activity.zoomMatrix);

                    int dWidth = (int) ((activity.screenHeight - 300) * dValue);
                    offsetX = (activity.screenWidth - dWidth) / 2;
                } else
                {
                    int screenW = activity.screenWidth;
                    float maxWidth = screenW - 100;
                    // Wide images are scaled uniformly to screenWidth - 100, which leaves 50 px on
                    // each side, and are centred vertically.
                    if (drawableWidth >= maxWidth)
                    {
                        activity.zoomMatrix.postScale(maxWidth / drawableWidth, maxWidth * aValue / drawableHeight);
                        activity.coverImage.setImageMatrix(activity.zoomMatrix);

                        int dHeight = (int) ((activity.screenWidth - 100) * aValue);
                        offsetY = (activity.screenHeight - dHeight) / 2;
                        offsetX = 50.0F;
                    } else
                    {
                        // Smaller images keep their size and are centred. offsetY stays at 150
                        // unless the height is below screenHeight - 150.
                        float screenWidthF = screenW;
                        if (drawableWidth < screenWidthF)
                        {
                            offsetX = (screenWidthF - drawableWidth) / 2.0F;
                        }

                        if (drawableHeight < screenH - 150)
                        {
                            offsetY = (screenH - drawableHeight) / 2.0F;
                        }
                    }
                }
                // The translation is applied after the scale, so the offsets are in screen pixels
                // and are not scaled.
                activity.zoomMatrix.postTranslate(offsetX, offsetY);
                activity.coverImage.setImageMatrix(activity.zoomMatrix);

                activity.imageContainer.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Whether the target file lies inside the given folder.
         */
        private boolean isInsideFolder(final File base, final File target)
        {
            try
            {
                String basePath = base.getCanonicalPath();
                String targetPath = target.getCanonicalPath();
                String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
                return targetPath.equals(basePath) || targetPath.startsWith(prefix);
            } catch (IOException e)
            {
                return false;
            }
        }

        /**
         * Handle the selected text: search in book, local dictionary or a web dictionary.
         */
        private void getSelectionCBHandle(final String action, final String word)
        {
            // The action is either a keyword or a format pattern into which the selected word is
            // placed. Patterns containing "moedict" open through an external VIEW intent, and all
            // others open in the in-app browser.
            boolean inBookSearch = action.equals("IN_BOOK_SEARCH");
            ReaderActivity activity = ReaderActivity.this;
            if (inBookSearch)
            {
                activity.showSearchFragment(word);
                return;
            }

            if (action.equals("LOCAL_DICTIONARY"))
            {
                LayoutInflater inflater = LayoutInflater.from(activity);
                View view = inflater.inflate(2131493159, null);
                LinearLayout layout = (LinearLayout) view.findViewById(2131297464);
                ContentBottomSheetFragment sheet = new ContentBottomSheetFragment();
                sheet.contentView = view;
                sheet.show(activity.getSupportFragmentManager(), "");
                // Look up the word in background and fill the sheet on the main thread.
                Observable.fromCallable(new MultiTaskCallable(activity, view, word, 2)).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ActionConsumer(activity, view, word, inflater, layout, 1), new BookshelfCallback(view, 6));
                return;
            }

            if (action.contains("moedict"))
            {
                String url = String.format(action, word);
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                return;
            }

            ReaderActivity.openInAppBrowser(activity, String.format(action, word));
        }

        /**
         * Show web view and hide progress bar
         */
        private void initAppHelperShowWebView()
        {
            ReaderActivity activity = ReaderActivity.this;
            activity.webView.setVisibility(View.VISIBLE);
            activity.showProgress(false);
        }

        /**
         * Apply some actions after WebView has been fully loaded.
         */
        private void initAppHelperApplyOptions()
        {
            ReaderActivity activity = ReaderActivity.this;

            // Prepare a JSON object and pass container settings to it.
            JSONObject optionsObj = new JSONObject();

            try
            {
                // Writing mode 0 is horizontal and pages in scroll mode when the reader layout is
                // 2, otherwise in one column. Vertical writing always scrolls.
                if (activity.readerSettings2.getWritingModeValue() == 0)
                {
                    optionsObj.put("modeWriting", "horizontal");
                    if (activity.readerSettings2.readerValue.readerLayout() == 2)
                    {
                        optionsObj.put("modePaging", "scroll");
                    } else
                    {
                        optionsObj.put("modePaging", "1column");
                    }
                } else
                {
                    optionsObj.put("modePaging", "scroll");
                    optionsObj.put("modeWriting", "vertical");
                }
                optionsObj.put("gap", ReaderController.columnGap);

                String options = optionsObj.toString();

                // Now apply container settings to WebView's JS.
                activity.webView.loadUrl("javascript:setOptions(" + options + ");");
            } catch (JSONException e)
            {
                e.printStackTrace();
            }

            // Load highlights on single page.
            activity.readerHelper.drawHighlights2(activity.webView, activity.currentSpineIndex2);

            // If TextToSpeech is waiting for text collection,
            // collect text array for building content ready-to-speech.
            if (activity.ttsController.ttsReady)
            {
                activity.webView.loadUrl("javascript:tts.getTextArrayByChapter(new XMLSerializer().serializeToString(document), '"
                        + activity.readerSettings2.getLatestCfi().chapterCfi + "', " + activity.ttsController.highlightPosition + ");");

                TtsController tts = activity.ttsController;
                tts.ttsReady = false;
                tts.highlightPosition = -1;
            }

            ((PageInfoView) activity.viewBinding.pageInfo).setFocusedByDefault(true);
            new Handler().postDelayed(new WebAppNoArgTask(this, 2), 300L);

            // Load settings of a book.
            activity.readerSettings2.loadBookSettings();

            // Decide the reading layout.
            if (activity.readingSettings.layout == Reading.Layout.Fixed && activity.readerSettings2.readerValue.isWithAutoColumn())
            {
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                {
                    activity.readerSettings2.setLayout(1);
                } else
                {
                    activity.readerSettings2.setLayout(0);
                }

                activity.readerValue.setReaderLayout(-1);
            } else
            {
                activity.readerValue.setReaderLayout(activity.readerSettings2.readerValue.readerLayout());
            }
        }

        /**
         * Load the page of the footnote target.
         */
        private void jumpToFootnoteIdLoad(final String data)
        {
            ReaderActivity activity = ReaderActivity.this;
            activity.setNavigating(true);

            Logger2.enter();

            // Scroll mode
            if (activity.readerSettings2.readerValue.readerLayout() == 2)
            {
                activity.footnoteNavigated = Boolean.TRUE;
                activity.currentFragment = data;
                // Only the part after "#" is used as the target. For example, "ch2.xhtml#note3"
                // gives "note3", and data without "#" is used whole.
                activity.loadPageWithData(activity.currentSpineIndex2,
                        data.contains("#") ? activity.currentFragment.split("#")[1] : activity.currentFragment, 701);
                return;
            }

            Boolean navigated = activity.footnoteNavigated = Boolean.TRUE;
            activity.currentFragment = data;
            activity.isBookmarked2 = navigated;

            new Handler().postDelayed(new ReaderActionRunnable(activity, 7), 1000L);

            activity.loadWebPage(activity.currentSpineIndex2,
                    activity.currentFragment.contains("#") ? activity.currentFragment.split("#")[1] : activity.currentFragment, 601);
        }

        /**
         * Jump to position by offset, declared in js function "jumpByScroll".
         */
        private void jumpToOffsetScroll(final int offset)
        {
            Logger2.enter();

            ReaderActivity activity = ReaderActivity.this;
            // The script ends with the flip direction and ");". The offset is kept as currentPage,
            // and the highlight index is reset.
            StringBuilder sb = FragmentTransactions.buildScrollScript(offset, "javascript:moo.jumpByScroll(", ",");

            sb.append(activity.readerSettings2.readerValue.flipDirection());
            sb.append(");");
            activity.webView.loadUrl(sb.toString());

            Logger2.exit();

            activity.currentPage = offset;
            activity.highlightIndex = -1;
        }

        /**
         * Used for loading board flow of SVG files.
         */
        private void loadFixedIFrameDoneLoad(final int index)
        {
            ReaderActivity activity = ReaderActivity.this;
            // Builds the board script from the SVGs of the page at this index.
            activity.webView.loadUrl(activity.buildBoardScript(activity.buildPageSvgs(index, false)));
        }

        /**
         * Set highlight word id and location from the json string, then run the pending action.
         */
        private void makeHighLightCallBackApply(final String str)
        {
            ReaderActivity activity = ReaderActivity.this;
            try
            {
                JSONObject resObj = new JSONObject(str);
                resObj.toString();

                Logger2.enter();

                activity.currentHighlight.locators.location = resObj.getString("cfi");
                activity.currentHighlight.id = resObj.getString("id");
                activity.currentHighlight.locators.mid = resObj.getString("mid");
                activity.currentHighlight.color = resObj.getString("color");

                // Builds the spine step of the CFI as "/" + epubVersion + "/" + (spine index + 1)
                // * 2 + "!", because CFI steps to elements are even numbers. For example,
                // epubVersion 6 and currentSpineIndex2 2 give "/6/6!", which is then put in front
                // of the CFI the script returned.
                String cfiPrefix = "/" + Integer.toString(activity.readingSettings.epubVersion) +
                        "/" + Integer.toString((activity.currentSpineIndex2 + 1) * 2) + "!";
                activity.currentHighlight.locators.location = cfiPrefix + activity.currentHighlight.locators.location;

                MooLocator locators = activity.currentHighlight.locators;
                int spineIndex = activity.currentSpineIndex2;
                locators.spineItemIndex = spineIndex;
                locators.title = ((MooEpubSpineSource) activity.readingSettings.spineSources.get(spineIndex)).title;

                // currentChapter selects what follows: 1 saves the highlight with an empty
                // annotation, 2 opens the annotation dialog, and 3 shows the text in a popup. Any
                // other value only updates the fields.
                switch (activity.currentChapter)
                {
                    case 1:
                        activity.currentHighlight.annotation = "";
                        activity.saveHighlight();
                        break;

                    case 2:
                        showAnnotationDialog(activity, activity.currentHighlight.locators.mid);
                        break;

                    case 3:
                        activity.hideNavigationBars();
                        ReaderPopupDialog popupDialog =
                                new ReaderPopupDialog((LibraryBaseActivity) activity,
                                        (LocatorListener) activity);
                        String text = activity.currentHighlight.locators.mid;
                        ((TextView) ((BookDetailViews) popupDialog.binding).textView).setText(text);
                        popupDialog.show();
                        break;
                }
            } catch (JSONException e)
            {
                activity.showConfirmDialog(activity.getString(2131820706), activity.getString(2131820758), null);
                Log.getStackTraceString(e);

                Logger2.exit();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
