/*
 * Routes callbacks from several screens to the object held in target: a sorter popup's option
 * clicks and select state, a review comment dialog's cancel, confirm and title, a bookshelf search
 * fragment's book menu and open-or-download action, bar chart value labels, and a sync job whose
 * progress, completion and errors feed an RxJava emitter. Constructors set kind and an initial
 * target. Among the callbacks, only format branches on kind; every other callback assumes one
 * target type. The caller must pair kind and target correctly before any callback fires.
 */
package app.context;

import app.oblanex.BookshelfNavigator;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarEntry;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.achievement.record.MyRecordsActivity;
import com.bratatro.mooreader.library.achievement.review.MyReviewDetailActivity;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;
import com.bratatro.mooreader.ui.popup.BookSettingPopupWindow;
import com.bratatro.mooreader.ui.views.BookSettingItemView;
import com.bratatro.mooreader.ui.views.SorterOptionView;
import com.bratatro.mooservice.exception.OutOfStorageException;
import com.bratatro.mooservice.model.MooDocument;
import com.bratatro.mooservice.model.v3.BratatroAudiobookComment;
import com.bratatro.mooservice.model.v3.BratatroComment;

import io.reactivex.ObservableEmitter;

import java.text.DecimalFormat;

import app.bookshelf6.SelectionFilter;
import app.bookshelf6.UnlimitedsBookshelfSearchFragment;

import app.book.model.BookItemViewModel;
import app.sync.DownloadManager;
import app.binding.ContentBinding;
import logging.Logger2;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Serves several unrelated callback interfaces from one class, or holds one object for its
 * callers (kinds 1, 2, 4 and 5). kind picks the behaviour where a method has several, and target
 * holds the object that behaviour works on. Each method casts target to the type it expects, so a
 * mismatched pairing fails with ClassCastException when the callback fires. The library bodies the
 * minifier folded in under kinds nothing in the app constructs are left out (README, "Left out").
 */
public final class ActionDispatcher
        implements text.format.BarValueFormatter, text.format.FloatFormat,
        app.library.popup.ItemClickHandler, app.review.ActionCallback,
        SelectionFilter, app.sync3.SyncCallback
{
    // Selects which of the shared callback behaviours this instance serves
    public final int kind;
    /**
     * The object every callback casts and acts on; it is public and mutable, and left null by the
     * int-only constructor, so it must be assigned before a callback runs or field access on it
     * throws NullPointerException.
     */
    public Object target;

    public ActionDispatcher(final int kind)
    {
        this.kind = kind;
    }

    public ActionDispatcher(final Object target, final int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 14 needs a DecimalFormat target, read by format and formatValue. The pattern groups
     * thousands and keeps one decimal with a leading zero: in an English locale 1234.56f gives
     * "1,234.6" and 0.04f gives "0.0".
     */
    public ActionDispatcher()
    {
        this(14);
        target = new DecimalFormat("###,###,##0.0");
    }

    /**
     * The parent layout is ignored; only the anchor button is kept, under kind 2.
     */
    public ActionDispatcher(final LinearLayout parent, final Button anchor)
    {
        this(2);
        target = anchor;
    }

    @Override
    public boolean isSelectMode()
    {
        // onItemClick sets bound to true, so after any option has been clicked the popup reports
        // select mode.
        return ((app.library.popup.SorterPopupWindow) target).bound;
    }

    @Override
    public void onFinished()
    {
        // Completion terminates the emitter, so progress or errors reported after this are not
        // delivered downstream.
        Logger2.trace();
        ((ObservableEmitter) target).onComplete();
    }

    @Override
    public void onProgress(final int count)
    {
        // Each count becomes one onNext item, so subscribers see counts in the order onProgress is
        // called.
        Logger2.trace();
        ((ObservableEmitter) target).onNext(count);
    }

    @Override
    public void onCancel(final Object selection)
    {
        final ReviewVO vo = (ReviewVO) selection;
        final MyReviewDetailActivity activity = (MyReviewDetailActivity) target;
        final String string = ((EditText) ((ContentBinding) activity.confirmDialog.binding).input).getText().toString();
        // With text in the comment box, the user is asked before losing it: the message says
        // leaving discards this edit, the confirm button fires an ActionClickListener of kind 19
        // wrapping this dispatcher, and the stay button has no listener. An empty box closes the
        // dialog directly.
        if (!string.equals("")) {
            final String string2 = activity.getString(2131820598);
            final String string3 = "取消後將離開此頁，無法保存此次編輯內容";
            final String string4 = "確認離開";
            final app.background.ActionClickListener positiveEvent = new app.background.ActionClickListener(this, 19);
            final String string5 = "停留此頁";
            activity.showDialogWithButtons(string2, string3, string4, positiveEvent, string5,
                    null, true);
        } else {
            activity.confirmDialog.dismiss();
        }
    }

    @Override
    public void onConfirm(final Object selection)
    {
        final ReviewVO vo = (ReviewVO) selection;
        final MyReviewDetailActivity activity = (MyReviewDetailActivity) target;
        // Returns before anything else when the static check reports true, leaving the dialog open
        // and sending nothing.
        if (MyReviewDetailActivity.showNetworkErrorIfOffline(activity)) {
            return;
        }
        final boolean empty = activity.confirmDialog.isInputEmpty();
        // Empty input shows a dialog built from two string resources and sends nothing; the
        // comment dialog stays open.
        if (empty) {
            final String title = activity.getString(2131820755);
            final String message = activity.getString(2131820758);
            activity.showConfirmDialog(title, message, null);
        } else {
            // The dialog's progress is shown before the comment request is issued.
            activity.confirmDialog.showProgress();
            // Only an exact, case-sensitive "audiobook" takes the audiobook comment model; any
            // other product type posts a book comment under the same review id.
            if (activity.productType.equals("audiobook")) {
                final BratatroAudiobookComment bratatroAudiobookComment = new BratatroAudiobookComment();
                final String string = ((EditText) ((ContentBinding) activity.confirmDialog.binding).input).getText().toString();
                bratatroAudiobookComment.setContent(string);
                activity.reviewDetailViewModel.addAudiobookComment(vo.reviewId,
                        bratatroAudiobookComment);
            } else {
                final BratatroComment bratatroComment = new BratatroComment();
                final String string2 = ((EditText) ((ContentBinding) activity.confirmDialog.binding).input).getText().toString();
                bratatroComment.setContent(string2);
                activity.reviewDetailViewModel.addComment(vo.reviewId,
                        bratatroComment);
            }
        }
    }

    @Override
    public String getTitle()
    {
        return ((MyReviewDetailActivity) target).getString(2131820585);
    }

    @Override
    public void onItemClick(final View view, final int index)
    {
        final app.library.popup.SorterPopupWindow popup = ((app.library.popup.SorterPopupWindow) target);
        popup.bound = true;
        // Compared by reference: only the clicked option instance is skipped, and each of the
        // other five options is deactivated and redrawn through updateViews.
        if (view != ((SorterOptionView) ((BookshelfNavigator) popup.binding).contextProvider)) {
            ((SorterOptionView) ((BookshelfNavigator) popup.binding).contextProvider).setActivated(false);
            ((SorterOptionView) ((BookshelfNavigator) popup.binding).contextProvider).updateViews();
        }
        if (view != ((SorterOptionView) ((BookshelfNavigator) popup.binding).valueKey)) {
            ((SorterOptionView) ((BookshelfNavigator) popup.binding).valueKey).setActivated(false);
            ((SorterOptionView) ((BookshelfNavigator) popup.binding).valueKey).updateViews();
        }
        if (view != ((SorterOptionView) ((BookshelfNavigator) popup.binding).settingsMap)) {
            ((SorterOptionView) ((BookshelfNavigator) popup.binding).settingsMap).setActivated(false);
            ((SorterOptionView) ((BookshelfNavigator) popup.binding).settingsMap).updateViews();
        }
        if (view != ((SorterOptionView) ((BookshelfNavigator) popup.binding).mapStorage)) {
            ((SorterOptionView) ((BookshelfNavigator) popup.binding).mapStorage).setActivated(false);
            ((SorterOptionView) ((BookshelfNavigator) popup.binding).mapStorage).updateViews();
        }
        if (view != ((SorterOptionView) ((BookshelfNavigator) popup.binding).sourceSettings)) {
            ((SorterOptionView) ((BookshelfNavigator) popup.binding).sourceSettings).setActivated(false);
            ((SorterOptionView) ((BookshelfNavigator) popup.binding).sourceSettings).updateViews();
        }
        if (view != ((SorterOptionView) ((BookshelfNavigator) popup.binding).typeSource)) {
            ((SorterOptionView) ((BookshelfNavigator) popup.binding).typeSource).setActivated(false);
            ((SorterOptionView) ((BookshelfNavigator) popup.binding).typeSource).updateViews();
        }
        // The view, now tagged with the chosen index, is what the delayed task receives.
        view.setTag(index);
        // A Handler built with no Looper binds to the calling thread's looper, so this must run on
        // a looper thread; the task runs there after at least 300 ms.
        final Handler handler = new Handler();
        handler.postDelayed(new com.minevel.internal.aideal.DispatchTask(12, this, view),
                300L);
    }

    @Override
    public boolean isSelectable(final BookItemViewModel book)
    {
        final UnlimitedsBookshelfSearchFragment fragment = (UnlimitedsBookshelfSearchFragment) target;
        // A new popup is built on every call, replacing the fragment's previous reference; it is
        // centred over the view in binding.avatarImage, given family items for the session user,
        // and has its item view forced visible and retitled "取消收藏" (remove from favourites). The
        // method always returns false.
        fragment.bookSettingPopupWindow = new BookSettingPopupWindow((LibraryBaseActivity) fragment.getActivity(),
                fragment.fileManager, book, fragment, null);
        fragment.bookSettingPopupWindow.showAtCenter((RelativeLayout) fragment.binding.avatarImage);
        fragment.bookSettingPopupWindow.updateFamilyItems(fragment.sessionManager.user, book);
        fragment.bookSettingPopupWindow.binding.itemView.setVisibility(View.VISIBLE);
        ((TextView) fragment.bookSettingPopupWindow.binding.itemView.findViewById(R.id.title_text_view)).setText("取消收藏");
        return false;
    }

    @Override
    public String formatValue(final float value, final BarEntry entry, final int index,
            final ViewPortHandler info)
    {
        // Zero values get an empty label, so zero bars show no text; -0.0f also matches. Otherwise
        // 12.34f gives "12.3 %".
        if (value == 0.0f) {
            return "";
        }
        return ((DecimalFormat) target).format(value) + " %";
    }

    public void onDismiss()
    {
    }

    @Override
    public void onError(final Exception error)
    {
        ((ObservableEmitter) target).onError(error);
    }

    @Override
    public String format(final float value)
    {
        // Kind 14 formats like formatValue but without hiding zero, so 0f gives "0.0 %". Kind 15
        // reads the activity's labels, and any other kind expects a String[] target. The index is
        // truncated toward zero, so 2.9f reads element 2; negative or too-large values throw
        // ArrayIndexOutOfBoundsException.
        switch (kind) {
            case 14:
                return ((DecimalFormat) target).format(value) + " %";
            case 15:
                return ((MyRecordsActivity) target).labels[(int) value];
            default:
                return ((String[]) target)[(int) value];
        }
    }

    @Override
    public boolean isChecked(final BookItemViewModel book)
    {
        // Returns true only when a reader or player is launched or when an exception is caught;
        // each other path returns false.
        final UnlimitedsBookshelfSearchFragment fragment = (UnlimitedsBookshelfSearchFragment) target;
        try
        {
            final String status = book.borrowStatus;
            final MooBookItem bookItem = book.bookItem;
            // A "loaned" book only shows a message and stops; nothing is opened or downloaded.
            if ("loaned".equals(status)) {
                fragment.showMessage(fragment.getResources().getString(2131820875));
                return false;
            }
            final boolean downloaded = fragment.downloadManager.isDownloading(bookItem.bookId);
            // If the book is in activeDownloads, the download is cancelled and false is returned.
            // If only isDownloading reports true, the book is opened and true is returned.
            if (downloaded || fragment.downloadManager.activeDownloads.containsKey(bookItem.bookId)) {
                boolean opened = false;
                if (fragment.downloadManager.activeDownloads.containsKey(bookItem.bookId)) {
                    final DownloadManager manager = fragment.downloadManager;
                    manager.cancelDownload(bookItem.bookId);
                    book.refresh();
                } else {
                    fragment.setProgressVisible(true);
                    Intent intent;
                    if (book.isAudiobook()) {
                        intent = new Intent(fragment.getContext(), AudiobookPlayerActivity.class);
                    } else {
                        intent = new Intent(fragment.getContext(), ReaderActivity.class);
                    }
                    intent.putExtra("BOOK_ID", bookItem.bookId);
                    intent.putExtra("READING_ID", bookItem.illustrator);
                    final boolean document = MooDocument.isDocument(bookItem.bookId);
                    intent.putExtra("IS_DOCUMENT", document);
                    // The unlimited extras are added only for a non-null, non-empty unlimitedId;
                    // otherwise they are absent rather than set to false.
                    if (bookItem.unlimitedId != null && !bookItem.unlimitedId.equals("")) {
                        intent.putExtra("IS_UNLIMITED", true);
                        intent.putExtra("UNLIMITED_ID", bookItem.unlimitedId);
                    }
                    // Request code 1 is what the fragment's onActivityResult receives when the
                    // opened screen returns.
                    fragment.startActivityForResult(intent, 1);
                    opened = true;
                }
                return opened;
            }
            // Logged-out users are sent to login before any download starts.
            if (!fragment.isLoggedIn()) {
                fragment.openLogin();
                return false;
            }
            // The third startDownload argument is true only for books with an unlimitedId; the
            // fourth is always false here.
            if (bookItem.unlimitedId == null || bookItem.unlimitedId.equals("")) {
                fragment.downloadManager.startDownload(bookItem, book, false, false);
            } else {
                Logger2.debug();
                fragment.downloadManager.startDownload(bookItem, book, true, false);
            }
            // The book model is refreshed after startDownload returns.
            book.refresh();
            return false;
        }
        catch (OutOfStorageException e) {
            fragment.showAlert(fragment.getString(2131820892), fragment.getString(2131820758));
            return true;
        }
        catch (Exception ex) {
            // Any other exception is dropped without a message and also returns true, so callers
            // cannot tell it apart from the storage failure.
            return true;
        }
    }
}
