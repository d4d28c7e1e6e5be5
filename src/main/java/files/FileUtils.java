package files;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.bratatro.mooreader.Classes.MooBookItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import app.account.SessionManager;
import app.sync.DownloadManager;
import app.account.SessionManager;

/** File helpers: deleting trees, reading files whole, a book's local files, and progress sums. */
public final class FileUtils {
    private FileUtils() {
    }

    /** Deletes the file, or the directory with everything under it; a missing file is no error. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    public static boolean delete(File file) {
        return deleteRecursively(file);
    }

    public static boolean deleteAll(File file) {
        return deleteRecursively(file);
    }

    public static boolean removeFile(File file) {
        return deleteRecursively(file);
    }

    public static byte[] readBytes(File file) throws IOException {
        try (InputStream input = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = input.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        }
    }

    /** The file's text in the charset (UTF-8 when null). */
    public static String readText(File file, Charset charset) throws IOException {
        return new String(readBytes(file), charset == null ? StandardCharsets.UTF_8 : charset);
    }

    public static ColorStateList getColorStateList(Context context, int colorRes) {
        return ContextCompat.getColorStateList(context, colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /** The part done, as a percentage from start over a span: e.g. 20, 80, 1, 2 gives 60. */
    public static int progressPercent(int start, int span, long done, long total) {
        return start + (int) (span * done / total);
    }

    public static int scaleProgress(int start, int span, long done, long total) {
        return progressPercent(start, span, done, total);
    }

    public static <T> T requireNonNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    /** Removes the book's downloaded files. */
    public static void deleteBookFiles(DownloadManager manager, MooBookItem book, Object store) {
        manager.deleteBookFiles(book);
    }

    public static void removeBook(DownloadManager manager, MooBookItem book, Object store) {
        deleteBookFiles(manager, book, store);
    }

    public static void clearBookState(DownloadManager manager, MooBookItem book, Object store) {
        deleteBookFiles(manager, book, store);
    }

    public static void addToShelf(DownloadManager manager, MooBookItem book, Object store) {
        deleteBookFiles(manager, book, store);
    }

    /**
     * The signed-in user's cover folder under the app's files dir (SessionManager.coverDir, e.g.
     * USER/42/Books/Cover). Handwritten notes keep their "<id>.jpg" images here too.
     */
    public static File getCoverDir(Context context) {
        return new File(context.getFilesDir(), SessionManager.coverDir);
    }

    /** Where downloaded scribble images ("<id>.jpg") are written; the note lists read them there. */
    public static File getScribbleDir(Context context) {
        return getCoverDir(context);
    }

    /**
     * An attached picture as the feedback sends it: re-encoded as a JPEG (quality 80), which keeps
     * the Base64 text small. Bytes that are not a picture are sent as they are.
     */
    public static byte[] transformBytes(byte[] data) {
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return data;
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
