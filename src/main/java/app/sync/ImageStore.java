package app.sync;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screen and device facts for laying out and storing images: grid column counts, pixel sizes,
 * the orientation, the network state, and saving a bitmap to a file.
 */
public final class ImageStore {
    /** The width in dp one book cover column takes in a grid. */
    private static final int COLUMN_WIDTH_DP = 120;
    /** The fewest columns a grid shows. */
    private static final int MIN_COLUMNS = 3;

    public Application application;

    /** The current orientation of the screen (Configuration.ORIENTATION_*). */
    public final int getOrientation() {
        return application.getResources().getConfiguration().orientation;
    }

    /** How many cover columns fit the screen width. */
    public static int getSpanCount(Context context) {
        int widthDp = context.getResources().getConfiguration().screenWidthDp;
        return Math.max(MIN_COLUMNS, widthDp / COLUMN_WIDTH_DP);
    }

    public static int calculateColumns(Context context) {
        return getSpanCount(context);
    }

    public static int columnCount(Context context) {
        return getSpanCount(context);
    }

    public static int getColumnCount(Context context) {
        return getSpanCount(context);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int toPixels(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isTablet(Context context) {
        // The low four bits of screenLayout hold the size class; 3 and 4 are large and xlarge.
        return (context.getResources().getConfiguration().screenLayout & 0xf) >= 3;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** Writes the bitmap to the path as a PNG. */
    public static void saveBitmap(String path, Bitmap bitmap) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
