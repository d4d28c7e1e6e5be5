package widget;

/**
 * Registered on MooSwipedViewPager and MooScrollView; a swipe goes to the MooViewPagination that
 * registered itself.
 */
public interface SwipedListener {
}
