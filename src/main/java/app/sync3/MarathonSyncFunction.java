/*
 * Turns sync API responses into the Rx steps that refresh local data, and kind chooses which step
 * an instance performs. Kinds 0 to 2 check a response for success and a non-null body. Kind 0 then
 * defers the response to a TaskCallable. Kinds 1 and 2 instead fan the response's list out into
 * more instances of this class, collect their network results and pass them with the original list
 * to TableRefreshFunction. Kind 6 writes profile values into preferences, the book data store and
 * the session. All instances share one LibrarySyncController for services and stores.
 */
package app.sync3;


import app.bookshelf.BookshelfResultMapper;

import app.background.TaskCallable;

import app.sync.ResponseMapper;

import app.account.SessionManager;
import app.library2.LibraryService;

import app.binding.LibrarySyncController;

import app.db.BookDataStore;

import app.bookshelf.prefs.UserPreferenceStore;

import logging.Logger2;

import android.content.SharedPreferences;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooservice.data.CourseType;
import com.bratatro.mooservice.model.moobiz.MooBizMe;
import com.bratatro.mooservice.model.v3.BratatroChallenge;
import com.bratatro.mooservice.model.v3.BratatroMarathon;
import com.bratatro.mooservice.model.v3.BratatroMe;
import com.bratatro.mooservice.repository.network.MooService3;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public final class MarathonSyncFunction implements Function {

  /**
   * Selects the branch of apply: 0 to 2 take a Response, 3 and 4 a BratatroMarathon, 5 a
   * BratatroChallenge, 6 a Response of BratatroMe, and any other value a Response whose content is
   * not read.
   */
  public final int kind;
  public final LibrarySyncController syncContext;

  public MarathonSyncFunction(LibrarySyncController syncContext, int kind) {
    this.kind = kind;
    this.syncContext = syncContext;
  }

  /**
   * An exception thrown here inside an Rx operator becomes onError and ends that sync chain.
   */
  @Override public final Object apply(Object o) throws Exception {
    switch (this.kind) {
      case 0:
        Response response0 = (Response) o;
        if (!response0.isSuccessful()) {
          throw new Exception("api failed");
        }

        if (response0.body() == null) {
          throw new Exception("dashboard sync failed");
        }
        // fromCallable defers TaskCallable kind 15 until subscription, then emits its single
        // result.
        return Observable.fromCallable(new TaskCallable(15, this.syncContext, response0));
      case 1:
        Response response1 = (Response) o;
        if (!response1.isSuccessful()) {
          throw new Exception("api failed");
        }

        if (response1.body() == null) {
          throw new Exception("marathon sync failed");
        }
        // Kind 3 casts each element to BratatroMarathon, so the document's primary data must be a
        // list of them.
        List bodyList =
            (List) ((JSONAPIDocument) response1.body()).get();

        if (bodyList == null) {
          throw new Exception("marathon sync failed");
        }
        // concatMapEager subscribes to every per-marathon request at once but emits in list order,
        // so toList yields results aligned with bodyList; an empty list still gives one empty
        // result list and one refresh.
        return Observable.fromIterable(bodyList)
            // fetch marathon participation
            .concatMapEager(
                new MarathonSyncFunction(this.syncContext, 3))
            // fetch marathon books
            .concatMapEager(
                new MarathonSyncFunction(this.syncContext, 4))
            .toList()
            .toObservable()
            .map(
                new TableRefreshFunction(this.syncContext, bodyList, 0));
      case 2:
        Response response2 = (Response) o;
        if (!response2.isSuccessful()) {
          throw new Exception("api failed");
        }

        if (response2.body() == null) {
          throw new Exception("marathon sync failed");
        }
        List bodyList2 =
            (List) ((JSONAPIDocument) response2.body()).get();

        if (bodyList2 == null) {
          throw new Exception("marathon sync failed");
        }
        return Observable.fromIterable(bodyList2)
            // fetch challenge books
            .concatMapEager(
                new MarathonSyncFunction(this.syncContext, 5))
            .toList()
            .toObservable()
            .map(
                new TableRefreshFunction(this.syncContext, bodyList2, 1));
      case 3:
        BratatroMarathon marathon = (BratatroMarathon) o;
        return ((MooService3) this.syncContext.service).getApi().getMarathonParticipation(
            marathon.id())
            .map(new BookshelfResultMapper(marathon, 12));
      case 4:
        // This input is what BookshelfResultMapper kind 12 emits in kind 3, so that mapper must
        // emit a BratatroMarathon or this cast fails.
        BratatroMarathon marathon1 = (BratatroMarathon) o;
        marathon1.id();
        Logger2.debug();
        // Only SET courses fetch a book list; other course types emit an empty list, so each
        // marathon still contributes an item to toList.
        if (marathon1.getCourseType().equals(CourseType.SET)) {
          return ((MooService3) this.syncContext.service).getApi().getMarathonBooks(
              marathon1.id())
              .map(new ResponseMapper(18));
        }
        return Observable.just(new ArrayList());
      case 5:
        BratatroChallenge challenge = (BratatroChallenge) o;
        challenge.id();
        Logger2.debug();

        return ((MooService3) this.syncContext.service).getApi().getChallengeBooks(
            challenge.id())
            .map(new ResponseMapper(17));
      case 6:
        Response<BratatroMe> response = (Response<BratatroMe>) o;
        UserPreferenceStore store = (UserPreferenceStore) this.syncContext.preferenceStore;
        // A failed status and a missing body both report the same api failed error.
        if (!response.isSuccessful() || response.body() == null) {
          throw new Exception("api failed");
        }
        BratatroMe me = response.body();

        // get Activated
        try {
          // Each value is written with its own apply in order; if reading any link of the nested
          // chain throws, the remaining writes are skipped but the sync carries on.
          boolean activated = response.body().meApplication().meDocState()
              .activated();
          ((SharedPreferences) store.value)
              .edit()
              .putBoolean(store.activatedKey, activated)
              .apply();

          float quota = response.body().meApplication().meDocState().quota();
          ((SharedPreferences) store.value)
              .edit()
              .putFloat(store.quotaKey, quota)
              .apply();

          float usage = response.body().meApplication().meDocState().usage();
          ((SharedPreferences) store.value)
              .edit()
              .putFloat(store.usageKey, usage)
              .apply();
        } catch (Exception e) {
        }

        // Any show18x value other than the exact string show sets the hide flag.
        store.setStoreHide18x(!me.show18x().equals("show"));

        ((BookDataStore) this.syncContext.dataStore).users.updateAvatar(me.avatar.medium().href());
        ((SessionManager) this.syncContext.sessionManager).user.avatarUrl =
            me.avatar.medium().href();
        // The response passes through unchanged for later steps.
        return response;
      default:
        Response bizResponse = (Response) o;
        // As at sign-in (BookshelfResultMapper 5): only lending members have a lending profile.
        return ((SessionManager) this.syncContext.sessionManager).user.isMooBizUser
            ? ((LibraryService) this.syncContext.libraryService).fetchMe(0) : new MooBizMe();

    }
  }
}
