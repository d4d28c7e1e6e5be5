/*
 * Public holder for a product type's id, code and display name, filled once by the constructor.
 */
package com.bratatro.mooservice.model;

public class MooProductTypeInUnlimited {

    public String id;
    public String productType;
    public String productTypeName;

    public MooProductTypeInUnlimited(String id, String productType, String productTypeName) {
        this.id = id;
        this.productType = productType;
        this.productTypeName = productTypeName;
    }

    /**
     * Gives text such as "id= 7, productType= a,productTypeName= b", with no space after the
     * second comma.
     */
    public String toString() {
        return "id= " + id + ", productType= " + productType + ",productTypeName= " + productTypeName;
    }

}
