package com.minevel.sdk.aideal

/**
 * What AiDeal is told about the screen it starts logging: its page types, whether the user is
 * logged in, the price of the item shown and of the cart.
 */
class Attributes @JvmOverloads constructor(
    private val pageTypes: ArrayList<PageType>?,
    private val loggedIn: Boolean? = null,
    private val itemPrice: Float? = null,
    private val cartPrice: Float? = null
) {
    fun getPageTypes(): ArrayList<PageType>? = pageTypes

    fun getLoggedIn(): Boolean? = loggedIn

    fun getItemPrice(): Float? = itemPrice

    fun getCartPrice(): Float? = cartPrice

    override fun toString() =
        "Attributes(pageTypes=$pageTypes, loggedIn=$loggedIn, itemPrice=$itemPrice, cartPrice=$cartPrice)"
}
