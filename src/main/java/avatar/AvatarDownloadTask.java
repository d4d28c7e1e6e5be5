/*
 * Downloads an image from a URL in the background, saves it to a file path, and on completion
 * broadcasts "avatar_downloaded" to the app's own package. params holds the URL, the target path
 * and, optionally, an Integer.
 */
package avatar;

import app.account.SessionManager;
import app.sync.ImageStore;
import app.sync2.BookEventHandler;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public final class AvatarDownloadTask extends AsyncTask {
    public BookEventHandler callback;

    @Override
    public final Object doInBackground(Object[] params) {
        String url = (String) params[0];
        String filePath = (String) params[1];

        try {
            // Creates the parent directory before the save; a failure here is ignored, and a
            // resulting save error is caught and printed below.
            File dir = new File(new File(filePath).getParent());
            dir.mkdirs();
        } catch (Exception e) {
        }

        if (params.length > 2) {
            ((Integer) params[2]).getClass();
        }

        Bitmap result = null;
        try {
            InputStream in = new URL(url).openStream();
            // If opening, decoding or saving fails, the exception is printed and the result may be
            // null, yet onPostExecute still sends the broadcast.
            result = BitmapFactory.decodeStream(in);
            in.close();
            ImageStore.saveBitmap(filePath, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute((Bitmap) result);
        SessionManager manager = (SessionManager) this.callback.target;
        Intent intent = new Intent("avatar_downloaded");
        // setPackage limits delivery to receivers in that package.
        intent.setPackage("com.bratatro.mooreader.v2");
        manager.application.sendBroadcast(intent);
    }
}
