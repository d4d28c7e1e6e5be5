/*
 * Runs the confirming action of one of many dialogs, choosing a branch by the integer given at
 * construction and casting the stored target and payload to the types that branch needs. Most
 * branches either start a network request with RxJava, subscribing on the io scheduler and
 * observing on the Android main thread, or mark local SQLite rows and then refresh the screen that
 * owns them. The result of each request goes to an observer or consumer object built with its own
 * case number, so the follow-up work happens outside this class. Each action number has to be
 * paired with a target and payload of the matching types, or the cast in that branch throws
 * ClassCastException when the dialog is clicked.
 */
package app.bookshelf4;

import annotation.AnnotationPopup;
import annotation.AudiobookPinPopup;
import annotation.PinUpdateCallback;
import app.background.TaskCallable;
import app.upload.BoardSlot;
import app.book.model.BookItemViewModel;
import app.bookshelf.ErrorLogger;
import app.bookshelf2.BookshelfCallback;
import app.bookshelf3.BookshelfViewModel;
import app.bookshelf3.ViewModelEventConsumer;
import app.bookshelf5.StoreDetailFragment;
import app.borrow.DialogActionRunnable;
import app.chart.BarValueFormatterBase;
import resource.Resource;
import dao.BaseDao;
import app.db.BookDataStore;
import app.devices.DeviceDetailFragment;
import app.devices.DeviceDetailViewModel;
import app.devices.DeviceRequestObserver;
import app.highlights.HighlightsByTimeFragment;
import app.library.ApiResultMapper;
import app.library.DispatchRunnable;
import app.library.LibraryTagRepository;
import logging.Logger2;
import app.library2.ServiceRegistry;
import app.observer.CaseObserver;
import app.profile.DeviceExceededFragment;
import app.profile.DeviceExceededViewModel;
import app.profile.UserFragment;
import app.reader.ui.ActivityHolder;
import app.reader.ui.MessageDialog;
import app.reader.ui.ReaderActionObserver;
import app.reader.ui.ReaderCallback;
import app.reader.ui.ResultConsumer;
import app.reader.ui.ScribbleSyncManager;
import app.support.ReaderUtils;
import app.sync.AnnotationRepository;
import app.sync.AudiobookPinConsumer;
import app.sync.LocalQueryCallable;
import highlights.BookActionDialog;
import store.search.results.StoreCollectionAction;

import androidx.fragment.app.FragmentManager;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.EditText;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.library.DevActivity;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.OAuthRouterActivity;
import com.bratatro.mooreader.library.achievement.highlight.BookHighlightsActivity;
import com.bratatro.mooreader.library.bookshelf.online.document.DocumentFragment;
import com.bratatro.mooreader.library.bookshelf.online.document.DocumentPresenter;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.library.user.AccountSettingActivity;
import com.bratatro.mooreader.library.user.appsetting.AppSettingActivity;
import com.bratatro.mooreader.ui.views.webkit.ReaderWebView;
import com.bratatro.mooservice.epub.MooCFI;
import com.bratatro.mooservice.model.MooAudiobookPin;
import com.bratatro.mooservice.model.MooBookmark;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.MooPainting;
import com.bratatro.mooservice.model.MooReading;
import com.bratatro.mooservice.model.MooWriting;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroDevice;
import com.bratatro.mooservice.model.v3.BratatroHighlight;
import com.bratatro.mooservice.repository.network.LoginService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Handles the positive actions of various dialogs; the action selects which one runs.
public final class ActionClickListener2
  implements DialogInterface.OnClickListener {

  /**
   * Selects the switch branch in onClick; any value other than 0 to 21 falls to the default
   * branch, which removes a book through a document fragment's presenter.
   */
  public final int action;

  /**
   * The screen, popup or helper the action works on; its runtime type must be the one the selected
   * branch casts to.
   */
  public final Object target;

  /**
   * Data for the branch, such as an EditText to read, a model object to delete, an id or URL
   * string, an Intent or a list.
   */
  public final Object payload;
  
  /**
   * Stores the three values as given with no type check, so a wrong pairing only shows up as a
   * cast failure at click time.
   */
  public ActionClickListener2(int action, Object target, Object payload) {
    this.action = action;
    this.target = target;
    this.payload = payload;
  }

  /**
   * The which argument is never read, so the same action runs whichever dialog button this
   * listener is attached to.
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    int action = this.action;
    Object target = this.target;
    Object payload = this.payload;
    // Declared before the switch so the try body and both catch blocks of case 4 can reach the
    // same cursor.
    Cursor cursor = null;
    switch (action) {
      // Fallback branch: removes the payload book through the fragment's presenter, passing true,
      // then closes the dialog.
      default: {
        final DocumentFragment documentFragment = (DocumentFragment) target;
        BookItemViewModel bookItemViewModel = (BookItemViewModel) payload;
        DocumentPresenter documentPresenter = (DocumentPresenter) documentFragment.presenter;
        documentPresenter.removeBook(bookItemViewModel, true);
        dialog.dismiss();
        return;
      }
      // Deletes a highlight from the time-ordered highlights screen; CaseObserver 15 receives the
      // presenter and the highlight to handle the server's answer.
      case 21: {
        HighlightsByTimeFragment highlightsFragment = (HighlightsByTimeFragment) target;
        BaseResource bratatroHighlight2 = (BratatroHighlight) payload;
        // Progress is switched on through the presenter's own fragment field, cast back to
        // HighlightsByTimeFragment, rather than through the target.
        base.HighlightPresenter highlightsPresenter = highlightsFragment.presenter;
        ((HighlightsByTimeFragment) highlightsPresenter.fragment).setProgressVisible2(true);
        ((ServiceRegistry) highlightsPresenter.apiClient).getMooService().getApi().deleteHighlight(bratatroHighlight2.id())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CaseObserver(15, highlightsPresenter, bratatroHighlight2));
        // Dismissing right after subscribing does not cancel the request; its result still reaches
        // the observer.
        dialog.dismiss();
        return;
      }
      // Same highlight delete as case 21 but from the per-book highlights screen, which sets its
      // empty view visible before the request and hands the result to CaseObserver 13.
      case 20: {
        BookHighlightsActivity bookHighlightsActivity = (BookHighlightsActivity) target;
        BaseResource bratatroHighlight = (BratatroHighlight) payload;
        highlights.HighlightPresenter bookHighlightPresenter = bookHighlightsActivity.presenter;
        ((BookHighlightsActivity) bookHighlightPresenter.view).setEmptyViewVisible(true);
        ((ServiceRegistry) bookHighlightPresenter.registry).getMooService().getApi().deleteHighlight(bratatroHighlight.id())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CaseObserver(13, bookHighlightPresenter, bratatroHighlight));
        dialog.dismiss();
        return;
      }
      // Renames a device from the text in the payload field, after checking its length.
      case 19: {
        final DeviceDetailFragment deviceDetailFragment = (DeviceDetailFragment) target;
        final EditText editText = (EditText) payload;
        // An empty name and a name over 50 characters each show their own message and send
        // nothing; a 50-character name is accepted and a 51-character one rejected, counted in
        // UTF-16 units of the text.
        if (editText.getText().toString().length() == 0) {
          deviceDetailFragment.showMessage(deviceDetailFragment.getString(2131820830));
        } else if (editText.getText().toString().length() > 50) {
          deviceDetailFragment.showMessage(deviceDetailFragment.getString(2131820831));
        } else {
          DeviceDetailViewModel deviceDetailViewModel = deviceDetailFragment.detailViewModel;
          String primaryKey = deviceDetailFragment.deviceId;
          String string = editText.getText().toString();
          // The detail state goes to loading before the request, using setValue, which is allowed
          // here because click handlers run on the main thread.
          deviceDetailViewModel.detailLiveData.setValue(Resource.loading(null));
          // The patch body carries only the device id and the new name.
          BratatroDevice bratatroDevice = new BratatroDevice();
          bratatroDevice.setId(primaryKey);
          bratatroDevice.setName(string);
          // DeviceRequestObserver gets the view model and the new name, so the name is at hand
          // when the answer arrives; this branch never dismisses the dialog.
          deviceDetailViewModel.repository.getMooService().getApi().patchDevice(primaryKey, bratatroDevice)
              .observeOn(AndroidSchedulers.mainThread())
              .subscribeOn(Schedulers.io())
              .subscribe(new DeviceRequestObserver(deviceDetailViewModel, string, 1));
        }
        return;
      }
      // Opens DevActivity only when the entered text equals the app's version name exactly; equals
      // is case-sensitive and nothing is trimmed, so any other text does nothing.
      case 18: {
        AppSettingActivity appSettingActivity = (AppSettingActivity) target;
        EditText editText2 = (EditText) payload;
        int state = AppSettingActivity.DEFAULT_VALUE;
        appSettingActivity.getClass();
        if (editText2.getText().toString().equals(app.remote.ReaderUtils.getAppVersionName(appSettingActivity))) {
          Context context = appSettingActivity;
          context.startActivity(new Intent(context, DevActivity.class));
        }
        return;
      }
      // Logs in again with the stored account email and the password typed into the payload field,
      // sending grant type "password", the device serial and a fixed scope string.
      case 17: {
        UserFragment userFragment = (UserFragment) target;
        EditText passwordText = (EditText) payload;
        String email = userFragment.userStore.user.email;
        String password = passwordText.getText().toString();
        // Progress is shown before the request; the dialog is dismissed at once, yet it is still
        // handed to CaseObserver 12 with the fragment.
        userFragment.setProgressVisible(true);
        new LoginService(userFragment.getContext()).getApi()
            .login("password", Build.SERIAL, email, password, "reading highlight like comment me library", null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new CaseObserver(12, userFragment, dialog));
        dialog.dismiss();
        return;
      }
      // Starts whatever Intent the payload carries from the user fragment, without dismissing the
      // dialog.
      case 16: {
        ((UserFragment) target).startActivity((Intent) payload);
        return;
      }
      // Deletes a device by id from the too-many-devices screen; the state goes to loading with an
      // empty string, and CaseObserver 11 gets the view model and the id.
      case 15: {
        DeviceExceededFragment deviceExceededFragment = (DeviceExceededFragment) target;
        BaseResource bratatroDevice2 = (BratatroDevice) payload;
        DeviceExceededViewModel deviceExceededViewModel = deviceExceededFragment.viewModel;
        String id = bratatroDevice2.id();
        deviceExceededViewModel.state.setValue(Resource.loading(""));
        deviceExceededViewModel.repository.getMooService().getApi().deleteDevice(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CaseObserver(11, deviceExceededViewModel, id));
        return;
      }
      // Same password login as case 17, but from account settings, taking the email from
      // configStore and handing the result to CaseObserver 10.
      case 14: {
        AccountSettingActivity accountSettingActivity = (AccountSettingActivity) target;
        EditText dongleKey = (EditText) payload;
        String email = accountSettingActivity.configStore.user.email;
        String password = dongleKey.getText().toString();
        accountSettingActivity.showProgress(true);
        LoginService loginService = new LoginService(accountSettingActivity);
        loginService.getApi().login("password", Build.SERIAL, email, password, "reading highlight like comment me library", null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new CaseObserver(10, accountSettingActivity, dialog));
        dialog.dismiss();
        return;
      }
      // IS_ADULT is stored before downloadAndOpen runs; apply() writes to disk later but updates
      // the in-memory preferences at once, so a read during downloadAndOpen already sees true.
      case 13: {
        StoreDetailFragment storeDetailFragment = (StoreDetailFragment) target;
        StoreCollectionAction storeCollectionAction = (StoreCollectionAction) payload;
        ((SharedPreferences) storeDetailFragment.userPreferenceStore.value).edit().putBoolean("IS_ADULT", true).apply();
        storeDetailFragment.downloadAndOpen(storeCollectionAction);
        dialog.dismiss();
        return;
      }
      // Starts a library sync through the activity held by the slot, then dismisses the
      // MessageDialog from the payload rather than the clicked dialog.
      case 12: {
        BoardSlot boardSlot = (BoardSlot) target;
        MessageDialog messageDialog = (MessageDialog) payload;
        final LibraryActivity libraryActivity = (LibraryActivity) boardSlot.activity;
        libraryActivity.startSync();
        messageDialog.dismiss();
        return;
      }
      // Offline, only an error message is shown. Online, an empty status label for the book opens
      // a BookActionDialog whose listener is DialogActionRunnable case 5; a non-empty label is
      // shown to the user instead.
      case 11: {
        final LibraryActivity libraryActivity2 = (LibraryActivity) target;
        final BookItemViewModel bookItemViewModel2 = (BookItemViewModel) payload;
        int i = LibraryActivity.DEFAULT_INDEX;
        if (!libraryActivity2.isNetworkAvailable()) {
          libraryActivity2.showErrorMessage();
        } else {
          String checkBookAvailability = libraryActivity2.tokenManager.repository.getStatusLabel(bookItemViewModel2);
          if (checkBookAvailability.isEmpty()) {
            BookActionDialog bookActionDialog = new BookActionDialog(libraryActivity2, bookItemViewModel2.bookItem, libraryActivity2.bookshelfRepository);
            bookActionDialog.listener = new DialogActionRunnable(libraryActivity2, bookActionDialog, bookItemViewModel2, 5);
            bookActionDialog.show();
          } else {
            libraryActivity2.showMessage(checkBookAvailability);
          }
        }
        return;
      }
      // Deletes a library tag by id; offline, the bookshelf state receives notLoggedIn and no
      // request is made.
      case 10: {
        LibraryActivity libraryActivity3 = (LibraryActivity) target;
        String tagId = (String) payload;
        // This is set before the network check, so it stays set even when the tag is not deleted.
        libraryActivity3.pendingFlag = true;
        BookshelfViewModel bookshelfViewModel = libraryActivity3.bookshelfViewModel;
        if (!bookshelfViewModel.repository.isOnline()) {
          // postValue is used here, which may be called from any thread and delivers the value on
          // the main thread.
          bookshelfViewModel.state.postValue(Resource.notLoggedIn());
        } else {
          LibraryTagRepository libraryTagRepository = bookshelfViewModel.settings;
          // ApiResultMapper 1 maps the delete result on the io thread; consumer 0 runs when the
          // subscription starts, and consumers 1 and 2 take success and error on the main thread.
          libraryTagRepository.client2.getMooService().getApi()
              .deleteTag(tagId).map(new ApiResultMapper(1, libraryTagRepository, tagId))
              .subscribeOn(Schedulers.io())
              .doOnSubscribe(new ViewModelEventConsumer(bookshelfViewModel, 0))
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new ViewModelEventConsumer(bookshelfViewModel, 1), new ViewModelEventConsumer(bookshelfViewModel, 2));
        }
        return;
      }
      // Sets result code 70213 on the target. If the payload is a LibraryActivity, its fragment
      // back stack is cleared and OAuthRouterActivity is started with refreshOnly false; any other
      // activity makes the target finish.
      case 9: {
        LibraryBaseActivity libraryBaseActivity = (LibraryBaseActivity) target;
        Activity libraryBaseActivity2 = (Activity) payload;
        libraryBaseActivity.setResult(70213);
        if (libraryBaseActivity2 instanceof LibraryActivity) {
          LibraryActivity libraryActivity4 = (LibraryActivity) libraryBaseActivity2;
          // A null name with POP_BACK_STACK_INCLUSIVE pops every entry; the count check skips the
          // call when the stack is already empty.
          if (libraryActivity4.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            libraryActivity4.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
          }
          Intent intent = new Intent(libraryActivity4, OAuthRouterActivity.class);
          intent.putExtra("refreshOnly", false);
          libraryActivity4.startActivity(intent);
        } else {
          libraryBaseActivity.finish();
        }
        dialog.dismiss();
        return;
      }
      // Removes a bookmark through the popup's api client; ReaderCallback 3 receives the popup and
      // the bookmark when the call returns.
      case 8: {
        AnnotationPopup annotationPopup = (AnnotationPopup) target;
        final MooBookmark mooBookmark = (MooBookmark) payload;
        String id2 = mooBookmark.id;
        Logger2.logTrace();
        Logger2.logTrace();
        annotationPopup.apiClient.removeBookmark(mooBookmark.id, new ReaderCallback(3, annotationPopup, mooBookmark));
        dialog.dismiss();
        return;
      }
      // Removes a highlight the same way, with ReaderCallback 4 receiving the popup and the
      // highlight.
      case 7: {
        AnnotationPopup annotationPopup2 = (AnnotationPopup) target;
        MooHighlight mooHighlight = (MooHighlight) payload;
        annotationPopup2.apiClient.removeHighlight(mooHighlight.id, new ReaderCallback(4, annotationPopup2, mooHighlight));
        dialog.dismiss();
        return;
      }
      // Deletes a handwritten writing: drops it from the popup list, marks its row, requests the
      // remote delete, then redraws in the way the current reader layout needs.
      case 6: {
        AnnotationPopup annotationPopup3 = (AnnotationPopup) target;
        MooWriting mooWriting = (MooWriting) payload;
        Iterator it = annotationPopup3.writings.iterator();
        // Entries are matched by CFI, not id; breaking right after remove keeps the iterator from
        // advancing over the changed list and limits removal to the first match.
        while (it.hasNext()) {
          MooWriting mooWriting2 = (MooWriting) it.next();
          if (mooWriting2.cfi.equals(mooWriting.cfi)) {
            annotationPopup3.writings.remove(mooWriting2);
            break;
          }
        }
        annotationPopup3.loadWritings();
        ReaderActivity readerActivity = annotationPopup3.contentsHost.activity;
        BookDataStore dataStore = readerActivity.annotationManager;
        ArrayList arrayList = readerActivity.annotationList2;
        BaseDao writingDao = dataStore.tableP;
        String[] writingArgs = {mooWriting.id};
        writingDao.getClass();
        ContentValues writingValues = new ContentValues();
        // DATA_STATE 3 is the value the query further down excludes with DATA_STATE != 3, so the
        // marked writing drops out of the rebuilt list while its row stays in the table.
        writingValues.put("DATA_STATE", Integer.valueOf(3));
        writingDao.writableDatabase().update((String) writingDao.tableName, writingValues, "WRITING_ID =? ", writingArgs);
        Logger2.logDebug();
        ScribbleSyncManager scribbleSyncManager = readerActivity.scribbleSyncManager;
        scribbleSyncManager.getClass();
        Logger2.logDebug();
        // CaseObserver 5 receives the sync manager and the writing to handle the server's answer
        // to the scribble delete.
        scribbleSyncManager.client.getMooService().getApi().deleteScribble(mooWriting.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CaseObserver(5, scribbleSyncManager, mooWriting));
        // In layout 2 the writing's CFI is removed from cfiRedoStack by annotation id and the
        // current page is redrawn; any other layout updates annotationList2 and the web view
        // below.
        if (readerActivity.readerSettings2.readerValue.readerLayout() == 2) {
          String writingId = mooWriting.id;
          Iterator it2 = readerActivity.cfiRedoStack.iterator();
          while (it2.hasNext()) {
            MooCFI mooCFI = (MooCFI) it2.next();
            if (mooCFI.annotationId.equals(writingId)) {
              readerActivity.cfiRedoStack.remove(mooCFI);
              break;
            }
          }
          readerActivity.updatePosition(readerActivity.currentPage2);
        } else {
          // Removes the first id in annotationList2 equal to the writing's id, breaking at once
          // for the same iterator reason as above.
          Iterator it3 = arrayList.iterator();
          while (it3.hasNext()) {
            String listedId = (String) it3.next();
            if (mooWriting.id.equals(listedId)) {
              arrayList.remove(listedId);
              break;
            }
          }
          // Send the remaining writings of the current spine item to the web view.
          BaseDao baseDao3 = readerActivity.annotationManager.tableP;
          final String bookId = readerActivity.bookItem.readingId;
          int spineIndex = readerActivity.currentSpineIndex2;
          baseDao3.getClass();
          final ArrayList arrayList4 = new ArrayList();
          SQLiteDatabase readableDatabase2 = baseDao3.readableDatabase();
          String tableName = (String) baseDao3.tableName;
          // Loads every column for this reading id except rows in state 3, newest first by
          // WRITTEN_AT.
          Cursor query2 = readableDatabase2.query(
              tableName,
              null,
              "READING_ID=? AND DATA_STATE != 3",
              new String[] { bookId },
              null,
              null,
              "WRITTEN_AT DESC");
          final ArrayList arrayList3 = new ArrayList();
          while (query2.moveToNext()) {
            // Rows whose CFI text does not parse to a MooCFI are skipped; the others keep their
            // WRITING_ID as the annotation id.
            MooCFI mooCFI2 = app.remote.ReaderUtils.parseCfi(ReaderUtils.getStringColumn(query2, "CFI"));
            if (mooCFI2 != null) {
              mooCFI2.annotationId = ReaderUtils.getStringColumn(query2, "WRITING_ID");
              arrayList3.add(mooCFI2);
            }
          }
          query2.close();
          // Keeps only CFIs in the current spine item; with spine index 4, only entries whose
          // spineIndex is 4 stay, still newest first.
          Iterator it4 = arrayList3.iterator();
          while (it4.hasNext()) {
            MooCFI mooCfi = (MooCFI) it4.next();
            if (mooCfi.spineIndex == spineIndex) {
              arrayList4.add(mooCfi);
            }
          }
          arrayList4.size();
          Logger2.logTrace();
          ReaderWebView webView2 = readerActivity.webView;
          webView2.getClass();
          // The filtered writings go to the page script moo.updateWritings as a JSON array, and an
          // empty array is still sent when no writing is left in this spine item.
          webView2.callJavascript("moo.updateWritings", ReaderWebView.toJsonArray(arrayList4));
        }
        dialog.dismiss();
        return;
      }
      // Deletes a painting: marks it state 3 through the popup's repository and the reader's
      // annotation manager, reloads the popup list, asks the sync manager for the remote delete,
      // then redraws.
      case 5: {
        AnnotationPopup annotationPopup4 = (AnnotationPopup) target;
        MooPainting mooPainting = (MooPainting) payload;
        String[] strArr = {mooPainting.id};
        String[] strArr2 = {mooPainting.id};
        BaseDao baseDao = annotationPopup4.repository.tableO;
        // One state value feeds both row updates, so the two tables end with the same mark for
        // this painting.
        int intValue = 3;
        baseDao.getClass();
        ContentValues contentValues = new ContentValues();
        contentValues.put("DATA_STATE", Integer.valueOf(intValue));
        baseDao.writableDatabase().update((String) baseDao.tableName, contentValues, "PAINTING_ID =? ", strArr2);
        annotationPopup4.loadPaintings();
        ActivityHolder activityHolder = annotationPopup4.contentsHost;
        ReaderActivity readerActivity2 = activityHolder.activity;
        BaseDao baseDao2 = readerActivity2.annotationManager.tableO;
        baseDao2.getClass();
        ContentValues contentValues2 = new ContentValues();
        contentValues2.put("DATA_STATE", Integer.valueOf(intValue));
        baseDao2.writableDatabase().update((String) baseDao2.tableName, contentValues2, "PAINTING_ID =? ", strArr);
        Logger2.logDebug();
        readerActivity2.scribbleSyncManager.deleteRemote(mooPainting);
        if (readerActivity2.readerSettings2.readerValue.readerLayout() == 2) {
          // Layout 2 reloads the SVG of the painting's own spine item, cast from its locator to
          // int; other layouts post DispatchRunnable 4 onto the web view's message queue.
          readerActivity2.loadPageSvg((int) mooPainting.locators.spineItemIndex);
        } else {
          readerActivity2.webView.post(new DispatchRunnable(activityHolder, 4));
        }
        dialog.dismiss();
        return;
      }
      // Deletes an audiobook pin. Its local DATA_STATE decides the path: 0 runs LocalQueryCallable
      // 0 into AudiobookPinConsumer, 1 or 4 runs LocalQueryCallable 15 into BookshelfCallback, and
      // any other state only dismisses the dialog.
      case 4: {
        AudiobookPinPopup audiobookPinPopup = (AudiobookPinPopup) target;
        MooAudiobookPin mooAudiobookPin = (MooAudiobookPin) payload;
        AnnotationRepository annotationRepository = audiobookPinPopup.pinRepository.spineData;
        String id3 = mooAudiobookPin.id;
        PinUpdateCallback pinUpdateCallback = new PinUpdateCallback(audiobookPinPopup, 1);
        // Starts at 0, so a pin with no row takes the state 0 path; when several rows match, the
        // last one read wins.
        int dataState = 0;
        try {
          cursor = audiobookPinPopup.pinRepository.pageSource.dbHelper.getReadableDatabase().rawQuery("select DATA_STATE from USER_AUDIOBOOK_PINS where PIN_ID = ?", new String[] {String.valueOf(id3)});
          while (cursor.moveToNext()) {
            dataState = cursor.getInt(0);
          }
        } catch (Exception e) {
          Log.getStackTraceString(e);
          Logger2.logDebug();
          FirebaseCrashlytics.getInstance().recordException(e);
          if (cursor == null) {
            if (dataState == 0) {
              annotationRepository.getClass();
              Logger2.logTrace();
              AudiobookPinConsumer localQueryFuture = new AudiobookPinConsumer(annotationRepository, pinUpdateCallback, id3, 0);
              ErrorLogger errorLogger = new ErrorLogger(pinUpdateCallback, 17);
              Observable.fromCallable(new LocalQueryCallable(annotationRepository, id3, 0))
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribeOn(Schedulers.io())
                  .subscribe(localQueryFuture, errorLogger);
            } else if (dataState == 4 || dataState == 1) {
              BookshelfCallback bookshelfCallback = new BookshelfCallback(pinUpdateCallback, 4);
              ErrorLogger errorLogger2 = new ErrorLogger(pinUpdateCallback, 17);
              annotationRepository.getClass();
              Observable.fromCallable(new LocalQueryCallable(annotationRepository, id3, 15))
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribeOn(Schedulers.io())
                  .subscribe(bookshelfCallback, errorLogger2);
            }
            dialog.dismiss();
            return;
          }
        } catch (Throwable th) {
          if (cursor != null) {
            cursor.close();
          }
          throw th;
        }
        // Normal path: the cursor is closed before any background work starts.
        cursor.close();
        // Same choice as in the catch block above: state 0 takes one local query, 4 or 1 the
        // other, with ErrorLogger 17 handling failures in both.
        if (dataState == 0) {
          annotationRepository.getClass();
          Logger2.logTrace();
          AudiobookPinConsumer localQueryFuture2 = new AudiobookPinConsumer(annotationRepository, pinUpdateCallback, id3, 0);
          ErrorLogger errorLogger3 = new ErrorLogger(pinUpdateCallback, 17);
          Observable.fromCallable(new LocalQueryCallable(annotationRepository, id3, 0))
              .observeOn(AndroidSchedulers.mainThread())
              .subscribeOn(Schedulers.io())
              .subscribe(localQueryFuture2, errorLogger3);
        } else if (dataState == 4 || dataState == 1) {
          BookshelfCallback bookshelfCallback2 = new BookshelfCallback(pinUpdateCallback, 4);
          ErrorLogger errorLogger4 = new ErrorLogger(pinUpdateCallback, 17);
          annotationRepository.getClass();
          Observable.fromCallable(new LocalQueryCallable(annotationRepository, id3, 15))
              .observeOn(AndroidSchedulers.mainThread())
              .subscribeOn(Schedulers.io())
              .subscribe(bookshelfCallback2, errorLogger4);
        }
        dialog.dismiss();
        return;
      }
      // Opens the payload URL with ACTION_VIEW; if no installed app can handle it, startActivity
      // throws ActivityNotFoundException.
      case 3: {
        ReaderActivity readerActivity3 = (ReaderActivity) target;
        String url = (String) payload;
        int unsetState = ReaderActivity.UNSET_STATE;
        readerActivity3.getClass();
        readerActivity3.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        dialog.dismiss();
        return;
      }
      // The dialog is dismissed first; TaskCallable 8 then runs on the io thread with the reading,
      // and ResultConsumer 0 and 1, both wrapping ReaderActionObserver 2, take success and error
      // on the main thread.
      case 2: {
        ReaderActivity readerActivity4 = (ReaderActivity) target;
        MooReading mooReading = (MooReading) payload;
        int unsetState = ReaderActivity.UNSET_STATE;
        dialog.dismiss();
        ScribbleSyncManager scribbleSyncManager2 = readerActivity4.scribbleSyncManager;
        ReaderActionObserver readerActionObserver = new ReaderActionObserver(readerActivity4, 2);
        scribbleSyncManager2.getClass();
        Observable.fromCallable(new TaskCallable(8, scribbleSyncManager2, mooReading))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new ResultConsumer(readerActionObserver, 0), new ResultConsumer(readerActionObserver, 1));
        return;
      }
      // Hands the payload list to the reader's deleteAnnotations and leaves the dialog open.
      case 1: {
        ReaderActivity readerActivity5 = (ReaderActivity) target;
        List list = (List) payload;
        int unsetState = ReaderActivity.UNSET_STATE;
        readerActivity5.deleteAnnotations(list);
        return;
      }
      // Passes the entered text as a string to the formatter's onTextEntered; the dialog is not
      // dismissed here.
      case 0: {
        BarValueFormatterBase formatter = (BarValueFormatterBase) target;
        EditText inputText = (EditText) payload;
        formatter.getClass();
        formatter.onTextEntered(inputText.getText().toString());
        return;
      }
    }
  }
}
