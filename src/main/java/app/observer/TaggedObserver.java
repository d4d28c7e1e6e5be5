/*
 * Routes RxJava stream callbacks to the screen, loader or view model that the stream belongs to,
 * choosing the handling by the integer kind given at construction. Each callback switches on kind
 * and casts target to the type that kind expects, so a kind paired with the wrong target type
 * fails with a ClassCastException at the first cast. For a kind, onSubscribe keeps the disposable
 * or shows progress, onNext applies each emitted response or progress value, and onError or
 * onComplete end the stream. Several kinds update shared lists, counters and page numbers on the
 * target, and kinds 5, 15 and 17 start further requests from onNext.
 */
package app.observer;

import app.devices.DeviceListViewModel;

import app.background.ActionClickListener;
import app.background.MultiTypeAdapter;

import app.oblanex.TrailRecordBinding;

import app.notification.BlacklistRule;
import app.notification.BlacklistStore;

import app.book.BookInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.sync3.SyncCallback;

import app.bookshelf4.DashboardFragment;

import app.db.BookDataStore;

import dao.BaseDao;

import app.book.model.BookDetails;

import app.profile.DeviceExceededFragment;
import app.profile.StringSet;

import app.reader2.BookLoader;

import errors.ErrorReporter;

import app.highlights.MyHighlightsByBookFragment;

import app.holder.ItemHolder;

import app.binding.FilterBarBinding;
import app.binding.LibrarySyncController;
import app.binding.ProgressBarBinding;
import app.binding.RelativeButtonBinding;

import app.viewmodel.DownloadOptions;

import logging.Logger2;

import app.notification.NotificationLoader;

import callback.AuthResultHandler;

import app.remote.ReaderUtils;

import app.records.RecordsPageLoader;

import resource.Resource;

import app.library2.ServiceRegistry;

import app.bookshelf.prefs.BookshelfSettingStore;

import app.bookshelf5.BookshelfViewModel;

import app.sync.ImageStore;
import app.sync.DownloadListener;
import app.sync.DownloadManager;
import app.sync.ResponseObserver;

import app.time.TimeUtils;

import app.unlimited.UnlimitedSearchFragment;
import app.unlimited.UnlimitedStoreViewModel;

import helpers.FragmentTransactions;

import app.picker.ChoiceListAdapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.v4.media.session.ReviewSender;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.OAuthRouterActivity;
import com.bratatro.mooreader.library.achievement.record.DailyGoalsActivity;
import com.bratatro.mooreader.library.achievement.record.FinishedRecordsActivity;
import com.bratatro.mooreader.library.achievement.record.audiobook.AudiobookRecordsActivity;
import com.bratatro.mooreader.library.achievement.record.audiobook.FinishedAudiobookRecordsActivity;
import com.bratatro.mooreader.library.store.NotificationActivity;
import com.bratatro.mooreader.library.store.bookdetails.ReportReviewActivity;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreActivity;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreBookListFragment;
import com.bratatro.mooreader.library.user.TrailRecordActivity;
import com.bratatro.mooreader.rest.MooServerException;
import com.bratatro.mooservice.model.MooFamilyMember;
import com.bratatro.mooservice.model.MooReading;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroBlacklistItem;
import com.bratatro.mooservice.model.v3.BratatroBook;
import com.bratatro.mooservice.model.v3.BratatroFamily;
import com.bratatro.mooservice.model.v3.BratatroFamilyMember;
import com.bratatro.mooservice.model.v3.BratatroNotification;
import com.bratatro.mooservice.model.v3.BratatroPlayback;
import com.bratatro.mooservice.model.v3.BratatroPlaybacksActivity;
import com.bratatro.mooservice.model.v3.BratatroReading;
import com.bratatro.mooservice.model.v3.BratatroReview;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedItem;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Observer whose callbacks act on {@code target} depending on the {@code kind} it was created with.
 */
public final class TaggedObserver implements Observer {

    /**
     * Selects the branch in every callback: 0 to 17 have their own cases, and any other value
     * takes the default branch, which treats target as a LibrarySyncController.
     */
    public final int kind;
    /**
     * Receiver of all callback effects; its runtime type must match what the branch for kind casts
     * it to.
     */
    public final Object target;

    /**
     * Both fields are final, so one instance serves one stream kind for its whole life.
     */
    public TaggedObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Runs once after the last onNext of a stream that did not fail. Branches with side effects
     * finish bookkeeping or post a final state; the rest only log.
     */
    @Override
    public final void onComplete() {
        switch (kind) {
            case 0:
                Logger2.logEvent();
                return;
            case 1:
                break;
            case 2:
                Logger2.logEvent();
                break;
            // Download finished: releases the book's size reservation, moves its id between the id
            // sets, notifies listeners and releases the wake lock.
            case 4: {
                Logger2.logDownload();
                BookLoader loader2 = (BookLoader) target;
                // The download manager is shared by all downloads, so its counters are changed
                // only for the entry removed from activeDownloads below.
                DownloadManager downloadManager = loader2.bookStore;
                String str = loader2.bookInfo.bookId;
                boolean z = loader2.finished;
                MooApplication mooApplication = downloadManager.application;
                // When the book id is no longer in activeDownloads, the reservation and id-set
                // updates are skipped, but the broadcast, listeners and wake lock below still run.
                if (downloadManager.activeDownloads.containsKey(str)) {
                    BookLoader bookLoader = (BookLoader) downloadManager.activeDownloads.get(str);
                    downloadManager.activeDownloads.remove(str);
                    BookInfo bookInfo = bookLoader.bookInfo;
                    // taskState decides which counters hold the reserved space; any state other
                    // than 1 or 2 leaves both byte counters unchanged.
                    long taskState = bookInfo.taskState;
                    // State 1 reserved both sizes in reservedBytes. Example: fileSize 100 and
                    // extractedSize 40 take 140 off reservedBytes.
                    if (taskState == 1L) {
                        downloadManager.reservedBytes = (downloadManager.reservedBytes - bookInfo.fileSize) - bookInfo.extractedSize;
                    } else if (taskState == 2L) {
                        downloadManager.reservedBytes -= bookInfo.fileSize;
                        downloadManager.reservedSdBytes -= bookInfo.extractedSize;
                    }
                    // Only state 1 marks the id completed; every other state, 2 included, moves it
                    // back to pendingIds, so each id sits in exactly one of the two sets after
                    // this step.
                    if (((int) taskState) == 1) {
                        downloadManager.pendingIds.remove(str);
                        downloadManager.completedIds.add(str);
                    } else {
                        downloadManager.completedIds.remove(str);
                        downloadManager.pendingIds.add(str);
                    }
                }
                // Broadcasts the bookshelf change even when the id was not in activeDownloads.
                ReaderUtils.sendBookshelfUpdateBroadcast(mooApplication);
                Logger2.logDetail();
                Logger2.logDetail();
                // The shared listener is told only when this loader's finished flag is set and the
                // reference still holds a listener.
                if (z && downloadManager.listenerRef.get() != null) {
                    ((DownloadListener) downloadManager.listenerRef.get()).onDownloadFinished();
                }
                // The active reader is notified on its own, whether or not otherReaders is set.
                DownloadOptions downloadOptions = loader2.activeReader;
                if (downloadOptions != null) {
                    downloadOptions.onFinished();
                }
                // The extra readers are notified only when the list holds more than one entry; a
                // one-entry list is left untouched and not cleared.
                if (loader2.otherReaders != null && loader2.otherReaders.size() > 1) {
                    Iterator it = loader2.otherReaders.iterator();
                    while (it.hasNext()) {
                        ((DownloadOptions) it.next()).onFinished();
                    }
                    // Clearing the list keeps a later callback on this loader from notifying the
                    // same readers twice.
                    loader2.otherReaders = null;
                }
                // Releasing only a held lock avoids the exception that release throws on a lock
                // that is no longer held.
                if (loader2.wakeLock != null && loader2.wakeLock.isHeld()) {
                    loader2.wakeLock.release();
                }
            }
            // Case 4 has no return of its own and falls into this one, so kinds 3 and 4 both end
            // here.
            case 3:
                return;
            // A notification page loaded: hides the spinner and counts the page so onError can
            // tell a first-page failure from a later one.
            case 5: {
                Logger2.logEvent();
                NotificationLoader loader = (NotificationLoader) target;
                loader.host.setLoadingVisible(false);
                // loadedPages stays 0 until a page completes; onError shows the empty tab only
                // while it is 0.
                loader.loadedPages++;
                loader.host.updateTabVisibility(1);
                return;
            }
            // Publishes the pageItems list built up by onNext as a success, then falls into case
            // 6's return.
            case 7:
                ((BookshelfViewModel) target).pageError.postValue(Resource.success(((BookshelfViewModel) target).pageItems));
            case 6:
                return;
            case 8:
                Logger2.logEvent();
                return;
            // Unlimited-store sync finished: saves the pending sync value, if any, before
            // signalling completion.
            case 9: {
                UnlimitedStoreViewModel unlimitedStoreViewModel = (UnlimitedStoreViewModel) target;
                String pendingValue = unlimitedStoreViewModel.pendingValue;
                // A null pendingValue leaves the stored last-sync value as it was, but completion
                // is still posted.
                if (pendingValue != null) {
                    unlimitedStoreViewModel.dataStore.userStatus.updateLastSyncUnlimited(pendingValue);
                }
                unlimitedStoreViewModel.completed.postValue(Boolean.TRUE);
                return;
            }
            case 10:
                Logger2.logEvent();
                return;
            case 11:
                Logger2.logEvent();
                return;
            // Logs, then falls into case 12, which returns without doing anything more.
            case 13:
                Logger2.logEvent();
            case 12:
                return;
            case 14:
                Logger2.logEvent();
                return;
            case 15:
                Logger2.logEvent();
                return;
            case 16:
                Logger2.logEvent();
                return;
            case 17:
                Logger2.logEvent();
                return;
            // Library sync done: persists the sync time and the tag, then tells the dispatcher
            // that sync finished.
            default:
                Logger2.logDetail();
                // headerBinding holds the server time string here; the stored last-sync time is
                // that time shifted by -600000 through formatDateWithOffset, and nothing is
                // written when it is null.
                if (((LibrarySyncController) target).headerBinding != null) {
                    ((BookDataStore) ((LibrarySyncController) target).dataStore).userStatus.updateLastSync(TimeUtils.formatDateWithOffset(-600000L, (String) ((LibrarySyncController) target).headerBinding));
                }
                // countView holds the tag string saved under "libraryitem-etag"; a null value
                // leaves the previously saved tag in place.
                if (((LibrarySyncController) target).countView != null) {
                    FragmentTransactions.putString((SharedPreferences) ((BookshelfSettingStore) ((LibrarySyncController) target).settingStore).value, "libraryitem-etag", (String) ((LibrarySyncController) target).countView);
                }
                ((SyncCallback) ((LibrarySyncController) target).dispatcher).onFinished();
                return;
        }
    }

    private final void noOpA() {
    }

    /**
     * Runs instead of onComplete when the stream fails. Most kinds report the error, then restore
     * the UI state that onSubscribe or loading had set.
     */
    @Override
    public final void onError(Throwable th) {
        switch (kind) {
            case 0:
                // The error is reported, then the renew LiveData gets an error resource carrying
                // the Throwable's toString text and no data.
                ErrorReporter.report(th);
                ((RentalViewModel) target).renewLiveData.postValue(Resource.error(null, th.toString()));
                return;
            case 1:
                break;
            case 2:
                ErrorReporter.report(th);
                break;
            // Download failed: may broadcast the error, cancels the download in the manager, tells
            // the readers and releases the wake lock, mirroring the success path in onComplete.
            case 4: {
                BookLoader loader2 = (BookLoader) target;
                String message = th.getMessage();
                Logger2.logDetail();
                // Messages containing "412" are not broadcast; a null message is broadcast with a
                // null extra. Example: a message of "HTTP 412" sends nothing, while "HTTP 500"
                // sends the broadcast.
                if (message == null || !message.contains("412")) {
                    Intent intent = new Intent("com.bratatro.mooreader.ACTION_DOWNLOAD_ERROR");
                    intent.putExtra("error_message", th.getMessage());
                    LocalBroadcastManager.getInstance(loader2.context).sendBroadcast(intent);
                }
                // Cancellation goes through the shared manager by book id, so its reservation
                // bookkeeping is handled there rather than by the onComplete code.
                loader2.bookStore.cancelDownload(loader2.bookInfo.bookId);
                DownloadOptions downloadOptions = loader2.activeReader;
                if (downloadOptions != null) {
                    downloadOptions.onFailed();
                }
                // As on success, only a list of more than one extra reader is notified and then
                // cleared.
                if (loader2.otherReaders != null && loader2.otherReaders.size() > 1) {
                    Iterator it = loader2.otherReaders.iterator();
                    while (it.hasNext()) {
                        ((DownloadOptions) it.next()).onFailed();
                    }
                    loader2.otherReaders = null;
                }
                if (loader2.wakeLock != null && loader2.wakeLock.isHeld()) {
                    loader2.wakeLock.release();
                }
            }
            // Case 4 falls into this return, which also ends kind 3 with no handling.
            case 3:
                return;
            // Failed notification page: with nothing loaded yet the empty tab state is shown;
            // after at least one page only a short toast appears and the list already shown stays.
            case 5: {
                ErrorReporter.report(th);
                NotificationLoader loader = (NotificationLoader) target;
                loader.host.setLoadingVisible(false);
                if (loader.loadedPages == 0) {
                    loader.host.updateTabVisibility(0);
                } else {
                    NotificationActivity notificationActivity = loader.host;
                    Toast.makeText(notificationActivity, notificationActivity.getString(2131820941), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // A failed report request hides the progress bar and shows the failure dialog with no
            // click listener, the same dialog as an unsuccessful response in onNext.
            case 6: {
                ReportReviewActivity reportReviewActivity = (ReportReviewActivity) target;
                reportReviewActivity.showProgress(false);
                reportReviewActivity.showConfirmDialog(reportReviewActivity.getString(2131821001), reportReviewActivity.getString(2131820758), null);
                return;
            }
            // The error resource carries only the Throwable's text; items already in pageItems are
            // not cleared.
            case 7:
                ((BookshelfViewModel) target).pageError.postValue(Resource.error(null, th.toString()));
                return;
            case 8:
                ErrorReporter.report(th);
                return;
            // Only logged and printed; completed is not posted, so observers of it receive nothing
            // on failure.
            case 9:
                Logger2.logDetail();
                th.printStackTrace();
                return;
            case 10:
                ErrorReporter.report(th);
                return;
            case 11:
                ErrorReporter.report(th);
                ((TrailRecordActivity) ((TrailRecordBinding) target).accentStates).getClass();
                return;
            // Device list failure: the view model turns the Throwable into a user message and
            // posts it as an error resource.
            case 12: {
                th.printStackTrace();
                DeviceListViewModel deviceListViewModel = (DeviceListViewModel) target;
                deviceListViewModel.devicesLiveData.postValue(Resource.error(null, deviceListViewModel.exceptionMessage(th)));
                return;
            }
            // Highlights failure: clears the loading flag so another page can be requested, shows
            // the empty layout and hides both progress layouts and the toolbar layout.
            case 13: {
                ErrorReporter.report(th);
                MyHighlightsByBookFragment myHighlightsByBookFragment = (MyHighlightsByBookFragment) ((ItemHolder) target).fragment;
                myHighlightsByBookFragment.loading = false;
                myHighlightsByBookFragment.binding.emptyBinding.rootLayout.setVisibility(View.VISIBLE);
                myHighlightsByBookFragment.binding.firstProgress.rootLayout.setVisibility(View.GONE);
                myHighlightsByBookFragment.binding.toolbarBinding.rootLayout.setVisibility(View.GONE);
                myHighlightsByBookFragment.binding.secondProgress.rootLayout.setVisibility(View.GONE);
                return;
            }
            // Clearing the loading state lets the next page request start.
            case 14: {
                ErrorReporter.report(th);
                DailyGoalsActivity dailyGoalsActivity = (DailyGoalsActivity) target;
                int pageSize = dailyGoalsActivity.pageSize;
                dailyGoalsActivity.setLoading(false);
                return;
            }
            // Finished readings failure: only the loading state is cleared; the records already
            // loaded stay on screen.
            case 15:
                ErrorReporter.report(th);
                ((FinishedRecordsActivity) ((RecordsPageLoader) target).activity).setLoading(false);
                return;
            // Audiobook stats failure: shows the retry-button layout and hides the progress
            // layout, the reverse of what a successful onNext does.
            case 16: {
                ErrorReporter.report(th);
                AudiobookRecordsActivity audiobookRecordsActivity = (AudiobookRecordsActivity) ((FilterBarBinding) target).view;
                ((RelativeButtonBinding) audiobookRecordsActivity.binding.firstImage).rootLayout.setVisibility(View.VISIBLE);
                ((ProgressBarBinding) audiobookRecordsActivity.binding.scrollContainer).rootLayout.setVisibility(View.GONE);
                return;
            }
            case 17:
                ErrorReporter.report(th);
                ((FinishedAudiobookRecordsActivity) ((RecordsPageLoader) target).activity).updateEmptyState(false);
                return;
            // Library sync failure: wraps the Throwable in a plain Exception as the cause before
            // handing it to the dispatcher.
            default:
                th.printStackTrace();
                String message2 = th.getMessage();
                Logger2.logDetail();
                ((SyncCallback) ((LibrarySyncController) target).dispatcher).onError(new Exception(th));
                return;
        }
    }

    /**
     * Handles each emitted item; its type depends on kind: a Retrofit Response for most kinds, an
     * Integer progress value for kind 4, kind 9 and the default, a Resource for kind 1 and a List
     * for kind 7.
     */
    @Override // io.reactivex.Observer
    public final void onNext(Object obj) {
        switch (kind) {
            // Replaces the locally stored family members with the server's list, then posts that
            // list.
            case 0: {
                Response response = (Response) obj;
                RentalViewModel rentalViewModel = (RentalViewModel) target;
                BratatroFamily bratatroFamily = (BratatroFamily) ((JSONAPIDocument) response.body()).get();
                // A document with no family posts a success holding null and leaves the stored
                // members untouched.
                if (bratatroFamily == null) {
                    rentalViewModel.renewLiveData.postValue(Resource.success(null));
                    return;
                }
                // Members are converted first so the database is touched only after the whole list
                // is built.
                ArrayList arrayList = new ArrayList();
                Iterator<BratatroFamilyMember> it = bratatroFamily.members().iterator();
                while (it.hasNext()) {
                    arrayList.add(MooFamilyMember.convertFrom(it.next()));
                }
                // The table is emptied before inserting, so it ends up holding only the members
                // from this response rather than a mix with older rows.
                BaseDao baseDao = rentalViewModel.dataRepository.tableG;
                baseDao.getClass();
                // An SQLiteException on delete is ignored and the inserts still run, so old rows
                // may remain alongside the new ones.
                try {
                    baseDao.getDatabase().delete((String) baseDao.tableName, null, null);
                } catch (SQLiteException unused) {
                }
                // Members are inserted one at a time in response order.
                Iterator it2 = arrayList.iterator();
                while (it2.hasNext()) {
                    rentalViewModel.dataRepository.tableG.insertFamilyMember((MooFamilyMember) it2.next());
                }
                rentalViewModel.renewLiveData.postValue(Resource.success(arrayList));
                return;
            }
            // Rebuilds the in-memory blacklist rules from the resource's item list.
            case 1: {
                Resource resource = (Resource) obj;
                BlacklistStore blacklistStore = ((DashboardFragment) target).tracker;
                List<BratatroBlacklistItem> list = (List) resource.data;
                ArrayList arrayList2 = blacklistStore.rules;
                // Rules are cleared first so the list reflects only this emission, even if parsing
                // stops early.
                arrayList2.clear();
                // Each item's rules string is a JSON object whose "type" and "id" become a rule
                // together with the item id.
                try {
                    Iterator<BratatroBlacklistItem> it3 = list.iterator();
                    while (it3.hasNext()) {
                        BratatroBlacklistItem next = it3.next();
                        String rules = next.rules();
                        JSONObject jSONObject = new JSONObject(rules);
                        arrayList2.add(new BlacklistRule(next.id(), jSONObject.getString("type"), jSONObject.getString("id")));
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Review sent: on success, records the new review id on the local reading entry.
            case 2: {
                Response response2 = (Response) obj;
                ReviewSender libraryRepository = (ReviewSender) target;
                response2.code();
                Logger2.logEvent();
                // A non-success response is only logged and changes nothing locally.
                if (response2.isSuccessful()) {
                    String id = ((BratatroReview) response2.body()).id();
                    // Builds a reading update for the book with the server's review id and an
                    // action value of 0, then writes it through the store.
                    MooReading moreading = new MooReading(((MooBookItem) libraryRepository.d).illustrator);
                    moreading.reviewId = id;
                    moreading.reviewAction = 0;
                    ((BookDataStore) libraryRepository.c).bookStore.updateReading(moreading);
                    return;
                }
                return;
            }
            // Device-limit response: shows the device-exceeded screen or refreshes the one already
            // open.
            case 3: {
                List list2 = (List) ((JSONAPIDocument) ((Response) obj).body()).get();
                OAuthRouterActivity oAuthRouterActivity = (OAuthRouterActivity) (AuthResultHandler) target;
                oAuthRouterActivity.showProgress(false);
                // The fragment is looked up by its tag so a repeated response updates the open
                // screen instead of stacking a second copy.
                DeviceExceededFragment deviceExceededFragment = (DeviceExceededFragment) oAuthRouterActivity.getSupportFragmentManager().findFragmentByTag("device_exceeded");
                // No open screen: the device list goes in the arguments bundle as a Serializable
                // ArrayList, so the list elements must be Serializable.
                if (deviceExceededFragment == null) {
                    ArrayList arrayList3 = new ArrayList(list2);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceList", arrayList3);
                    Fragment deviceExceededFragment2 = new DeviceExceededFragment();
                    deviceExceededFragment2.setArguments(bundle);
                    FragmentManager supportFragmentManager = oAuthRouterActivity.getSupportFragmentManager();
                    // Added with the same tag that is looked up above, and to the back stack so
                    // Back closes it.
                    FragmentTransaction e2 = FragmentTransactions.beginTransaction(supportFragmentManager, supportFragmentManager);
                    e2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    e2.add(R.id.frag_container, deviceExceededFragment2, "device_exceeded");
                    e2.addToBackStack("device_exceeded");
                    e2.commit();
                    return;
                }
                // The existing screen gets a new list copy, the adapter is pointed at it and
                // redrawn, and its spinner is hidden.
                deviceExceededFragment.devices = new ArrayList(list2);
                ChoiceListAdapter choiceListAdapter = deviceExceededFragment.adapter;
                choiceListAdapter.items = deviceExceededFragment.devices;
                choiceListAdapter.notifyDataSetChanged();
                deviceExceededFragment.setProgressVisible(false);
                return;
            }
            // Download progress is passed on to the active reader and to the extra readers; the
            // Integer value itself is not forwarded.
            case 4: {
                Integer num = (Integer) obj;
                BookLoader loader = (BookLoader) target;
                Logger2.logDownload();
                DownloadOptions downloadOptions = loader.activeReader;
                if (downloadOptions != null) {
                    num.intValue();
                    downloadOptions.onProgress();
                }
                num.intValue();
                // As in onComplete, the extra readers are called only when there are two or more
                // of them.
                if (loader.otherReaders != null && loader.otherReaders.size() > 1) {
                    Iterator it4 = loader.otherReaders.iterator();
                    while (it4.hasNext()) {
                        ((DownloadOptions) it4.next()).onProgress();
                    }
                    return;
                }
                return;
            }
            // Notification page: appends it, refreshes the view and unread count, then marks the
            // page's unread items as read on the server.
            case 5: {
                JSONAPIDocument jsonapiDocument = (JSONAPIDocument) ((Response) obj).body();
                NotificationLoader loader2 = (NotificationLoader) target;
                // total_count from the document meta is stored unchecked; a missing key leaves
                // null in totalCount.
                loader2.totalCount = (Integer) jsonapiDocument.getMeta().get("total_count");
                List list3 = (List) jsonapiDocument.get();
                NotificationActivity notificationActivity = loader2.host;
                // Pages accumulate in the activity's list, so the empty-text check below applies
                // to all pages loaded so far.
                notificationActivity.notifications.addAll(list3);
                notificationActivity.adapter.refresh();
                // The empty text is shown only when no notification has loaded at all; it is not
                // hidden again here.
                if (notificationActivity.notifications.size() == 0) {
                    TextView textView = (TextView) notificationActivity.binding.settingsMap;
                    textView.setVisibility(View.VISIBLE);
                }
                notificationActivity.refreshUnreadCount();
                // Each patch entry is a new notification object carrying only the id and isRead
                // true, so only the read flag is sent.
                ArrayList arrayList4 = new ArrayList();
                for (BratatroNotification bratatroNotification : (List<BratatroNotification>) list3) {
                    // Items already marked read are skipped. Example: a page of 10 with 3 unread
                    // sends a 3-entry patch.
                    if (!bratatroNotification.isRead()) {
                        BratatroNotification bratatroNotification2 = new BratatroNotification();
                        bratatroNotification2.setId(bratatroNotification.id());
                        bratatroNotification2.setIsRead(true);
                        arrayList4.add(bratatroNotification2);
                    }
                }
                // No request is made when every item on the page is already read.
                if (arrayList4.size() > 0) {
                    // The patch result is handled by a separate ResponseObserver, and this
                    // observer does not wait for it.
                    loader2.services.getMooService().getApi().patchNotification(arrayList4).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver(2));
                    return;
                }
                return;
            }
            // Report result: hides the progress bar, then shows the success dialog with a click
            // listener, or the failure dialog without one.
            case 6: {
                Response response3 = (Response) obj;
                ReportReviewActivity reportReviewActivity = (ReportReviewActivity) target;
                reportReviewActivity.showProgress(false);
                if (response3.isSuccessful()) {
                    reportReviewActivity.showConfirmDialog(reportReviewActivity.getString(2131821002), reportReviewActivity.getString(2131820758), new ActionClickListener(this, 9));
                    return;
                } else {
                    reportReviewActivity.showConfirmDialog(reportReviewActivity.getString(2131821001), reportReviewActivity.getString(2131820758), null);
                    return;
                }
            }
            // Orders fetched book details to match the session's item id order and appends them to
            // pageItems; onComplete then publishes the list.
            case 7: {
                List list4 = (List) obj;
                BookshelfViewModel bookshelfViewModel = (BookshelfViewModel) target;
                // Indexes details by book id; when two details share an id, the later one wins.
                HashMap hashMap = new HashMap();
                Iterator it5 = list4.iterator();
                while (it5.hasNext()) {
                    BookDetails bookDetails = (BookDetails) it5.next();
                    hashMap.put(bookDetails.bookId, bookDetails);
                }
                // Output order follows userSession.items; ids with no fetched detail are skipped.
                // Example: ids [b, a, c] with details for a and b append b then a.
                Iterator it6 = bookshelfViewModel.userSession.items.iterator();
                while (it6.hasNext()) {
                    String str = (String) it6.next();
                    try {
                        // Any exception for one id skips that id and the loop continues with the
                        // next.
                        if (hashMap.get(str) != null) {
                            bookshelfViewModel.pageItems.add((BookDetails) hashMap.get(str));
                        }
                    } catch (Exception unused2) {
                    }
                }
                return;
            }
            // Search results: replaces items with this page, marks favourites, appends the page to
            // searchResults and moves to the next page.
            case 8: {
                JSONAPIDocument jsonapiDocument2 = (JSONAPIDocument) ((Response) obj).body();
                UnlimitedSearchFragment unlimitedSearchFragment = (UnlimitedSearchFragment) target;
                // items holds only the current page while searchResults keeps everything shown, so
                // the favourite marking below touches only the new page.
                unlimitedSearchFragment.items.clear();
                ArrayList list5 = unlimitedSearchFragment.items;
                list5.addAll((Collection) jsonapiDocument2.get());
                list5.size();
                Logger2.logDetail();
                unlimitedSearchFragment.totalCount = (Integer) jsonapiDocument2.getMeta().get("total_count");
                // Every favourite in the activity's category list is compared with every result by
                // id, so the cost grows as favourites times results.
                for (int favoriteIndex = 0; favoriteIndex < ((UnlimitedsStoreActivity) unlimitedSearchFragment.getActivity()).categoryList.size(); favoriteIndex++) {
                    for (int resultIndex = 0; resultIndex < list5.size(); resultIndex++) {
                        if (((UnlimitedsStoreActivity) unlimitedSearchFragment.getActivity()).categoryList.get(favoriteIndex).id().equals(((BratatroUnlimitedItem) list5.get(resultIndex)).id())) {
                            ((BratatroUnlimitedItem) list5.get(resultIndex)).setIsFavor(true);
                        }
                    }
                }
                // Appended after the marking, so added results already carry their favourite
                // flags.
                unlimitedSearchFragment.searchResults.addAll(list5);
                unlimitedSearchFragment.progressBar.setVisibility(View.GONE);
                unlimitedSearchFragment.emptyText.setVisibility(View.GONE);
                unlimitedSearchFragment.recyclerView.setVisibility(View.VISIBLE);
                unlimitedSearchFragment.adapter.refresh();
                // The page counter advances only after a successful response.
                unlimitedSearchFragment.page++;
                ((LinearLayout) unlimitedSearchFragment.binding.forwardMatrix).setVisibility(View.GONE);
                return;
            }
            case 9: {
                Integer num2 = (Integer) obj;
                return;
            }
            // Unlimited book list: takes the list, marks favourites, then builds a new adapter and
            // grid and marks the fragment and activity as loaded.
            case 10: {
                JSONAPIDocument jsonapiDocument3 = (JSONAPIDocument) ((Response) obj).body();
                UnlimitedsStoreBookListFragment unlimitedsStoreBookListFragment = (UnlimitedsStoreBookListFragment) target;
                List list6 = (List) jsonapiDocument3.get();
                // The fragment's items is replaced outright, not appended, so each emission shows
                // only this response's books.
                unlimitedsStoreBookListFragment.items = list6;
                // Favourite ids are matched against items by id; an exception stops the marking
                // but the list is still shown.
                int favoriteIndex = 0;
                while (true) {
                    try {
                        if (favoriteIndex >= ((UnlimitedsStoreActivity) unlimitedsStoreBookListFragment.getActivity()).categoryList.size()) {
                            break;
                        }
                        for (int itemIndex = 0; itemIndex < unlimitedsStoreBookListFragment.items.size(); itemIndex++) {
                            if (((UnlimitedsStoreActivity) unlimitedsStoreBookListFragment.getActivity()).categoryList.get(favoriteIndex).id().equals(((BratatroUnlimitedItem) unlimitedsStoreBookListFragment.items.get(itemIndex)).id())) {
                                ((BratatroUnlimitedItem) unlimitedsStoreBookListFragment.items.get(itemIndex)).setIsFavor(true);
                            }
                        }
                    } catch (Exception e3) {
                        // On failure the loop is left, so books after the failing favourite keep
                        // their previous flag.
                        e3.printStackTrace();
                        break;
                    }
                    favoriteIndex++;
                }
                List list7 = unlimitedsStoreBookListFragment.items;
                boolean z = ((UnlimitedsStoreActivity) unlimitedsStoreBookListFragment.getActivity()).isActive;
                // A fresh adapter and layout manager are created on every emission, replacing any
                // set earlier.
                MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(3);
                new ArrayList();
                multiTypeAdapter.items = list7;
                unlimitedsStoreBookListFragment.adapter = multiTypeAdapter;
                multiTypeAdapter.listener = unlimitedsStoreBookListFragment;
                unlimitedsStoreBookListFragment.getContext();
                // The column count comes from ImageStore for the current context.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(unlimitedsStoreBookListFragment.getContext(), ImageStore.getSpanCount(unlimitedsStoreBookListFragment.getContext()));
                unlimitedsStoreBookListFragment.layoutManager = gridLayoutManager;
                ((RecyclerView) unlimitedsStoreBookListFragment.binding.forwardMatrix).setLayoutManager(gridLayoutManager);
                ((RecyclerView) unlimitedsStoreBookListFragment.binding.forwardMatrix).setAdapter(unlimitedsStoreBookListFragment.adapter);
                // Both the fragment and its activity are set to state 1 after the list is
                // attached.
                unlimitedsStoreBookListFragment.setLoadingState(1);
                ((UnlimitedsStoreActivity) unlimitedsStoreBookListFragment.getActivity()).showState(1);
                return;
            }
            // Wishlist ids: refills the id set from the returned books and asks the activity to
            // redraw its wishlist state.
            case 11: {
                Response response4 = (Response) obj;
                TrailRecordBinding trailRecordBinding = (TrailRecordBinding) target;
                JSONAPIDocument jsonapiDocument4 = (JSONAPIDocument) response4.body();
                // A missing body or missing data throws MooServerException from onNext instead of
                // clearing the set.
                if (jsonapiDocument4 == null) {
                    throw new MooServerException("Server data no data");
                }
                List list8 = (List) jsonapiDocument4.get();
                if (list8 == null) {
                    throw new MooServerException("Data parsing error");
                }
                ((StringSet) trailRecordBinding.disabledStates).items.clear();
                // The set was cleared just before, so it ends up holding exactly the ids returned
                // in this response.
                Iterator it7 = list8.iterator();
                while (it7.hasNext()) {
                    BaseResource baseResource = (BratatroBook) it7.next();
                    ((StringSet) trailRecordBinding.disabledStates).add(baseResource.id());
                }
                ((TrailRecordActivity) trailRecordBinding.accentStates).refreshWishlistState();
                return;
            }
            // Device list: success posts the list; an HTTP failure posts a message built from the
            // status code.
            case 12: {
                Response response5 = (Response) obj;
                DeviceListViewModel deviceListViewModel = (DeviceListViewModel) target;
                // Non-2xx responses do not reach onError, so they are turned into an error
                // resource here.
                if (response5.isSuccessful()) {
                    List list9 = (List) ((JSONAPIDocument) response5.body()).get();
                    deviceListViewModel.devicesLiveData.postValue(Resource.success(list9));
                    return;
                } else {
                    deviceListViewModel.devicesLiveData.postValue(Resource.error(null, deviceListViewModel.httpErrorMessage(response5.code())));
                    return;
                }
            }
            // Highlights page: appends it, refreshes the view, hides progress and advances the
            // page.
            case 13: {
                Response response6 = (Response) obj;
                ItemHolder itemHolder = (ItemHolder) target;
                try {
                    List list10 = (List) ((JSONAPIDocument) response6.body()).get();
                    MyHighlightsByBookFragment myHighlightsByBookFragment = (MyHighlightsByBookFragment) itemHolder.fragment;
                    myHighlightsByBookFragment.highlights.addAll(list10);
                    myHighlightsByBookFragment.adapter.refresh();
                    ((MyHighlightsByBookFragment) itemHolder.fragment).updateProgress(false);
                    // page advances only when the append succeeded; an exception such as a null
                    // body leaves it unchanged so the same page can be requested again.
                    itemHolder.page++;
                    return;
                } catch (Exception e4) {
                    e4.printStackTrace();
                    return;
                }
            }
            // Daily goals page: appends readings, refreshes, advances the page and clears loading.
            case 14: {
                Response response7 = (Response) obj;
                DailyGoalsActivity dailyGoalsActivity = (DailyGoalsActivity) target;
                try {
                    JSONAPIDocument jsonapiDocument5 = (JSONAPIDocument) response7.body();
                    dailyGoalsActivity.dailyReadings.addAll((Collection) jsonapiDocument5.get());
                    dailyGoalsActivity.dailyReadings.size();
                    Logger2.logDetail();
                    dailyGoalsActivity.adapter.refresh();
                    // As with highlights, a failure skips both the page increment and the loading
                    // reset.
                    dailyGoalsActivity.page++;
                    dailyGoalsActivity.setLoading(false);
                    return;
                } catch (Exception e5) {
                    e5.printStackTrace();
                    return;
                }
            }
            // Finished readings page: drops unfinished entries, appends the rest, rebuilds
            // per-year counts and requests the current year's data.
            case 15: {
                JSONAPIDocument jsonapiDocument6 = (JSONAPIDocument) ((Response) obj).body();
                RecordsPageLoader recordsPageLoader = (RecordsPageLoader) target;
                // Integer.MAX_VALUE means the total is not yet known, so total_count is read only
                // from the first page.
                if (recordsPageLoader.total == Integer.MAX_VALUE) {
                    recordsPageLoader.total = (Integer) jsonapiDocument6.getMeta().get("total_count");
                }
                List list11 = (List) jsonapiDocument6.get();
                // Removing an item shifts the next one into the same index, so the index is
                // stepped back to check it. Example: [A no end, B] removes A, goes back to -1,
                // then checks B at 0.
                int removedCount = 0;
                for (int readingIndex = 0; readingIndex < list11.size(); readingIndex++) {
                    if (((BratatroReading) list11.get(readingIndex)).endedAt() == null) {
                        list11.remove(readingIndex);
                        removedCount++;
                        readingIndex--;
                    }
                }
                // Entries without an end date are subtracted from the total. Example: total 120
                // with 3 removed on this page gives 117.
                recordsPageLoader.total -= removedCount;
                ((FinishedRecordsActivity) recordsPageLoader.activity).currentPage = recordsPageLoader.total;
                ArrayList arrayList5 = ((FinishedRecordsActivity) recordsPageLoader.activity).records;
                arrayList5.addAll(list11);
                ((FinishedRecordsActivity) recordsPageLoader.activity).adapter.finishedCount = ((FinishedRecordsActivity) recordsPageLoader.activity).currentPage;
                // Counts each run of records sharing the year, taken as the text before the first
                // "-" of endedAt (for "2021-05-03", that is "2021").
                HashMap hashMap2 = new HashMap();
                int yearCount = 0;
                // year starts empty so the first record always starts a new run and no count is
                // stored before it.
                String year = "";
                // Count records per year, keyed by the year part of the end date
                Iterator it8 = arrayList5.iterator();
                while (it8.hasNext()) {
                    BratatroReading bratatroReading = (BratatroReading) it8.next();
                    // Only adjacent records form a run: 2021, 2021, 2020 gives 2021 as 2 and 2020
                    // as 1, while 2021, 2020, 2021 leaves 2021 with the later run's count of 1.
                    if (bratatroReading.endedAt().split("-")[0].equals(year)) {
                        yearCount++;
                    } else {
                        if (!year.equals("")) {
                            hashMap2.put(year, yearCount);
                        }
                        year = bratatroReading.endedAt().split("-")[0];
                        yearCount = 1;
                    }
                }
                // The final run is stored after the loop because the loop stores a run only when
                // the next year begins.
                hashMap2.put(year, yearCount);
                ((FinishedRecordsActivity) recordsPageLoader.activity).recordsById = hashMap2;
                RecordsPageLoader recordsPageLoader2 = ((FinishedRecordsActivity) recordsPageLoader.activity).pageLoader;
                // Asks for the data of year, the year of the last record after the loop;
                // "everyone" is passed only while the private bookshelf is locked, otherwise null.
                recordsPageLoader2.repository.getMooService().getApi().getFinishedReadingsForYear("finished", 1, 0, year, recordsPageLoader2.settings.isPrivateBookshelfLocked() ? "everyone" : null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CaseObserver(16, recordsPageLoader2, year));
                // The page counter advances after the follow-up request has been started.
                recordsPageLoader.page++;
                return;
            }
            // Audiobook stats: fills the recent list and the finished list, toggles each section's
            // empty view, draws the chart and hides the progress and retry layouts.
            case 16: {
                BratatroPlaybacksActivity playbacksActivity = (BratatroPlaybacksActivity) ((JSONAPIDocument) ((Response) obj).body()).get();
                FilterBarBinding filterBarBinding = (FilterBarBinding) target;
                AudiobookRecordsActivity audiobookRecordsActivity = (AudiobookRecordsActivity) filterBarBinding.view;
                ArrayList arrayList6 = audiobookRecordsActivity.shelfItems;
                ArrayList arrayList7 = audiobookRecordsActivity.bookItems;
                audiobookRecordsActivity.playbackData = playbacksActivity;
                try {
                    arrayList6.clear();
                    // Only the first five playback records are shown. Example: 8 records show 5,
                    // and 3 records show all 3.
                    arrayList6.addAll(playbacksActivity.playbackRecords().subList(0, Math.min(5, playbacksActivity.playbackRecords().size())));
                    audiobookRecordsActivity.shelfAdapter.refresh();
                    ((LinearLayout) audiobookRecordsActivity.binding.tabState).setVisibility(arrayList6.size() == 0 ? View.VISIBLE : View.GONE);
                    arrayList7.clear();
                    arrayList7.addAll(playbacksActivity.finishedPlaybacks());
                    audiobookRecordsActivity.bookAdapter.refresh();
                    ((LinearLayout) audiobookRecordsActivity.binding.secondImage).setVisibility(arrayList7.size() == 0 ? View.VISIBLE : View.GONE);
                    ((Button) audiobookRecordsActivity.binding.coverView).setVisibility(arrayList7.size() == 0 ? View.GONE : View.VISIBLE);
                    // The chart is hidden and the empty header shown when there are no
                    // percentages, so an empty chart is never drawn.
                    audiobookRecordsActivity.binding.headerLayout.setVisibility(playbacksActivity.playbackPercentages().size() == 0 ? View.VISIBLE : View.GONE);
                    ((HorizontalBarChart) audiobookRecordsActivity.binding.iconImage).setVisibility(playbacksActivity.playbackPercentages().size() == 0 ? View.GONE : View.VISIBLE);
                    audiobookRecordsActivity.drawChart();
                    audiobookRecordsActivity.showSnackbar();
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
                // Runs outside the try, so the progress and retry layouts are hidden even when
                // filling the lists fails.
                AudiobookRecordsActivity audiobookRecordsActivity2 = (AudiobookRecordsActivity) filterBarBinding.view;
                ((ProgressBarBinding) audiobookRecordsActivity2.binding.scrollContainer).rootLayout.setVisibility(View.GONE);
                ((RelativeButtonBinding) audiobookRecordsActivity2.binding.firstImage).rootLayout.setVisibility(View.GONE);
                return;
            }
            // Finished audiobooks page: appends it, rebuilds per-year counts and requests the last
            // year's data while more pages remain.
            case 17: {
                JSONAPIDocument jsonapiDocument7 = (JSONAPIDocument) ((Response) obj).body();
                RecordsPageLoader recordsPageLoader3 = (RecordsPageLoader) target;
                // Unlike case 15, total_count is read again from every page and nothing is
                // filtered out.
                recordsPageLoader3.total = (Integer) jsonapiDocument7.getMeta().get("total_count");
                List list12 = (List) jsonapiDocument7.get();
                FinishedAudiobookRecordsActivity finishedAudiobookRecordsActivity = (FinishedAudiobookRecordsActivity) recordsPageLoader3.activity;
                // The total is copied into the activity and its adapter to use as the finished
                // count.
                finishedAudiobookRecordsActivity.mode = recordsPageLoader3.total;
                ArrayList arrayList8 = finishedAudiobookRecordsActivity.records;
                arrayList8.addAll(list12);
                finishedAudiobookRecordsActivity.finishedAdapter.finishedCount = finishedAudiobookRecordsActivity.mode;
                // Same run counting as for readings, applied to the playback end dates.
                HashMap hashMap3 = new HashMap();
                String year = "";
                int yearCount = 0;
                // Count playbacks per year, keyed by the year part of the end date
                Iterator it9 = arrayList8.iterator();
                while (it9.hasNext()) {
                    BratatroPlayback bratatroPlayback = (BratatroPlayback) it9.next();
                    if (bratatroPlayback.endedAt().split("-")[0].equals(year)) {
                        yearCount++;
                    } else {
                        if (!year.equals("")) {
                            hashMap3.put(year, yearCount);
                        }
                        year = bratatroPlayback.endedAt().split("-")[0];
                        yearCount = 1;
                    }
                }
                hashMap3.put(year, yearCount);
                finishedAudiobookRecordsActivity.pageCache = hashMap3;
                RecordsPageLoader recordsPageLoader4 = finishedAudiobookRecordsActivity.paginator;
                // Pages hold 500 items, so the follow-up request is sent only while loaded pages
                // cover less than the total. Example: total 1200 requests at pages 1 and 2, but
                // not at page 3, since 1500 is not less than 1200.
                if (recordsPageLoader4.page * 500 < recordsPageLoader4.total) {
                    recordsPageLoader4.repository.getMooService().getApi().getFinishedPlaybacksForYear("finished", 1, 0, year, recordsPageLoader4.settings.isPrivateBookshelfLocked() ? "everyone" : null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CaseObserver(17, recordsPageLoader4, year));
                }
                // Incremented after the check above, so the check uses the page count before this
                // page is counted.
                recordsPageLoader3.page++;
                return;
            }
            // Library sync progress: each Integer is passed straight to the dispatcher.
            default: {
                Integer integer = (Integer) obj;
                ((SyncCallback) ((LibrarySyncController) target).dispatcher).onProgress(integer);
                return;
            }
        }
    }

    /**
     * Runs before any other callback. Some kinds keep the disposable so the owner can cancel the
     * stream, and kind 6 shows its progress bar here.
     */
    @Override // io.reactivex.Observer
    public final void onSubscribe(Disposable disposable) {
        switch (kind) {
            case 0:
                Logger2.logEvent();
                return;
            case 1:
                break;
            case 2:
                Logger2.logEvent();
                break;
            // Storing the disposable lets the loader cancel its download stream later; the case
            // then falls into case 3's return.
            case 4:
                Logger2.logDownload();
                ((BookLoader) target).loadDisposable = disposable;
            case 3:
                return;
            // Progress is shown when the report request starts, and onNext or onError hides it;
            // the case falls into case 5's return.
            case 6:
                ((ReportReviewActivity) target).showProgress(true);
            case 5:
                return;
            case 8:
                Logger2.logEvent();
            case 7:
                return;
            // Added to the view model's composite, so disposing that composite cancels this stream
            // as well.
            case 9:
                ((UnlimitedStoreViewModel) target).disposables.add(disposable);
                return;
            case 10:
                Logger2.logEvent();
                return;
            // The binding's pressedStates field holds the CompositeDisposable that tracks this
            // request.
            case 11:
                ((CompositeDisposable) ((TrailRecordBinding) target).pressedStates).add(disposable);
                Logger2.logEvent();
                return;
            // Added to the holder's composite, then falls into case 12's return.
            case 13:
                ((CompositeDisposable) ((ItemHolder) target).disposables).add(disposable);
            case 12:
                return;
            // Kinds with no case here, the default library sync included, ignore the disposable.
            default:
                return;
        }
    }

    private final void noOpB() {
    }

    private final void noOpC() {
    }

    private final void noOpD() {
    }

    private final void noOpError(Throwable th) {
    }

    private final void noOpFailure(Throwable th) {
    }

    private final void noOpG(Disposable disposable) {
    }

    private final void noOpH(Disposable disposable) {
    }

    private final void noOpI(Disposable disposable) {
    }

    private final void noOpJ(Disposable disposable) {
    }

    private final void noOpK(Disposable disposable) {
    }

    private final void noOpL(Disposable disposable) {
    }

    private final void noOpM(Disposable disposable) {
    }

    private final void noOpN(Disposable disposable) {
    }

    private final void noOpO(Disposable disposable) {
    }

    private final void noOpP(Disposable disposable) {
    }
}
