/*
 * Serializable description of a store page; the category constructor turns a StoreCategory into a
 * "category" page.
 */
package com.bratatro.mooreader.Classes.Store;

import java.io.Serializable;

public class StorePage implements Serializable {
    public String
            pageType;
    public String
        pageTitle,
        categoryId;
    public Integer
            pageIndex;

    public StorePage(){}

    /**
     * Only the title and id are copied, and pageIndex stays null.
     */
    public StorePage(StoreCategory category) {
        pageType = "category";
        pageTitle = category.categoryTitle;
        categoryId = category.categoryId;
    }
}
