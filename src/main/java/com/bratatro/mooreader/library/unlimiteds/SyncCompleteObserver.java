/*
 * Finishes an unlimiteds sync for a fragment. Progress values from the sync stream are only
 * logged, and the real work happens on error or completion. On completion the fragment's
 * favorItems take state and expiry from favorMediaItems and favor counts from unlimitedTypes, and
 * are then written to the userSettings table, replacing stale rows. The collections table is then
 * rebuilt from each item's distinct product types. Preference flags record whether a full sync
 * finished, and then types are refreshed, the wake lock is released and the adapter leaves its
 * syncing state.
 */
package com.bratatro.mooreader.library.unlimiteds;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.bratatro.mooservice.model.MooProductTypeInUnlimited;
import com.bratatro.mooservice.model.MooUnlimitedType;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedCategory;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedType;

import app.data.UserDataDao;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import logging.Logger2;

import helpers.FragmentTransactions;

import app.db.BookDataStore;

import dao.BaseDao;

public final class SyncCompleteObserver implements Observer<Integer> {
    public final UnlimitedsFragment fragment;
    public final UnlimitedsFragment.SyncType syncType;

    public SyncCompleteObserver(UnlimitedsFragment fragment, UnlimitedsFragment.SyncType syncType) {
        this.fragment = fragment;
        this.syncType = syncType;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Integer num) {
        Logger2.verbose();
    }

    @Override
    public void onError(Throwable e) {
        Logger2.debug();
        e.printStackTrace();
        // An empty adapter passes 0 to updateTabVisibility and a non-empty one passes 1, whereas
        // onComplete always passes 1.
        if (fragment.adapter.items.size() == 0) {
            fragment.updateTabVisibility(0);
        } else {
            fragment.updateTabVisibility(1);
        }
        if (fragment.wakeLock != null && fragment.wakeLock.isHeld()) {
            fragment.wakeLock.release();
        }
        fragment.adapter.syncing = false;
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onComplete() {
        // Every pair is compared by id, so each favor item takes state and expiry from a media
        // item with the same id. If several media items share an id, the last one in
        // favorMediaItems wins, and unmatched favor items keep their values.
        for (int i = 0; i < fragment.favorMediaItems.size(); i++) {
            for (int j = 0; j < fragment.favorItems.size(); j++) {
                if (fragment.favorMediaItems.get(i).id.equals(fragment.favorItems.get(j).id)) {
                    fragment.favorItems.get(j).setState(fragment.favorMediaItems.get(i).meta().state());
                    fragment.favorItems.get(j).setExpireAt(fragment.favorMediaItems.get(i).meta().expireAt());
                }
            }
        }

        // Favor counts are copied from unlimitedTypes the same way, and a later matching entry
        // overrides an earlier one.
        for (int i = 0; i < fragment.unlimitedTypes.size(); i++) {
            for (int j = 0; j < fragment.favorItems.size(); j++) {
                if (fragment.unlimitedTypes.get(i).id.equals(fragment.favorItems.get(j).id)) {
                    fragment.favorItems.get(j).setFavorCount(fragment.unlimitedTypes.get(i).favorCount);
                }
            }
        }

        BookDataStore dataRepository = fragment.dataRepository;
        List favorItems = fragment.favorItems;
        UserDataDao unlimitedTypeDao = dataRepository.userSettings;
        // With no favorItems every stored type is deleted.
        if (favorItems.size() != 0) {
            // drop stored types that are no longer returned; ids are bound as arguments
            StringBuilder builder = new StringBuilder("(");
            String[] ids = new String[favorItems.size()];
            // For three items the builder yields (?,?,?), and ids holds the three id strings in
            // the same order, one per placeholder.
            for (int i = 0; i < favorItems.size(); i++) {
                BaseResource resource = (BratatroUnlimitedType) favorItems.get(i);
                builder.append(i == 0 ? "?" : ",?");
                ids[i] = String.valueOf(resource.id());
            }
            String placeholders = builder.append(")").toString();
            unlimitedTypeDao.getWritableDatabase().delete((String) unlimitedTypeDao.tableName, "UNLIMITED_ID NOT IN " + placeholders, ids);
        } else {
            unlimitedTypeDao.getWritableDatabase().delete((String) unlimitedTypeDao.tableName, null, null);
        }
        SQLiteDatabase writableDatabase = dataRepository.dbHelper.getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            Iterator iterator = favorItems.iterator();
            // Each type is written as a delete followed by an insert on its UNLIMITED_ID, so
            // running the sync again replaces a row instead of adding a second one.
            while (iterator.hasNext()) {
                String[] args = new String[1];
                MooUnlimitedType type = MooUnlimitedType.convertFrom((BratatroUnlimitedType) iterator.next());
                SQLiteDatabase database = unlimitedTypeDao.getWritableDatabase();
                String tableName = (String) unlimitedTypeDao.tableName;
                args[0] = type.id;
                database.delete(tableName, "UNLIMITED_ID =? ", args);
                unlimitedTypeDao.insertUnlimitedType(type);
            }
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            // Rethrowing skips setTransactionSuccessful, so endTransaction in the finally block
            // rolls back every change made since beginTransaction.
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }

        BaseDao productTypeDao = fragment.dataRepository.collections;
        // The collections table is emptied first and then rebuilt completely from favorItems, so
        // product types of types no longer returned do not remain.
        productTypeDao.getDatabase().delete((String) productTypeDao.tableName, null, null);
        for (int i = 0; i < fragment.favorItems.size(); i++) {
            String unlimitedId = fragment.favorItems.get(i).id();
            List<BratatroUnlimitedCategory> saleLists = fragment.favorItems.get(i).saleLists();
            ArrayList productTypes = new ArrayList<>();
            // Product types are deduplicated per item with contains, which uses equals. Sale lists
            // with types [A, B, A] give two rows, A and B, for that unlimited id.
            for (int j = 0; j < saleLists.size(); j++) {
                if (!productTypes.contains(saleLists.get(j).forProductType())) {
                    productTypes.add(saleLists.get(j).forProductType());
                }
            }
            for (int j = 0; j < productTypes.size(); j++) {
                MooProductTypeInUnlimited productType = new MooProductTypeInUnlimited(unlimitedId, (String) productTypes.get(j), "");
                BaseDao dao = fragment.dataRepository.collections;
                ContentValues values = new ContentValues();
                values.put("UNLIMITED_ID", productType.id);
                values.put("PRODUCT_TYPE", productType.productType);
                values.put("PRODUCT_TYPE_NAME", productType.productTypeName);
                // insertOrThrow raises SQLException when an insert fails, and nothing here catches
                // it, so the remaining rows and the preference updates below are then skipped.
                dao.getDatabase().insertOrThrow((String) dao.tableName, null, values);
            }
        }

        // Only a FULL sync marks the library initialized, clears need_sync and, when a user id
        // exists, stamps the user's last sync time. Any other sync type sets need_sync to true.
        if(syncType == UnlimitedsFragment.SyncType.FULL){
            FragmentTransactions.putBoolean((SharedPreferences) fragment.settings.value, "unlimiteds_library_initialized", true);
            FragmentTransactions.putBoolean((SharedPreferences) fragment.settings.value, "unlimiteds_library_need_sync", false);
            if(fragment.userId!= null){
                fragment.dataRepository.userStatus.updateLastSyncUnlimited(fragment.userId);
            }
        } else {
            FragmentTransactions.putBoolean((SharedPreferences) fragment.settings.value, "unlimiteds_library_need_sync", true);
        }
        fragment.refreshTypes();
        fragment.updateTabVisibility(1);
        if (fragment.wakeLock != null && fragment.wakeLock.isHeld()) {
            fragment.wakeLock.release();
        }
        fragment.adapter.syncing = false;
        fragment.adapter.notifyDataSetChanged();
    }
}
