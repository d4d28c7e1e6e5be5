/*
 * Rebuilds the activity's cfiHistory from a JSON "labels" array. Each entry's id, cfi string and
 * density-scaled position are stored with the current spine index, then the position is refreshed
 * from the current page. Every entry needs "id", "position" and "cfi"; a missing key throws
 * JSONException, which ends parsing with only earlier entries kept and no position update.
 */
package com.bratatro.mooreader.library.reader;

import com.bratatro.mooservice.epub.MooCFI;

import logging.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LabelsParseTask implements Runnable {
    public final ReaderActivity.WebAppInterface webInterface;
    public final String json;

    public LabelsParseTask(ReaderActivity.WebAppInterface webInterface, String json) {
        this.webInterface = webInterface;
        this.json = json;
    }

    @Override
    public void run() {
        ReaderActivity activity = webInterface.activity;
        activity.cfiHistory.clear();
        try {
            JSONObject root = new JSONObject(json);
            JSONArray labels = root.getJSONArray("labels");
            for (int i = 0; i <= labels.length() - 1; i++) {
                MooCFI mmcfi = new MooCFI();
                JSONObject label = labels.getJSONObject(i);
                mmcfi.annotationId = label.getString("id");
                // Rounds to the nearest pixel: 10 at density 2.625 gives 26.25 + 0.5 = 26.75, cast
                // to 26.
                mmcfi.position = (int) (label.getInt("position") * activity.displayDensity + 0.5f);
                mmcfi.spineIndex = activity.currentSpineIndex2;
                mmcfi.cfi = label.getString("cfi");
                activity.cfiHistory.add(mmcfi);
                Logger2.trace();
            }
            activity.updatePosition(activity.currentPage2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
