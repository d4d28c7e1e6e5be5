/*
 * Applies a successful return or renewal, chosen by action, to the view model's in-memory cache,
 * local database and LiveData on the main thread. For action 0 it removes the item from the
 * borrowed list, clears the museum item's borrowing flag, stores a fresh count of active borrows,
 * deletes the book's stored data and downloads, and posts the returned item on detailStatus. Any
 * other action copies the new end date into the cached user item and posts the result on
 * renewStatus.
 */
package app.borrow;

import android.content.ContentValues;

import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;

import resource.Resource;
import app.db.BookDataStore;
import dao.BaseDao;
import logging.Logger2;
import app.support.ReaderUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public final class BorrowUpdateConsumer implements Consumer {
   public final int action;
   public final MooBizUserItem item;
   public final MuseumBorrowViewModel viewModel;

   public BorrowUpdateConsumer(MuseumBorrowViewModel viewModel, MooBizUserItem item, int action) {
      this.action = action;
      this.viewModel = viewModel;
      this.item = item;
   }

   @Override
   public final void accept(Object value) {
      switch (this.action) {
         case 0: {
            // The book was returned.
            MuseumBorrowViewModel viewModel = this.viewModel;
            BookDataStore localStore = viewModel.database;
            // The new item carries only id, title, start time and a return time of now in GMT ISO
            // form; it is what detailStatus observers receive.
            MooBizUserItem returnedItem = new MooBizUserItem();
            MooBizUserItem item = this.item;
            returnedItem.setMooBizId(item.mooBizId());
            returnedItem.setBookTitle(item.bookTitle());
            returnedItem.setStartedAt(item.startedAt());
            returnedItem.setReturnedAt(ReaderUtils.getNowGmtIso());
            MuseumUserState userState = viewModel.cache;
            HashMap museumItems = userState.itemsByBookId;
            ArrayList userItems = userState.userItems;
            HashSet activeIds = userState.borrowedBookIds;
            // userItems is searched only when the id is in borrowedBookIds; an item whose id is
            // missing from that set stays in the list.
            if (activeIds.contains(returnedItem.mooBizId())) {
               activeIds.remove(returnedItem.mooBizId());
               for (MooBizUserItem userItem : (ArrayList<MooBizUserItem>) userItems) {
                  if (userItem.mooBizId() == returnedItem.mooBizId()) {
                     // Breaking right after remove stops the for-each before its iterator sees the
                     // changed list, which avoids ConcurrentModificationException; only the first
                     // match is removed.
                     userItems.remove(userItem);
                     break;
                  }
               }
            }

            // borrowingCount counts the remaining cached items whose borrowType is "borrow"; two
            // such items plus one of another type give 2.
            int borrowingCount = 0;
            if (museumItems.get(returnedItem.mooBizId()) != null) {
               ((MooBizMuseumItem) museumItems.get(returnedItem.mooBizId())).setIsUserBorrowing(false);
            }

            for (MooBizUserItem userItem : (ArrayList<MooBizUserItem>) userItems) {
               userItem.borrowType();
               Logger2.log();
               if ("borrow".equals(userItem.borrowType())) {
                  borrowingCount++;
               }
            }

            BaseDao userTable = localStore.users;
            ContentValues values = new ContentValues();
            values.put("BORROWING_COUNT", Integer.valueOf(borrowingCount));
            // With a null selection the update writes the new count to every row of the users
            // table.
            userTable.database().update((String) userTable.tableName, values, null, null);
            // Stored book data and downloaded files are keyed by bratatroId, not by the mooBizId
            // used in the cache.
            localStore.deleteBookData(item.bratatroId());
            viewModel.downloadManager.removeDownloadFiles(item.bratatroId());
            viewModel.detailStatus.setValue(Resource.success(returnedItem));
            return;
         }
         default: {
            // The loan was renewed.
            MooBizUserItem renewedItem = (MooBizUserItem) value;
            MuseumBorrowViewModel viewModel = this.viewModel;
            MooBizUserItem updatedItem = new MooBizUserItem();
            MooBizUserItem item = this.item;
            updatedItem.setMooBizId(item.mooBizId());
            updatedItem.setBookTitle(item.bookTitle());
            updatedItem.setStartedAt(item.startedAt());
            updatedItem.setEndedAt(renewedItem.endedAt());
            // Only the first cached item with the same id gets the new end date; if none matches,
            // the cache stays as it is but renewStatus still reports success.
            for (MooBizUserItem userItem : (ArrayList<MooBizUserItem>) viewModel.cache.userItems) {
               if (userItem.mooBizId() == updatedItem.mooBizId()) {
                  userItem.setEndedAt(updatedItem.endedAt());
                  break;
               }
            }

            viewModel.renewStatus.setValue(Resource.success(updatedItem));
            return;
         }
      }
   }
}
