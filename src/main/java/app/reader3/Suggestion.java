/*
 * Immutable suggestion holding the query it answered plus the id, type and value of one response
 * entry.
 */
package app.reader3;

public final class Suggestion {

    public final String query;
    public final String id;
    public final String type;
    public final String value;

    public Suggestion(String query, String id, String type, String value) {
        this.query = query;
        this.id = id;
        this.type = type;
        this.value = value;
    }
}
