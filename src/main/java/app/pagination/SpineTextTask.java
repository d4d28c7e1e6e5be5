/*
 * Renders fixed-layout spine pages in the background and pushes them into a web view through
 * JavaScript when done. Each run builds a new FixedLayoutRenderer from the controller's book item,
 * annotation store, book data and location store. For each page chosen by position, it fills
 * either a centre string or a left and right pair, depending on whether the page's currentIndex is
 * -1. The three Serializable line fields carry results from doInBackground to onPostExecute:
 * String[3] arrays indexed by slot in mode 0, and single strings in mode 1. onPostExecute packs
 * them into a JSON object keyed by side and slot and calls the page script's appendSpine.
 */
package app.pagination;

import android.os.AsyncTask;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.reader.ReaderActivity;

import java.io.Serializable;
import java.util.ArrayList;

import app.reader3.PagingState;
import app.sync.EpubServer;
import epub.KeyHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the left, right and centre page markup of a spine and appends it to the web view.
 * Mode 0 handles the three rotating slots around a position, mode 1 a single page.
 */
public final class SpineTextTask extends AsyncTask {
    /**
     * 0 when built with a SpineViewState and 1 with a SpineCenterInjector; each callback switches
     * on it, and mode 1 falls into the default branches.
     */
    public final int mode;
    /**
     * Like leftLines and rightLines, a String[3] indexed by slot in mode 0, and in mode 1 null
     * until doInBackground assigns a single string.
     */
    public Serializable centerLines;
    public Serializable leftLines;
    /**
     * Supplies the renderer inputs and the media script appended after every page.
     */
    public final ReaderController reader;
    public Serializable rightLines;
    /**
     * A SpineViewState in mode 0 or a SpineCenterInjector in mode 1, and cast to that type in
     * onPostExecute.
     */
    public final Object target;

    public SpineTextTask(ReaderController reader, SpineViewState target) {
        super();
        mode = 0;
        this.reader = reader;
        centerLines = new String[3];
        leftLines = new String[3];
        rightLines = new String[3];
        this.target = target;
    }

    /**
     * Leaves all three line fields null; doInBackground later replaces some of them with strings,
     * or none if the position is out of range.
     */
    public SpineTextTask(ReaderController reader, SpineCenterInjector target) {
        super();
        mode = 1;
        this.reader = reader;
        this.target = target;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (mode) {
            case 0: {
                String[] right = (String[]) rightLines;
                String[] left = (String[]) leftLines;
                String[] center = (String[]) centerLines;
                ArrayList list = (ArrayList) params[0];
                int position = (Integer) params[1];
                // A magnitude of exactly 1 rebuilds only the neighbour in that direction; any
                // other value rebuilds the previous, current and next pages.
                int direction = (Integer) params[2];
                ReaderController controller = reader;
                MooBookItem bookItem = controller.bookItem;
                EpubServer annotationStore = controller.annotationStore;
                EpubBookLoader bookData = controller.bookData;
                KeyHelper locationStore = controller.locationStore;
                // One new renderer per run, built with null as its last argument, and it renders
                // every page in this run.
                FixedLayoutRenderer renderer = new FixedLayoutRenderer(bookItem, controller, annotationStore, bookData,
                        locationStore, null);
                // A page with currentIndex -1 is split into a left and a right side
                if (Math.abs(direction) == 1) {
                    int index = position + direction;
                    if (index >= 0 && index < list.size()) {
                        int currentIndex = ((PagingState) list.get(index)).currentIndex;
                        int startIndex = ((PagingState) list.get(index)).startIndex;
                        int endIndex = ((PagingState) list.get(index)).endIndex;
                        // For example, index 7 goes to slot 1; if its currentIndex is -1, left[1]
                        // and right[1] are filled and center[1] is left as it was.
                        int slot = index % 3;
                        if (currentIndex != -1) {
                            center[slot] = new StringBuilder().append(renderer.buildCenterPage(currentIndex, slot, false)).append(controller.buildMediaScript()).toString();
                        } else {
                            // startIndex is rendered as side 0 and endIndex as side 1, each with
                            // the media script appended.
                            left[slot] = new StringBuilder().append(renderer.buildSidePage(startIndex, 0, slot, false)).append(controller.buildMediaScript()).toString();
                            right[slot] = new StringBuilder().append(renderer.buildSidePage(endIndex, 1, slot, false)).append(controller.buildMediaScript()).toString();
                        }
                    }
                } else {
                    // Each of the three neighbours is bounds-checked separately, so at position 0
                    // only slots 0 and 1 get content.
                    int previous = position - 1;
                    if (previous >= 0 && previous < list.size()) {
                        int currentIndex = ((PagingState) list.get(previous)).currentIndex;
                        int startIndex = ((PagingState) list.get(previous)).startIndex;
                        int endIndex = ((PagingState) list.get(previous)).endIndex;
                        int slot = previous % 3;
                        if (currentIndex != -1) {
                            center[slot] = new StringBuilder().append(renderer.buildCenterPage(currentIndex, slot, false)).append(controller.buildMediaScript()).toString();
                        } else {
                            left[slot] = new StringBuilder().append(renderer.buildSidePage(startIndex, 0, slot, false)).append(controller.buildMediaScript()).toString();
                            right[slot] = new StringBuilder().append(renderer.buildSidePage(endIndex, 1, slot, false)).append(controller.buildMediaScript()).toString();
                        }
                    }
                    // Pages 3, 4 and 5 of a full rebuild at position 4 land in slots 0, 1 and 2,
                    // so they never overwrite each other.
                    if (position >= 0 && position < list.size()) {
                        int currentIndex = ((PagingState) list.get(position)).currentIndex;
                        int startIndex = ((PagingState) list.get(position)).startIndex;
                        int endIndex = ((PagingState) list.get(position)).endIndex;
                        int slot = position % 3;
                        if (currentIndex != -1) {
                            center[slot] = new StringBuilder().append(renderer.buildCenterPage(currentIndex, slot, false)).append(controller.buildMediaScript()).toString();
                        } else {
                            left[slot] = new StringBuilder().append(renderer.buildSidePage(startIndex, 0, slot, false)).append(controller.buildMediaScript()).toString();
                            right[slot] = new StringBuilder().append(renderer.buildSidePage(endIndex, 1, slot, false)).append(controller.buildMediaScript()).toString();
                        }
                    }
                    int next = position + 1;
                    if (next >= 0 && next < list.size()) {
                        int currentIndex = ((PagingState) list.get(next)).currentIndex;
                        int startIndex = ((PagingState) list.get(next)).startIndex;
                        int endIndex = ((PagingState) list.get(next)).endIndex;
                        int slot = next % 3;
                        if (currentIndex != -1) {
                            center[slot] = new StringBuilder().append(renderer.buildCenterPage(currentIndex, slot, false)).append(controller.buildMediaScript()).toString();
                        } else {
                            left[slot] = new StringBuilder().append(renderer.buildSidePage(startIndex, 0, slot, false)).append(controller.buildMediaScript()).toString();
                            right[slot] = new StringBuilder().append(renderer.buildSidePage(endIndex, 1, slot, false)).append(controller.buildMediaScript()).toString();
                        }
                    }
                }
                // The results stay in the fields for onPostExecute to read.
                return null;
            }
            default: {
                ArrayList list = (ArrayList) params[0];
                int position = (Integer) params[1];
                ReaderController controller = reader;
                ReaderActivity readerActivity = controller.readerActivity;
                MooBookItem bookItem = controller.bookItem;
                EpubServer annotationStore = controller.annotationStore;
                EpubBookLoader bookData = controller.bookData;
                KeyHelper locationStore = controller.locationStore;
                FixedLayoutRenderer renderer = new FixedLayoutRenderer(bookItem, controller, annotationStore, bookData,
                        locationStore, null);
                // If the position is out of range, all three fields stay null and the JSON object
                // sent below is empty.
                if (position >= 0 && position < list.size()) {
                    int currentIndex = ((PagingState) list.get(position)).currentIndex;
                    int startIndex = ((PagingState) list.get(position)).startIndex;
                    int endIndex = ((PagingState) list.get(position)).endIndex;
                    if (currentIndex != -1) {
                        // Passes slot 0 and true, unlike the slot-based calls in mode 0, which
                        // pass false.
                        centerLines = new StringBuilder().append(renderer.buildCenterPage(currentIndex, 0, true)).append(controller.buildMediaScript()).toString();
                    } else {
                        // Only one of two outcomes is set, either centerLines or the left and
                        // right pair; the fields not set stay null.
                        leftLines = new StringBuilder().append(renderer.buildSidePage(startIndex, 0, 0, true)).append(controller.buildMediaScript()).toString();
                        rightLines = new StringBuilder().append(renderer.buildSidePage(endIndex, 1, 0, true)).append(controller.buildMediaScript()).toString();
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
                SpineViewState state = (SpineViewState) target;
                // Ordered left, right, centre to match the key prefixes below, with the inner
                // index being the slot.
                String[][] pages = {(String[]) leftLines, (String[]) rightLines, (String[]) centerLines};
                // Null entries are dropped, because JSONObject.put with a null value removes the
                // key, so the script only sees keys for pages that were built.
                JSONObject object = new JSONObject();
                try {
                    object.put("content_left_0", pages[0][0]);
                    object.put("content_left_1", pages[0][1]);
                    object.put("content_left_2", pages[0][2]);
                    object.put("content_right_0", pages[1][0]);
                    object.put("content_right_1", pages[1][1]);
                    object.put("content_right_2", pages[1][2]);
                    object.put("content_center_0", pages[2][0]);
                    object.put("content_center_1", pages[2][1]);
                    object.put("content_center_2", pages[2][2]);
                } catch (JSONException e) {
                    // The exception is only printed, and the script call still goes ahead with
                    // whatever keys were added.
                    e.printStackTrace();
                }
                // Passes the page object, the spine index and the page index to appendSpine, with
                // no result callback.
                state.webView.evaluateJavascript("javascript:appendSpine(" + object.toString() + "," + state.spineIndex
                        + "," + state.pageIndex + ");", null);
                return;
            }
            default: {
                SpineCenterInjector injector = (SpineCenterInjector) target;
                // Casts to String because the mode 1 constructor left these fields null and
                // doInBackground assigns only strings.
                String[] pages = {(String) leftLines, (String) rightLines, (String) centerLines};
                JSONObject object = new JSONObject();
                try {
                    object.put("content_left_0", pages[0]);
                    object.put("content_right_0", pages[1]);
                    object.put("content_center_0", pages[2]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Unlike mode 0, only the spine index follows the object, with no page index.
                injector.webView.evaluateJavascript("javascript:appendSpine(" + object.toString() + ","
                        + injector.spineIndex + ");", null);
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
            default: {
                super.onPreExecute();
                return;
            }
        }
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        // Progress values must be an Integer array in both modes, or the cast throws.
        switch (mode) {
            case 0:
                super.onProgressUpdate((Integer[]) values);
                return;
            default: {
                super.onProgressUpdate((Integer[]) values);
                return;
            }
        }
    }
}
