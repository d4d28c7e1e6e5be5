/*
 * Declares an empty interface with no members, which the reader settings dialog implements.
 */
package app.reader.ui;

public interface MarkerInterface {}
