package com.minevel.sdk.aideal

/**
 * The kind of screen AiDeal watches, sent as "page_types" when a socket session starts and as
 * "screen_types" in mobile_screen_viewed. The names are written here from the page kinds of a
 * shop (no list of them is in the code); each is sent in lower case.
 */
enum class PageType(val value: String) {
    Home("home"),
    Category("category"),
    Search("search"),
    Product("product"),
    Cart("cart"),
    Checkout("checkout"),
    Other("other");

    override fun toString() = value

    companion object {
        /** The type sent as [value]; unknown names give Other. */
        @JvmStatic
        fun from(value: String?): PageType = values().firstOrNull { it.value == value } ?: Other
    }
}
