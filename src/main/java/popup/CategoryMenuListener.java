package popup;

/**
 * The type of CategoryMenuPopupWindow's listener slot. Nothing in the app calls through it; the
 * popup's switch and item report to the category activity directly.
 */
public interface CategoryMenuListener {
}
