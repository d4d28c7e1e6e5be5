/*
 * Routes the callbacks of many unrelated RxJava requests through one Observer. The int caseIndex
 * picks a branch in each of onSubscribe, onNext, onError and onComplete, and those branches cast
 * context and payload to the types they expect. Most onNext branches take a Retrofit Response and
 * check isSuccessful or the status code. They then write a local record through a BookDataStore,
 * post a Resource to a LiveData, or update a screen's views and adapter. Most onError branches
 * report the Throwable, and several also clear a progress or empty-state indicator. The caller
 * must pass a context and payload that match its caseIndex, or the casts throw ClassCastException.
 */
package app.observer;

import android.app.Activity;
import app.oblanex.ViewTransformer;
import app.oblanex.TrailRecordBinding;
import app.background.LoadingListener;
import app.binding.ReviewDetailCardBinding;
import app.book.model.BookItemViewModel;
import app.bookdetails2.UnlimitedBookDetailsViewModel;
import app.bookshelf.MultiTypeAdapter;
import app.data.UserDataDao;
import app.db.BookDataStore;
import app.highlights.HighlightsByTimeFragment;
import app.library.DispatchClickListener;
import logging.Logger2;
import app.melvazo.ErrorLogConsumer;
import app.profile.DeviceExceededViewModel;
import app.profile.UserFragment;
import app.reader.ui.ReadingFinishedFragment;
import app.reader.ui.ScribbleSyncManager;
import app.records.ReadingListAdapter;
import app.records.RecordsPageLoader;
import android.util.Pair;
import errors.ErrorReporter;
import resource.Resource;
import app.sync.AnnotationRepository;
import app.unlimited.UnlimitedSearchFragment;
import scroll.RecyclerScrollListener;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.media.session.ReviewSender;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryCompletionAction;
import com.bratatro.mooreader.library.LibraryErrorConsumer;
import com.bratatro.mooreader.library.achievement.highlight.BookHighlightsActivity;
import com.bratatro.mooreader.library.achievement.record.FinishedRecordsActivity;
import com.bratatro.mooreader.library.achievement.record.audiobook.FinishedAudiobookRecordsActivity;
import com.bratatro.mooreader.library.achievement.review.MyReviewDetailActivity;
import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.RentalType;
import com.bratatro.mooreader.library.dashboard.MarathonPresenter;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreActivity;
import com.bratatro.mooreader.library.user.AccountSettingActivity;
import com.bratatro.mooreader.model.sync.SynchronizingType;
import com.bratatro.mooservice.model.MooAudiobookPin;
import com.bratatro.mooservice.model.MooPainting;
import com.bratatro.mooservice.model.MooPlayback;
import com.bratatro.mooservice.model.MooReading;
import com.bratatro.mooservice.model.MooUser;
import com.bratatro.mooservice.model.MooWriting;
import com.bratatro.mooservice.model.v3.BratatroAudiobookPin;
import com.bratatro.mooservice.model.v3.BratatroAudiobookReview;
import com.bratatro.mooservice.model.v3.BratatroBook;
import com.bratatro.mooservice.model.v3.BratatroExportHighlightInfo;
import com.bratatro.mooservice.model.v3.BratatroHighlight;
import com.bratatro.mooservice.model.v3.BratatroInstallment;
import com.bratatro.mooservice.model.v3.BratatroLibraryItem;
import com.bratatro.mooservice.model.v3.BratatroMediaItem;
import com.bratatro.mooservice.model.v3.BratatroPlayback;
import com.bratatro.mooservice.model.v3.BratatroReading;
import com.bratatro.mooservice.model.v3.BratatroReview;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedCategory;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedItem;

import highlights.ExportTask;
import highlights.HighlightPresenter;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import retrofit2.Response;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/** Observer shared by several requests; {@code caseIndex} selects which caller's handling runs. */
public final class CaseObserver implements Observer {

  /**
   * Selects the branch in every callback. Values 0 to 24 have their own cases, and any other value
   * falls to default, which in onNext treats the response as an audiobook archive update.
   */
  public final int caseIndex;
  /**
   * Receives the result. Depending on caseIndex it is a view model, presenter, activity, fragment,
   * sync manager or binding holder, and each branch casts it without checking.
   */
  public final Object context;
  /**
   * Extra value captured when the request was made, such as a review, an id, a year key or a
   * dialog. The branches need it because the response does not carry it.
   */
  public final Object payload;

  /**
   * All three fields are final, so an instance serves one case only, and each request needs its
   * own observer.
   */
  public CaseObserver(int caseIndex, Object context, Object payload) {
    this.caseIndex = caseIndex;
    this.context = context;
    this.payload = payload;
  }

  private void dispose() {
  }

  private void attachDisposable(Disposable disposable) {
  }

  private void attachCompositeDisposable(Disposable disposable) {
  }

  private void detachDisposable(Disposable disposable) {
  }

  private void addSubscription(Disposable disposable) {
  }

  private void removeSubscription(Disposable disposable) {
  }

  private void trackDisposable(Disposable disposable) {
  }

  private void untrackDisposable(Disposable disposable) {
  }

  private void bindDisposable(Disposable disposable) {
  }

  private void unbindDisposable(Disposable disposable) {
  }

  private void cancelDisposable(Disposable disposable) {
  }

  private void replaceDisposable(Disposable disposable) {
  }

  private void release() {
  }

  /**
   * Only case 15 keeps the Disposable. It adds it to the presenter's CompositeDisposable so that
   * disposing that composite also cancels the request. The other cases at most log a trace and
   * keep no reference to d.
   */
  @Override public void onSubscribe(final Disposable d) {
    switch (caseIndex) {
      case 0:
        Logger2.trace();
        break;
      case 1:
        break;
      case 2:
        Logger2.trace();
        break;
    
      case 3:
        Logger2.trace();
        break;
    
      case 4:
        Logger2.trace();
        break;
    
      case 5:
        Logger2.trace();
        break;
    
      case 6:
        Logger2.trace();
        break;
    
      case 7:
        break;
    
      case 8:
        Logger2.trace();
        break;
    
      case 9:
        Logger2.trace();
        break;
    
      case 10:
        break;
    
      case 11:
        break;
    
      case 12:
        break;

      case 13:
        break;
    
      case 14:
        break;
    
      // Here context must be a base.HighlightPresenter whose disposables field is a
      // CompositeDisposable. Case 15 in onNext and onError expects the same presenter type.
      case 15:
        ((CompositeDisposable) ((base.HighlightPresenter) context).disposables).add(d);
        break;
    
      case 16:
        break;
    
      case 17:
        break;
    
      case 18:
        Logger2.trace();
        break;
    
      case 19:
        break;
    
      case 20:
        break;
    
      case 21:
        Logger2.trace();
        break;
    
      case 22:
        Logger2.trace();
        break;
    
      case 23:
        Logger2.trace();
        break;
    
      case 24:
        Logger2.trace();
        break;
    
      default:
        Logger2.trace();
        break;
    
    }
  }

  /**
   * In every case except 7, data is a Retrofit Response. Case 7 receives an Integer, ignores it,
   * and does its work in onComplete.
   */
  @Override public void onNext(final Object data) {
    switch (caseIndex) {
      case 0:
        Response value_0 = (Response) data;
        RentalViewModel viewModel_0 = (RentalViewModel) context;
        // On success the list body is paired with the RentalType from payload, so observers of
        // borrowedSlipsLiveData know which rental list arrived. On failure the message comes from
        // httpErrorMessage with the status code, so a 404 posts httpErrorMessage(404). postValue
        // is used because LiveData accepts it from any thread.
        if (value_0.isSuccessful()) {
          List body = (List) value_0.body();
          RentalType rentalType = (RentalType) payload;
          Pair familyGroupInfo = new Pair(body, rentalType);
          viewModel_0.borrowedSlipsLiveData.postValue(Resource.success(familyGroupInfo));
        } else {
          int code = value_0.code();
          viewModel_0.borrowedSlipsLiveData
              .postValue(Resource.error(null, viewModel_0.httpErrorMessage(code)));
        }
        break;

      case 1:
        Response response_1 = (Response) data;
        BaseBookshelfPresenter presenter_1 = (MarathonPresenter) context;
        // On success, participation is recorded in the marathon table before the view is asked to
        // show a dialog for the payload book item.
        if (response_1.isSuccessful()) {
          int i = MarathonPresenter.initialPage;
          presenter_1.libraryRepository.marathonTable.markParticipation(presenter_1.marathonId);
          ((LoadingListener) presenter_1.view).showRemoveDialog((BookItemViewModel) payload);
        } else {
          int i = MarathonPresenter.initialPage;
          BaseLibraryFragment fragment_1 = (BaseLibraryFragment) presenter_1.view;
          // Shows a string resource looked up on the fragment. The onError branch of case 1 shows
          // the same resource.
          fragment_1.showMessage(fragment_1.getString(2131820941));
        }
        ((LoadingListener) presenter_1.view).updateProgress(false);
        break;

      case 2:
        Response<BratatroReview> res_2 = (Response) data;
        BratatroReview review_2 = (BratatroReview) payload;
        ReviewSender target_2 = (ReviewSender) context;
        int code_2 = res_2.code();
        Logger2.trace();
        // On success, a MooReading keyed by the book item's illustrator field is written with
        // reviewAction reset to 0.
        if (res_2.isSuccessful()) {
          MooReading reading_2 = new MooReading(((MooBookItem) target_2.d).illustrator);
          reading_2.reviewAction = 0;
          ((BookDataStore) target_2.c).bookStore.updateReading(reading_2);
        } else if (res_2.code() == 400) {
          // Only a 400 response triggers this path. The review id is cleared and the review is
          // posted again through postReview. Any other failure code leaves the local record as it
          // was.
          review_2.setId(null);
          target_2.postReview(((MooBookItem) target_2.d).illustrator, review_2);
        }
        break;

      case 3:
        Response<BratatroAudiobookReview> response_3 = (Response) data;
        int code_3 = response_3.code();
        Logger2.trace();
        // On success, the review id from the response body is stored with reviewAction 0 on the
        // playback whose media id is the payload string. A failed response changes nothing
        // locally.
        if (response_3.isSuccessful()) {
          String reviewId = response_3.body().id();
          String mediaId_3 = (String) payload;
          MooPlayback playback_3 = new MooPlayback(mediaId_3);
          playback_3.reviewId = reviewId;
          playback_3.reviewAction = 0;
          ((BookDataStore) ((ReviewSender) context).c).mediaPlaybacks.updatePlayback(playback_3);
        }
        break;

      case 4:
        Response rep_4 = (Response) data;
        MooPainting painting_4 = (MooPainting) payload;
        // The code is read but not tested. The painting from payload is written back to the local
        // table whatever the status, as long as onNext is reached.
        int code_4 = rep_4.code();
        Logger2.debug();
        Logger2.debug();
        ((ScribbleSyncManager) this.context).store.tableO.updatePaintingData(painting_4);
        break;

      case 5:
        Response rep_5 = (Response) data;
        MooWriting writing_5 = (MooWriting) payload;
        // Works like case 4 for a MooWriting. The writing from payload replaces the stored one
        // whatever the status code.
        int code_5 = rep_5.code();
        Logger2.debug();
        Logger2.debug();
        ((ScribbleSyncManager) this.context).store.tableP.replaceWriting(writing_5);
        break;

      case 6:
        Response<JSONAPIDocument<BratatroInstallment>> res_6 = (Response) data;
        ReadingFinishedFragment fragment_6 = (ReadingFinishedFragment) context;
        // A failed response leaves the info panel unchanged.
        if (!res_6.isSuccessful()) {
          break;
        }
        BratatroInstallment installment_6 = (BratatroInstallment) ((JSONAPIDocument) res_6.body()).get();
        // Searches the installment's books for the payload book id. A match at index i above 0
        // exposes the entry at i minus 1. For books A, B, C and payload C, i is 2, so B's id
        // becomes the panel tag and click target. A match at index 0 shows nothing. The loop runs
        // to installment.total, so books() must hold at least that many entries.
        for (int i = 0; i < installment_6.total; i++) {
          if (((String) payload).equals(installment_6.books().get(i).id()) && i != 0) {
            String nextBookId = installment_6.books().get(i - 1).id();
            Logger2.debug();
            ((LinearLayout) fragment_6.binding.infoPanel).setTag(nextBookId);
            ((LinearLayout) fragment_6.binding.infoPanel).setVisibility(View.VISIBLE);
            ((LinearLayout) fragment_6.binding.infoPanel).setOnClickListener(new DispatchClickListener(8, this, nextBookId));
          }
        }
        break;

      case 7:
        // The emitted Integer is not used. Case 7 acts only when the stream completes.
        Integer countInteger_7 = (Integer) data;
        break;

      case 8:
        Response res_8 = (Response) data;
        if (!res_8.isSuccessful()) {
          break;
        }
        JSONAPIDocument jsonapiDocument_8 = (JSONAPIDocument) res_8.body();
        UnlimitedSearchFragment fragment_8 = (UnlimitedSearchFragment) context;
        ArrayList<BratatroUnlimitedItem> tempList = fragment_8.favorItems;
        ArrayList<BratatroUnlimitedItem> searchResults = fragment_8.searchResults;
        // favorItems serves as scratch space for this page only, since it is cleared and refilled.
        // searchResults keeps every page added so far.
        tempList.clear();
        tempList.addAll((Collection) jsonapiDocument_8.get());
        tempList.size();
        Logger2.debug();
        // The total comes from the JSON:API meta map under total_count and is unboxed as an
        // Integer.
        fragment_8.totalCount = (Integer) jsonapiDocument_8.getMeta().get("total_count");
        // Marks as favorite each item whose id equals the id of any category in the activity's
        // categoryList. The work is categories times items comparisons.
        for (int j = 0; j < ((UnlimitedsStoreActivity) fragment_8.getActivity()).categoryList.size(); j++) {
          for (int i = 0; i < tempList.size(); i++) {
            if (((UnlimitedsStoreActivity) fragment_8.getActivity()).categoryList.get(j).id()
                .equals(tempList.get(i).id())) {
              tempList.get(i).setIsFavor(true);
            }
          }
        }
        searchResults.addAll(tempList);
        fragment_8.progressBar.setVisibility(View.GONE);
        fragment_8.emptyText.setVisibility(View.GONE);
        fragment_8.recyclerView.setVisibility(View.VISIBLE);
        boolean isActive = ((UnlimitedsStoreActivity) fragment_8.getActivity()).isActive;
        String userType = fragment_8.experienceType;
        // A new adapter is built over the full accumulated searchResults on every page and
        // replaces the previous one on the RecyclerView. The experience type goes into the
        // adapter's context field.
        MultiTypeAdapter adapter = new MultiTypeAdapter(1);
        new ArrayList<>();
        adapter.items = searchResults;
        adapter.context = userType;
        fragment_8.adapter = adapter;
        adapter.listener = fragment_8;
        fragment_8.recyclerView.setAdapter(adapter);
        // The scroll listener receives this observer.
        fragment_8.recyclerView.addOnScrollListener(new RecyclerScrollListener(this, 3));
        // The page counter advances only after a successful response has been shown.
        fragment_8.page++;
        break;

      case 9:
        Response res_9 = (Response) data;
        UnlimitedBookDetailsViewModel viewModel_9 = (UnlimitedBookDetailsViewModel) context;
        // The body must be a JSON:API document whose data is a list of BratatroUnlimitedCategory.
        // This line sits outside the try block below.
        List categories_9 = (List) ((JSONAPIDocument) res_9.body()).get();
        try {
          // FALSE is posted first and TRUE only if a category id equals the payload id. Observers
          // can therefore see FALSE and then TRUE. The break stops at the first match.
          viewModel_9.favorState.postValue(Resource.success(Boolean.FALSE));
          Iterator iterator = categories_9.iterator();
          while (iterator.hasNext()) {
            if ((((BratatroUnlimitedCategory) iterator.next()).id()).equals((String) payload)) {
              viewModel_9.favorState.postValue(Resource.success(Boolean.TRUE));
              break;
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;

      case 10:
        Response<Void> res_10 = (Response) data;
        AccountSettingActivity activity_10 = (AccountSettingActivity) context;
        int code_10 = res_10.code();
        // Only status 200 counts as success, so any other code, 2xx included, shows the message.
        // On success the dialog passed as payload is dismissed and the activity finishes with
        // result code 70217.
        if (code_10 == 200) {
          ((DialogInterface) payload).dismiss();
          activity_10.setResult(70217);
          activity_10.finish();
        } else {
          // Shows a fixed message. The progress indicator is cleared later in onComplete, which
          // also runs after this path.
          activity_10.showMessage("密碼錯誤");
        }
        break;

      case 11:
        Response response_11 = (Response) data;
        DeviceExceededViewModel viewModel_11 = (DeviceExceededViewModel) context;
        // On success the payload string is posted as the state value. A failure posts an error
        // with an empty message, the same as the onError branch.
        if (response_11.isSuccessful()) {
          viewModel_11.state.postValue(Resource.success((String) payload));
        } else {
          viewModel_11.state.postValue(Resource.error(null, ""));
        }
        break;

      case 12:
        Response<Void> res_12 = (Response) data;
        UserFragment fragment_12 = (UserFragment) context;
        int code_12 = res_12.code();
        // Unlike case 10, success asks the library activity to delete the device and reload before
        // the payload dialog is dismissed.
        if (code_12 == 200) {
          ((LibraryActivity) fragment_12.getActivity()).deleteDeviceAndReload();
          ((DialogInterface) payload).dismiss();
        } else {
          // Shows a fixed message. onComplete hides the progress view afterwards.
          fragment_12.showMessage("密碼錯誤");
        }
        break;

      case 13:
        Response _res_13 = (Response) data;
        HighlightPresenter highlightContext_13 = (HighlightPresenter) context;
        try {
          int code_13 = _res_13.code();
          Logger2.debug();
          // On failure the empty view is hidden and the break leaves the switch from inside the
          // try. On success the payload highlight is removed from the activity's list and the
          // adapter is refreshed.
          if (!_res_13.isSuccessful()) {
            ((BookHighlightsActivity) highlightContext_13.view).setEmptyViewVisible(false);
            break;
          }
          ((BookHighlightsActivity) highlightContext_13.view).highlights.remove((BratatroHighlight) payload);
          ((BookHighlightsActivity) highlightContext_13.view).adapter.notifyDataSetChanged();
          ((BookHighlightsActivity) highlightContext_13.view).setEmptyViewVisible(false);
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;

      case 14:
        Response<JSONAPIDocument<List<BratatroExportHighlightInfo>>> res_14 = (Response) data;
        HighlightPresenter highlightContext_14 = (HighlightPresenter) context;
        try {
          List<BratatroExportHighlightInfo> data_14 =
              res_14.body().get();
          data_14.size();
          Logger2.debug();
          // Only the first export entry is used. An empty list throws IndexOutOfBoundsException,
          // which the catch below reports before clearing the empty state.
          BratatroExportHighlightInfo info = data_14.get(0);
          // Both ratios are fractions shown as percentages with pattern 00.##. A limit of 0.1
          // formats as 10, a ratio of 0.125 as 12.5, and 0.05 as 05. The message is shown only
          // when the ratio is above the limit.
          if (info.ratio() > info.ratioLimit()) {
            DecimalFormat decimalFormat = new DecimalFormat("00.##");
            double percentage = info.ratioLimit() * 100.0D;
            String destinationPercentageString = decimalFormat.format(percentage);
            double planPercentage = info.ratio() * 100.0D;
            String planPercentageString = decimalFormat.format(planPercentage);
            ((BookHighlightsActivity) highlightContext_14.view)
                .showMessage("【超出上限】出版社設定匯出字數上限" +
                    "為" + destinationPercentageString + "%，" +
                    "目前劃線字數已達" + planPercentageString + "%");
            ((BookHighlightsActivity) highlightContext_14.view).setEmptyViewVisible(false);
          } else {
            // Within the limit, the export is handed to an ExportTask with the info URL and the
            // payload book id. The presenter's listener and callback are both cast to
            // BookHighlightsActivity.
            BookHighlightsActivity activityRef = (BookHighlightsActivity) highlightContext_14.listener;
            String url = info.url();
            String bookId = (String) payload;
            ExportTask export = new ExportTask();
            export.url = url;
            export.activity = activityRef;
            export.payload = bookId;
            export.shareActivity = ((BookHighlightsActivity) highlightContext_14.callback);
            export.execute();
          }
        } catch (Exception e) {
          // Any failure in parsing, formatting or starting the export is printed and reported, and
          // the view's empty state is cleared.
          e.printStackTrace();
          ErrorReporter.report(e);
          ((BookHighlightsActivity) highlightContext_14.view).updateEmptyState(false);
        }
        break;

      case 15:
        // The response status is not checked. The payload highlight is removed from the fragment's
        // list whenever onNext is reached.
        Response res_15 = (Response) data;
        base.HighlightPresenter holder_15 = (base.HighlightPresenter) context;
        try {
          ((HighlightsByTimeFragment) holder_15.fragment).highlights.remove((BratatroHighlight) payload);
          ((HighlightsByTimeFragment) holder_15.fragment).adapter.notifyDataSetChanged();
          ((HighlightsByTimeFragment) holder_15.fragment).setProgressVisible(false);
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;

      case 16:
        Response res_16 = (Response) data;
        // A failed response only ends the loading state.
        if (!res_16.isSuccessful()) {
          ((FinishedRecordsActivity) ((RecordsPageLoader) context).activity).setLoading(false);
          break;
        }
        JSONAPIDocument jsonapiDocument_16 = (JSONAPIDocument) res_16.body();
        // The total_count from the meta map is stored under the payload year key in recordsById. A
        // key Y with total_count 12 maps Y to 12.
        Integer count_16 = (Integer) jsonapiDocument_16.getMeta().get("total_count");
        String year_16 = (String) payload;
        Logger2.debug();
        RecordsPageLoader loader_16 = (RecordsPageLoader) context;
        FinishedRecordsActivity activity_16 = (FinishedRecordsActivity) loader_16.activity;
        activity_16.recordsById.put(year_16, count_16);
        ReadingListAdapter adapter_16 = activity_16.adapter;
        // The adapter is pointed at the same map the activity keeps, so each year loaded later
        // shows up after the next refresh.
        adapter_16.countByYear = activity_16.recordsById;
        adapter_16.notifyDataSetChanged();
        ((FinishedRecordsActivity) loader_16.activity).setLoading(false);
        break;

      case 17:
        Response res_17 = (Response) data;
        if (!res_17.isSuccessful()) {
          ((FinishedAudiobookRecordsActivity) ((RecordsPageLoader) context).activity).updateEmptyState(false);
          break;
        }
        // Mirrors case 16 for audiobook records. Counts go into pageCache, and the state is
        // cleared through updateEmptyState instead of setLoading.
        JSONAPIDocument jsonapiDocument_17 = (JSONAPIDocument) res_17.body();
        Integer count_17 = (Integer) jsonapiDocument_17.getMeta().get("total_count");
        String year_17 = (String) payload;
        Logger2.debug();
        RecordsPageLoader loader_17 = (RecordsPageLoader) context;
        FinishedAudiobookRecordsActivity activity_17 = (FinishedAudiobookRecordsActivity) loader_17.activity;
        activity_17.pageCache.put(year_17, count_17);
        ReadingListAdapter adapter_17 = activity_17.finishedAdapter;
        adapter_17.countByYear = activity_17.pageCache;
        adapter_17.notifyDataSetChanged();
        ((FinishedAudiobookRecordsActivity) loader_17.activity).updateEmptyState(false);
        break;

      case 18:
        Response<Void> res_18 = (Response) data;
        int code_18 = res_18.code();
        Logger2.trace();
        MyReviewDetailActivity activity_18 = (MyReviewDetailActivity) context;
        // The header view bound as resetButton is the rating bar here.
        RatingBar ratingBar_18 = (RatingBar) activity_18.binding.header.resetButton;
        BratatroReading reading_18 = (BratatroReading) payload;
        if (!res_18.isSuccessful()) {
          break;
        }
        // The rating comes from payload, not from the response, and is shown only once the
        // server has accepted it.
        ratingBar_18.setRating(reading_18.rating());
        // The result Intent is created lazily and kept on the activity. Extras put by an earlier
        // rating or review edit (cases 18 to 20) stay on it.
        if (activity_18.resultIntent == null) {
          activity_18.resultIntent = new Intent();
        }
        activity_18.resultIntent.putExtra("editedReview", activity_18.review.reviewId);
        activity_18.resultIntent.putExtra("editedRating", reading_18.rating());
        // RESULT_OK is set again after every accepted edit, so the caller receives the latest
        // extras.
        activity_18.setResult(Activity.RESULT_OK, activity_18.resultIntent);
        break;

      case 19:
        Response<BratatroReview> rep_19 = (Response) data;
        BratatroReview review_19 = (BratatroReview) payload;
        MyReviewDetailActivity activity_19 = (MyReviewDetailActivity) context;
        // Title and content come from the payload review, not from the response, and the response
        // status is not checked. The two header text views and the activity's review model are
        // updated before the result Intent.
        try {
          ((TextView) activity_19.binding.header.resultList).setText(review_19.title());
          ((TextView) activity_19.binding.header.iconThird).setText(review_19.content());
          activity_19.review.title = review_19.title();
          activity_19.review.content = review_19.content();
          if (activity_19.resultIntent == null) {
            activity_19.resultIntent = new Intent();
          }
          activity_19.resultIntent.putExtra("editedReview", activity_19.review.reviewId);
          activity_19.resultIntent.putExtra("editedReviewTitle", review_19.title());
          activity_19.resultIntent.putExtra("editedReviewContent", review_19.content());
          activity_19.setResult(Activity.RESULT_OK, activity_19.resultIntent);
          // The progress dialog is dismissed only if one exists.
          Dialog progressDialog_19 = activity_19.progressDialog2;
          if (progressDialog_19 != null) {
            progressDialog_19.dismiss();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;

      case 20:
        Response<BratatroAudiobookReview> rep_20 = (Response) data;
        BratatroReview review_20 = (BratatroAudiobookReview) payload;
        MyReviewDetailActivity activity_20 = (MyReviewDetailActivity) context;
        // Same as case 19 for an audiobook review, except that the activity's review model keeps
        // its old title and content. Only the views and the result Intent change.
        try {
          ((TextView) activity_20.binding.header.resultList).setText(review_20.title());
          ((TextView) activity_20.binding.header.iconThird).setText(review_20.content());
          if (activity_20.resultIntent == null) {
            activity_20.resultIntent = new Intent();
          }
          activity_20.resultIntent.putExtra("editedReview", activity_20.review.reviewId);
          activity_20.resultIntent.putExtra("editedReviewTitle", review_20.title());
          activity_20.resultIntent.putExtra("editedReviewContent", review_20.content());
          activity_20.setResult(Activity.RESULT_OK, activity_20.resultIntent);
          Dialog progressDialog_20 = activity_20.progressDialog2;
          if (progressDialog_20 != null) {
            progressDialog_20.dismiss();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;

      case 21:
        Response<JSONAPIDocument<List<BratatroAudiobookPin>>> res_21 = (Response) data;
        // Each server pin is converted to a MooAudiobookPin before the set is stored. This part
        // runs outside the try.
        List<BratatroAudiobookPin> bodyList_21 = res_21.body().get();
        ArrayList<MooAudiobookPin> pins_21 = new ArrayList<>();
        Iterator iterator_21 = bodyList_21.iterator();
        while (iterator_21.hasNext()) {
          BratatroAudiobookPin bratatroAudiobookPin_21 = (BratatroAudiobookPin) iterator_21.next();
          MooAudiobookPin convert_21 = MooAudiobookPin.convertFrom(bratatroAudiobookPin_21);
          pins_21.add(convert_21);
        }
        try {
          // The pins replace those stored under the payload id in the AnnotationRepository held in
          // the context's screenMatrixHolder. A failure there is only printed.
          AnnotationRepository annotations_21 =
              (AnnotationRepository) ((ViewTransformer) context).screenMatrixHolder;
          annotations_21.replacePins((String) payload, pins_21);
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;

      case 22:
        Response<BratatroReading> res_22 = (Response) data;
        BratatroReading reading_22 = (BratatroReading) payload;
        TrailRecordBinding binding_22 = (TrailRecordBinding) context;
        int code_22 = res_22.code();
        Logger2.trace();
        // On success the reading keyed by the book item's illustrator field is written with
        // uploadAction 0. Privacy is copied only when the payload has one, so a null keeps what
        // the new MooReading started with.
        if (res_22.isSuccessful()) {
          MooReading localItem_22 = new MooReading(((MooBookItem) binding_22.footerBinding).illustrator);
          localItem_22.uploadAction = 0;
          if (reading_22.privacy() != null) {
            localItem_22.privacy = reading_22.privacy();
          }
          ((BookDataStore) binding_22.accentStates).bookStore.updateReading(localItem_22);
        }
        break;

      case 23:
        Response response_23 = (Response) data;
        TrailRecordBinding binding_23 = (TrailRecordBinding) context;
        int code_23 = response_23.code();
        Logger2.trace();
        // On success only the archive value from the payload library item is set on the new
        // reading before it is written.
        if (response_23.isSuccessful()) {
          MooReading reading_23 = new MooReading(((MooBookItem) binding_23.footerBinding).illustrator);
          reading_23.archive = ((BratatroLibraryItem) payload).archive();
          ((BookDataStore) binding_23.accentStates).bookStore.updateReading(reading_23);
        }
        break;

      case 24:
        Response<BratatroPlayback> response_24 = (Response) data;
        BratatroPlayback playback_24 = (BratatroPlayback) payload;
        TrailRecordBinding binding_24 = (TrailRecordBinding) context;
        int code_24 = response_24.code();
        Logger2.trace();
        // Audiobook counterpart of case 22. It writes a MooPlayback with uploadAction 0 and copies
        // the payload's privacy only when it is non-null.
        if (response_24.isSuccessful()) {
          MooPlayback localItem_24 = new MooPlayback(((MooBookItem) binding_24.footerBinding).illustrator);
          localItem_24.uploadAction = 0;
          if (playback_24.privacy() != null) {
            localItem_24.privacy = playback_24.privacy();
          }
          ((BookDataStore) binding_24.accentStates).mediaPlaybacks.updatePlayback(localItem_24);
        }
        break;

      // Reached for any caseIndex outside 0 to 24. On success the archive value of the payload
      // media item is written to the local playback.
      default:
        Response res_25 = (Response) data;
        TrailRecordBinding binding_25 = (TrailRecordBinding) context;
        int code_25 = res_25.code();
        Logger2.trace();
        if (res_25.isSuccessful()) {
          MooPlayback localItem_25 = new MooPlayback(((MooBookItem) binding_25.footerBinding).illustrator);
          localItem_25.archive = ((BratatroMediaItem) payload).archive();
          ((BookDataStore) binding_25.accentStates).mediaPlaybacks.updatePlayback(localItem_25);
        }
    }
  }

  /**
   * Most branches report the Throwable through ErrorReporter. The branches that drive a screen
   * also clear its progress or empty state, since onComplete does not follow an error.
   */
  @Override public void onError(final Throwable e) {
    switch (caseIndex) {
      case 0:
        RentalViewModel viewModel_0 = (RentalViewModel) context;
        e.getMessage();
        Logger2.trace();
        // The message posted comes from exceptionMessage(e), the transport-error counterpart of
        // httpErrorMessage used in onNext.
        viewModel_0.borrowedSlipsLiveData.postValue(Resource.error(null, viewModel_0.exceptionMessage(e)));
        break;

      case 1:
        BaseBookshelfPresenter presenter_1 = (MarathonPresenter) context;
        int i = MarathonPresenter.initialPage;
        ((LoadingListener) presenter_1.view).updateProgress(false);
        BaseLibraryFragment fragment_1 = (BaseLibraryFragment) presenter_1.view;
        fragment_1.showMessage(fragment_1.getString(2131820941));
        break;

      case 2:
        Throwable e_2 = e;
        ErrorReporter.report(e_2);
        break;

      case 3:
        Throwable e_3 = e;
        ErrorReporter.report(e_3);
        break;

      case 4:
        Throwable e_4 = e;
        ErrorReporter.report(e_4);
        break;

      case 5:
        Throwable throwable_5 = e;
        ErrorReporter.report(throwable_5);
        break;

      case 6:
        Throwable throwable_6 = e;
        ErrorReporter.report(throwable_6);
        break;

      case 7:
        Throwable e_7 = e;
        // Case 7 only logs and prints the trace and does not report. The sync started in
        // onComplete does not run after an error.
        Logger2.debug();
        e_7.printStackTrace();
        break;

      case 8:
        ErrorReporter.report(e);
        break;

      case 9:
        ErrorReporter.report(e);
        break;

      case 10:
        Throwable err_10 = e;
        err_10.printStackTrace();
        AccountSettingActivity activity_10 = (AccountSettingActivity) context;
        // A transport error shows a string resource and hides progress here, because onComplete
        // will not run.
        activity_10.showMessage(activity_10.getString(2131821251));
        activity_10.showProgress(false);
        break;

      case 11:
        ((DeviceExceededViewModel) this.context).state.postValue(Resource.error(null, ""));
        break;

      case 12:
        Throwable err_12 = e;
        err_12.printStackTrace();
        UserFragment fragment_12 = (UserFragment) context;
        // Same handling as case 10 for the user fragment.
        fragment_12.showMessage(fragment_12.getString(2131821251));
        fragment_12.setProgressVisible(false);
        break;
  
      case 13:
        ErrorReporter.report(e);
        ((BookHighlightsActivity) ((HighlightPresenter) context).view).setEmptyViewVisible(false);
        break;

      case 14:
        ErrorReporter.report(e);
        ((BookHighlightsActivity) ((HighlightPresenter) context).view).updateEmptyState(false);
        break;

      case 15:
        ErrorReporter.report(e);
        ((HighlightsByTimeFragment) ((base.HighlightPresenter) context).fragment).setProgressVisible(false);
        break;

      case 16:
        ErrorReporter.report(e);
        ((FinishedRecordsActivity) ((RecordsPageLoader) context).activity).setLoading(false);
        break;

      case 17:
        ErrorReporter.report(e);
        ((FinishedAudiobookRecordsActivity) ((RecordsPageLoader) context).activity).updateEmptyState(false);
        break;

      case 18:
        ErrorReporter.report(e);
        break;

      case 19:
        ErrorReporter.report(e);
        break;

      case 20:
        ErrorReporter.report(e);
        break;

      case 21:
        ErrorReporter.report(e);
        break;

      case 22:
        ErrorReporter.report(e);
        break;

      case 23:
        ErrorReporter.report(e);
        break;

      case 24:
        ErrorReporter.report(e);
        break;

      default:
        ErrorReporter.report(e);
    }
  }

  /**
   * Under the Observer contract, onComplete and onError are mutually exclusive. Work done here
   * therefore happens only when the stream ends without an error.
   */
  @Override public void onComplete() {
    switch (caseIndex) {
      case 0:
        Logger2.trace();
        break;

      case 1:
        break;

      case 2:
        Logger2.trace();
        break;

      case 3:
        Logger2.trace();
        break;

      case 4:
        Logger2.trace();
        break;

      case 5:
        Logger2.trace();
        break;

      case 6:
        Logger2.trace();
        break;

      case 7:
        // Uses the MooUser from payload to set the stored last sync time, then starts a
        // full-repair sync. The three subscribe arguments handle items, errors and completion, and
        // completion shows a fixed message.
        LibraryActivity activity_7 = (LibraryActivity) context;
        UserDataDao userStatus_7 = activity_7.database.userStatus;
        MooUser data_7 = (MooUser) payload;
        userStatus_7.updateLastSync(data_7.lastLoginTime);
        data_7.toString();
        Logger2.info();
        activity_7.syncManager.observeSync(SynchronizingType.FULL_REPAIR)
          .subscribe(new ErrorLogConsumer(8), new LibraryErrorConsumer(activity_7, 1),
            new LibraryCompletionAction(activity_7, "同步完畢"));
        break;

      case 8:
        Logger2.trace();
        break;
  
      case 9:
        Logger2.trace();
        break;

      case 10:
        ((AccountSettingActivity) context).showProgress(false);
        break;

      case 11:
        break;

      case 12:
        ((UserFragment) context).setProgressVisible(false);
        break;

      case 13:
        Logger2.trace();
        break;

      case 14:
        Logger2.trace();
        break;

      case 15:
        Logger2.trace();
        break;

      case 16:
        Logger2.trace();
        break;

      case 17:
        Logger2.trace();
        break;

      case 18:
        Logger2.trace();
        break;

      case 19:
        Logger2.trace();
        break;

      case 20:
        Logger2.trace();
        break;

      case 21:
        Logger2.trace();
        break;

      case 22:
        Logger2.trace();
        break;

      case 23:
        Logger2.trace();
        break;

      case 24:
        Logger2.trace();
        break;

      default:
        Logger2.trace();
    }
  }
}
