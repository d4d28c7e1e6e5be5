/*
 * Writes a user's edited note and colour into one local row, chosen by type: 0 is a highlight, 1 a
 * bookmark, and any other type the table held in contributors, keyed by PIN_ID. Each branch throws
 * when no row has the id, so a caller's stream fails; otherwise it returns the id.
 */
package app.sync;

import android.content.ContentValues;

import java.util.concurrent.Callable;

import dao.BaseDao;
import logging.Logger;
import app.db.BookDataStore;
import helpers.FragmentTransactions;
import app.data.UserDataDao;

public final class LocalUpdateCallable implements Callable {
   public final int type;
   public final AnnotationRepository repository;
   public final String id;
   public final String text;
   public final String color;

   public LocalUpdateCallable(AnnotationRepository repository, String id, String text, String color, int type) {
      this.type = type;
      this.repository = repository;
      this.id = id;
      this.text = text;
      this.color = color;
   }

   @Override
   public final Object call() throws Exception {
      switch(this.type) {
      case 0: {
         UserDataDao highlights = this.repository.database.highlights;
         ContentValues values = new ContentValues();
         values.put("ANNOTATION", this.text);
         values.put("COLOR", this.color);
         // The row is also stamped with the store's current user id.
         values.put("USER_ID", ((BookDataStore)highlights.store).userId);
         String[] args = new String[1];
         String id = this.id;
         args[0] = id;
         if (highlights.writableDatabase().update((String)highlights.tableName, values, "HILITE_ID =? ", args) <= 0) {
            throw new Exception(FragmentTransactions.concat("update local highlight error: ", id));
         }

         // Already synced highlights are marked as modified
         if (highlights.getHighlightById(id).dataState == 0) {
            highlights.updateHighlightMark(2, id);
         }

         return id;
      }
      case 1: {
         BaseDao bookmarks = this.repository.database.bookmarks;
         ContentValues values = new ContentValues();
         values.put("NOTE", this.text);
         // Unlike the highlight branch, DATA_STATE is set to 2 here whatever the row held before.
         values.put("DATA_STATE", Integer.valueOf(2));
         values.put("COLOR", this.color);
         String[] args = new String[1];
         String id = this.id;
         args[0] = id;
         int updated = bookmarks.writableDatabase().update((String)bookmarks.tableName, values, "BOOKMARK_ID =? ", args);
         Logger.logDebug();
         // An update count of 0 means no row had this id; the debug log runs before the check, so
         // it happens in both outcomes.
         if (updated <= 0) {
            throw new Exception(FragmentTransactions.concat("update local bookmark error: ", id));
         }

         return id;
      }
      default: {
         // Pins are matched on PIN_ID and, like bookmarks, are set to state 2 in the same write.
         BaseDao audiobookPins = this.repository.database.contributors;
         ContentValues values = new ContentValues();
         values.put("NOTE", this.text);
         values.put("COLOR", this.color);
         values.put("DATA_STATE", Integer.valueOf(2));
         String[] args = new String[1];
         String id = this.id;
         args[0] = id;
         int updated = audiobookPins.writableDatabase().update((String)audiobookPins.tableName, values, "PIN_ID =? ", args);
         Logger.logDebug();
         if (updated <= 0) {
            throw new Exception(FragmentTransactions.concat("update local bookmark error: ", id));
         }

         return id;
      }
      }
   }
}
