/*
 * Turns a click on one entry of a BookSettingPopupWindow into an action, chosen by the integer
 * code fixed when the listener is built. Most codes forward the popup's bookItem to one of the
 * popup's two listeners. Code 0 instead casts the setting listener to a BaseBookshelfFragment and
 * opens a filtered book list. Code 5 looks up the book's unlimited entry in the local database and
 * sends a delete request through the service API. Each branch dismisses the popup, and only code 2
 * does so before notifying its listener.
 */
package app.library.popup;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.store.filter_book_list.BookFilter;
import com.bratatro.mooreader.ui.popup.BookSettingPopupWindow;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import app.book.model.BookExtras;
import app.book.model.BookItemViewModel;
import app.book.model.BookViewState;
import ui.booklist.BookListFragment;
import app.bookshelf.ui.BaseBookshelfFragment;
import app.bookshelf.db.BookshelfDao;
import app.unlimited.FavorItemObserver;
import app.unlimited.UnlimitedStoreViewModel;

public final class PopupActionListener implements View.OnClickListener {
   /**
    * Selects the branch in onClick: 0 filtered list, 1 add to shelf, 2 move, 3 share, 4 remove
    * from shelf, 5 unlimited removal, 6 add book, 7 detail, 8 open, anything else delete.
    */
   public final int action;
   /**
    * Supplies the listeners, bookItem and defaultItem every action reads, and is the window every
    * action dismisses.
    */
   public final BookSettingPopupWindow popup;

   public PopupActionListener(BookSettingPopupWindow popup, int action) {
      this.action = action;
      this.popup = popup;
   }

   @Override
   public final void onClick(View view) {
      switch(this.action) {
      case 0:
         // Code 0 needs the setting listener to be a BaseBookshelfFragment whose context is a
         // LibraryActivity.
         BookSettingListener bookmarksPresenter = this.popup.listener;
         BookItemViewModel bookItem = this.popup.bookItem;
         // Without a book item, the default item's groupId and title build the filter. Otherwise
         // the item's extras payload and extra are used.
         if (bookItem == null) {
            BookViewState defaultItem = this.popup.defaultItem;
            // The cast and getClass() sit outside the try, so a null listener or one of another
            // type throws here and the popup is not dismissed.
            BaseBookshelfFragment fragment = (BaseBookshelfFragment)bookmarksPresenter;
            fragment.getClass();
            try {
               // Both branches build the filter with the "installments" kind; they differ only in
               // where the id and title come from.
               BookFilter haha = new BookFilter(defaultItem.groupId, defaultItem.title, "installments");
               ((LibraryActivity)fragment.getContext()).showFragment(BookListFragment.newInstanceWithRootContainer(haha), BookListFragment.class.getSimpleName());
            } catch (Exception exception) {
               // A failure building the filter, casting the context or showing the fragment is
               // printed and swallowed, so the popup still closes.
               exception.printStackTrace();
            }
         } else {
            BaseBookshelfFragment fragment = (BaseBookshelfFragment)bookmarksPresenter;
            fragment.getClass();
            try {
               BookExtras extras = bookItem.extras;
               BookFilter haha = new BookFilter((String)extras.payload, (String)extras.extra, "installments");
               ((LibraryActivity)fragment.getContext()).showFragment(BookListFragment.newInstanceWithRootContainer(haha), BookListFragment.class.getSimpleName());
            } catch (Exception exception) {
               exception.printStackTrace();
            }
         }

         this.popup.dismiss();
         break;
      case 1:
         // Codes 1, 2, 3 and the default call the listener without a null check, unlike codes 4
         // and 5.
         this.popup.listener.onAddToShelf(this.popup.bookItem);
         this.popup.dismiss();
         break;
      case 2:
         int popupCount = BookSettingPopupWindow.DEFAULT_ACTION;
         // Code 2 closes the popup first and calls onMove afterwards, the reverse of every other
         // code.
         this.popup.dismiss();
         this.popup.listener.onMove(this.popup.bookItem);
         break;
      case 3:
         this.popup.listener.onShare(this.popup.bookItem);
         this.popup.dismiss();
         break;
      case 4:
         BookSettingListener settingListener = this.popup.listener;
         if (settingListener != null) {
            settingListener.onRemoveFromShelf(this.popup.bookItem);
         }

         this.popup.dismiss();
         break;
      case 5:
         settingListener = this.popup.listener;
         if (settingListener != null) {
            BookItemViewModel selectedItem = this.popup.bookItem;
            BaseBookshelfFragment shelfFragment = (BaseBookshelfFragment)settingListener;
            // A logged-out user is sent to login and nothing is removed; the popup closes either
            // way.
            if (!shelfFragment.isLoggedIn()) {
               shelfFragment.openLogin();
            } else {
               BookshelfDao dao = shelfFragment.sortHelper;
               String bookId = selectedItem.bookId;
               String userId = String.valueOf(dao.session.getUserId());
               String query = "SELECT UNLIMITED_ITEM_ID FROM USER_UNLIMITED_BOOKS BookshelfTable  WHERE BookshelfTable.USER_ID = ?  AND BOOK_ID = ? ";
               SQLiteDatabase database = dao.db.dbHelper.getReadableDatabase();
               Cursor cursor = database.rawQuery(query, new String[]{userId, String.valueOf(bookId)});
               String unlimitedId;
               // Only the first matching row is read; with no row the id stays null and is still
               // passed on to the unlimited item below.
               if (cursor.moveToFirst()) {
                  unlimitedId = cursor.getString(0);
               } else {
                  unlimitedId = null;
               }

               cursor.close();
               UnlimitedStoreViewModel viewModel;
               BratatroUnlimitedItem unlimitedItem;
               // A shelf titled "playback" uses the media delete endpoint with observer mode 1;
               // any other title uses the item endpoint with mode 0.
               if ("playback".equals(shelfFragment.bookshelfTitle)) {
                  viewModel = shelfFragment.permissionChecker;
                  unlimitedItem = new BratatroUnlimitedItem(unlimitedId);
                  viewModel.getClass();
                  ArrayList<BratatroUnlimitedItem> items = new ArrayList<>();
                  // The request list gets a new item carrying the same id, separate from the
                  // unlimitedItem handed to the observer.
                  items.add(new BratatroUnlimitedItem(unlimitedItem.id()));
                  // The request runs on the io scheduler and FavorItemObserver is called on the
                  // main thread; onClick does not wait and dismisses the popup at once.
                  viewModel.serviceRegistry.getMooService().getApi().deleteUnlimitedMediaItemRelationships(items).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FavorItemObserver(viewModel, unlimitedItem, selectedItem, 1));
               } else {
                  viewModel = shelfFragment.permissionChecker;
                  unlimitedItem = new BratatroUnlimitedItem(unlimitedId);
                  viewModel.getClass();
                  ArrayList<BratatroUnlimitedItem> items = new ArrayList<>();
                  items.add(new BratatroUnlimitedItem(unlimitedItem.id()));
                  viewModel.serviceRegistry.getMooService().getApi().deleteUnlimitedItemRelationships(items).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FavorItemObserver(viewModel, unlimitedItem, selectedItem, 0));
               }
            }
         }

         this.popup.dismiss();
         break;
      case 6:
         // Codes 6 to 8 go to the presenter and do nothing but dismiss when it is null.
         BookActionListener actionListener = this.popup.presenter;
         if (actionListener != null) {
            actionListener.onAddBook();
         }

         this.popup.dismiss();
         break;
      case 7:
         actionListener = this.popup.presenter;
         if (actionListener != null) {
            actionListener.onDetail(this.popup.bookItem);
         }

         this.popup.dismiss();
         break;
      case 8:
         actionListener = this.popup.presenter;
         if (actionListener != null) {
            actionListener.onOpenBook(this.popup.bookItem);
         }

         this.popup.dismiss();
         break;
      default:
         // Any code outside 0 to 8, negative ones included, deletes the book.
         this.popup.listener.onDelete(this.popup.bookItem);
         this.popup.dismiss();
      }

   }
}
