/*
 * Empty marker interface: it declares no methods, so implementing it adds no obligations.
 */
package app.reader.ui;

public interface ReaderHandle {
}
