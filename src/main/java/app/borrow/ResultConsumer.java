/*
 * Routes the outcome of an owner's request onto one of the owner's LiveData fields, picked by op
 * and wrapped as a Resource success or error. Several adjacent ops pair a success with an error on
 * the same LiveData, such as 9 and 10 on noteStatus or 20 and the default on userStatus. Ops 9 and
 * 20 also refresh the shared MuseumUserState cache before posting. value is cast per op, so each
 * op must receive the type its case expects.
 */
package app.borrow;

import com.bratatro.mooservice.exception.MooBizException;
import com.bratatro.mooservice.model.moobiz.MooBizMe;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;

import logging.Logger2;
import resource.Resource;

public final class ResultConsumer implements Consumer {

   public final int op;

   public final MuseumBorrowViewModel owner;

   public ResultConsumer(MuseumBorrowViewModel owner, int method) {
      this.op = method;
      this.owner = owner;
   }

   @Override
   public final void accept(Object value) {
      switch (this.op) {
      case 0: {
         MooBizUserItem result = (MooBizUserItem)value;
         this.owner.errorStatus.setValue(Resource.success(result));
         break;
      }
      case 1: {
         Throwable throwable = (Throwable)value;
         this.owner.errorStatus.setValue(Resource.error(null, throwable.getMessage()));
         break;
      }
      case 2:
         // The exception is both the Resource data and the source of the message, and value must
         // be a MooBizException or the cast throws.
         this.owner.renewStatus.setValue(Resource.error(value, ((MooBizException)value).getMessage()));
         break;
      case 3: {
         Throwable error = (Throwable)value;
         // Keeps the throwable as the error's data so observers can inspect it, where most other
         // error cases pass null.
         this.owner.museumStatus.setValue(Resource.error(error, error.getMessage()));
         break;
      }
      case 4: {
         Throwable error = (Throwable)value;
         error.getMessage();
         Logger2.log();
         this.owner.returnStatus.setValue(Resource.error(null, error.getMessage()));
         break;
      }
      case 5:
         // Posts neither data nor message, so observers learn only that the request failed; op 12
         // and the default do the same.
         this.owner.summaryStatus.setValue(Resource.error(null, null));
         break;
      case 6: {
         Throwable error = (Throwable)value;
         this.owner.reservationStatus.setValue(Resource.error(null, error.getMessage()));
         break;
      }
      case 7: {
         Throwable error = (Throwable)value;
         this.owner.borrowStatus.setValue(Resource.error(null, error.getMessage()));
         break;
      }
      case 8: {
         Throwable error = (Throwable)value;
         error.printStackTrace();
         this.owner.detailStatus.setValue(Resource.error(null, error.getMessage()));
         break;
      }
      case 9: {
         ArrayList newList = (ArrayList)value;
         MuseumBorrowViewModel viewModel = this.owner;
         MuseumUserState cacheUser = viewModel.cache;
         ArrayList categories = cacheUser.museumCategories;
         // The cached list is refilled in place, so anything holding it sees the new categories;
         // the id index is then rebuilt from it, a repeated id keeping the last entry.
         categories.clear();
         categories.addAll(newList);
         HashMap categoriesById = cacheUser.museumCategoriesById;
         categoriesById.clear();
         for (MooBizMuseumItem item : (ArrayList<MooBizMuseumItem>) categories) {
            categoriesById.put(item.id(), item);
         }
         // Success carries null data, so observers read the categories from the cache, which is
         // already refreshed.
         viewModel.noteStatus.setValue(Resource.success(null));
         break;
      }
      case 10: {
         Throwable error = (Throwable)value;
         this.owner.noteStatus.setValue(Resource.error(null, error.getMessage()));
         break;
      }
      case 11: {
         ArrayList items = (ArrayList)value;
         items.size();
         Logger2.log();
         this.owner.coverStatus.setValue(Resource.success(items));
         break;
      }
      case 12: {
         Throwable error = (Throwable)value;
         this.owner.coverStatus.setValue(Resource.error(null, null));
         break;
      }
      case 13: {
         Boolean callBack = (Boolean)value;
         this.owner.listStatus.setValue(Resource.success(callBack));
         break;
      }
      case 14: {
         Throwable error = (Throwable)value;
         this.owner.listStatus.setValue(Resource.error(null, error.getMessage()));
         break;
      }
      case 15: {
         MooBizMe me = (MooBizMe)value;
         this.owner.refreshStatus.setValue(Resource.success(me));
         break;
      }
      case 16: {
         Throwable error = (Throwable)value;
         this.owner.refreshStatus.setValue(Resource.error(null, error.getMessage()));
         break;
      }
      case 17: {
         Throwable error = (Throwable)value;
         this.owner.historyStatus.setValue(Resource.error(null, error.getMessage()));
         break;
      }
      case 18: {
         MooBizMe user = (MooBizMe)value;
         // Ops 13 and 18 both post success on listStatus, one with a Boolean and one with a
         // MooBizMe, so listStatus observers must handle either data type.
         this.owner.listStatus.setValue(Resource.success(user));
         break;
      }
      case 19: {
         Throwable error = (Throwable)value;
         this.owner.listStatus.setValue(Resource.error(null, error.getMessage()));
         break;
      }
      case 20: {
         ArrayList collected = (ArrayList)value;
         collected.size();
         Logger2.log();
         MuseumBorrowViewModel viewModel = this.owner;
         MuseumUserState cacheUser = viewModel.cache;
         // The id set is rebuilt before the list so both describe the same collection when
         // userStatus fires.
         cacheUser.collectedBookIds.clear();
         for (MooBizMuseumItem item : (ArrayList<MooBizMuseumItem>) collected) {
            cacheUser.collectedBookIds.add(item.id());
         }
         // The list is kept as the collection (museumTags), which ItemUpdateConsumer 3 and 4
         // change with the id set, and posted as that list.
         cacheUser.museumTags.clear();
         cacheUser.museumTags.addAll(collected);
         viewModel.userStatus.setValue(Resource.success(cacheUser.museumTags));
         break;
      }
      // Any op above 20 is treated as the collection load's failure and posts an error with no
      // message.
      default: {
         Throwable error = (Throwable)value;
         this.owner.userStatus.setValue(Resource.error(null, null));
      }
      }

   }
}
