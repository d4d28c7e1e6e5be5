package com.minevel.sdk.aideal

/** A user action the app reports to AiDeal. */
enum class Action {
    DidAddToCart,
}
