/*
 * Resolves, lists and deletes book files in two storage roots. Location 2 uses the app's second
 * external files directory when the device reports two non-null ones; any other location, or fewer
 * directories, uses storage.storageDir. getBookFile makes that choice, deleteBook, deleteBookFile
 * and findBookLocation build on it, and listBookFiles repeats it for a user's Books folder.
 */
package app.reader;

import android.content.Context;

import app.book.StoragePaths;
import files.FileUtils;
import logging.Logger2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

public final class BookFileManager
    {
    public StoragePaths storage;
    public Context context;

    /**
     * Each path is deleted from both locations 1 and 2; an IOException for one is logged and the
     * remaining deletions still run.
     */
    public final void deleteBook(String... pathes){
        int[] storageLocations = new int[]{1, 2};
        int i = pathes.length;
        int location;

        for(location = 0; location < i; ++location) {
            String path = pathes[location];
            int[] locations = storageLocations;
            int length = storageLocations.length;

            for(int paths = 0; paths < length; ++paths) {
                int path_location = locations[paths];

                try {
                    this.deleteBookFile(path_location, path);
                } catch (IOException e) {
                    e.getMessage();
                    Logger2.log();
                }
            }
        }

    }

    /**
     * Returns entry names under USER/<userId>/Books, or an empty set when that folder cannot be
     * listed.
     */
    public final HashSet listBookFiles(int location, String userId) {
        File book;
        File[] paths = this.context.getExternalFilesDirs((String)null);
        HashSet picked = new HashSet();
        if(location == 2 && paths.length > 1 && paths[0] != null && paths[1] != null) {
            book = new File(paths[1], "USER/" + userId + "/Books");
        } else {
            book = new File(this.storage.storageDir, "USER/" + userId + "/Books");
        }

        if(book.list() != null) {
            book.list().toString();
            Logger2.log();
            picked.addAll(Arrays.asList(book.list()));
        }

        return picked;
    }

    /**
     * Location 1 is checked first, so a book in both reports 1, and 0 means neither; with one
     * external directory both locations resolve to storageDir.
     */
    public final int findBookLocation(String book) {
        int i;
        if(this.getBookFile(1, book).exists()) {
            i = 1;
        } else if(this.getBookFile(2, book).exists()) {
            i = 2;
        } else {
            i = 0;
        }

        return i;
    }

    public final File getBookFile(int location, String book) {
        StoragePaths sdcard_location = this.storage;
        File[] download_location = this.context.getExternalFilesDirs((String)null);
        File root;

        if(download_location.length > 1 && download_location[0] != null && download_location[1] != null) {
            if(location == 2) {
                download_location[1].exists();
                Logger2.log();
                // The second external directory is created when missing; an exception goes to
                // Crashlytics and the path is still returned.
                if(!download_location[1].exists()) {
                    try {
                        download_location[1].mkdirs();
                        Logger2.log();
                    } catch (Exception err) {
                        FirebaseCrashlytics.getInstance().recordException(new Exception("download path error: " + err.getMessage()));
                    }
                }
                root = download_location[1];
            }else{
                root = sdcard_location.storageDir;
            }
        }else{
            root = sdcard_location.storageDir;
        }

        return new File(root, book);
    }

    public final void deleteBookFile(int location, String book) throws IOException {
        File bookFile = this.getBookFile(location, book);
        String msg = bookFile.getAbsolutePath();
        Logger2.log();
        // Files are deleted directly and directories recursively; a missing path does nothing.
        if(bookFile.exists()) {
            if(bookFile.isFile()) {
                bookFile.delete();
            } else {
                FileUtils.deleteRecursively(bookFile);
            }

        }
    }
}
