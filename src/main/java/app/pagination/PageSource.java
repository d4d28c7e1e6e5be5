/*
 * Pairs a BookDataStore with an AnnotationRepository in public mutable fields; it has no behavior.
 */
package app.pagination;

import app.db.BookDataStore;
import app.sync.AnnotationRepository;

public final class PageSource {
	public BookDataStore pageSource;
	public AnnotationRepository spineData;
}
