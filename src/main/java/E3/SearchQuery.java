package E3;

/**
 * The wishlist's header text (its item count), shared by the wishlist screen, which sets it, and
 * the list adapter, whose header row shows it.
 */
public final class SearchQuery {
    public String text;
}
