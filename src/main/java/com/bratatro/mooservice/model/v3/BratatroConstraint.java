/*
 * Holds one name, operator and right-operand triple as public strings that Jackson binds directly;
 * it is not a JSON:API resource, since it has no @Type and no BaseResource parent.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroConstraint {
    public String name;
    public String operator;
    public String rightoperand;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // Produces a single line, for example name= a, operator= b, rightoperand= c.
        builder.append("name= ").append(name).append(", ");
        builder.append("operator= ").append(operator).append(", ");
        builder.append("rightoperand= ").append(rightoperand);

        return builder.toString();
    }
}
