/*
 * Handles the results of the category screen's RxJava requests, with the integer mode fixed at
 * construction choosing the branch that every callback runs, and each branch reads or writes
 * fields of the shared UnlimitedsStoreCategoryActivity. Modes 0 and 1 finish a page load: they
 * flag as favorite the selected items whose id appears in itemList, then append them to items.
 * Mode 0 also builds the ShelfAdapter and RecyclerView, while mode 1 only refreshes the existing
 * adapter, so it expects mode 0 (or other code) to have set activity.shelfAdapter first. Mode 2
 * re-marks favorites and reloads. Mode 3 replaces itemList, modes 4 and 5 set isFavor from a 204
 * reply, and the default mode looks for listId among returned categories.
 */
package app.unlimited;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreCategoryActivity;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedCategory;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedItem;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

import app.observer.ShelfAdapter;
import scroll.RecyclerScrollListener;
import logging.Logger2;
import errors.ErrorReporter;

public final class ClickDismissListener implements Observer {
  /**
   * Picks the branch in every callback: values 0 to 5 have their own cases, and any other value
   * runs the default case.
   */
  public final int mode;
  public final UnlimitedsStoreCategoryActivity activity;

  public ClickDismissListener(UnlimitedsStoreCategoryActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  private final void clearSubscription(Disposable disposable) {
  }

  private final void releaseDisposable(Disposable disposable) {
  }

  private final void trackDisposable(Disposable disposable) {
  }

  @Override
  public final void onComplete() {
    int mode = this.mode;
    UnlimitedsStoreCategoryActivity activity = this.activity;

    switch (mode) {
      case 0: {
        try {
          // Indexes itemList by id so each selected item needs one hash lookup instead of a scan;
          // if two items share an id, the one put last wins.
          HashMap<String, BratatroUnlimitedItem> itemsMap = new HashMap<>();
          Iterator<BratatroUnlimitedItem> itemsIterator = activity.itemList.iterator();

          while (itemsIterator.hasNext()) {
            BratatroUnlimitedItem item = itemsIterator.next();
            itemsMap.put(item.id(), item);
          }

          Iterator<BratatroUnlimitedItem> selectedIterator = activity.selectedItems.iterator();

          while (selectedIterator.hasNext()) {
            BratatroUnlimitedItem selectedItem = selectedIterator.next();
            // Example: itemList ids "a","b" and selected ids "b","c" flag only "b" (isFavor true,
            // favorId "b"); "c" is appended unflagged.
            BratatroUnlimitedItem matchedItem = itemsMap.get(selectedItem.id());
            if (matchedItem != null) {
              selectedItem.setIsFavor(true);
              selectedItem.setFavorId(matchedItem.id());
            }
          }

          ArrayList<BratatroUnlimitedItem> items = activity.items;
          ArrayList<BratatroUnlimitedItem> selected = activity.selectedItems;

          // Appends only after flagging, so the appended items already carry favorite state; any
          // exception above is printed and swallowed, which skips this append but still builds the
          // adapter below.
          boolean addResult = items.addAll((Collection<? extends BratatroUnlimitedItem>) selected);
        }catch (Exception e){
          e.printStackTrace();
        }


        ArrayList<BratatroUnlimitedItem> adapterItems = activity.items;
        String experienceType = activity.experienceType;
        // The adapter gets the same ArrayList object as activity.items, so later appends to
        // activity.items appear once notifyDataSetChanged is called.
        ShelfAdapter adapter = new ShelfAdapter(1);
        new ArrayList<>();
        adapter.items = adapterItems;
        adapter.handler = experienceType;
        activity.shelfAdapter = adapter;
        adapter.style = activity;

        // Vertical, non-reversed layout for the stateB list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = (RecyclerView) activity.binding.stateB;
        RecyclerView.LayoutManager layoutManager = linearLayoutManager;
        recyclerView.setLayoutManager(layoutManager);

        recyclerView = (RecyclerView) activity.binding.stateB;
        RecyclerView.Adapter adapterCast = activity.shelfAdapter;
        recyclerView.setAdapter(adapterCast);

        RecyclerScrollListener scrollListener = new RecyclerScrollListener(this, 4);


        ((RecyclerView) activity.binding.stateB).addOnScrollListener(scrollListener);


        // pageIndex is advanced only on successful completion; onError leaves it unchanged.
        activity.pageIndex = activity.pageIndex + 1;
        int requestCode = UnlimitedsStoreCategoryActivity.DEFAULT_VALUE;
        // State 1 follows success here and in mode 2, while errors in those modes set state 0.
        activity.setViewState(1);
        return;
      }
      case 1: {
        try {

        HashMap<String, BratatroUnlimitedItem> itemsMap = new HashMap<String, BratatroUnlimitedItem>();
        Iterator<BratatroUnlimitedItem> itemsIterator = activity.itemList.iterator();

        while (itemsIterator.hasNext()) {
          BratatroUnlimitedItem item = itemsIterator.next();
          itemsMap.put(item.id(), item);
        }

        Iterator<BratatroUnlimitedItem> selectedIterator = activity.selectedItems.iterator();

        while (selectedIterator.hasNext()) {
          BratatroUnlimitedItem selectedItem = selectedIterator.next();
          BratatroUnlimitedItem matchedItem = itemsMap.get(selectedItem.id());
          if (matchedItem != null) {
            selectedItem.setIsFavor(true);
            selectedItem.setFavorId(matchedItem.id());
          }
        }

          boolean addResult = activity.items.addAll((Collection<? extends BratatroUnlimitedItem>) activity.selectedItems);

        }catch (Exception e){
          e.printStackTrace();
        }
        // Sits outside the try, so if no adapter has been set this throws even though the merge
        // errors above were swallowed.
        activity.shelfAdapter.notifyDataSetChanged();
        activity.pageIndex = (activity.pageIndex + 1);

        // leftRow is hidden both here and in mode 1 onError, so it goes away whether the page
        // loaded or failed.
        LinearLayout progressLayout = (LinearLayout) activity.binding.leftRow;
        progressLayout.setVisibility(View.GONE);


        return;
      }
      case 2: {
        Logger2.start();

        try {
          // Nested scan of itemList against items, costing size × size comparisons; every items
          // entry whose id equals some itemList id gets isFavor true and that id as favorId.
          for (int itemIndex = 0; itemIndex < activity.itemList.size(); itemIndex++) {
            for (int favorIndex = 0; favorIndex < activity.items.size(); favorIndex++) {
              String itemId = activity.itemList.get(itemIndex).id();
              String favorItemId = activity.items.get(favorIndex).id();

              // A null id in itemList throws here; the catch prints it and the entries flagged so
              // far stay flagged.
              boolean isSameId = itemId.equals(favorItemId);

              if (isSameId) {
                activity.items.get(favorIndex).setIsFavor(true);
                activity.items.get(favorIndex).setFavorId(activity.itemList.get(itemIndex).id());
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }


        Logger2.stop();

        // Reloads, restores state 1, then reports the activity's unlimitedTypeId as favored.
        activity.onLoadagain();
        int requestCode1 = UnlimitedsStoreCategoryActivity.DEFAULT_VALUE;
        activity.setViewState(1);
        activity.sendFavorResult(activity.unlimitedTypeId, true);

        return;
      }
      case 3: {
        Logger2.cancel();
        return;
      }
      case 4: {
        // Unlike mode 3, modes 4 and 5 also refresh the adapter and restore state 1.
        Logger2.cancel();


        activity.shelfAdapter.notifyDataSetChanged();
        int requestCode5 = UnlimitedsStoreCategoryActivity.DEFAULT_VALUE;
        activity.setViewState(1);
        return;
      }
      case 5: {
        Logger2.cancel();
        activity.shelfAdapter.notifyDataSetChanged();
        int requestCode6 = UnlimitedsStoreCategoryActivity.DEFAULT_VALUE;
        activity.setViewState(1);
        return;
      }
      default: {
        Logger2.cancel();
        return;
      }
    }
  }

  @Override
  public final void onError(Throwable throwable) {
    int mode = this.mode;
    UnlimitedsStoreCategoryActivity activity = this.activity;

    switch (mode) {
      // Modes 0 to 2 print the stack trace, and modes 3 and up send it to ErrorReporter instead.
      case 0: {
        Logger2.stop();
        throwable.printStackTrace();
        int requestCode = UnlimitedsStoreCategoryActivity.DEFAULT_VALUE;
        activity.setViewState(0);
        return;
      }
      case 1: {
        Logger2.stop();
        throwable.printStackTrace();
        LinearLayout progressLayout = (LinearLayout) activity.binding.leftRow;
        progressLayout.setVisibility(View.GONE);

        return;
      }
      case 2: {
        Logger2.stop();
        throwable.printStackTrace();
        int requestCode5 = UnlimitedsStoreCategoryActivity.DEFAULT_VALUE;
        activity.setViewState(0);
        return;
      }
      case 3: {
        ErrorReporter.report(throwable);
        return;
      }
      case 4: {
        ErrorReporter.report(throwable);
        int requestCode9 = UnlimitedsStoreCategoryActivity.DEFAULT_VALUE;
        // Modes 4 and 5 still set state 1 after an error, and isFavor keeps its previous value.
        activity.setViewState(1);
        return;
      }
      case 5: {
        ErrorReporter.report(throwable);
        int requestCode10 = UnlimitedsStoreCategoryActivity.DEFAULT_VALUE;
        activity.setViewState(1);
        return;
      }
      default: {
        ErrorReporter.report(throwable);
        return;
      }
    }
  }

  @Override
  public final void onNext(Object value) {
    int i = this.mode;

    switch (i) {
      case 0:
        // Modes 0 to 2 only cast the value, so a non-Integer value throws ClassCastException.
        Integer pageCount = (Integer)value;

        Logger2.start();

        break;
      case 1:
        Integer pageCount1 = (Integer)value;

        Logger2.start();


        break;
      case 2:
        Integer pageCount2 = (Integer)value;


        Logger2.start();


        return;
      case 3:
        Response<JSONAPIDocument<List<BratatroUnlimitedItem>>> responseDoc = (Response<JSONAPIDocument<List<BratatroUnlimitedItem>>>)value;

        // Retrofit gives a null body for unsuccessful responses; then itemList is left as it was.
        if (responseDoc.body() == null) {
          return;
        }

        List<BratatroUnlimitedItem> items = responseDoc.body().get();

        // Replaces the list that the mode 0 to 2 completion merges read from.
        activity.itemList = items;

        ArrayList<BratatroUnlimitedItem> adapterItems = activity.items;

        try {

          for (int itemIndex = 0; itemIndex < activity.itemList.size(); itemIndex++) {
            for (int favorIndex = 0; favorIndex < adapterItems.size(); favorIndex++) {
              String itemId = activity.itemList.get(itemIndex).id();
              String favorItemId = adapterItems.get(favorIndex).id();

              boolean isSameId = itemId.equals(favorItemId);


              // Unlike the mode 2 completion, this sets only isFavor and leaves favorId unchanged.
              if (isSameId) {


                adapterItems.get(favorIndex).setIsFavor(true);


              }
            }
          }
          // Inside the try, so an exception during the scan also skips this refresh.
          activity.shelfAdapter.notifyDataSetChanged();

        } catch (Exception e) {
          e.printStackTrace();
        }


        return;
      case 4:
        Response<Void> responseVoid = (Response<Void>)value;

        responseVoid.code();

        Logger2.stop();

        int unlimitedIsExist = responseVoid.code();
        // Only 204 sets isFavor to true; any other code leaves it unchanged, and mode 5 is the
        // same check setting false.
        if (unlimitedIsExist == 204) {
          Logger2.stop();

          activity.isFavor = true;


        }

        return;
      case 5:
        Response<Void> responseVoid2 = (Response<Void>)value;

        responseVoid2.code();


        Logger2.stop();

        int unlimitedIsExist2 = responseVoid2.code();
        if (unlimitedIsExist2 == 204) {
          Logger2.stop();

          activity.isFavor = false;


        }
        return;


      default:
        Response<JSONAPIDocument<List<BratatroUnlimitedCategory>>> responseDoc1 = (Response<JSONAPIDocument<List<BratatroUnlimitedCategory>>>)value;

        UnlimitedsStoreCategoryActivity activity1 = activity;

        if (responseDoc1.body() == null) {
          return;
        }

        // Scans the returned categories and stops at the first one whose id equals listId; if none
        // matches, isFavor is left unchanged rather than set false.
        List<BratatroUnlimitedCategory> favors =
                responseDoc1.body().get();

        try {
          Iterator iterator = favors.iterator();
          while (true) {
            boolean hasNext = iterator.hasNext();

            if (!hasNext) {
              return;
            }

            Object item = iterator.next();
            BratatroUnlimitedCategory favor = (BratatroUnlimitedCategory) item;
            String favorId = favor.id();
            String listId = activity1.listId;
            // A null category id throws here; the catch prints it and isFavor keeps its value.
            boolean isMatch = favorId.equals(listId);


            if (isMatch) {
              activity1.isFavor = true;

                return;
            }


          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        return;
    }
  }

  @Override
  public final void onSubscribe(Disposable disposable) {
    int i = this.mode;

    // Modes 0 to 2 do nothing on subscribe, the rest call Logger2.cancel, and no mode keeps the
    // Disposable.
    switch (i) {
      case 0:
        break;
      case 1:
        break;
      case 2:
        break;
      case 3:
        Logger2.cancel();
        return;
      case 4:
        Logger2.cancel();
        return;
      case 5:
        Logger2.cancel();
        return;
      default:
        Logger2.cancel();
        return;
    }

  }




}
