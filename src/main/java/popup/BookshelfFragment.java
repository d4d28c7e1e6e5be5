package popup;

/**
 * The role the unlimited store's category screen takes on (UnlimitedsStoreCategoryActivity
 * implements it). Nothing in the app calls a method through it, so it declares none.
 */
public interface BookshelfFragment {
}
