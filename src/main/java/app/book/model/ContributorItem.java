/*
 * Immutable flat copy of a service contributor, taking id and name directly and role and
 * description from its meta block, which must be non-null. BookDetails groups these items by role
 * or by description.
 */
package app.book.model;

import com.bratatro.mooservice.model.v3.BratatroContributor;

public final class ContributorItem
{
    public final String id;
    public final String role;
    public final String description;
    public final String name;

    public ContributorItem(BratatroContributor contributor)
    {
        this.id = contributor.id;
        this.role = contributor.meta.role;
        this.description = contributor.meta.description;
        this.name = contributor.name;
    }

    @Override
    public final String toString()
    {
        String sb = "id= " +
                this.id +
                "\nrole= " +
                this.role +
                "\ndescription= " +
                this.description +
                "\nname= " +
                this.name +
                "\n";
        return sb;
    }
}
