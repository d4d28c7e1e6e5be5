package app.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers for the sync timestamps the server sends in ISO 8601 form.
 */
public final class TimeUtils {

    /**
     * Moves an ISO 8601 timestamp ("2020-01-02T03:04:05+08:00" or "...Z") by offsetMillis and
     * writes it back in UTC as "yyyy-MM-dd'T'HH:mm:ss'Z'". A timestamp that does not parse is
     * returned as it came.
     */
    public static String formatDateWithOffset(long offsetMillis, String date) {
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(date);
            SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            out.setTimeZone(TimeZone.getTimeZone("UTC"));
            return out.format(new Date(parsed.getTime() + offsetMillis));
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }
}
