/*
 * Mutable paging record whose indexes start at -1 and flags at false; the final lists can still be
 * filled or cleared.
 */
package app.reader3;

import java.util.ArrayList;

public final class PagingState {

    public int startIndex = -1;
    public int endIndex = -1;
    public int currentIndex = -1;
    public Boolean hasMore = false;
    public Boolean isLoading = false;

    public final ArrayList items = new ArrayList<>();
    public final ArrayList pendingItems = new ArrayList<>();
}
