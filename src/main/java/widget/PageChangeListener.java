package widget;

/**
 * Registered on MooPagination; a tap on previous or next goes to the MooViewPagination that
 * registered itself.
 */
public interface PageChangeListener {
}
