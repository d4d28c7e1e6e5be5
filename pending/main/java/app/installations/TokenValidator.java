package app.installations;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import e4.a_2;

import media.loader.Registry;

public final class TokenValidator {
    public static final long TOKEN_EXPIRY_SECONDS = TimeUnit.HOURS.toSeconds(1);
    public static final Pattern FID_PATTERN = Pattern.compile("\\AA[\\w-]{38}\\z");
    public static TokenValidator instance;
    public final Registry tokenStore;

    public TokenValidator(Registry tokenStore) {
        this.tokenStore = tokenStore;
    }

    /**
     * True when the entry has no token (null and empty both count) or when its expiry falls within
     * the next hour.
     */
    public boolean needsRefresh(a_2 entry) {
        if (TextUtils.isEmpty(entry.c)) {
            return true;
        }
        long expiryTime = entry.f + entry.e;
        // A token that expires within the next hour counts as stale.
        long currentTimeSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + TOKEN_EXPIRY_SECONDS;
        // The comparison is strict. An expiry of 4600 against a clock of 1000 is exactly one hour
        // ahead and still counts as fresh.
        return expiryTime < currentTimeSeconds;
    }
}
