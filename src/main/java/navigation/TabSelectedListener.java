package navigation;

/**
 * The listener NavigationBarView keeps for its tabs; LibraryActivity registers its
 * LibraryStateHandler.
 */
public interface TabSelectedListener {
}
