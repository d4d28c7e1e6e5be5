/*
 * Handles the results of several unrelated network calls in one Observer. caseIndex chooses the
 * handler, and target, arg1 and arg2 are cast to different types in each case. Case 0 finishes a
 * slip PATCH for RentalViewModel, and cases 1 and 2 continue review submission for a ReviewSender.
 * Case 3 merges goal records into a DailyGoalChartFragment, while case 4 and the default finish
 * book and audiobook slip changes for a BaseBookshelfPresenter. A wrong target or argument type
 * for a case throws ClassCastException when that callback runs.
 */
package app.observer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.ReviewSender;

import app.bookshelf.ui.BaseBookshelfFragment;
import resource.Resource;
import app.db.BookDataStore;
import errors.ErrorReporter;
import logging.Logger2;
import app.records.DailyGoalChartFragment;
import app.records.ReadingRecordAdapter;
import app.support.ReaderUtils;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.RentalType;
import com.bratatro.mooservice.model.MooReading;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroAudiobookReview;
import com.bratatro.mooservice.model.v3.BratatroFamilyAudioBookSlip;
import com.bratatro.mooservice.model.v3.BratatroFamilyBookSlip;
import com.bratatro.mooservice.model.v3.BratatroFamilyProductSlip;
import com.bratatro.mooservice.model.v3.BratatroGoalRecord;
import com.bratatro.mooservice.model.v3.BratatroReading;
import com.bratatro.mooservice.model.v3.BratatroReview;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

public final class ResultObserver implements Observer {
    /**
     * Any value other than 0 to 4 takes the default branch in every callback, which in onNext is
     * the audiobook slip handler.
     */
    public final int caseIndex;
    /**
     * arg1 is the RentalType in cases 0, 4 and the default, the review in case 1, the book item in
     * case 2 and the start date text in case 3. arg2 is the slip in cases 0, 4 and the default,
     * the id given to postReview in case 1, the audiobook review in case 2 and the end date text
     * in case 3.
     */
    public final Serializable arg1;
    public final Serializable arg2;
    public final Object target;

    public ResultObserver(Object target, Serializable arg1, Serializable arg2, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    private final void discard(Disposable disposable) {
    }

    @Override
    public final void onComplete() {
        // Completion only logs, whichever case is set.
        switch (this.caseIndex) {
            case 0:
                Logger2.info();
                return;
            case 1:
                Logger2.info();
                return;
            case 2:
                Logger2.info();
                return;
            case 3:
                Logger2.info();
                return;
            case 4:
                Logger2.info();
                return;
            default:
                Logger2.info();
                return;
        }
    }

    @Override
    public final void onError(Throwable e) {
        switch (this.caseIndex) {
            case 0:
                e.getMessage();
                Logger2.info();
                RentalViewModel rentalViewModel = (RentalViewModel) this.target;
                // The error goes into resultLiveData, the LiveData that returnSlip set to loading,
                // so it replaces that loading state.
                rentalViewModel.resultLiveData.postValue(Resource.error(null, rentalViewModel.exceptionMessage(e)));
                return;
            case 1:
                ErrorReporter.report(e);
                return;
            case 2:
                ErrorReporter.report(e);
                return;
            case 3:
                ErrorReporter.report(e);
                return;
            case 4:
                ErrorReporter.report(e);
                ((BaseBookshelfFragment) ((BaseBookshelfPresenter) this.target).view).showRefreshFailed();
                return;
            default:
                ErrorReporter.report(e);
                ((BaseBookshelfFragment) ((BaseBookshelfPresenter) this.target).view).showRefreshFailed();
                return;
        }
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        switch (this.caseIndex) {
            case 0:
                Logger2.info();
                return;
            case 1:
                Logger2.info();
                return;
            case 2:
                Logger2.info();
                return;
            case 3:
                // Case 3 does nothing on subscribe; the other cases log.
                break;
            case 4:
                Logger2.info();
                break;
            default:
                Logger2.info();
                return;
        }
    }

    @Override
    public final void onNext(Object obj) {
        switch (this.caseIndex) {
            case 0:
                Response response = (Response) obj;
                BratatroFamilyProductSlip bratatroFamilyProductSlip = (BratatroFamilyProductSlip) this.arg2;
                RentalType rentalType = (RentalType) this.arg1;
                RentalViewModel rentalViewModel = (RentalViewModel) this.target;
                // For a Return, the borrower's local copy is deleted first. countActiveSlips then
                // updates the rental status rows for this one slip before success is posted.
                if (response.isSuccessful()) {
                    if (rentalType == RentalType.Return) {
                        if (bratatroFamilyProductSlip instanceof BratatroFamilyBookSlip) {
                            rentalViewModel.dataRepository.libraryItems.deleteItems(new String[]{((BratatroFamilyBookSlip) bratatroFamilyProductSlip).borrowerLibraryItem().id()});
                        } else {
                            rentalViewModel.dataRepository.libraryItems.deleteItems(new String[]{((BratatroFamilyAudioBookSlip) bratatroFamilyProductSlip).borrowerMediaItem().id()});
                        }
                    }
                    ArrayList slips = new ArrayList();
                    slips.add(bratatroFamilyProductSlip);
                    rentalViewModel.countActiveSlips(slips, rentalType);
                    rentalViewModel.resultLiveData.postValue(Resource.success(null));
                    return;
                }
                // An unsuccessful status does not reach onError; it is turned into an error
                // Resource carrying the view model's message for the code.
                rentalViewModel.resultLiveData.postValue(Resource.error(null, rentalViewModel.httpErrorMessage(response.code())));
                return;
            case 1:
                Response readingResponse = (Response) obj;
                BratatroReview bratatroReview = (BratatroReview) this.arg1;
                ReviewSender reviewHost = (ReviewSender) this.target;
                readingResponse.code();
                Logger2.info();
                // An unsuccessful reading response ends here with no further call.
                if (readingResponse.isSuccessful()) {
                    BratatroReading bratatroReading = (BratatroReading) readingResponse.body();
                    // If the reading already has a review, its id is saved on a local reading
                    // record through updateReading, set on the review, and the review is patched.
                    // Otherwise a new review is posted under arg2.
                    if (bratatroReading.review() != null) {
                        String id = bratatroReading.review().id();
                        MooReading mooReading = new MooReading(((MooBookItem) reviewHost.d).illustrator);
                        mooReading.reviewId = id;
                        ((BookDataStore) reviewHost.c).bookStore.updateReading(mooReading);
                        bratatroReview.setId(id);
                        reviewHost.patchReview(id, bratatroReview);
                        return;
                    }
                    reviewHost.postReview((String) this.arg2, bratatroReview);
                    return;
                }
                return;
            case 2:
                Response reviewResponse = (Response) obj;
                BratatroAudiobookReview bratatroAudiobookReview = (BratatroAudiobookReview) this.arg2;
                ReviewSender audioReviewHost = (ReviewSender) this.target;
                MooBookItem mooBookItem = (MooBookItem) this.arg1;
                reviewResponse.code();
                Logger2.info();
                // On success the local reading for this book gets reviewAction 0 and is saved. A
                // 400 answer instead posts the review anew with its id cleared. Any other failure
                // status is dropped.
                if (reviewResponse.isSuccessful()) {
                    MooReading audioReading = new MooReading(mooBookItem.illustrator);
                    audioReading.reviewAction = 0;
                    ((BookDataStore) audioReviewHost.c).bookStore.updateReading(audioReading);
                    return;
                } else if (reviewResponse.code() != 400) {
                    return;
                } else {
                    bratatroAudiobookReview.setId(null);
                    audioReviewHost.postAudiobookReview(mooBookItem.illustrator, bratatroAudiobookReview);
                    return;
                }
            case 3:
                Response goalResponse = (Response) obj;
                DailyGoalChartFragment dailyGoalChartFragment = (DailyGoalChartFragment) this.target;
                try {
                    // The body must be a JSONAPIDocument of goal records. A failure anywhere in
                    // this block is printed and stops the rest, including the adapter update.
                    List list = (List) ((JSONAPIDocument) goalResponse.body()).get();
                    // Records are indexed by id so each day is matched with one lookup. A day with
                    // no returned record keeps its own completed value, and returned records that
                    // match no day are ignored.
                    HashMap hashMap = new HashMap();
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        BaseResource baseResource = (BratatroGoalRecord) iterator.next();
                        hashMap.put(baseResource.id(), baseResource);
                    }
                    // The loop walks the fragment's own days list and changes those records in
                    // place.
                    for (int i = 0; i < dailyGoalChartFragment.days.size(); i++) {
                        if (hashMap.get(((BratatroGoalRecord) dailyGoalChartFragment.days.get(i)).id()) != null) {
                            ((BratatroGoalRecord) dailyGoalChartFragment.days.get(i)).setCompleted(((BratatroGoalRecord) hashMap.get(((BratatroGoalRecord) dailyGoalChartFragment.days.get(i)).id())).completed());
                        }
                    }
                    // Every day, merged or not, becomes a chart item, and a new adapter replaces
                    // the grid's previous one.
                    ArrayList chartItems = new ArrayList();
                    Iterator<BratatroGoalRecord> it = dailyGoalChartFragment.days.iterator();
                    while (it.hasNext()) {
                        chartItems.add(ReaderUtils.toReadingRecordDTO(it.next()));
                    }
                    Context context = dailyGoalChartFragment.getContext();
                    ReadingRecordAdapter adapter = new ReadingRecordAdapter(chartItems, context, null);
                    dailyGoalChartFragment.grid.setAdapter(adapter);
                    String startDate = (String) this.arg1;
                    String endDate = (String) this.arg2;
                    Date time = Calendar.getInstance().getTime();
                    // Both dates parse to midnight in the device's default time zone. The
                    // broadcast is sent only when now is after the start day's midnight and before
                    // the end day's midnight, so nothing is sent on the end day itself.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date start = simpleDateFormat.parse(startDate);
                        Date end = simpleDateFormat.parse(endDate);
                        // Only refresh the reading-record widget while today lies inside the range
                        if (time.getTime() <= start.getTime() || time.getTime() >= end.getTime() || dailyGoalChartFragment.getActivity() == null) {
                            return;
                        }
                        // The explicit component and package limit delivery to the named widget
                        // receiver.
                        Intent intent = new Intent("com.bratatro.widget.UPDATE_READING_RECORD");
                        intent.setComponent(new ComponentName(dailyGoalChartFragment.getActivity().getPackageName(), "com.bratatro.mooreader.appwidget.readingrecord.ReadingRecordWidget"));
                        intent.setPackage("com.bratatro.mooreader.v2");
                        dailyGoalChartFragment.getActivity().sendBroadcast(intent);
                    } catch (ParseException e) {
                        // A date that does not match yyyy-MM-dd only logs a warning; the grid
                        // update above has already happened.
                        Logger2.warn();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 4:
                Response bookSlipResponse = (Response) obj;
                RentalType bookRentalType = (RentalType) this.arg1;
                BratatroFamilyBookSlip bratatroFamilyBookSlip = (BratatroFamilyBookSlip) this.arg2;
                BaseBookshelfPresenter bookPresenter = (BaseBookshelfPresenter) this.target;
                bookSlipResponse.code();
                Logger2.debug();
                // Failure statuses are dropped here with no view update.
                if (!bookSlipResponse.isSuccessful()) {
                    return;
                }
                try {
                    // For a Return, each downloaded file of the borrower's item is removed before
                    // the item is deleted. A failure while removing files is printed and does not
                    // stop the deletion.
                    if (bookRentalType == RentalType.Return) {
                        try {
                            Iterator<String> bookItemIds = bookPresenter.libraryRepository.libraryItems.getBookIds(new String[]{bratatroFamilyBookSlip.borrowerLibraryItem().id()}).iterator();
                            while (bookItemIds.hasNext()) {
                                bookPresenter.localBookStore.removeDownloadFiles(bookItemIds.next());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        bookPresenter.libraryRepository.libraryItems.deleteItems(new String[]{bratatroFamilyBookSlip.borrowerLibraryItem().id()});
                    }
                    // The presenter then updates rental status for this single slip and calls
                    // dismissPopups on the view. An exception from either is printed and
                    // swallowed.
                    ArrayList bookSlips = new ArrayList();
                    bookSlips.add(bratatroFamilyBookSlip);
                    bookPresenter.markBookSlipsLoaned(bookSlips, bookRentalType);
                    ((BaseBookshelfFragment) bookPresenter.view).dismissPopups();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                // Mirrors case 4 for audiobook slips, using the borrower media item id and
                // markAudioSlipsLoaned.
                Response audioSlipResponse = (Response) obj;
                RentalType audioRentalType = (RentalType) this.arg1;
                BratatroFamilyAudioBookSlip bratatroFamilyAudioBookSlip = (BratatroFamilyAudioBookSlip) this.arg2;
                BaseBookshelfPresenter audioPresenter = (BaseBookshelfPresenter) this.target;
                audioSlipResponse.code();
                Logger2.debug();
                if (!audioSlipResponse.isSuccessful()) {
                    return;
                }
                try {
                    if (audioRentalType == RentalType.Return) {
                        try {
                            Iterator<String> audioItemIds = audioPresenter.libraryRepository.libraryItems.getBookIds(new String[]{bratatroFamilyAudioBookSlip.borrowerMediaItem().id()}).iterator();
                            while (audioItemIds.hasNext()) {
                                audioPresenter.localBookStore.removeDownloadFiles(audioItemIds.next());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        audioPresenter.libraryRepository.libraryItems.deleteItems(new String[]{bratatroFamilyAudioBookSlip.borrowerMediaItem().id()});
                    }
                    ArrayList audioSlips = new ArrayList();
                    audioSlips.add(bratatroFamilyAudioBookSlip);
                    audioPresenter.markAudioSlipsLoaned(audioSlips, audioRentalType);
                    ((BaseBookshelfFragment) audioPresenter.view).dismissPopups();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
