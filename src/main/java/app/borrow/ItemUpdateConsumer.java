/*
 * Applies the reply of a successful library action for one museum item to the owner's shared
 * MuseumUserState cache, mirrors counts or dates into the local database, and posts a Resource on
 * the matching LiveData. Each case keeps an id set in step with its list (borrowedBookIds with
 * userItems, reservedBookIds with myReservations, collectedBookIds with museumTags), and the set
 * decides whether the list changes. The loaded copy in itemsByBookId, when present, gets its flag
 * updated. The op numbers do not line up with ItemActionCallable's: adding to the collection is op
 * 0 there and the default case here.
 */
package app.borrow;

import android.content.ContentValues;

import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;
import com.bratatro.mooservice.model.moobiz.MooBizUserReservation;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import dao.BaseDao;
import androidx.lifecycle.MutableLiveData;
import app.db.BookDataStore;
import logging.Logger2;
import resource.Resource;

public final class ItemUpdateConsumer implements Consumer {

   public final int op;
   public final MuseumBorrowViewModel owner;
   public final MooBizMuseumItem item;

   public ItemUpdateConsumer(MuseumBorrowViewModel owner, MooBizMuseumItem item, int method) {
      this.op = method;
      this.owner = owner;
      this.item = item;
   }

   @Override
   public final void accept(Object value) {
      // value is cast per case, so op must match the reply's type: 0 takes a MooBizUserItem, 1 a
      // MooBizUserReservation, and every other op a Boolean; a mismatch throws ClassCastException.
      switch (op) {
         case 0: {
            BookDataStore database = this.owner.database;
            MooBizUserItem userItem = (MooBizUserItem)value;
            MooBizMuseumItem museumItem = this.item;
            // Copies the id, bratatro id and title from the museum item onto the user item before
            // it is cached and used as the database key.
            userItem.setMooBizId(museumItem.id());
            userItem.setBratatroId(museumItem.bratatroId());
            userItem.setBookTitle(museumItem.bookTitle());
            MuseumUserState cacheUser = this.owner.cache;
            HashMap itemsByBookId = cacheUser.itemsByBookId;
            ArrayList userNotes = cacheUser.userItems;
            HashSet userItemIds = cacheUser.borrowedBookIds;
            // The id set keeps the same borrowed book from being appended twice when this runs
            // again for an id already cached.
            if(!userItemIds.contains(userItem.mooBizId())) {
               userItemIds.add(userItem.mooBizId());
               userNotes.add(userItem);
            }

            // The lookup uses the id index rebuilt by LoadBooksFunction; an item not loaded there
            // is skipped rather than treated as an error.
            if(itemsByBookId.get(userItem.mooBizId()) != null) {
               ((MooBizMuseumItem)itemsByBookId.get(userItem.mooBizId())).setIsUserBorrowing(true);
            }

            // Counts cached user items whose borrowType is exactly "borrow"; for example three
            // cached entries of which two are "borrow" give 2. A null borrowType does not match.
            int borrowSize = 0;
            for (MooBizUserItem note : (ArrayList<MooBizUserItem>) userNotes) {
               note.borrowType();
               Logger2.log();
               if("borrow".equals(note.borrowType())) {
                  ++borrowSize;
               }
            }

            BaseDao libraryItems = database.libraryItems;
            ContentValues dates = new ContentValues();
            dates.put("START_DATE", userItem.startedAt());
            dates.put("DUE_DATE", userItem.endedAt());
            // Dates are written to the library item rows whose BOOK_ID matches the bratatro id.
            libraryItems.getDatabase().update((String)libraryItems.tableName, dates, "BOOK_ID =? ", new String[]{userItem.bratatroId()});
            BaseDao users = database.users;
            ContentValues counts = new ContentValues();
            counts.put("BORROWING_COUNT", Integer.valueOf(borrowSize));
            // A null where clause updates every row of the users table, so the count is written to
            // each stored user row.
            users.getDatabase().update((String)users.tableName, counts, null, null);
            // Posted only after the cache and database writes, so observers reading either see the
            // new borrow.
            this.owner.renewStatus.setValue(Resource.success(userItem));
            break;
         }
         case 1: {
            MooBizUserReservation reservation = (MooBizUserReservation)value;
            int id = reservation.id();
            MooBizMuseumItem museumItem = this.item;
            museumItem.setUserReservationId(id);
            MuseumBorrowViewModel viewModel = this.owner;
            MuseumUserState cacheUser = viewModel.cache;
            HashMap itemsByBookId = cacheUser.itemsByBookId;
            ArrayList myReservations = cacheUser.myReservations;
            HashSet reservedBookIds = cacheUser.reservedBookIds;
            // A new reservation record is built from the museum item instead of caching the reply;
            // its id is the reply's id, copied onto the item just above.
            if(!reservedBookIds.contains(museumItem.id())) {
               reservedBookIds.add(museumItem.id());
               MooBizUserReservation newReservation = new MooBizUserReservation();
               newReservation.setId(museumItem.userReservationId());
               newReservation.setBookTitle(museumItem.bookTitle());
               newReservation.setBratatroId(museumItem.bratatroId());
               newReservation.setBizLibraryBookId(museumItem.id());
               myReservations.add(newReservation);
            }

            if(itemsByBookId.get(museumItem.id()) != null) {
               ((MooBizMuseumItem)itemsByBookId.get(museumItem.id())).setIdUserReserving(true);
            }

            BaseDao users = viewModel.database.users;
            // The count is the cached list size after the add: two cached plus this new one gives
            // 3, while a repeated id leaves it at 2.
            int reservationCount = myReservations.size();
            ContentValues counts = new ContentValues();
            counts.put("RESERVING_COUNT", Integer.valueOf(reservationCount));
            // Rewrites RESERVING_COUNT on every users row, as the borrow case does for
            // BORROWING_COUNT.
            users.getDatabase().update((String)users.tableName, counts, null, null);
            viewModel.museumStatus.setValue(Resource.success(reservation));
            break;
         }
         case 2: {
            Boolean result = (Boolean)value;
            MuseumBorrowViewModel viewModel = this.owner;
            MuseumUserState cacheUser = viewModel.cache;
            HashMap itemsByBookId = cacheUser.itemsByBookId;
            ArrayList myReservations = cacheUser.myReservations;
            HashSet reservedBookIds = cacheUser.reservedBookIds;
            MooBizMuseumItem museumItem = this.item;
            // Only an id present in the set removes a list entry; a cancel for an id never cached
            // still clears the loaded item's flag and rewrites the count.
            if(reservedBookIds.contains(museumItem.id())) {
               reservedBookIds.remove(museumItem.id());

               for (MooBizUserReservation reservation : (ArrayList<MooBizUserReservation>) myReservations) {
                  // The break right after remove stops the loop before the iterator moves on,
                  // which would otherwise throw ConcurrentModificationException; only the first
                  // matching reservation is removed.
                  if (reservation.bizLibraryBookId() == museumItem.id()) {
                     myReservations.remove(reservation);
                     break;
                  }
               }
            }

            if(itemsByBookId.get(museumItem.id()) != null) {
               ((MooBizMuseumItem)itemsByBookId.get(museumItem.id())).setIdUserReserving(false);
            }

            BaseDao users = viewModel.database.users;
            int reservationCount = myReservations.size();
            ContentValues counts = new ContentValues();
            counts.put("RESERVING_COUNT", Integer.valueOf(reservationCount));
            users.getDatabase().update((String)users.tableName, counts, null, null);
            // The cancel's result is the cached reservation list after the removal.
            viewModel.reservationStatus.setValue(Resource.success(myReservations));
            break;
         }
         case 3: {
            Boolean result = (Boolean)value;
            MuseumBorrowViewModel viewModel = this.owner;
            MuseumUserState cacheUser = viewModel.cache;
            HashMap itemsByBookId = cacheUser.itemsByBookId;
            ArrayList museumTags = cacheUser.museumTags;
            HashSet collectedBookIds = cacheUser.collectedBookIds;
            MooBizMuseumItem museumItem = this.item;
            // Same guarded removal as for reservations, here matching collection entries by item
            // id.
            if(collectedBookIds.contains(museumItem.id())) {
               collectedBookIds.remove(museumItem.id());
               for (MooBizMuseumItem tagged : (ArrayList<MooBizMuseumItem>) museumTags) {
                  if (tagged.id() == museumItem.id()) {
                     museumTags.remove(tagged);
                     break;
                  }
               }
            }

            if(itemsByBookId.get(museumItem.id()) != null) {
               ((MooBizMuseumItem)itemsByBookId.get(museumItem.id())).setIsUSerCollected(false);
            }

            // Success carries FALSE, the item's new collected state, while the add path below
            // carries TRUE, so returnStatus observers tell the two apart by the value.
            viewModel.returnStatus.setValue(Resource.success(Boolean.FALSE));
            break;
         }
         // Any op above 3 records an add to the collection, and the Boolean reply decides between
         // updating the cache and posting an error.
         default: {
            Boolean collected = (Boolean)value;
            MuseumBorrowViewModel viewModel = this.owner;
            MutableLiveData returnStatus = viewModel.returnStatus;
            Logger2.log();
            if(collected) {
               MuseumUserState cacheUser = viewModel.cache;
               HashMap itemsByBookId = cacheUser.itemsByBookId;
               HashSet collectedBookIds = cacheUser.collectedBookIds;
               MooBizMuseumItem museumItem = this.item;
               if(!(collectedBookIds.contains(museumItem.id()))) {
                  collectedBookIds.add(museumItem.id());
                  cacheUser.museumTags.add(museumItem);
               }

               if(itemsByBookId.get(museumItem.id()) != null) {
                  ((MooBizMuseumItem)itemsByBookId.get(museumItem.id())).setIsUSerCollected(true);
               }

               returnStatus.setValue(Resource.success(Boolean.TRUE));
            } else {
               // A FALSE reply leaves the cache untouched and posts an error with neither data nor
               // message.
               returnStatus.setValue(Resource.error(null, null));
            }
         }
      }

   }
}
