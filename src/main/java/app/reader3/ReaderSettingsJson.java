/*
 * Builds reader settings as a JSON object by filling itself in the constructor. It mixes fixed
 * values (start position 0, the default theme's ordinal, get_cfi true) with the caller's arguments
 * and values read from the ReaderController.
 */
package app.reader3;

import app.pagination.ReaderController;

import com.bratatro.mooservice.data.ReaderValue;
import com.bratatro.mooservice.data.Reading;

import org.json.JSONException;
import org.json.JSONObject;

/** Reader settings written into this JSON object. */
public final class ReaderSettingsJson extends JSONObject {

    public ReaderSettingsJson(int device, ReaderController preferences,
                              int startCfi, int pageMode, Object cfi,
                              int strokeWidth) {
        super();
        new JSONObject();
        try {
            put("device", device);
            put("page_start_position", 0);
            ReaderValue readerValue = preferences.readerValue;
            put("font_size", readerValue.fontSize());
            put("line_height", readerValue.lineHeight());
            put("font_type", preferences.getFontTypeName());
            put("writing_mode", preferences.getWritingModeValue());
            put("reader_layout", startCfi);
            put("function_mode", pageMode);
            put("offset", cfi);
            put("theme", Reading.Theme.Default.ordinal());
            put("get_cfi", true);
            put("column_gap", strokeWidth);
            // When the controller's writing mode value is -1, the flip direction comes from the
            // reader values; otherwise the writing mode value itself is written.
            put("flip_direction", preferences.getWritingModeValue() == -1
                    ? readerValue.flipDirection()
                    : preferences.getWritingModeValue());
        } catch (JSONException e) {
            // A failing put ends the block early, so keys put before it stay and later ones are
            // missing, yet the object is still constructed.
            e.printStackTrace();
        }
    }

}
