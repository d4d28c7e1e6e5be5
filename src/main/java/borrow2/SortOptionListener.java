package borrow2;

/**
 * Marks an activity that the sort-options sheet reports to (MooBizUserCollectionActivity). Its
 * callers use no member of it.
 */
public interface SortOptionListener {
}
