/*
 * Serves two roles. As a LiveData Observer, onChanged branches on an action code fixed at
 * construction. As a ResultCallback, onAction branches on the action type carried by a
 * StoreCollectionAction. Most observed values are Resource objects: their status ordinal picks an
 * updateFilterVisibility argument of 0, 1 or 3, and their data is a count, a list of book details,
 * an adapter position or a store action. Adapter rows sit one above list indices, so positions
 * sent to the adapter get +1 and positions taken from actions get -1; row 0 is notified separately
 * when the count is zero.
 */
package app.wishlist;

import app.library.TagListAdapter;

import app.observer.TaggedObserver;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsActivity;
import com.bratatro.mooreader.library.user.wishlist.WishlistActivity;
import com.bratatro.mooreader.library.user.wishlist.WishlistSortingType;
import com.bratatro.mooreader.rest.Status;

import app.bookshelf5.BookStatusChecker;
import app.bookshelf5.BookshelfViewModel;
import app.bookshelf5.ResponseMapper;

import errors.ErrorReporter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import highlights.BookActionDialog;

import app.highlights.DismissClickListener;

import app.book.model.BookDetails;
import app.book.model.BookItemViewModel;

import app.borrow.DialogActionRunnable;

import android.util.Pair;

import app.download.Cancellable;

import logging.Logger2;

import app.utils.AppHelper;

import store.search.results.StoreCollectionAction;

import resource.Resource;

import callback.ResultCallback;

import app.support.ReaderUtils;

public final class WishlistResultHandler implements ResultCallback,
    Observer {
  public final WishlistActivity activity;
  /**
   * Selects the onChanged branch; any value other than 1 to 6 treats the result as a plain Integer
   * position.
   */
  public final int action;

  public WishlistResultHandler(WishlistActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  // Each action value handles a different observed wishlist result.
  @Override public void onChanged(Object result) {
    Resource resource;
    int count;
    BookDetails detail;
    switch (action) {
      // At ordinal 0 the data is an Integer count; ordinals 1 and 4 set filter visibility 0,
      // ordinal 2 sets 3, and any other ordinal returns with nothing changed.
      case 1:
        resource = (Resource) result;
        if (resource != null) {
          int state = resource.status.ordinal();
          if (state != 0)
            switch (state) {
              case 1:
              case 4:
                activity.updateFilterVisibility(0);
                return;
              case 2:
                activity.updateFilterVisibility(3);
                return;
              default:
                return;
            }

          // At ordinal 0 the data must be a non-null Integer, because unboxing null throws.
          count = (Integer) resource.data;
          String countFormat = activity.getString(2131821551);
          // String.format receives the count already turned into a String, so the resource's
          // placeholder must take a string argument; for a count of 12 the text "12" is inserted.
          activity.searchQuery.text = String.format(countFormat, String.valueOf(count));
          if (count == 0) {
            activity.wishlistAdapter.notifyItemChanged(0);
            activity.binding.emptyView.rootLayout.setVisibility(View.VISIBLE);
            activity.updateFilterVisibility(1);
          } else {
            activity.binding.emptyView.rootLayout.setVisibility(View.GONE);
            BookshelfViewModel viewModel = activity.wishlistViewModel;
            // Only pageItems is cleared; pendingItems is kept because its ids drive the detail
            // requests built below.
            viewModel.pageItems.clear();
            ArrayList valueSources = new ArrayList<>();

            // Fetch the details of every pending book id, one request after another.
            for (int i = 0; i < viewModel.pendingItems.size(); i++) {
              BookStatusChecker checker = viewModel.repository;
              String bookId = (String) viewModel.pendingItems.get(i);
              // Each request is its own Observable, mapped through ResponseMapper and set to
              // subscribe on the io scheduler.
              valueSources.add(checker.client.getMooService().getApi().getBooks(bookId)
                  .map(new ResponseMapper(checker, 0))
                  .subscribeOn(Schedulers.io()));
            }

            // concat subscribes to each source only after the previous one completes, so details
            // arrive in pendingItems order on the main thread. An empty pendingItems list
            // completes at once.
            Observable.concat(valueSources).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new TaggedObserver(viewModel, 7));
          }
        }

        return;
      case 2:
        // Same count display as action 1, but only for SUCCESS, with no filter visibility change
        // and no detail requests.
        resource = (Resource) result;
        if (resource != null && resource.status.equals(Status.SUCCESS)) {
          count = (Integer) resource.data;
          String countText = activity.getString(2131821551);
          activity.searchQuery.text = String.format(countText, String.valueOf(count));
          if (count == 0) {
            activity.wishlistAdapter.notifyItemChanged(0);
            activity.binding.emptyView.rootLayout.setVisibility(View.VISIBLE);
          } else {
            activity.binding.emptyView.rootLayout.setVisibility(View.GONE);
          }
        }

        return;
      // Ordinal 0 carries the list of BookDetails. Ordinal 1 carries an Integer count: zero gives
      // visibility 0 and any other count gives 1. Ordinal 2 gives 3, and other ordinals are
      // ignored.
      case 3:
        resource = (Resource) result;
        if (resource != null) {
          Object data = resource.data;
          int code = resource.status.ordinal();
          if (code != 0) {
            if (code != 1) {
              if (code == 2) {
                activity.updateFilterVisibility(3);
              }
            } else if (((Integer) data).intValue() == 0) {
              activity.updateFilterVisibility(0);
            } else {
              activity.updateFilterVisibility(1);
            }
          } else {
            activity.items = (List) data;
            double totalValue = 0.0D;
            // The map is rebuilt from bookId to index before the sort below, so it holds positions
            // in the list as delivered.
            activity.itemCache.clear();

            for (int index = 0; index < activity.items.size(); ++index) {
              detail = (BookDetails) activity.items.get(index);
              activity.itemCache.put(detail.bookId, index);
              // Sum of prices; two books priced 3.5 and 6.5 give 10.0.
              totalValue += detail.price;
            }

            int itemCount = activity.items.size();
            Logger2.trace();
            if (AppHelper.firebaseAnalytics != null) {
              try {
                Bundle bundle = new Bundle();
                // Zero values are left out, so an empty wishlist logs view_wishlist with an empty
                // bundle.
                if (itemCount > 0) {
                  bundle.putDouble("item_count", itemCount);
                }
                if (totalValue > 0.0) {
                  bundle.putDouble("total_value", totalValue);
                }
                AppHelper.firebaseAnalytics.logEvent("view_wishlist", bundle);
              } catch (Exception e) {
                // Any exception while building or logging the event is only logged, so the list is
                // still displayed.
                Logger2.error();
              }
            }
            // The preference is read with default 0, and fromCode turns the stored int into a
            // sorting type; the same read repeats for the sort button and the check below.
            activity.sorter.sortingType = WishlistSortingType
                .fromCode(((SharedPreferences) activity.preferenceStore.value)
                    .getInt("wishlist_sorter", 0));
            activity.updateSortButton(WishlistSortingType
                .fromCode(((SharedPreferences) activity.preferenceStore.value)
                    .getInt("wishlist_sorter", 0)));
            // SORT_DEFAULT leaves the items in the order they were received.
            if (WishlistSortingType
                .fromCode(((SharedPreferences) activity.preferenceStore.value)
                    .getInt("wishlist_sorter", 0)) != WishlistSortingType.SORT_DEFAULT) {
              Collections.sort(activity.items, activity.sorter);
            }

            TagListAdapter core = activity.wishlistAdapter;
            // The adapter gets the same list reference the activity holds, then a full refresh.
            core.items = activity.items;
            core.notifyDataSetChanged();
            activity.updateFilterVisibility(1);
          }
        }

        return;
      case 4:
        resource = (Resource) result;
        if (resource != null) {
          // Ordinal 0 carries the list index of the changed book, shifted by one for the adapter.
          // Ordinal 1 shows the message as a toast, 3 does nothing, and 4 shows the error message.
          switch (resource.status.ordinal()) {
            case 0:
              Integer position = (Integer) resource.data;
              if (position != null) {
                activity.wishlistAdapter.notifyItemChanged(position.intValue() + 1);
              }
              activity.updateFilterVisibility(1);
              break;
            case 1:
              activity.updateFilterVisibility(1);
              Toast.makeText(activity, resource.message, Toast.LENGTH_SHORT).show();
              break;
            case 2:
              activity.updateFilterVisibility(3);
              break;
            case 3:
              break;
            case 4:
              activity.showErrorMessage();
          }
        }

        return;
      case 5:
        resource = (Resource) result;
        if (resource != null) {
          switch (resource.status.ordinal()) {
            case 0:
              activity.updateFilterVisibility(1);
              // At ordinal 0 the data is passed to downloadBook as a StoreCollectionAction.
              activity.wishlistViewModel.downloadBook((StoreCollectionAction) resource.data);
              break;
            case 1:
              activity.updateFilterVisibility(1);
              String msg = resource.message;
              activity.showConfirmDialog(msg, activity.getString(2131820758), null);
              break;
            case 2:
              activity.updateFilterVisibility(3);
              break;
            case 3:
              break;
            case 4:
              activity.showErrorMessage();
          }
        }

        return;
      case 6:
        resource = (Resource) result;
        if (resource != null) {
          Object payload = resource.data;
          switch (resource.status.ordinal()) {
            case 0:
              activity.updateFilterVisibility(1);
              StoreCollectionAction action = (StoreCollectionAction) payload;
              if (action != null) {
                // The action's position is an adapter row, so 1 is subtracted to get the list
                // index, as onAction also does.
                activity.wishlistViewModel.loadPage(action.position - 1);
              }
              break;
            case 1:
              activity.updateFilterVisibility(1);
              // Ordinal 1 has no break of its own and continues into case 3, which only breaks.
              activity.showMessage(resource.message);
            case 3:
              break;
            case 2:
              // A String payload is shown as a toast, and a null payload sets visibility 3; a
              // payload of any other type changes nothing.
              if (payload instanceof String) {
                Toast.makeText(activity, (String) payload, Toast.LENGTH_SHORT).show();
              }

              if (payload == null) {
                activity.updateFilterVisibility(3);
              }
              break;
            default:
              return;
          }
        }

        return;
      default:
        // Here the observed value is a plain Integer list index, not a Resource, and null is
        // ignored.
        Integer changedPosition = (Integer) result;
        if (changedPosition != null) {
          activity.wishlistAdapter.notifyItemChanged(changedPosition.intValue() + 1);
        }

        return;
    }
  }

  @Override public void onAction(Object result) {
    StoreCollectionAction action = (StoreCollectionAction) result;
    int position = action.position;
    BookDetails item = action.model;
    // Converts the adapter row to a list index, so row 1 becomes index 0.
    int index = position - 1;
    int actionType = action.actionType;
    switch (actionType) {
      case 0:
        // Open the book details page.
        if (!activity.isNetworkAvailable()) {
          activity.showNoNetworkToast();
        } else {
          Intent intent = new Intent(activity, BookDetailsActivity.class);
          MooBookItem bookItem = ReaderUtils.toMooBookItem(item);
          Bundle bundle = new Bundle();
          bundle.putSerializable("book-tag", bookItem);
          intent.putExtras(bundle);
          // Request code 50010 identifies this launch when the result comes back to the activity.
          activity.startActivityForResult(intent, 50010);
        }

        return;
      case 1:
        // Checks run in order: network first, then login, and only then is the wishlist entry
        // toggled at the list index.
        if (!activity.isNetworkAvailable()) {
          activity.showNoNetworkToast();
        } else if (!activity.bookStore2.isLoggedIn()) {
          activity.promptLogin(activity);
        } else {
          activity.wishlistViewModel.toggleWishlist(index, item);
        }

        return;
      case 2:
        if (!activity.isNetworkAvailable()) {
          activity.showNoNetworkToast();
          return;
        }

        BookshelfViewModel behavior = activity.wishlistViewModel;
        // Free books skip all pre-order and ownership checks and hand the whole action to
        // registerListener.
        if (item.isFree()) {
          behavior.registerListener(action);
          return;
        }

        int preOrder = item.preOrderStatus.ordinal();
        // Pre-order ordinals 0 and 1 show the notice and stop there.
        if (preOrder == 0 || preOrder == 1) {
          activity.showMessage(item.preOrderNotice);
          return;
        }

        if (preOrder != 2 && !item.isOwned && !item.isSuspended && !item.isShipping
            && !activity.isNetworkAvailable()) {
          activity.showMessage(activity.getResources().getString(2131821263));
        }
        return;
      case 3:
        // The pair's first value says whether the book can be opened; its second is the owned
        // book's view model. A null pair, a null view model or a null flag all end in the same
        // message.
        Pair pair = activity.wishlistViewModel.toBookItemPair(item);
        if (pair == null) {
          activity.showMessage(activity.getString(2131820941));
          return;
        }

        Boolean canOpen = (Boolean) pair.first;
        BookItemViewModel bookViewModel = (BookItemViewModel) pair.second;
        if (bookViewModel != null) {
          MooBookItem ownedItem = bookViewModel.bookItem;
          if (canOpen != null) {
            if (canOpen) {
              // Audiobooks open in the audio player; any other book opens in the reader.
              if (item.isAudioBook()) {
                activity.openAudiobook(ownedItem);
                return;
              }
              activity.openReaderForBook(ownedItem);
              return;
            }

            String reason = activity.wishlistViewModel.dataSource.getStatusLabel(bookViewModel);
            // An empty status label means nothing blocks the book, so the action dialog is offered
            // instead of a message.
            if (reason.isEmpty()) {
              BookActionDialog dialog = new BookActionDialog(activity, ownedItem, activity.bookDownloader);
              dialog.listener = new DialogActionRunnable(activity, dialog, bookViewModel, 8);
              dialog.show();
              return;
            }

            activity.showMessage(reason);
            return;
          }
        }

        activity.showMessage(activity.getString(2131820941));
        return;
      case 4:
        // Open the trial reading, downloading it first when it is not on disk yet.
        Logger2.debug();
        // Books whose publisher disallows preview get a cancelable dialog and no download.
        if (!item.allowPreview) {
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          builder.setMessage("出版社限制本書試讀功能");
          builder.setCancelable(true);
          builder.setPositiveButton("OK", new DismissClickListener(5));
          builder.show();
          return;
        }

        // The selected item changes only when no download is pending, so a running download keeps
        // its item.
        if (activity.pendingAction == null) {
          activity.selectedItem = item;
        }
        try {
          // A preview file already on disk opens at once without starting a download.
          if (activity.fileResolver.getBookFile(1, item.getPreviewBookPath()).exists()) {
            activity.openPreview(item);
          } else {
            // Only one preview download runs at a time; a tap during a pending download returns
            // before any logging.
            if (activity.pendingAction != null) {
              return;
            }

            // The item is flagged and the list refreshed before the download starts, so its row
            // updates first.
            item.isReadable = true;
            activity.wishlistAdapter.notifyDataSetChanged();
            File previewBookFile = activity.fileResolver.getBookFile(1, item.getPreviewBookPath());
            File previewEpubFile = activity.fileResolver.getBookFile(1, item.getPreviewEpubPath());
            (activity.pendingAction =
                new Cancellable(activity.database, item, previewEpubFile, previewBookFile))
                .setListener(activity);
            // The download is stored in pendingAction and given the activity as listener before
            // start, so cancellation in case 5 can reach it.
            activity.pendingAction.start();
          }

          // Logging runs both when the preview opens directly and when its download starts.
          item.describe();
          Logger2.debug();
          AppHelper.logTrialReadingQG(item);
          AppHelper.logTrialReadingFirebase(item);
          return;
        } catch (Exception e) {
          e.printStackTrace();
          return;
        }
      case 5:
        // Cancel the running trial download.
        Logger2.debug();
        Cancellable cancellable = activity.pendingAction;
        if (cancellable != null) {
          cancellable.cancel();
        }

        // State is reset even when no download was pending, and the item's flag is cleared for the
        // row refresh.
        activity.pendingAction = null;
        activity.selectedItem = null;
        item.isReadable = false;
        activity.wishlistAdapter.notifyDataSetChanged();
        return;
      default:
        // Any action type other than 0 to 5 throws.
        throw new IllegalStateException(ErrorReporter.concat(actionType, "Unexpected value: "));
    }
  }
}
