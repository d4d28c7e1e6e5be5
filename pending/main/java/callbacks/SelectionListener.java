package callbacks;

/**
 * Declares nothing of its own and only extends ReviewActions.
 */
public interface SelectionListener extends ReviewActions {

}
