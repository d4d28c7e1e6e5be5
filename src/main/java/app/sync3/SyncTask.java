/*
 * Runs one library sync step per subscription, chosen by taskType, and reports it through an
 * RxJava emitter as integer progress values followed by completion or an error. Every step reads
 * and writes through the shared controller: its service for blocking Retrofit calls, its data
 * store for SQLite tables, and string fields that carry work from one step to the next. The
 * relationship fetch in the default branch stores joined ids in emptyInfoText for step 3. Step 6
 * stores joined ids in totalCountText for step 7. Steps 2, 4 and 5 page through the server in
 * blocks of 400 until total_count is reached.
 */
package app.sync3;

import app.account.SessionManager;
import app.support.ReaderUtils;
import dao.BaseDao;
import app.db.BookDataStore;
import app.data.ReadingDataStore;
import app.binding.LibrarySyncController;
import logging.Logger2;
import app.reader.BookFileManager;
import helpers.FragmentTransactions;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooservice.data.Layout;
import com.bratatro.mooservice.model.MooDocument;
import com.bratatro.mooservice.model.MooPlayback;
import com.bratatro.mooservice.model.MooReading;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroDoc;
import com.bratatro.mooservice.model.v3.BratatroLibraryItem;
import com.bratatro.mooservice.model.v3.BratatroMe;
import com.bratatro.mooservice.model.v3.BratatroSubscription;
import com.bratatro.mooservice.model.v3.json.BratatroRendition;
import com.bratatro.mooservice.repository.network.MooService3;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * Each instance runs exactly one step, so a full sync means subscribing a new instance per step in
 * the order the shared controller fields need.
 */
public final class SyncTask implements ObservableOnSubscribe<Integer> {
  /**
   * Selects the step: 0 to 7 run their own case, and any other value runs the default branch.
   */
  public final int taskType;
  /**
   * Shared across steps; the string fields written by one task are read and cleared by another, so
   * tasks on the same controller depend on their order.
   */
  public final LibrarySyncController syncState;

  public SyncTask(LibrarySyncController controller, int type) {
    taskType = type;
    syncState = controller;
  }

  /**
   * All network calls use Retrofit's synchronous execute(), so this blocks the thread the
   * Observable is subscribed on until the step finishes.
   */
  @SuppressWarnings("ConstantConditions")
  @Override
  public final void subscribe(ObservableEmitter emitter) {
    switch (taskType) {
      case 0: {
        // Refresh the family flag and the current user.
        LibrarySyncController controller = syncState;
        // A disposed subscriber makes the step return before any request, emitting nothing, not
        // even onComplete.
        if (emitter.isDisposed()) {
          Logger2.info();
          return;
        }
        try {
          // body() is null for a non-success HTTP response, so get() then throws and the catch
          // below reports it through onError.
          BratatroMe me = (BratatroMe) ((JSONAPIDocument) ((MooService3) controller.service)
            .getApi()
            .getMe_()
            .execute()
            .body())
            .get();
          BaseDao users = ((BookDataStore) controller.dataStore).users;
          // The user counts as in a family only when the me resource carries a non-null family.
          boolean inFamily = me.family() != null;
          ContentValues values = new ContentValues();
          values.put("IN_FAMILY", Boolean.valueOf(inFamily));
          // The null where clause writes IN_FAMILY to every row of the users table.
          users.writableDatabase().update((String) users.tableName, values, null, null);
          SessionManager session = (SessionManager) controller.sessionManager;
          // The user is re-read after the update so the session holds the new IN_FAMILY value;
          // swapping these two steps would leave the session with the old flag.
          session.setUser(session.dataStore.users.getUser());
          // Zero is the progress value for this step; onComplete follows only on success because
          // the catch returns first.
          emitter.onNext(0);
        } catch (Exception exception) {
          exception.printStackTrace();
          emitter.onError(exception);
          return;
        }
        emitter.onComplete();
        return;
      }

      case 1: {
        // Handle archived readings and playbacks of the current user.
        String[] userArgs = new String[1];
        LibrarySyncController controller = syncState;
        BookDataStore store = (BookDataStore) controller.dataStore;
        BaseDao readingDao = store.bookStore;
        Logger2.debug();
        String[] columns = {"READING_ID", "BOOK_ID", "ARCHIVE"};
        // The store's userId fills the single placeholder, so only rows of the current user are
        // read.
        userArgs[0] = ((BookDataStore) readingDao.store).userId;
        List<MooReading> readings = new ArrayList<>();
        // The cursor is closed by try-with-resources; a read error is only logged, and any rows
        // already collected are still processed below.
        try (Cursor cursor = readingDao.readableDatabase()
          .query((String) readingDao.tableName, columns, "USER_ID =?", userArgs, null, null, null)) {
          while (cursor.moveToNext()) {
            MooReading reading = new MooReading(ReaderUtils.getStringColumn(cursor, "READING_ID"));
            ((BaseResource) reading.book).id = ReaderUtils.getStringColumn(cursor, "BOOK_ID");
            // Any ARCHIVE value other than 1, including 0, counts as not archived.
            reading.archive = ReaderUtils.getIntColumn(cursor, "ARCHIVE") == 1;
            readings.add(reading);
          }
        } catch (Exception exception) {
          Logger2.error();
        }
        for (MooReading reading : readings) {
          if (reading.archive) {
            // Only rows whose ARCHIVE column equals 1 are passed to notifyItem, which removes their files. Readings and
            // playbacks are handled the same way.
            controller.notifyItem(((BaseResource) reading.book).id);
          }
        }
        String[] playbackArgs = new String[1];
        BaseDao playbackDao = store.mediaPlaybacks;
        Logger2.debug();
        String[] playbackColumns = {"READING_ID", "BOOK_ID", "ARCHIVE"};
        playbackArgs[0] = ((BookDataStore) playbackDao.store).userId;
        List<MooPlayback> playbacks = new ArrayList<>();
        try (Cursor cursor = playbackDao.readableDatabase()
          .query((String) playbackDao.tableName, playbackColumns, "USER_ID =?", playbackArgs, null, null, null)) {
          while (cursor.moveToNext()) {
            MooPlayback playback = new MooPlayback(ReaderUtils.getStringColumn(cursor, "READING_ID"));
            ((BaseResource) playback.book).id = ReaderUtils.getStringColumn(cursor, "BOOK_ID");
            playback.archive = ReaderUtils.getIntColumn(cursor, "ARCHIVE") == 1;
            playbacks.add(playback);
          }
        } catch (Exception exception) {
          Logger2.error();
        }
        for (MooPlayback playback : playbacks) {
          if (playback.archive) {
            controller.notifyItem(((BaseResource) playback.book).id);
          }
        }
        // This step never calls onError: query failures are logged and it always emits 80 and
        // completes.
        emitter.onNext(80);
        emitter.onComplete();
        return;
      }

      case 2: {
        LibrarySyncController controller = syncState;
        BookDataStore store = (BookDataStore) controller.dataStore;
        List<BratatroDoc> items;
        List<MooDocument> documents = new ArrayList<>();
        // Starting at Integer.MAX_VALUE forces the first request; the first response replaces it
        // with the real total_count.
        int totalCount = Integer.MAX_VALUE;

        HashMap<String, Object> params;
        Response<JSONAPIDocument<List<BratatroDoc>>> response;
        // With total_count 900 and no page offset in the meta, requests go out at offsets 0, 400
        // and 800; the next value, 1200, ends the loop.
        for (int offset = 0; offset < totalCount; offset += 400) {
          if (emitter.isDisposed()) {
            Logger2.info();
            return;
          }
          try {
            params = new HashMap<>();
            params.put("page[offset]", offset);
            params.put("page[count]", 400);
            // The 403 check must come before reading the body, because a forbidden response ends
            // the step with a plain "403" error instead of a parsing failure.
            response = ((MooService3) controller.service).getApi(true, false).getDocuments_(params).execute();
            response.code();
            Logger2.info();
            if (response.code() == 403) {
              emitter.onError(new Throwable("403"));
              return;
            }

            JSONAPIDocument<List<BratatroDoc>> document = response.body();
            // total_count is cast to Integer; a missing or differently typed value throws and goes
            // to onError.
            totalCount = (Integer) document.getMeta().get("total_count");
            items = document.get();
            if (items == null) {
              throw new Exception("同步文件資料錯誤");
            }

            items.size();
            Logger2.debug();
            for (BratatroDoc item : items) {
              String[] bookArgs = new String[2];
              String bookId = MooDocument.createDocumentId(item.id());
              BaseDao downloadDao = store.downloads;
              SQLiteDatabase database = downloadDao.readableDatabase();
              String table = (String) downloadDao.tableName;
              bookArgs[0] = ((BookDataStore) downloadDao.store).userId;
              bookArgs[1] = bookId;
              // A matching row in the downloads table means the user already has this document
              // locally.
              if (DatabaseUtils.queryNumEntries(database, table, "USER_ID =? AND BOOK_ID=?", bookArgs) > 0L) {
                // For a downloaded document the bookmarks and the stored reading row are deleted
                // first and then written again from the server copy, so the insert does not stack
                // on old data.
                BratatroDoc userBookItem = item;
                MooDocument userBook = MooDocument.convertFrom(userBookItem);
                store.downloads.deleteUserBookBookmarks(bookId);
                store.downloads.insertBookInfo(userBook);
                store.bookStore.deleteBookOfUser(bookId);
                store.bookStore.insertReadingState(userBookItem.reading(), bookId, bookId);
              } else {
                // A document without a local row only gets its book info and reading state
                // inserted.
                BratatroDoc notDownloadItem = item;
                MooDocument notDownload = MooDocument.convertFrom(notDownloadItem);
                store.downloads.insertBookInfo(notDownload);
                store.bookStore.insertReadingState(notDownloadItem.reading(), bookId, bookId);
              }

              // documents collects every document from every page; it drives the cloud
              // availability updates after the loop.
              documents.add(MooDocument.convertFrom(item));
            }

            // Continue from the offset reported by the server, if any.
            try {
              // When the meta carries page.offset, the loop continues from that value plus 400;
              // without it the NullPointerException is ignored and the local offset is kept.
              offset = (int) ((HashMap<String, Object>) document.getMeta().get("page")).get("offset");
            } catch (NullPointerException exception) {
            }
          } catch (Exception exception) {
            emitter.onError(exception);
            return;
          }
        }

        // Only the synced documents are available in the cloud.
        String[] userArgs = new String[1];
        // Availability is set in two passes: first every row of the user is marked unavailable,
        // then only the synced ids are marked available, so rows absent from the server end up
        // false.
        ReadingDataStore downloads = store.downloads;
        ContentValues unavailableValues = new ContentValues();
        unavailableValues.put("IS_CLOUD_AVAILABLE", Boolean.FALSE);
        BookDataStore owner = (BookDataStore) downloads.store;
        userArgs[0] = owner.userId;
        SQLiteDatabase database = downloads.writableDatabase();
        String table = (String) downloads.tableName;
        database.update(table, unavailableValues, "USER_ID = ? ", userArgs);
        ContentValues availableValues = new ContentValues();
        availableValues.put("IS_CLOUD_AVAILABLE", Boolean.TRUE);
        // quoteBookIds turns the synced documents into the id list placed inside the IN clause.
        String documentIds = ReadingDataStore.quoteBookIds((ArrayList) documents);
        String availableSelection = FragmentTransactions.concat("USER_ID = ? AND BOOK_ID IN (", documentIds, ")");
        SQLiteDatabase writable = downloads.writableDatabase();
        List<MooDocument> unavailable = null;
        // userArgs fills the one USER_ID placeholder in both this update and the query below.
        writable.update(table, availableValues, availableSelection, userArgs);
        // This selection matches rows of the current user whose BOOK_ID is not among the synced
        // documents.
        String missingSelection = FragmentTransactions.concat("USER_ID = ? AND BOOK_ID NOT IN (", ReadingDataStore.quoteBookIds((ArrayList) documents), ")");
        // A null column array returns every column, so all fields read below are present.
        Cursor cursor = downloads.readableDatabase()
          .query((String) downloads.tableName, null, missingSelection, userArgs, null, null, null);
        if (cursor != null) {
          unavailable = new ArrayList<>(cursor.getCount());
          while (cursor.moveToNext()) {
            MooDocument document = new MooDocument();
            document.id = ReaderUtils.getStringColumn(cursor, "BOOK_ID");
            document.author = ReaderUtils.getStringColumn(cursor, "BOOK_AUTHOR");
            document.title = ReaderUtils.getStringColumn(cursor, "BOOK_TITLE");
            document.publisher = ReaderUtils.getStringColumn(cursor, "BOOK_PUBLISHER");
            BratatroRendition rendition = new BratatroRendition();
            // IS_FIXED_LAYOUT equal to 1 gives a fixed layout; any other value gives reflowable.
            rendition.setLayout(ReaderUtils.getIntColumn(cursor, "IS_FIXED_LAYOUT") == 1 ? Layout.Fixed
              : Layout.Reflowable);
            document.rendition = rendition;
            document.coverUrl = ReaderUtils.getStringColumn(cursor, "COVER_URL");
            document.permalink = ReaderUtils.getStringColumn(cursor, "PERMA_LINK_ID");
            document.permalinkUrl = ReaderUtils.getStringColumn(cursor, "PERMA_LINK_URL");
            document.fileSize = ReaderUtils.getLongColumn(cursor, "FILE_SIZE");
            document.adultOnly = ReaderUtils.getIntColumn(cursor, "IS_18X") == 1;
            unavailable.add(document);
          }
          cursor.close();
        }
        for (MooDocument document : unavailable) {
          // A result of 0 from findBookLocation removes the entry through deleteReadingData. Any
          // other result keeps the row and only clears its cloud flag.
          if (((BookFileManager) controller.fileManager).findBookLocation(SessionManager.bookPath(document.id)) == 0) {
            store.deleteReadingData(document.id);
          } else {
            downloads.clearCloudAvailable(document.id);
          }
        }

        // Sixty is this step's progress value, emitted only after the local cleanup finishes.
        emitter.onNext(60);
        emitter.onComplete();
        return;
      }

      case 3:
        // emptyInfoText holds the joined media ids written by the default branch; an empty string
        // means there is nothing to fetch.
        if (((String) syncState.emptyInfoText).equals("")) {
          Logger2.info();
        } else {
          LibrarySyncController controller = syncState;
          if (emitter.isDisposed()) {
            Logger2.info();
            return;
          }
          try {
            // The joined ids go to the server as one request, and the returned media items are
            // saved in one call.
            List mediaItems = (List) ((JSONAPIDocument) ((MooService3) controller.service)
              .getApi()
              .getMediaItemById_((String) controller.emptyInfoText)
              .execute()
              .body())
              .get();
            if (mediaItems == null) {
              Logger2.info();
              throw new Exception("同步書櫃資料錯誤");
            }
            ((BookDataStore) controller.dataStore).saveMediaItems(mediaItems);
          } catch (Exception exception) {
            exception.printStackTrace();
            emitter.onError(exception);
            return;
          }
          // Clearing only after a successful save keeps the ids for a retry when the request or
          // save fails.
          controller.emptyInfoText = "";
        }
        // Seventy is emitted both when the fetch is skipped and after a successful save.
        emitter.onNext(70);
        emitter.onComplete();
        return;

      case 4: {
        LibrarySyncController controller = syncState;
        BookDataStore store = (BookDataStore) controller.dataStore;
        BaseDao installments = store.installments;
        // Both installment tables are emptied before the first page, so the stored rows mirror the
        // server; a failure midway leaves only the pages saved so far.
        installments.writableDatabase().delete((String) installments.tableName, null, null);
        BaseDao installmentItems = store.installmentItems;
        installmentItems.writableDatabase().delete((String) installmentItems.tableName, null, null);
        int totalCount = Integer.MAX_VALUE;
        // synced is a running total, so with 950 installments the emitted values are 400, 800 and
        // 950.
        int synced = 0;
        for (int offset = 0; offset < totalCount; offset += 400) {
          if (emitter.isDisposed()) {
            Logger2.info();
            return;
          }
          try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("page[offset]", offset);
            params.put("page[count]", 400);
            JSONAPIDocument document = (JSONAPIDocument) ((MooService3) controller.service)
              .getApi()
              .getInstallments_(params)
              .execute()
              .body();
            totalCount = (Integer) document.getMeta().get("total_count");
            List installmentList = (List) document.get();
            if (installmentList == null) {
              throw new Exception("同步系列資料錯誤");
            }

            installmentList.size();
            Logger2.debug();
            // Each page is saved as soon as it arrives rather than after the loop.
            store.saveInstallments(installmentList);
            synced += installmentList.size();
            emitter.onNext(synced);
            try {
              // As in step 2, a page.offset in the meta replaces the loop offset before the 400
              // increment.
              offset = (int) ((HashMap) document.getMeta().get("page")).get("offset");
            } catch (NullPointerException exception) {
            }
          } catch (Exception exception) {
            emitter.onError(exception);
            return;
          }
        }
        emitter.onComplete();
        return;
      }

      case 5: {
        // Tags from all pages are kept in memory and saved once after the loop, so a failure on
        // any page saves no tags.
        List tags = new ArrayList<>();
        int totalCount = Integer.MAX_VALUE;
        int offset = 0;
        int synced = 0;
        while (offset < totalCount) {
          LibrarySyncController controller = syncState;
          if (emitter.isDisposed()) {
            Logger2.info();
            return;
          }
          try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("page[offset]", offset);
            params.put("page[count]", 400);
            JSONAPIDocument tagObject = (JSONAPIDocument) ((MooService3) controller.service)
              .getApi()
              .getTags(params)
              .execute()
              .body();
            // The first response replaces the Integer.MAX_VALUE start value with the real total.
            totalCount = (Integer) tagObject.getMeta().get("total_count");
            List customBindings = (List) tagObject.get();
            if (customBindings == null) {
              throw new Exception("同步標籤資料錯誤");
            } else {
              tags.addAll(customBindings);
              tags.size();
              Logger2.debug();
              synced += customBindings.size();
              emitter.onNext(synced);
            }
            try {
              offset = (int) ((HashMap) tagObject.getMeta().get("page")).get("offset");
            } catch (NullPointerException exception) {
            }
          } catch (Exception exception) {
            emitter.onError(exception);
            return;
          }
          // The increment follows the server-supplied offset, if any, so the next request starts
          // 400 past it.
          offset += 400;
        }
        ((BookDataStore) syncState.dataStore).saveTags(tags);
        emitter.onComplete();
        return;
      }

      case 6: {
        LibrarySyncController controller = syncState;
        if (emitter.isDisposed()) {
          Logger2.info();
          return;
        }
        try {
          JSONAPIDocument bindings = (JSONAPIDocument) ((MooService3) controller.service)
            .getApi()
            .getLibraryItemRelationship_()
            .execute()
            .body();
          // The ETag from the meta overwrites countView on every run.
          controller.countView = (String) bindings.getMeta().get("ETag");
          // headerBinding is set only while null, so the first last_modified value seen is kept
          // across later runs.
          if (controller.headerBinding == null) {
            controller.headerBinding = (String) bindings.getMeta().get("last_modified");
          }

          List subscriptionInfos = (List) bindings.get();
          if (subscriptionInfos == null) {
            throw new Exception("同步書櫃資料錯誤");
          }
          // The ids returned by syncBooks are joined into totalCountText, which is the input for
          // step 7.
          controller.totalCountText = LibrarySyncController.append(controller.syncBooks(subscriptionInfos));
        } catch (Exception e) {
          e.printStackTrace();
          emitter.onError(e);
          return;
        }
        // Ninety is emitted only after the ids have been stored for step 7.
        emitter.onNext(90);
        emitter.onComplete();
        return;
      }

      case 7:
        // totalCountText holds the joined ids produced by step 6. An empty string skips the fetch.
        if (((String) syncState.totalCountText).equals("")) {
          Logger2.info();
        } else {
          List items;
          LibrarySyncController controller = syncState;
          if (emitter.isDisposed()) {
            Logger2.info();
            return;
          }
          try {
            items = (List) ((JSONAPIDocument) ((MooService3) controller.service)
              .getApi()
              .getLibraryItemById_((String) controller.totalCountText)
              .execute()
              .body())
              .get();
            if (items == null) {
              Logger2.info();
              throw new Exception("同步書櫃資料錯誤");
            }
            for (BratatroLibraryItem item : (List<BratatroLibraryItem>) items) {
              // recyclerView is used as a map from library item id to subscription; items without
              // an entry are saved unchanged.
              BratatroSubscription sub = (BratatroSubscription) ((HashMap) controller.recyclerView).get(item.id());
              if (sub != null) {
                // A new subscription holding only the id and name of the mapped one is attached to
                // the item's book before the save.
                item.readging().book().setSubscription(new BratatroSubscription(sub.id()));
                item.readging().book().subscription().setName(sub.name());
              }
            }
            ((BookDataStore) controller.dataStore).saveLibraryItems(items);
          } catch (Exception exception) {
            emitter.onError(exception);
            return;
          }
          // As in step 3, totalCountText is cleared only after a successful save, so a failure keeps
          // the ids for the next run.
          controller.totalCountText = "";
        }
        // Seventy is emitted both when step 7 is skipped and after a successful save.
        emitter.onNext(70);
        emitter.onComplete();
        return;

      // Mirrors step 6 for media items: the ids returned by syncAudiobooks are joined into
      // emptyInfoText, which step 3 later fetches and clears.
      default: {
        LibrarySyncController controller = syncState;
        if (emitter.isDisposed()) {
          Logger2.info();
          return;
        }
        try {
          JSONAPIDocument bindings = (JSONAPIDocument) ((MooService3) controller.service)
            .getApi()
            .getMediaItemRelationship_()
            .execute()
            .body();
          // This branch writes the same countView and headerBinding fields as step 6, so whichever
          // of the two runs last sets countView.
          controller.countView = (String) bindings.getMeta().get("ETag");
          if (controller.headerBinding == null) {
            controller.headerBinding = (String) bindings.getMeta().get("last_modified");
          }

          List subscriptionPlaybacks = (List) bindings.get();
          if (subscriptionPlaybacks == null) {
            throw new Exception("同步書櫃資料錯誤");
          }
          // An error before this line leaves emptyInfoText unchanged, so step 3 then works from
          // whatever value it already held.
          controller.emptyInfoText = LibrarySyncController.append(controller.syncAudiobooks(subscriptionPlaybacks));
        } catch (Exception e) {
          e.printStackTrace();
          emitter.onError(e);
          return;
        }

        // Ninety is emitted only after emptyInfoText has been set.
        emitter.onNext(90);
        emitter.onComplete();
        return;
      }
    }
  }

}
