package app.bookdetails;

/**
 * The book details screen's component, kept by AppComponent.
 */
public final class BookDetailsComponent {
}
