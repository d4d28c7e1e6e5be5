package app.pagination;

/**
 * The reader's page state object. ReaderActivity creates one and keeps it; nothing reads it yet.
 */
public final class PageState {
}
