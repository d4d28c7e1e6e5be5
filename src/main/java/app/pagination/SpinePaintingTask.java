/*
 * Runs one of three background jobs, chosen by which constructor was used, and keeps that
 * constructor's arguments in the shared fields source, payload and target, whose real types depend
 * on mode. In the page-building modes, doInBackground produces HTML strings from the reader's page
 * layout with the reader's media script appended, and onPostExecute hands them to the web view
 * state or the injector on the UI thread. In the upload mode, the file is streamed to the URL held
 * in payload and then deleted, whether or not the upload worked. Callers must pass the params
 * doInBackground reads: the paging list and a position, plus a direction in mode 0.
 */
package app.pagination;

import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooservice.model.MooPainting;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import app.reader3.PagingState;
import logging.Logger2;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mode 0 builds the centre pages around a position, mode 1 builds a single centre page,
 * mode 2 uploads a painting file with a PUT request.
 */
public final class SpinePaintingTask extends AsyncTask {
    /**
     * Set once by the constructor, and every callback branches on it: 0 with a SpineViewState
     * target, 1 with a SpineCenterInjector, 2 for the upload.
     */
    public final int mode;
    /**
     * Holds the ReaderController in modes 0 and 1 and the File to upload in mode 2.
     */
    public final Object source;
    /**
     * In mode 0 a String[3] of slot pages, in mode 1 null until a page is built, in mode 2 the
     * upload URL string.
     */
    public Serializable payload;
    /**
     * Receives the result in modes 0 and 1; in mode 2 it is the painting whose md5 becomes the
     * Content-MD5 header.
     */
    public final Object target;

    public SpinePaintingTask(ReaderController source, SpineViewState target) {
        super();
        mode = 0;
        this.source = source;
        this.payload = new String[3];
        this.target = target;
        Logger2.start();
    }

    public SpinePaintingTask(ReaderController source, SpineCenterInjector target) {
        super();
        mode = 1;
        this.source = source;
        this.target = target;
        Logger2.start();
    }

    /**
     * The String parameter is stored in payload and used as the URL, and the File parameter is
     * stored in source, so the parameter names do not match the fields they fill.
     */
    public SpinePaintingTask(MooPainting target, String source, File payload) {
        super();
        mode = 2;
        this.target = target;
        this.payload = source;
        this.source = payload;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (mode) {
            case 0: {
                // Writes into the array made by the constructor, so any slot this run does not
                // rebuild stays null.
                String[] pages = (String[]) this.payload;
                ReaderController reader = (ReaderController) this.source;
                ArrayList list = (ArrayList) params[0];
                int position = (Integer) params[1];
                // Only a magnitude of exactly 1 counts as a step; any other value, 0 included,
                // rebuilds the previous, current and next pages.
                int direction = (Integer) params[2];
                // Pages are kept in three rotating slots, chosen by index % 3
                if (Math.abs(direction) == 1) {
                    int index = position + direction;
                    if (index >= 0 && index < list.size()) {
                        int currentIndex = ((PagingState) list.get(index)).currentIndex;
                        // Consecutive pages never share a slot: position 4 with direction 1
                        // rebuilds page 5 into slot 2, while a full rebuild at position 4 puts
                        // pages 3, 4 and 5 into slots 0, 1 and 2.
                        int slot = index % 3;
                        pages[slot] = new StringBuilder().append(reader.pageLayout.buildCenterPage(currentIndex, slot, false)).append(reader.buildMediaScript()).toString();
                    }
                } else {
                    // Each neighbour is bounds-checked on its own, so at position 0 only pages 0
                    // and 1 are built and slot 2 stays null.
                    int previous = position - 1;
                    if (previous >= 0 && previous < list.size()) {
                        int currentIndex = ((PagingState) list.get(previous)).currentIndex;
                        int slot = previous % 3;
                        pages[slot] = new StringBuilder().append(reader.pageLayout.buildCenterPage(currentIndex, slot, false)).append(reader.buildMediaScript()).toString();
                    }
                    if (position >= 0 && position < list.size()) {
                        int currentIndex = ((PagingState) list.get(position)).currentIndex;
                        int slot = position % 3;
                        pages[slot] = new StringBuilder().append(reader.pageLayout.buildCenterPage(currentIndex, slot, false)).append(reader.buildMediaScript()).toString();
                    }
                    int next = position + 1;
                    if (next >= 0 && next < list.size()) {
                        int currentIndex = ((PagingState) list.get(next)).currentIndex;
                        int slot = next % 3;
                        pages[slot] = new StringBuilder().append(reader.pageLayout.buildCenterPage(currentIndex, slot, false)).append(reader.buildMediaScript()).toString();
                    }
                }
                return null;
            }
            case 1: {
                ReaderController reader = (ReaderController) this.source;
                ArrayList list = (ArrayList) params[0];
                int position = (Integer) params[1];
                // If the position is out of range, payload stays null and onPostExecute passes
                // null to appendContent.
                if (position >= 0 && position < list.size()) {
                    PagingState state = (PagingState) list.get(position);
                    // Takes the largest of the three indices; for example currentIndex -1,
                    // startIndex 6 and endIndex 7 give 7.
                    int pageIndex = Math.max(state.currentIndex, Math.max(state.startIndex, state.endIndex));
                    // Always uses slot 0 and true here, unlike the slot-based pages in mode 0,
                    // which pass false.
                    this.payload = new StringBuilder().append(reader.pageLayout.buildCenterPage(pageIndex, 0, true)).append(reader.buildMediaScript()).toString();
                }
                return null;
            }
            default: {
                File file = (File) this.source;
                // If the path is missing or is a directory, the upload is skipped and so is the
                // delete in the finally block.
                if (file.isFile()) {
                    FileInputStream input = null;
                    HttpURLConnection connection = null;
                    try {
                        // A malformed URL string throws here and goes to the catch, but the
                        // cleanup in finally still runs.
                        URL url = new URL((String) this.payload);
                        input = new FileInputStream(file);
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setDoOutput(true);
                        connection.setRequestMethod("PUT");
                        connection.setRequestProperty("Content-Type", "image/svg+xml");
                        connection.setRequestProperty("Content-MD5", ((MooPainting) this.target).md5);
                        // The file name is sent twice, as a quoted filename and as a filename*
                        // value marked UTF-8.
                        connection.setRequestProperty("Content-Disposition", "attachment; filename=\"" + file.getName()
                                + "\"; filename*=UTF-8''" + file.getName() + ";");
                        connection.connect();
                        DataOutputStream output = new DataOutputStream(connection.getOutputStream());
                        // Copy the file in chunks of at most 1 MiB
                        int length = Math.min(input.available(), 1048576);
                        byte[] buffer = new byte[length];
                        // The loop stops as soon as read returns 0 or -1.
                        for (int read = input.read(buffer, 0, length); read > 0; read = input.read(buffer, 0, length)) {
                            output.write(buffer, 0, read);
                            length = Math.min(input.available(), 1048576);
                        }
                        input.close();
                        output.flush();
                        output.close();
                        // Reading the status makes the connection finish the request and wait for
                        // the reply; both values are thrown away, so any status leads to the
                        // success log.
                        connection.getResponseCode();
                        connection.getResponseMessage();
                        Logger2.success();
                    } catch (Exception e) {
                        // Any failure, whether from I/O or the URL, is only logged, and the task
                        // still returns null.
                        Logger2.error();
                    } finally {
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException ignored) {
                            }
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                        // Runs after success and after failure alike, so the local file is deleted
                        // even when the server never received it.
                        file.delete();
                    }
                }
                return null;
            }
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (mode) {
            case 0: {
                SpineViewState state = (SpineViewState) this.target;
                String[] pages = new String[3];
                String[] loaded = (String[]) this.payload;
                pages[0] = loaded[0];
                pages[1] = loaded[1];
                pages[2] = loaded[2];
                // Slots left null are dropped from the object, because JSONObject.put with a null
                // value removes the key.
                JSONObject object = new JSONObject();
                try {
                    object.put("content_center_0", pages[0]);
                    object.put("content_center_1", pages[1]);
                    object.put("content_center_2", pages[2]);
                } catch (JSONException e) {
                    // The error is reported to Crashlytics, and the script below still runs with
                    // whatever keys were already added.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // Passes the slot pages, the spine index and the page index to the page script's
                // appendSpineCenter; no result callback is used.
                state.webView.evaluateJavascript("javascript:appendSpineCenter(" + object.toString() + ","
                        + state.spineIndex + "," + state.pageIndex + ");", null);
                return;
            }
            case 1: {
                ((SpineCenterInjector) this.target).appendContent((String) this.payload);
                return;
            }
            default: {
                // The upload mode has nothing to deliver on the UI thread.
                return;
            }
        }
    }

    @Override
    public final void onPreExecute() {
        switch (mode) {
            case 0:
                super.onPreExecute();
                return;
            case 1:
                super.onPreExecute();
                return;
            default: {
                super.onPreExecute();
                return;
            }
        }
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        switch (mode) {
            case 0:
                super.onProgressUpdate((Integer[]) values);
                return;
            case 1:
                super.onProgressUpdate((Integer[]) values);
                return;
            default: {
                return;
            }
        }
    }
}
