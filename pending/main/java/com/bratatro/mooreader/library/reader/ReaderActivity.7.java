package com.bratatro.mooreader.library.reader;

import app.account.SessionManager;
import app.binding.ReaderBinding;
import app.binding.TtsPanelBinding;
import app.bookdetail.ActionCallback;
import app.bookdetail.BookDetailFragment;
import app.bookdetail.BookManagementFragment;
import app.library.TaskResultConsumer;
import app.library.popup.ItemActionCallback;
import app.library.popup.LocatorListener;
import app.library2.ServiceRegistry;
import logging.Logger2;
import app.pagination.EpubBookLoader;
import app.pagination.ReaderController;
import app.reader.ui.IntroDialog;
import app.reader.ui.ReaderActionRunnable;
import app.reader.ui.ReaderBridge;
import app.reader.ui.ReaderDialogClickListener;
import app.reader.ui.ReaderEventListener;
import app.reader.ui.ReaderHandle;
import app.reader.ui.ReaderHost;
import app.reader.ui.ReaderResultConsumer;
import app.reader.ui.TtsController;
import app.sync.AnnotationRepository;
import app.sync.HighlightDrawer;
import app.sync.ImageStore;
import app.utils.AppHelper;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.user.FeedbackActivity;
import com.bratatro.mooreader.ui.views.webkit.ReaderWebView;
import com.bratatro.mooservice.data.ReaderValue;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.model.MooHighlight;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.Locale;

/**
 * Reader screen. Handles clicks from the reader menu and the text-to-speech panel, and reloads the
 * page content itself when the configuration changes.
 */
public class ReaderActivity extends LibraryBaseActivity implements ReaderHandle,
        LocatorListener,
        ReaderBridge,
        ReaderEventListener,
        TextToSpeech.OnInitListener,
        View.OnClickListener,
        ReaderHost,
        ActionCallback,
        ItemActionCallback {
    public ReaderWebView webView;

    /**
     * 語音朗讀控制 | Text-to-speech controller
     */
    public TtsController ttsController;

    public HighlightDrawer highlightDrawer;

    /**
     * 是否為文件書櫃的書 | book belongs to the document shelf
     */
    public boolean isDocument;

    /**
     * 是否為暢讀書櫃的書 | book belongs to the unlimited shelf
     */
    public boolean isUnlimited;

    public ReaderBinding binding;

    public ServiceRegistry serviceRegistry;

    /**
     * 用戶 Session 管理 | User Session Manager
     */
    public SessionManager sessionManager;

    /**
     * 註解資料存取 | Annotation Data Access
     */
    public AnnotationRepository annotationRepository;

    public ImageStore bookSpineProvider;

    public EpubBookLoader readingSettings;

    public ReaderController readerController;

    /**
     * Set to true in onConfigurationChanged, before the page content is cleared and reloaded.
     */
    public boolean isOrientationChanging;

    /**
     * 目前閱讀的書 | Current reading book
     */
    public MooBookItem bookItem = new MooBookItem();

    public int currentSpineIndex2 = 0;

    public int currentLocation = 0;

    /**
     * Boxed type, so it is null until first assigned. Unboxing it while null throws.
     */
    public Boolean hasSavedPosition;

    public Boolean isChapterLoaded;

    public boolean isReaderReady;

    public final ReaderValue readerValue;

    public WindowManager windowManager;

    public boolean isOverlayShown;

    /**
     * Spine index to reopen after a reload. Copied from currentSpineIndex2 on a configuration
     * change.
     */
    public int pendingRestorePage;

    public int overlayOffset;

    /**
     * Dispatches on the clicked view's id. The two highlight-share buttons must carry a
     * MooHighlight as their tag, or the cast throws ClassCastException.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131296631: {
                // share a highlight
                if (!isNetworkAvailable()) {
                    showNoNetworkToast();
                    return;
                }
                MooHighlight highlight = (MooHighlight) v.getTag();

                // 取得分享資訊
                showProgress(true);
                // The request runs on the io scheduler, and its result is delivered on the main
                // thread. A success goes to TaskResultConsumer together with the tapped highlight;
                // an error goes to ReaderResultConsumer.
                serviceRegistry.getMooService().getApi().getHighlightShareData().
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new TaskResultConsumer(3, this, highlight), new ReaderResultConsumer(this, 0));
                return;
            }
            case 2131296632: {
                // share the highlighted text
                MooHighlight highlight = (MooHighlight) v.getTag();
                AppHelper.shareHighlightText(this, readerController.bookInfo.title, highlight.content);
                return;
            }
            case 2131296666:
                // start automatic text-to-speech reading
                ((Button) ((TtsPanelBinding) binding.ttsPanel).modeButton).setText("\u81ea\u52d5\u7ffb\u9801");
                ttsController.autoPlay = true;

                // When the speech position is in another spine item, move the reader there first.
                // If that item has no text loaded yet, load its page and stop here instead of
                // posting to the view.
                if (currentSpineIndex2 != ttsController.offset) {
                    currentSpineIndex2 = ttsController.offset;

                    if (ttsController.texts.length == 0) {
                        loadWebPage(ttsController.offset, 0, 603);
                        return;
                    }
                    readerController.postToView(webView, ttsController.chapterIndex, 1);
                } else {
                    readerController.postToView(webView, ttsController.chapterIndex, 2);
                }
                return;
            case 2131296670:
                // manual page turning
                ((Button) ((TtsPanelBinding) binding.ttsPanel).modeButton).setText("\u624b\u52d5\u7ffb\u9801");
                ttsController.autoPlay = false;
                return;
            case 2131296673:
                // English voice
                ttsController.tts.setLanguage(Locale.US);
                ((Button) ((TtsPanelBinding) binding.ttsPanel).languageButton).setText("\u82f1\u8a9e");
                if (isTtsSpeaking()) {
                    ttsController.stop();
                    ttsController.speak(ttsController.sentenceIndex);
                }
                break;
            case 2131296674:
                // Cantonese voice
                ttsController.tts.setLanguage(new Locale("yue", "HK"));
                ((Button) ((TtsPanelBinding) binding.ttsPanel).languageButton).setText("\u7cb5\u8a9e");
                if (isTtsSpeaking()) {
                    ttsController.stop();
                    ttsController.speak(ttsController.sentenceIndex);
                    return;
                }
                break;
            case 2131296675:
                // Mandarin voice
                ttsController.tts.setLanguage(new Locale("zh", "TW"));
                ((Button) ((TtsPanelBinding) binding.ttsPanel).languageButton).setText("\u570b\u8a9e");
                if (isTtsSpeaking()) {
                    ttsController.stop();
                    ttsController.speak(ttsController.sentenceIndex);
                    return;
                }
                break;
            case 2131296678:
                // sleep timer: 15 minutes
                ttsController.startSleepTimer(900000L);
                return;
            case 2131296679:
                // sleep timer: 30 minutes
                ttsController.startSleepTimer(1800000L);
                return;
            case 2131296680:
                // sleep timer: 60 minutes
                ttsController.startSleepTimer(3600000L);
                return;
            case 2131296681: {
                // cancel the sleep timer
                CountDownTimer sleepTimer = ttsController.sleepTimer;
                if (sleepTimer != null) {
                    sleepTimer.cancel();
                }
                ttsController.sleepTimerMillis = 0L;
                ((Button) ((TtsPanelBinding) binding.ttsPanel).timerButton).setText("\u7121");
                return;
            }
            case 2131297663: {
                // feedback
                String reportMessage = readingSettings.layout == Reading.Layout.Fixed ?
                        bookItem.bookTitle + " #" + (currentSpineIndex2 + 1) + "\n" :
                        bookItem.bookTitle + " #" + currentLocation + "\n";

                Intent intent = new Intent(this, FeedbackActivity.class);
                Bundle bundle = new Bundle();
                // Sends an empty email when no user is logged in.
                bundle.putString("email" , (sessionManager.isLoggedIn() ? sessionManager.user.email : ""));
                bundle.putString("initMessage" , reportMessage);
                intent.putExtras(bundle);
                startActivity(intent);
                return;
            }
            case 2131297672: {
                // book detail
                BookshelfType type;
                // A document flag takes precedence over the unlimited flag. A book with neither
                // flag is treated as a BRATATRO shelf book.
                if(isDocument){
                    type = BookshelfType.DOCUMENT;
                }else if(isUnlimited){
                    type = BookshelfType.UNLIMITEDS;
                }else{
                    type = BookshelfType.BRATATRO;
                }
                type.toString();
                Logger2.log();
                // A selected item is passed whole as a serialized argument. Otherwise the fragment
                // gets only the book id. Both paths use the same container and the same tag and
                // back-stack name, so Back removes either one.
                if (bookItem.selected) {
                    String author = bookItem.author;
                    Logger2.log();
                    String publicationDate = bookItem.publicationDate;
                    Logger2.log();
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    MooBookItem item = this.bookItem;
                    Fragment bfrag = new BookDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bookItem", item);
                    bundle.putSerializable("bookshelfType", type);
                    bfrag.setArguments(bundle);
                    ft.add(2131298079, bfrag, "local_book_detail");
                    ft.addToBackStack("local_book_detail");
                    ft.commit();
                    return;
                }
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.add(2131298079, BookDetailFragment.newInstance(this.bookItem.bookId, type, true), "local_book_detail");
                ft.addToBackStack("local_book_detail");
                ft.commit();
                return;
            }
            case 2131297674: {
                // app introduction
                Logger2.log();
                final IntroDialog introDialog = new IntroDialog(this, this, 0, false);
                introDialog.show();
                AppHelper.logScreenView("AppIntroDialog", "AppIntroDialog");
                return;
            }
            case 2131297682: {
                // book management
                MooBookItem item = bookItem;
                // The last argument is true only when the item's series equals "borrowed".
                BookManagementFragment bf = BookManagementFragment.newInstance(item, true, "borrowed".equals(item.series));
                // Actions in the management fragment are reported back to this activity through
                // ActionCallback.
                bf.callback = this;
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.add(2131298079, bf, "book_management");
                ft.addToBackStack("book_management");
                ft.commit();
                return;
            }
            case 2131297708:
                // read from the beginning
                showDialogWithButtons("\u60a8\u78ba\u5b9a\u8981\u5f9e\u982d\u958b\u59cb\u95b1\u8b80\u55ce\uff1f",
                        "\u5f9e\u982d\u958b\u59cb\u95b1\u8b80\u5c07\u6703\u56de\u5230\u66f8\u672c\u7684\u7b2c\u4e00\u9801\u3002",
                        "\u78ba\u5b9a", new ReaderDialogClickListener(this, 1),
                        "\u53d6\u6d88", null, true);
                return;
            default:
                break;
        }
    }

    /**
     * Runs when the activity handles the configuration change itself instead of being recreated.
     * The current content is therefore cleared and reloaded by hand.
     */
    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // mark that the orientation is currently changing
        isOrientationChanging = true;
        readerValue.setOrientation(bookSpineProvider.getOrientation());

        // reopen the currently viewed spine item once the content is reloaded
        pendingRestorePage = currentSpineIndex2;
        hasSavedPosition = true;

        showProgress(true);

        // A Handler created without a looper argument binds to the current thread's looper, which
        // is the main thread here. The runnable therefore runs on the UI thread.
        Handler hander = new Handler();

        // The page content is cleared first. The follow-up action is posted to run 1000 ms later,
        // after the clear has been issued.
        webView.loadUrl("javascript:clearContent();");
        hander.postDelayed(new ReaderActionRunnable(this, 10), 1000);
    }
}
