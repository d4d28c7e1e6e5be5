package util;

import com.bratatro.mooservice.model.moobiz.MooBizUserItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsing helpers for the MooBiz library API replies.
 */
public final class InvokeHelper {

    private InvokeHelper() {
    }

    /**
     * Maps the "data" object of a user-book reply (borrow, renew) to a MooBizUserItem; null when
     * the item does not map.
     */
    public static MooBizUserItem parseUserItem(String body) throws JSONException {
        return MooBizUserItem.map(new JSONObject(body).getJSONObject("data").toString());
    }
}
