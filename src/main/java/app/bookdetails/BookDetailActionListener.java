/*
 * Handles clicks on the book detail screen, with the action code given at construction picking one
 * branch of the switch in onClick. Each branch reads the fragment's presenter, view models, stores
 * or binding. Most branches hand off to presenter or view-model methods. Others pop back stacks,
 * finish the host activity, build a share intent, or send wishlist add or remove requests whose
 * results come back through ResponseObserver on the main thread. Any code not listed, including
 * negatives and values above 13, loads reviews.
 */
package app.bookdetails;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsActivity;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsPresenter;
import com.bratatro.mooreader.library.store.bookdetails.PreOrderStatus;
import com.bratatro.mooservice.model.v3.BratatroBook;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.account.SessionManager;
import app.book.model.BookDetails;
import app.utils.AppHelper;
import ui.booklist.BookListFragment;
import app.db.BookDataStore;
import app.background.DismissClickListener;
import com.google.firebase.installations.FirebaseInstallations;
import logging.Logger;
import app.bookshelf.prefs.UserPreferenceStore;
import app.profile.StringSet;

import java.util.ArrayList;

public final class BookDetailActionListener implements View.OnClickListener {
    /**
     * The action code is fixed for each instance; codes 0 and 11 both open the book through the
     * presenter.
     */
    public final int action;
    public final BookDetailsFragment fragment;

    public BookDetailActionListener(BookDetailsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        BookDetailsFragment fragment = this.fragment;
        switch (action) {
            case 0:
                fragment.presenter.openBook();
                return;
            case 1:
                fragment.presenter.updateTabs();
                return;
            case 2:
                // If the parent manager still has entries, go back one fragment; otherwise there
                // is nothing to pop, so the whole activity is closed.
                if (fragment.getParentFragmentManager().getBackStackEntryCount() > 0) {
                    fragment.getParentFragmentManager().popBackStack();
                } else {
                    ((LibraryBaseActivity) fragment.getActivity()).finish();
                }
                return;
            case 3:
                {
                    BookDetailsPresenter presenter = fragment.presenter;
                    BookDataStore database = presenter.dataManager;
                    MooBookItem book = presenter.bookItem;
                    // Needs both a loaded book and a logged-in user; otherwise the click does
                    // nothing.
                    if (presenter.currentBook != null && presenter.view.isLoggedIn()) {
                        // The reading id comes from the playback table for audiobooks and from the
                        // book table for everything else. It is stored on the book item before the
                        // view opens it.
                        if ("audiobook".equals(book.productType)) {
                            book.illustrator = database.mediaPlaybacks.getReadingId(presenter.currentBook.bookId);
                        } else {
                            book.illustrator = database.bookStore.getReadingId(presenter.currentBook.bookId);
                        }
                        presenter.view.openBook();
                    }
                    return;
                }
            case 4:
                if (fragment.getActivity() != null) {
                    if (fragment.getActivity() instanceof BookDetailsActivity) {
                        // When the activity was asked to return home, result code 70211 is set
                        // before finishing.
                        if (((BookDetailsActivity) fragment.getActivity()).returnHome) {
                            ((LibraryBaseActivity) fragment.getActivity()).setResult(70211);
                        }
                        ((LibraryBaseActivity) fragment.getActivity()).finish();
                    } else if (fragment.getActivity() instanceof LibraryActivity) {
                        // Pop back to the book list
                        try {
                            // Calling popBackStack with flag 0 pops every entry above the one
                            // named after BookListFragment but keeps that entry. Any exception is
                            // swallowed, so the click then simply does nothing.
                            FragmentManager supportFragmentManager = fragment.getActivity().getSupportFragmentManager();
                            String simpleName = BookListFragment.class.getSimpleName();
                            supportFragmentManager.popBackStack(simpleName, 0);
                        } catch (Exception e) {}
                    } else {
                        FragmentManager supportFragmentManager = fragment.getActivity().getSupportFragmentManager();
                        // Hosts that are neither activity type get the same pop-to-entry
                        // behaviour, using the local_book_detail back-stack name.
                        supportFragmentManager.popBackStack("local_book_detail", 0);
                    }
                }
                return;
            case 5:
                {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    String shareText = "\u300a" + fragment.presenter.currentBook.title + "\u300b\nhttps://bookstore.example/book/"
                            + fragment.book.bookId;
                    intent.putExtra("android.intent.extra.TEXT", shareText);
                    intent.setType("text/plain");
                    fragment.startActivity(Intent.createChooser(intent, null));
                    // The same text is also copied to the clipboard and a short toast is shown.
                    // Failures here are only printed, so the share chooser that was already
                    // launched is not affected.
                    try {
                        ((ClipboardManager) fragment.attachedContext.getSystemService("clipboard"))
                                .setPrimaryClip(ClipData.newPlainText("\u5206\u4eab\u66f8\u7c4d", shareText));
                        Toast.makeText(fragment.attachedContext, "\u5df2\u5c07\u66f8\u7c4d\u8cc7\u8a0a\u8907\u88fd\u5230\u526a\u8cbc\u7c3f",
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String bookId = fragment.book.bookId;
                    Logger.trace();
                    // The analytics event is sent only when the shared Firebase instance exists,
                    // and item_id is left out when the book id is null.
                    if (AppHelper.firebaseAnalytics != null) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("method", "system_share_sheet");
                            bundle.putString("content_type", "book");
                            if (bookId != null) {
                                bundle.putString("item_id", bookId);
                            }
                            AppHelper.firebaseAnalytics.logEvent("share", bundle);
                        } catch (Exception e) {
                            Logger.error();
                        }
                    }
                    return;
                }
            case 6:
                {
                    BookDetails bookInfo = fragment.presenter.currentBook;
                    // The wishlist logic runs when no book is loaded or when the book is neither
                    // owned nor free; clicks on owned or free books are ignored.
                    if (bookInfo == null || !bookInfo.isOwned && !bookInfo.isFree()) {
                        if (!fragment.isLoggedIn()) {
                            ((LibraryBaseActivity) fragment.getActivity())
                                    .promptLogin((LibraryBaseActivity) fragment.getActivity());
                        } else {
                            StringSet wishlist = fragment.shelfStore;
                            String bookId = fragment.book.bookId;
                            // The local wishlist set decides between adding and removing. The
                            // tab mode is set to 3 in both branches before the request is sent; ResponseObserver sets it back to 1.
                            if (!wishlist.items.contains(bookId)) {
                                fragment.updateTabVisibility(3);
                                ArrayList<BratatroBook> list = new ArrayList<>();
                                // The request body is a one-element list holding only this book's
                                // id.
                                list.add(new BratatroBook(fragment.book.bookId));
                                fragment.presenter.serviceRegistry.getMooService().getApi().postWishlistItems(list).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new ResponseObserver(fragment, 0));
                                BookDetails addedBook = fragment.presenter.currentBook;
                                // Add-to-wishlist analytics are logged right after subscribing,
                                // without waiting for the server response.
                                AppHelper.logAddToWishlist(addedBook);
                                AppHelper.logWishlistAddedQG(addedBook);
                            } else {
                                fragment.updateTabVisibility(3);
                                ArrayList<BratatroBook> list = new ArrayList<>();
                                list.add(new BratatroBook(fragment.book.bookId));
                                fragment.presenter.serviceRegistry.getMooService().getApi().deleteWishlistItems(list).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new ResponseObserver(fragment, 1));
                                AppHelper.logRemoveFromWishlist(fragment.presenter.currentBook);
                            }
                        }
                    }
                    return;
                }
            case 7:
                {
                    UserPreferenceStore preferenceStore = fragment.cartStore;
                    // Records the time this alert was dismissed, in epoch milliseconds under
                    // last_iap_remove_alert, then hides the alert at once.
                    long currentTimeMillis = System.currentTimeMillis();
                    ((SharedPreferences) preferenceStore.value).edit()
                            .putLong("last_iap_remove_alert", currentTimeMillis).apply();
                    fragment.binding.iapRemoveAlert.setVisibility(View.GONE);
                    return;
                }
            case 8:
                {
                    BookDetailsPresenter presenter = fragment.presenter;
                    // Shows the content area again and reloads details for the same book id.
                    presenter.view.setContentVisible(true);
                    presenter.loadBookDetails(presenter.bookItem.bookId);
                    return;
                }
            case 9:
                {
                    BookDetailsPresenter presenter = fragment.presenter;
                    SessionManager accountManager = presenter.userState;
                    // A user who is not logged in gets a login prompt with a fixed string
                    // resource. A free book is redeemed, and a paid book reacts only when it is a
                    // pre-order.
                    if (!accountManager.isLoggedIn()) {
                        Fragment hostFragment = presenter.view;
                        LibraryBaseActivity activity = (LibraryBaseActivity) hostFragment.getActivity();
                        activity.showLoginPrompt((LibraryBaseActivity) hostFragment.getActivity(),
                                activity.getString(2131821145));
                    } else if (presenter.currentBook.isFree()) {
                        // Demonstration accounts are shown a message instead of redeeming the free
                        // book.
                        if (accountManager.user.membershipType.equals("demonstration")) {
                            presenter.view.showMessage("\u6b64\u5e33\u865f\u4e0d\u5141\u8a31\u9818\u53d6\u514d\u8cbb\u66f8\u7c4d");
                        } else {
                            // Redemption waits for the Firebase installation id, and
                            // FreeBookRedeemer receives the completed task along with the
                            // presenter.
                            FreeBookRedeemer listener = new FreeBookRedeemer(presenter);
                            FirebaseInstallations.getInstance()
                                    .getId().addOnCompleteListener(listener);
                        }
                    } else {
                        BookDetails bookInfo = presenter.currentBook;
                        // For a pre-order, the book's own notice is shown in a confirm dialog
                        // whose button uses DismissClickListener code 17; paid books that are not
                        // pre-orders do nothing.
                        if (bookInfo.preOrderStatus == PreOrderStatus.PreOrder) {
                            Fragment hostFragment = presenter.view;
                            String message = bookInfo.preOrderNotice;
                            String button = hostFragment.getString(2131820758);
                            DismissClickListener listener = new DismissClickListener(17);
                            ((LibraryBaseActivity) hostFragment.getActivity()).showConfirmDialog(message, button, listener);
                        }
                    }
                    return;
                }
            case 10:
                fragment.detailsViewModel.loadHighlights();
                return;
            case 11:
                fragment.presenter.openBook();
                return;
            case 12:  // favorite
                {
                    fragment.shelfStore.items.contains(fragment.bizId);
                    Logger.debug();
                    // Whether bizId is in the local shelf set decides between removing and adding
                    // the fragment's current museum item.
                    if (fragment.shelfStore.items.contains(fragment.bizId)) {
                        fragment.detailViewModel.removeMuseumItem(fragment.museumItem);
                    } else {
                        fragment.detailViewModel.addMuseumItem(fragment.museumItem);
                    }
                    return;
                }
            case 13:
                fragment.detailsViewModel.loadToc();
                return;
            // Every other code loads reviews.
            default:
                fragment.detailsViewModel.loadReviews();
                return;
        }
    }
}
