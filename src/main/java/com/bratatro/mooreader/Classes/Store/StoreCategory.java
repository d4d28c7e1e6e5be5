/*
 * Serializable holder for a store category's id, title and image URL.
 */
package com.bratatro.mooreader.Classes.Store;

import java.io.Serializable;

public class StoreCategory implements Serializable {
    public String
            categoryId,
            categoryTitle,
            categoryImageUrl;
}
