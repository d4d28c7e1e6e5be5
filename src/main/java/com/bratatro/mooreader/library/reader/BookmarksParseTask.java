/*
 * Rebuilds the activity's cfiRedoStack from a JSON payload whose "labels" array holds objects with
 * "id" and "position". Each position is scaled by the display density and rounded to pixels, and
 * every entry is stamped with the current spine index. The stack is cleared before parsing, so a
 * malformed payload leaves only the entries added before the failure, and updatePosition is then
 * skipped.
 */
package com.bratatro.mooreader.library.reader;

import com.bratatro.mooservice.epub.MooCFI;

import logging.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BookmarksParseTask implements Runnable {
    public final ReaderActivity.WebAppInterface webInterface;
    public final String json;

    public BookmarksParseTask(ReaderActivity.WebAppInterface webInterface, String json) {
        this.webInterface = webInterface;
        this.json = json;
    }

    @Override
    public void run() {
        ReaderActivity activity = webInterface.activity;
        activity.cfiRedoStack.clear();
        try {
            JSONObject root = new JSONObject(json);
            JSONArray labels = root.getJSONArray("labels");
            for (int i = 0; i <= labels.length() - 1; i++) {
                MooCFI mmcfi = new MooCFI();
                JSONObject label = labels.getJSONObject(i);
                mmcfi.annotationId = label.getString("id");
                mmcfi.position = (int) (label.getInt("position") * activity.displayDensity + 0.5f);
                mmcfi.spineIndex = activity.currentSpineIndex2;
                activity.cfiRedoStack.add(mmcfi);
                Logger2.trace();
            }
            activity.updatePosition(activity.currentPage2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
