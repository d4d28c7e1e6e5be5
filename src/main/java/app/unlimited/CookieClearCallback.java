/*
 * Handles the replies to favorite requests for one item, with the mode chosen at construction. In
 * onNext, modes 0 and 1 add a favorite and accept only a 201 reply, while mode 2 and the default
 * remove it and accept only a 204. An accepted reply updates the item's flags, notifies the
 * activity, stores the result and, for removals, cancels the book's download and reloads.
 * onComplete and onError do the same in every mode, restoring view state 1, and onComplete also
 * refreshes the adapter.
 */
package app.unlimited;

import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreCategoryActivity;
import com.bratatro.mooservice.model.v3.BratatroFavorItem;
import com.bratatro.mooservice.model.v3.BratatroFavorMediaItem;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedItem;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import retrofit2.Response;

import app.db.BookDataStore;
import errors.ErrorReporter;
import logging.Logger2;

public final class CookieClearCallback implements Observer {
  public final int mode;
  public final UnlimitedsStoreCategoryActivity activity;
  /**
   * The item whose favorite fields onNext changes in place and then saves.
   */
  public final BratatroUnlimitedItem item;

  public CookieClearCallback(UnlimitedsStoreCategoryActivity activity, BratatroUnlimitedItem item, int mode) {
    this.mode = mode;
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onComplete() {
    int mode = this.mode;
    UnlimitedsStoreCategoryActivity activity = this.activity;

    switch (mode) {
      // All four completion branches are the same: refresh the shared adapter, then restore view
      // state 1.
      case 0: {
        Logger2.cancel();
        activity.shelfAdapter.notifyDataSetChanged();
        int requestCode = UnlimitedsStoreCategoryActivity.DEFAULT_VALUE;
        activity.setViewState(1);
        return;
      }
      case 1: {
        Logger2.cancel();
        activity.shelfAdapter.notifyDataSetChanged();
        int requestCode2 = UnlimitedsStoreCategoryActivity.DEFAULT_VALUE;
        activity.setViewState(1);
        return;
      }
      case 2: {
        Logger2.cancel();
        activity.shelfAdapter.notifyDataSetChanged();
        int requestCode3 = UnlimitedsStoreCategoryActivity.DEFAULT_VALUE;
        activity.setViewState(1);
        return;
      }
      default: {
        Logger2.cancel();
        activity.shelfAdapter.notifyDataSetChanged();
        int requestCode4 = UnlimitedsStoreCategoryActivity.DEFAULT_VALUE;
        activity.setViewState(1);
        return;
      }
    }
  }

  @Override
  public final void onError(Throwable throwable) {
    int mode = this.mode;
    UnlimitedsStoreCategoryActivity activity = this.activity;

    switch (mode) {
      case 0: {
        // Errors are reported and state 1 is restored, but the item's flags are not rolled back,
        // so they keep whatever onNext last set.
        ErrorReporter.report(throwable);
        int requestCode = UnlimitedsStoreCategoryActivity.DEFAULT_VALUE;
        activity.setViewState(1);
        return;
      }
      case 1: {
        ErrorReporter.report(throwable);
        int requestCode2 = UnlimitedsStoreCategoryActivity.DEFAULT_VALUE;
        activity.setViewState(1);
        return;
      }
      case 2: {
        ErrorReporter.report(throwable);
        int requestCode3 = UnlimitedsStoreCategoryActivity.DEFAULT_VALUE;
        activity.setViewState(1);
        return;
      }
      default: {
        ErrorReporter.report(throwable);
        int requestCode4 = UnlimitedsStoreCategoryActivity.DEFAULT_VALUE;
        activity.setViewState(1);
        return;
      }
    }
  }

  @Override
  public final void onNext(Object value) {
    int mode = this.mode;
    BratatroUnlimitedItem item = this.item;
    UnlimitedsStoreCategoryActivity activity = this.activity;

    switch (mode) {
      case 0: {
        Response<BratatroFavorItem> response = (Response<BratatroFavorItem>)value;

        response.code();

        Logger2.stop();

        Response<BratatroFavorItem> r = response;
        int code = r.code();
        // Only 201 counts as added; any other code leaves the item unchanged, and a 201 with a
        // null body would throw on the id read below.
        if (code == 201) {
          Object body = r.body();
          BratatroFavorItem body1 = (BratatroFavorItem) body;
          String id = body1.id();

          Logger2.stop();

          item.setIsFavor(true);
          // favorId comes from the id in the server's reply, not from the item's own id.
          item.setFavorId(body1.id());

          ArrayList<BratatroFavorItem> favor = new ArrayList<BratatroFavorItem>();
          favor.add(body1);

          // The activity is told about the change before the favorite is saved locally as a
          // one-element list.
          activity.sendFavorResult(item.id(), true);

          Logger2.stop();

          activity.dataStore.saveFavorites(favor);
        }

        return;
      }
      case 1: {
        Response<BratatroFavorMediaItem> response2 = (Response<BratatroFavorMediaItem>)value;


        response2.code();

        Logger2.stop();


        int code2 = response2.code();
        // Same path as mode 0 but for a media favorite, saved through saveFavoriteMedia.
        if (code2 == 201) {
          Object body2 = response2.body();
          BratatroFavorMediaItem body3 = (BratatroFavorMediaItem) body2;

          String id2 = body3.id();
          Logger2.stop();

          item.setIsFavor(true);
          item.setFavorId(body3.id());

          ArrayList<BratatroFavorMediaItem> mediaFavor = new ArrayList<BratatroFavorMediaItem>();
          mediaFavor.add(body3);

          activity.sendFavorResult(item.id(), true);

          Logger2.stop();

          activity.dataStore.saveFavoriteMedia(mediaFavor);
        }
        return;
      }
      case 2: {
        Response<Void> response5 = (Response<Void>)value;


        response5.code();

        Logger2.stop();
        int code4 = response5.code();
        // Only 204 counts as removed; other codes leave the item marked as favorite.
        if (code4 == 204) {
          item.setIsFavor(false);
          // favorId is cleared together with the flag, so no stale favorite id stays on the item.
          item.setFavorId(null);

          Logger2.stop();

          activity.dataStore.saveUnlimitedItem(item);
          // Cancels the book's download, then deletes the stored reading record whose id is looked
          // up from the book id.
          activity.bookStore.cancelDownload(item.book().id());

          BookDataStore store = activity.dataStore;
          store.bookStore.deleteByBookId(store.bookStore.getReadingId(item.book().id()));
          // The reload comes after the local deletion, so reloaded data no longer includes the
          // removed record.
          activity.onLoadagain();

          activity.sendFavorResult(item.id(), false);
        }

        return;
      }

      default: {
        // Same as mode 2 except that no reading record is deleted; the item is still saved, its
        // download cancelled and the screen reloaded.
        Response<Void> response3 = (Response<Void>)value;

        response3.code();

        Logger2.stop();


        int code3 = response3.code();
        if (code3 == 204) {
          BratatroUnlimitedItem target = item;

          target.setIsFavor(false);

          target = item;
          target.setFavorId(null);

          Logger2.stop();

          activity.dataStore.saveUnlimitedItem(target);
          activity.bookStore.cancelDownload(target.book().id());

          activity.onLoadagain();

          activity.sendFavorResult(item.id(), false);
        }

        return;
      }
    }
  }

  @Override
  public final void onSubscribe(Disposable disposable) {
    int mode = this.mode;

    // Every mode calls Logger2.cancel on subscribe and none keeps the Disposable.
    switch (mode) {
      case 0: {
        Logger2.cancel();
        return;
      }
      case 1: {
        Logger2.cancel();
        return;
      }
      case 2: {
        Logger2.cancel();
        return;
      }
      default: {
        Logger2.cancel();
        return;
      }
    }
  }
}
