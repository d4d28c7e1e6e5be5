/*
 * Mutable box holding one public string, null until assigned.
 */
package app.book.model;

public final class ValueHolder
{
    public String value;
}
