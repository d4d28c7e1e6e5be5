package app.reader3;

/**
 * One keyword of the search page's keyword lists (the top keywords the server ranks), as
 * SearchTask parses it and the results adapter shows and reruns it.
 */
public final class HistoryItem {
    public String keyword;
}
