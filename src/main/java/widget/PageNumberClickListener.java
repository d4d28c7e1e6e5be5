package widget;

/**
 * Passed to MooPagination.setPageNumberClickListener, which accepts and ignores it.
 */
public interface PageNumberClickListener {
}
