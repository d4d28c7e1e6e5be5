/*
 * Binds a JSON:API "unlimited_lists" resource: a label, a favor flag and a product type as
 * attributes, a parent of the same type, and unlimited items along with their relationship links.
 * The parent reference lets categories nest, each holding only its own parent.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("unlimited_lists")
public class BratatroUnlimitedCategory extends BaseResource {

    /**
     * A primitive boolean, so an absent "allow_favor" reads as false.
     */
    @JsonProperty("allow_favor")
    private boolean allowFavor;

    @JsonProperty("for_product_type")
    private String forProductType;

    /**
     * Resolved as one BratatroUnlimitedItem, while itemsLinks keeps the links of the same
     * "unlimited_items" relationship.
     */
    @Relationship("unlimited_items")
    private BratatroUnlimitedItem items;

    @RelationshipLinks("unlimited_items")
    private Links itemsLinks;

    @JsonProperty("label")
    private String label;

    /**
     * A category of this same type, so calling parent() repeatedly walks up the nesting until a
     * null parent is reached.
     */
    @Relationship("parent")
    private BratatroUnlimitedCategory parent;

    public BratatroUnlimitedCategory(String id) {
        this.id = id;
    }

    public BratatroUnlimitedCategory() {
    }

    public boolean allowFavor() {
        return this.allowFavor;
    }

    public String forProductType() {
        return forProductType;
    }

    public Links itemsLinks() {
        return itemsLinks;
    }

    public String label() {
        return this.label;
    }

    public BratatroUnlimitedCategory parent() {
        return parent;
    }

    public void setAllowFavor(boolean allowFavor) {
        this.allowFavor = allowFavor;
    }

    public void setForProductType(String forProductType) {
        this.forProductType = forProductType;
    }

    public void setItemsLinks(Links itemsLinks) {
        this.itemsLinks = itemsLinks;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setParent(BratatroUnlimitedCategory parent) {
        this.parent = parent;
    }
}
