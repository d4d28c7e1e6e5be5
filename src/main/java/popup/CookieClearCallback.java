package popup;

/**
 * Marks the document screen as a host of the document popups. No member of it is called.
 */
public interface CookieClearCallback {
}
