/*
 * Replaces stored marathon or challenge data in bulk as the mapping step of an RxJava chain: kind
 * 0 handles marathons and any other kind handles challenges. The top-level records come from the
 * constructor list, and the item lists for each record arrive as the applied value, matched by
 * index. Each call clears both related tables, then inserts the records and their items inside one
 * transaction. It returns a fixed value, 95 for marathons and 96 for challenges.
 */
package app.sync3;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.bratatro.mooservice.model.v3.BratatroChallenge;
import com.bratatro.mooservice.model.v3.BratatroMarathon;

import app.binding.LibrarySyncController;
import app.data.UserDataDao;
import app.db.BookDataStore;
import logging.Logger2;

import io.reactivex.functions.Function;

import java.util.List;
import java.util.Objects;

public final class TableRefreshFunction implements Function {
    public final int kind;
    public final LibrarySyncController context;
    /**
     * Holds the top-level records; index i here pairs with index i of the list passed to apply.
     */
    public final List items;

    public TableRefreshFunction(LibrarySyncController syncController, List list, int kind) {
        this.kind = kind;
        this.context = syncController;
        this.items = list;
    }

    @Override
    public final Object apply(Object object) {
        switch (this.kind) {
            case 0:
                List marathons = this.items;
                List challengesMap = (List) object;
                Objects.toString(challengesMap);
                Logger2.a();
                BookDataStore store = (BookDataStore) this.context.dataStore;
                SQLiteDatabase db = store.dbHelper.getWritableDatabase();
                UserDataDao marathonDao = store.marathonTable;
                marathonDao.getClass();
                try {
                    // The clears run before beginTransaction, so a later failed insert does not
                    // undo them. A SQLiteException here is caught, and the method still goes on to
                    // insert.
                    marathonDao.database().delete((String) marathonDao.tableName, null, null);
                } catch (SQLiteException e) {
                    Logger2.d();
                }
                UserDataDao marathonItemDao = store.marathonItemTable;
                marathonItemDao.getClass();
                try {
                    // Unlike the first clear, a failure here is swallowed with no further action.
                    marathonItemDao.database().delete((String) marathonItemDao.tableName, null, null);
                } catch (SQLiteException exception) {
                }
                try {
                    db.beginTransaction();
                    marathonDao.insertChallengesOrMarathons(marathons);
                    // Example: marathons [A, B] with item lists [[a1, a2], [b1]] stores a1 and a2
                    // under A and b1 under B. A shorter item list throws
                    // IndexOutOfBoundsException, which skips setTransactionSuccessful, so
                    // endTransaction rolls back every insert of this call.
                    for (int i = 0; i < marathons.size(); i++) {
                        marathonItemDao.insertMarathonItems((BratatroMarathon) marathons.get(i), (List) challengesMap.get(i));
                    }
                    db.setTransactionSuccessful();
                    return 95;
                } catch (SQLException e2) {
                    e2.printStackTrace();
                    throw e2;
                } finally {
                    db.endTransaction();
                }
            default:
                List challenges = this.items;
                List challengeItemsLists = (List) object;
                BookDataStore dataStore = (BookDataStore) this.context.dataStore;
                dataStore.getClass();
                Logger2.b();
                SQLiteDatabase db_ = dataStore.dbHelper.getWritableDatabase();
                UserDataDao dao = dataStore.challengeTable;
                dao.getClass();
                try {
                    dao.database().delete((String) dao.tableName, null, null);
                } catch (SQLiteException e) {
                    Logger2.d();
                }

                UserDataDao dao2 = dataStore.challengeItemTable;
                dao2.getClass();
                try {
                    dao2.database().delete((String) dao2.tableName, null, null);
                } catch (SQLiteException ignored) {
                }
                try {
                    db_.beginTransaction();
                    dao.insertChallengesOrMarathons(challenges);
                    // Uses the same index pairing as the marathon branch, with
                    // insertChallengeItems for each challenge's list.
                    for (int idx = 0; idx < challenges.size(); idx++) {
                        dao2.insertChallengeItems((BratatroChallenge) challenges.get(idx), (List) challengeItemsLists.get(idx));
                    }
                    db_.setTransactionSuccessful();
                    return 96;
                } catch (SQLException ex) {
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    db_.endTransaction();
                }
        }
    }
}
