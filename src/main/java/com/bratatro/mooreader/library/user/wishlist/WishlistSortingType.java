/*
 * Wishlist sort orders, each with a fixed integer code that is saved in preferences and turned
 * back into its constant by fromCode.
 */
package com.bratatro.mooreader.library.user.wishlist;

public enum WishlistSortingType {
    SORT_DEFAULT(0), // 0
    SORT_PRICE_HTL(1), // 1
    SORT_PRICE_LTH(2), // 2
    SORT_PUBLISH_NTO(3), // 3
    SORT_PUBLISH_OTN(4), // 4
    SORT_AUTHOR(5), // 5
    SORT_TITLE(6); // 6

    public final int code;

    WishlistSortingType(int code) {
        this.code = code;
    }

    /**
     * Scans every constant in order; returns null when no code matches, for example 7.
     */
    public static WishlistSortingType fromCode(int code) {
        WishlistSortingType[] types = WishlistSortingType.values();
        for (int index = 0; index < types.length; ++index) {
            WishlistSortingType type = types[index];
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
