/*
 * Parses the request's cookie header into a name-to-value map and iterates over the cookie names.
 */
package app.server;

import helpers.FragmentTransactions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class CookieJar implements Iterable<String> {
    public final HashMap<String, String> cookies = new HashMap<>();
    public final ArrayList<Object> pending = new ArrayList<>();

    /**
     * Throws, via FragmentTransactions.toError, as soon as pending holds any element, so the loop
     * body runs at most once.
     */
    public final void ensureNoPending() {
        Iterator<Object> it = this.pending.iterator();
        while (it.hasNext()) {
            throw FragmentTransactions.toError(it);
        }
    }

    @Override // java.lang.Iterable
    public Iterator<String> iterator() {
        return this.cookies.keySet().iterator();
    }

    /**
     * Expects headers keyed by the lowercase name "cookie". If that key is absent, the jar stays
     * empty.
     */
    public CookieJar(HashMap hashMap) {
        String cookieHeader = (String) hashMap.get("cookie");
        if (cookieHeader != null) {
            for (String pair : cookieHeader.split(";")) {
                String[] split = pair.trim().split("=");
                // Pairs without exactly one '=' are dropped, so "a=b=c" and "a=" (trailing empty
                // part removed by split) are skipped. A repeated name keeps its last value.
                if (split.length == 2) {
                    this.cookies.put(split[0], split[1]);
                }
            }
        }
    }
}
