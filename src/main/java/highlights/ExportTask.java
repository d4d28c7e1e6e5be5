package highlights;

import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bratatro.mooreader.R;

import com.bratatro.mooreader.library.achievement.highlight.BookHighlightsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the highlights export file at url into the app's temp folder (the folder the
 * FileProvider shares), then hands it to shareActivity as its exportFile and offers it in a popup
 * of the share and save-to-device buttons that read it, and takes activity's loading block down. CaseObserver kind 14 sets
 * the fields and starts it; payload is the book id, the file name when the url names none.
 */
public final class ExportTask extends AsyncTask {
    public String url;
    public BookHighlightsActivity activity;
    public Object payload;
    public BookHighlightsActivity shareActivity;

    @Override
    public final Object doInBackground(Object[] params) {
        // On any failure the stack trace is printed and no file is handed on.
        try {
            String name = url;
            int query = name.indexOf('?');
            if (query >= 0) {
                name = name.substring(0, query);
            }
            name = name.substring(name.lastIndexOf('/') + 1);
            if (name.isEmpty()) {
                name = String.valueOf(payload);
            }
            File dir = new File(activity.getFilesDir(), "temp");
            dir.mkdirs();
            File file = new File(dir, name);
            InputStream in = new URL(url).openStream();
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                file.delete();
                throw e;
            } finally {
                in.close();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        activity.setEmptyViewVisible(false);
        if (result == null) {
            return;
        }
        shareActivity.exportFile = (File) result;
        // The file is offered to share or to save on the device (the activity's buttons 59221).
        View content = LayoutInflater.from(shareActivity).inflate(R.layout.popup_highlight_export_file, null, false);
        content.findViewById(R.id.popup_export_share_btn).setOnClickListener(shareActivity);
        content.findViewById(R.id.popup_export_local_btn).setOnClickListener(shareActivity);
        new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                .showAtLocation(shareActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
