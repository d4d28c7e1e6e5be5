/*
 * Models a "contributors" resource whose name and description are public attribute fields, while
 * @Meta binds the resource's JSON:API meta object into a BratatroContributorMeta holding a role
 * and a second description.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.github.jasminb.jsonapi.annotations.Meta;
import com.github.jasminb.jsonapi.annotations.Type;

@Type("contributors")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroContributor extends BaseResource {
    public String name;
    public String description;
    @Meta
    public BratatroContributorMeta meta;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("id:" + id + "\n");
        builder.append("name:" + name + "\n");
        builder.append("description:" + description + "\n");
        // Dereferences meta, so toString needs the meta object to be present; its description
        // prints under the label "description 2".
        builder.append("description 2:" + meta.description + "\n");
        builder.append("role:" + meta.role + "\n");
        return builder.toString();
    }
}
