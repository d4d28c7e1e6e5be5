/*
 * A named value whose enabled flag may be null, meaning unset.
 */
package epub;

public final class MetaEntry {
    public String name;
    public String value;
    public Boolean enabled;
}
